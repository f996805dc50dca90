/*
 * Builds the toolbar panel that PrimaryMenuProfile returns from createSecondaryLayout by passing 1
 * to the ToolBarPanel constructor and then adding 13 document-level tool items, from page
 * insertion and bookmarks through export, print and image import to close, revert, restart and
 * exit.
 */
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
    
    /**
     * No separators are added, and the item order is identical to AlternateSecondaryToolbarLayout
     * and to the order these actions take in the File menus of PrimaryMenuProfile and
     * SecondaryMenuProfile.
     */
    public SecondaryToolbarLayout() {
        super(1);
        addButton(InsertPageAction.instance.createToolItem());
        addButton(InsertBlankAction.instance.createToolItem());
        addButton(DeletePageAction.instance.createToolItem());
        addButton(AddBookmarkAction.instance.createToolItem());
        addButton(RemoveBookmarkAction.instance.createToolItem());
        addButton(ExportAction.instance.createToolItem());
        addButton(PrintAction.instance.createToolItem());
        addButton(ImportImageAction.instance.createToolItem());            
        addButton(CloseAction.instance.createToolItem());
        addButton(CloseAllAction.instance.createToolItem());                  
        addButton(RevertAction.instance.createToolItem());
        addButton(RestartAction.instance.createToolItem());
        addButton(ExitAction.instance.createToolItem());        
    }
}
