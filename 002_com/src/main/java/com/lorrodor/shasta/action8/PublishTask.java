/*
 * Runnable that makes a given text viewlet the event dispatcher's current value and then tells the
 * document manager the viewlet was updated.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

class PublishTask implements Runnable {
    
    final PublishOwner outer;
    
    public PublishTask(PublishOwner owner, TextViewlet o) {
        outer = owner;
        
        view = o;
    }
    

    @Override
    public void run() {
        // The selection is set before the update notification, with the task itself as the source.
        EventDispatcher.getInstance().setValue(this, view);
        DocumentManager.getInstance().notifyUpdated(view);
    }
    
    
    private TextViewlet view;
}
