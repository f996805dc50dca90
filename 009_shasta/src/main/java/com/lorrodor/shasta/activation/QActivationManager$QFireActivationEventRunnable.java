package com.lorrodor.shasta.activation;

/**
*Fires an activation event again on the event dispatch thread.
*/
class QActivationManager$QFireActivationEventRunnable implements Runnable {
    private ActivationEvent e;

    public QActivationManager$QFireActivationEventRunnable(ActivationEvent e) {
        this.e = e;
    }

    public void run() {
        QActivationManager.getInstance().fireActivationEvent(this.e);
    }
}
