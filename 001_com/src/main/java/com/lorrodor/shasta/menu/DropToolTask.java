/*
 * Runs after a drawing tool is dropped: it unregisters the reshape action from the tool manager
 * and, if the caption node still sits under an ItemGroup, notifies the document manager and
 * selects that node.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.overlay.ToolManager;

final class DropToolTask implements Runnable {
    private CaptionNode tool;
    final ReshapeToolAction menu;

    public DropToolTask(ReshapeToolAction toolMenu, CaptionNode listItem) {
        this.menu = toolMenu;
        this.tool = listItem;
    }

    @Override
    public void run() {
        ToolManager.getInstance().removeListener(this.menu);
        // A node no longer under any ItemGroup is left alone; the listener has already been
        // removed.
        if (this.tool.findAncestor(ItemGroup.class) == null) {
            return;
        }
        DocumentManager.getInstance().notifyUpdated(this.tool);
        SelectionModel.getInstance().select(this, this.tool);
    }
}
