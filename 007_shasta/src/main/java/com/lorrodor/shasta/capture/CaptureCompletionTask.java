/*
 * Runnable that reports a finished capture session to the QCaptureManager singleton. It passes the
 * session's origin, read through QCaptureSession.getOrigin when the task runs rather than when it
 * is built.
 */
package com.lorrodor.shasta.capture;

class CaptureCompletionTask implements Runnable {

    final QCaptureSession session;
    
    CaptureCompletionTask(QCaptureSession session) {
        this.session = session;
    }
    
    @Override
    public void run() {
        QCaptureManager manager = QCaptureManager.getInstance();
        
        manager.onCaptureCompleted(QCaptureSession.getOrigin(session));
    }    
}
