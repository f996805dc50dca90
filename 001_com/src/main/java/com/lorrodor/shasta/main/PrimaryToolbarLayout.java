/*
 * Builds the toolbar panel that PrimaryMenuProfile returns from createPrimaryLayout. It passes 0
 * to the ToolBarPanel constructor and then adds 28 tool items, drawn from the static instance of
 * each action class, in eight groups split by seven separators. Its content equals
 * AlternateToolbarLayout apart from two extra items in the document group.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.common.AddMarkAction;
import com.lorrodor.shasta.action.common.ClearAction;
import com.lorrodor.shasta.action2.LocationDialogAction;
import com.lorrodor.shasta.action.common.NextPageAction;
import com.lorrodor.shasta.action.common.PasteAction;
import com.lorrodor.shasta.action2.PasteAction2;
import com.lorrodor.shasta.action.common.PreviousPageAction;
import com.lorrodor.shasta.action.common.UndoAction;
import com.lorrodor.shasta.action.document.DocumentPropertiesAction;
import com.lorrodor.shasta.actions3.ImportPagesAction;
import com.lorrodor.shasta.action.document.NewDocumentAction;
import com.lorrodor.shasta.action.document.PastePagesAction;
import com.lorrodor.shasta.actions3.ResizeAction;
import com.lorrodor.shasta.action.project.CloseProjectAction;
import com.lorrodor.shasta.action.project.ExportProjectAction;
import com.lorrodor.shasta.actions2.ProjectListAction;
import com.lorrodor.shasta.actions2.SaveAction;
import com.lorrodor.shasta.action.tool.HighlightAction;
import com.lorrodor.shasta.action.tool.MarkEditorAction;
import com.lorrodor.shasta.action.tool.StrikeoutAction;
import com.lorrodor.shasta.action.tool.UnderlineAction;
import com.lorrodor.shasta.ui.action.ComponentActivateAction;
import com.lorrodor.shasta.ui.action.ContextMenuAction;
import com.lorrodor.shasta.ui.action.DialogOpenAction;
import com.lorrodor.shasta.ui.action.PageSetupAction;
import com.lorrodor.shasta.ui.action.SelectAction;
import com.lorrodor.shasta.action.view.ZoomInAction;
import com.lorrodor.shasta.action.view.ZoomOutAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public final class PrimaryToolbarLayout extends ToolBarPanel {

    /**
     * All items are added in this one unconditional pass, so the layout is fixed at construction
     * and is the same for every instance.
     */
    public PrimaryToolbarLayout() {
        super(0);
        addButton(ProjectListAction.instance.createToolItem());            
        addButton(SaveAction.instance.createToolItem());
        addButton(ExportProjectAction.instance.createToolItem());  
        addButton(CloseProjectAction.instance.createToolItem());        
        addSeparator();

        addButton(UndoAction.instance.createToolItem());
        addButton(PasteAction.instance.createToolItem());
        addButton(PasteAction2.instance.createToolItem());
        addButton(ClearAction.instance.createToolItem());
        addSeparator();

        addButton(PreviousPageAction.instance.createToolItem());
        addButton(NextPageAction.instance.createToolItem());
        addSeparator();

        // The document group holds five items: ImportPagesAction and PastePagesAction are the two
        // that AlternateToolbarLayout leaves out, and they mirror the extra File menu entries of
        // PrimaryMenuProfile.
        addButton(NewDocumentAction.instance.createToolItem());
        addButton(ResizeAction.instance.createToolItem());
        addButton(DocumentPropertiesAction.instance.createToolItem());
        addButton(ImportPagesAction.instance.createToolItem());
        addButton(PastePagesAction.instance.createToolItem());
        addSeparator();

        // MarkEditorAction also appears in the Tools menus of PrimaryMenuProfile and
        // TertiaryMenuProfile, so that action is reachable from both this toolbar and a menu.
        addButton(AddMarkAction.instance.createToolItem());
        addButton(MarkEditorAction.instance.createToolItem());        
        addButton(LocationDialogAction.instance.createToolItem());                    
        addSeparator();

        addButton(HighlightAction.instance.createToolItem());        
        addButton(UnderlineAction.instance.createToolItem());
        addButton(StrikeoutAction.instance.createToolItem());
        addSeparator();

        addButton(SelectAction.instance.createToolItem());
        addButton(ComponentActivateAction.instance.createToolItem());
        addButton(ZoomInAction.instance.createToolItem());        
        addButton(ZoomOutAction.instance.createToolItem());
        addSeparator();

        // The final group has no trailing separator, so the panel ends on the page-setup item.
        addButton(ContextMenuAction.instance.createToolItem());
        addButton(DialogOpenAction.instance.createToolItem());        
        addButton(PageSetupAction.instance.createToolItem());
    }
}
