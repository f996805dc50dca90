/*
 * Reacts to document events on behalf of one TextViewlet. On an UPDATED event it queues an
 * UpdateRunnable on the Swing event thread, which later unregisters this listener from
 * DocumentManager, and it then reworks the current page at once. Events with any other action are
 * ignored.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.util.EnvironmentUtils;

import javax.swing.SwingUtilities;

class UpdateListener implements DocumentEventListener {
    
    TextViewlet owner;
    
    public UpdateListener(TextViewlet owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(DocumentEvent2 event) {
        if (event.getAction() == EventType.UPDATED) {
            // Removal is deferred with invokeLater, so the listener stays registered until the
            // event thread runs the task, and updates arriving before then are handled again.
            SwingUtilities.invokeLater(new UpdateRunnable(this));
            
            
            Page page = EnvironmentUtils.getCurrentPage();
            
            // The page is cleared, the items below the owner are shifted and the layout is redone
            // only when the page has no LayoutGroup child. This step runs on the calling thread,
            // not in the queued task.
            if (page.findChild(LayoutGroup.class) == null) {
                page.clearAll();
                page.shiftItemsBelow(owner);
                page.relayoutAll();
            }
        }
    }
}
