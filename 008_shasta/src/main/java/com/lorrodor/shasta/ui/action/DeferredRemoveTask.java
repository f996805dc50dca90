package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.TextViewlet;

class DeferredRemoveTask implements Runnable
{
    final DropToolAction owner;
    private TextViewlet track;

    public DeferredRemoveTask(DropToolAction owner, TextViewlet track)
    {
        this.owner = owner;
        this.track = track;
    }

    @Override
    public void run()
    {
        // Unregister the action.
        ToolManager manager = ToolManager.getInstance();
        manager.removeListener(owner);

        // Only mark it modified while it still lies within a group.
        
        if (track.findAncestor(ItemGroup.class) == null)
            return;
        
        DocumentManager.getInstance().notifyUpdated(track);  // Force UI state change
        return;
    }
}
