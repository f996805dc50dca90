package com.lorrodor.shasta.archive2;

/**
 * Listener that hands the wrapped listener to the session's closeDocument when notified.
 */
public class DelegatingSaveListener implements SaveListener {
    private SaveListener listener;
    
    public DelegatingSaveListener(SaveListener listener) {
        this.listener = listener;
    }

    public void onFinish(Node doc) {
        
    }

    public void onStart(Node doc) {
        AppController.getInstance().closeDocument(listener);
    }
}
