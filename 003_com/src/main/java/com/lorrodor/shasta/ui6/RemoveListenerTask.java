/*
 * Runnable that, when run, unregisters the held LoadingPanel as a listener, first from RecentItems
 * and then from ItemRegistry.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.registry.ItemRegistry;

final class RemoveListenerTask implements Runnable {
    
    final LoadingPanel target;
    
    RemoveListenerTask(LoadingPanel panel) {
        target = panel;
    }
    
    @Override
    public void run() {
        RecentItems.getInstance().removeListener(target);
        ItemRegistry.getInstance().removeListener(target);
    }
    
}
