package com.lorrodor.shasta.archive2;
import com.lorrodor.shasta.document.DocumentItem;

/**
 * Listener that hands the wrapped listener to the session's closeDocument when notified.
 */
public class DelegatingSaveListener implements SaveListener {
    private SaveListener listener;
    
    public DelegatingSaveListener(SaveListener listener) {
        this.listener = listener;
    }

    public void onFinish(DocumentItem doc) {
        
    }

    public void onStart(DocumentItem doc) {
        AppController.getInstance().closeDocument(listener);
    }
}
