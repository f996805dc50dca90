/*
 * Document listener tied to one TextViewlet. On an UPDATED event it queues a RefreshTask on the
 * Swing event thread. Then, if a current page exists and has no CompositeShape child, it
 * reinitializes that page from the owner and lays it out again. It ignores all other actions.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;


import com.lorrodor.shasta.view.Page;
import javax.swing.SwingUtilities;

class UpdateObserver 
    implements com.lorrodor.shasta.document.DocumentEventListener 
{
        
    TextViewlet owner;

    public UpdateObserver(TextViewlet owner) {
        this.owner = owner;
    }

    //
    // com.lorrodor.shasta.document.NodeEventListener methods
    //
    @Override
    public void onEvent(com.lorrodor.shasta.document.DocumentEvent2 event) {
        if (event.getAction() == com.lorrodor.shasta.archive2.EventType.UPDATED) {
            SwingUtilities.invokeLater(new RefreshTask(this));
            Page controls = com.lorrodor.shasta.util.ActiveProject.getCurrent();
            if (controls != null) {
                if (controls.findChild(CompositeShape.class) == null) {
                    controls.initFromContext(owner);
                    controls.layoutTree();
                }
            }
        }
    }
    
}
