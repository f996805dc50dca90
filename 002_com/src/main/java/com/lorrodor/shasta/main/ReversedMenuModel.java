/*
 * Builds the primary toolbar for ReversedMainLayout as a ToolBarPanel whose constructor adds
 * buttons in seven groups divided by separators. Each button comes from createToolItem on a shared
 * static action instance, which it shares with any menu entry built from that instance. The panel
 * matches DefaultMenuModel except that its third group drops ImportImagesAction2 and
 * ImportItemsAction.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ImportImagesAction;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.actions3.ResizeAction;
import com.lorrodor.shasta.actions2.DeleteAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.actions2.UndoAction;
import com.lorrodor.shasta.action4.DuplicateAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action4.PositionedDialogAction;
import com.lorrodor.shasta.action2.LinkSelectionAction;
import com.lorrodor.shasta.action5.CloseAction;
import com.lorrodor.shasta.action5.ConnectAction;
import com.lorrodor.shasta.action5.DisconnectAction;
import com.lorrodor.shasta.actions2.ProjectListAction;
import com.lorrodor.shasta.menu.SelectionAction;
import com.lorrodor.shasta.zoom.ZoomFitWidth;
import com.lorrodor.shasta.zoom.ZoomFitHeight;
import com.lorrodor.shasta.action.tools.ZoomFitPage;
import com.lorrodor.shasta.action4.ExportAction;
import com.lorrodor.shasta.action4.OpenDialogAction;
import com.lorrodor.shasta.ui.action.SelectAction;
import com.lorrodor.shasta.action.project.GroupAction;
import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.action.project.RefreshAction;
import com.lorrodor.shasta.action4.RunAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public class ReversedMenuModel extends ToolBarPanel {
    public ReversedMenuModel() {
        // Passes 0 to ToolBarPanel, against 1 for ReversedPopupModel; the superclass call must
        // precede the addButton calls.
        super(0);
        addButton(ProjectListAction.instance.createToolItem());
        addButton(CloseAction.instance.createToolItem());
        addButton(ConnectAction.instance.createToolItem());
        addButton(DisconnectAction.instance.createToolItem());
        addSeparator();
        // DuplicateAction is used through its instance2 field, as in the other two menu models.
        addButton(DuplicateAction.instance2.createToolItem());
        addButton(CutAction.INSTANCE.createToolItem());
        addButton(PasteAction.instance.createToolItem());
        addButton(UndoAction.INSTANCE.createToolItem());
        addButton(DeleteAction.INSTANCE.createToolItem());
        addSeparator();
        // These three buttons repeat the first group of ReversedMainLayout's file menu in the same
        // order.
        addButton(InsertPageAction.instance.createToolItem());
        addButton(ResizeAction.instance.createToolItem());
        addButton(ImportImagesAction.INSTANCE.createToolItem());
        addSeparator();
        addButton(LinkSelectionAction.instance.createToolItem());
        addButton(SelectionAction.instance.createToolItem());
        addButton(PositionedDialogAction.instance.createToolItem());
        addSeparator();
        // The zoom group draws on two packages, zoom and action.tools, and sits between
        // separators.
        addButton(ZoomFitWidth.INSTANCE.createToolItem());
        addButton(ZoomFitHeight.INSTANCE.createToolItem());
        addButton(ZoomFitPage.INSTANCE.createToolItem());
        addSeparator();
        addButton(SelectAction.instance.createToolItem());
        addButton(RunAction.instance.createToolItem());
        addButton(GroupAction.instance.createToolItem());
        addButton(RefreshAction.instance.createToolItem());
        addSeparator();
        // The final group has no trailing separator.
        addButton(SelectableMenuAction.instance.createToolItem());
        addButton(OpenDialogAction.instance.createToolItem());
        addButton(ExportAction.instance.createToolItem());
    }
}
