package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.document.AddBookmarkAction;
import com.lorrodor.shasta.action.document.CloseAction;
import com.lorrodor.shasta.action.document.CloseAllAction;
import com.lorrodor.shasta.action.document.DeletePageAction;
import com.lorrodor.shasta.action.document.ExitAction;
import com.lorrodor.shasta.action.document.ExportAction;
import com.lorrodor.shasta.actions3.ImportImageAction;
import com.lorrodor.shasta.actions3.InsertBlankAction;
import com.lorrodor.shasta.action.document.InsertPageAction;
import com.lorrodor.shasta.action.document.PrintAction;
import com.lorrodor.shasta.action.document.RemoveBookmarkAction;
import com.lorrodor.shasta.action.document.RestartAction;
import com.lorrodor.shasta.action.document.RevertAction;
import com.lorrodor.shasta.help.ToolBarPanel;

public final class SecondaryToolbarLayout extends ToolBarPanel {
    
    public SecondaryToolbarLayout() {
        super(1);
        addToolItem(InsertPageAction.instance.createToolItem());
        addToolItem(InsertBlankAction.instance.createToolItem());
        addToolItem(DeletePageAction.instance.createToolItem());
        addToolItem(AddBookmarkAction.instance.createToolItem());
        addToolItem(RemoveBookmarkAction.instance.createToolItem());
        addToolItem(ExportAction.instance.createToolItem());
        addToolItem(PrintAction.instance.createToolItem());
        addToolItem(ImportImageAction.instance.createToolItem());            
        addToolItem(CloseAction.instance.createToolItem());
        addToolItem(CloseAllAction.instance.createToolItem());                  
        addToolItem(RevertAction.instance.createToolItem());
        addToolItem(RestartAction.instance.createToolItem());
        addToolItem(ExitAction.instance.createToolItem());        
    }
}
