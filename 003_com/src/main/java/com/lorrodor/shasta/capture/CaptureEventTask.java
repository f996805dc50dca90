package com.lorrodor.shasta.capture;

/**
 * Hands a capture event of another thread to the listeners of the {@link QCaptureManager} on the
 * event dispatch thread.
 */
final class CaptureEventTask implements Runnable {
    private final QCaptureEvent event;

    CaptureEventTask(QCaptureEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        QCaptureManager.getInstance().fireCaptureEvent(event);
    }
}
