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
import com.lorrodor.shasta.action.document.NewDocumentAction;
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

public final class AlternateToolbarLayout extends ToolBarPanel {

    public AlternateToolbarLayout() {
        super(0);
        addToolItem(ProjectListAction.instance.createToolItem());            
        addToolItem(SaveAction.instance.createToolItem());
        addToolItem(ExportProjectAction.instance.createToolItem());  
        addToolItem(CloseProjectAction.instance.createToolItem());        
        addSeparator();

        addToolItem(UndoAction.instance.createToolItem());
        addToolItem(PasteAction.instance.createToolItem());
        addToolItem(PasteAction2.instance.createToolItem());
        addToolItem(ClearAction.instance.createToolItem());
        addSeparator();

        addToolItem(PreviousPageAction.instance.createToolItem());
        addToolItem(NextPageAction.instance.createToolItem());
        addSeparator();

        addToolItem(NewDocumentAction.instance.createToolItem());
        addToolItem(ResizeAction.instance.createToolItem());
        addToolItem(DocumentPropertiesAction.instance.createToolItem());
        
        addSeparator();
        addToolItem(AddMarkAction.instance.createToolItem());
        addToolItem(MarkEditorAction.instance.createToolItem());        
        addToolItem(LocationDialogAction.instance.createToolItem());           
        addSeparator();

        addToolItem(HighlightAction.instance.createToolItem());        
        addToolItem(UnderlineAction.instance.createToolItem());
        addToolItem(StrikeoutAction.instance.createToolItem());
        addSeparator();

        addToolItem(SelectAction.instance.createToolItem());
        addToolItem(ComponentActivateAction.instance.createToolItem());
        addToolItem(ZoomInAction.instance.createToolItem());        
        addToolItem(ZoomOutAction.instance.createToolItem());
        addSeparator();

        addToolItem(ContextMenuAction.instance.createToolItem());
        addToolItem(DialogOpenAction.instance.createToolItem());        
        addToolItem(PageSetupAction.instance.createToolItem());
    }

}
