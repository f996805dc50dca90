package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ImportImagesAction;
import com.lorrodor.shasta.action7.ImportImagesAction2;
import com.lorrodor.shasta.action7.ImportItemsAction;
import com.lorrodor.shasta.action7.NewAction;
import com.lorrodor.shasta.action7.ResizeAction;
import com.lorrodor.shasta.action4.ActionCatalog;
import com.lorrodor.shasta.action.edit.CopyAction;
import com.lorrodor.shasta.action4.DeleteAction;
import com.lorrodor.shasta.action4.DuplicateAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action4.PositionedDialogAction;
import com.lorrodor.shasta.action4.ToggleToolbarAction;
import com.lorrodor.shasta.action5.CloseAction;
import com.lorrodor.shasta.action5.ConnectAction;
import com.lorrodor.shasta.action.file.CopyProjectAction;
import com.lorrodor.shasta.action5.NewProjectAction;
import com.lorrodor.shasta.action.tools.ToolAction9;
import com.lorrodor.shasta.action.tools.ToolGroupA;
import com.lorrodor.shasta.action.tools.ToolGroupB;
import com.lorrodor.shasta.action.tools.ToolGroupC;
import com.lorrodor.shasta.action.project.CollapseAction;
import com.lorrodor.shasta.action.project.ExpandAction;
import com.lorrodor.shasta.action.project.FilterAction;
import com.lorrodor.shasta.settings.GroupAction;
import com.lorrodor.shasta.action.project.PresentationToolbar;
import com.lorrodor.shasta.action.project.RefreshAction;
import com.lorrodor.shasta.action.project.SortAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public class DefaultMenuModel extends ToolBarPanel {
    public DefaultMenuModel() {
        super(0);
        addButton(NewProjectAction.instance.createToolItem());
        addButton(CloseAction.instance.createToolItem());
        addButton(ConnectAction.instance.createToolItem());
        addButton(CopyProjectAction.instance.createToggleButton());
        addSeparator();
        addButton(DuplicateAction.instance2.createToolItem());
        addButton(CopyAction.instance.createToggleButton());
        addButton(PasteAction.instance.createToolItem());
        addButton(DeleteAction.instance.createToggleButton());
        addButton(ActionCatalog.instance.createToggleButton());
        addSeparator();
        addButton(NewAction.instance.createToggleButton());
        addButton(ResizeAction.instance.createToolItem());
        addButton(ImportImagesAction.INSTANCE.createToolItem());
        addButton(ImportImagesAction2.instance.createToolItem());
        addButton(ImportItemsAction.instance.createToolItem());
        addSeparator();
        addButton(ToggleToolbarAction.instance.createToggleButton());
        addButton(ToolAction9.instance.createToggleButton());
        addButton(PositionedDialogAction.instance.createToolItem());
        addSeparator();
        addButton(ToolGroupA.instance.createToggleButton());
        addButton(ToolGroupB.instance.createToggleButton());
        addButton(ToolGroupC.instance.createToggleButton());
        addSeparator();
        addButton(FilterAction.instance.createToggleButton());
        addButton(SortAction.instance.createToggleButton());
        addButton(GroupAction.instance.createToggleButton());
        addButton(RefreshAction.instance.createToggleButton());
        addSeparator();
        addButton(PresentationToolbar.instance.createToggleButton());
        addButton(ExpandAction.instance.createToggleButton());
        addButton(CollapseAction.instance.createToggleButton());
    }
}
