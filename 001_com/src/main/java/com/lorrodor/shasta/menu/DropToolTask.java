package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ListItem;
import com.lorrodor.shasta.editor.ToolManager;

final class DropToolTask implements Runnable {
    private ListItem tool;
    final ToolMenu menu;

    public DropToolTask(ToolMenu toolMenu, ListItem listItem) {
        this.menu = toolMenu;
        this.tool = listItem;
    }

    @Override
    public void run() {
        ToolManager.getInstance().removeListener(this.menu);
        if (this.tool.findAncestor(ItemGroup.class) == null) {
            return;
        }
        DocumentManager.getInstance().notifyUpdated(this.tool);
        SelectionModel.getInstance().select(this, this.tool);
    }
}
