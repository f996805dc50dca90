/*
 * Runnable that, when run, passes a capture session's status to the completion handler of the
 * capture manager singleton.
 */
package com.lorrodor.shasta.capture;

final class CaptureCompletionTask implements Runnable {
	final QCaptureSession session;
	
	CaptureCompletionTask(QCaptureSession session) {
		
		this.session = session;
	}
	
	@Override
	public void run() {
		
		QCaptureManager.getInstance().onCaptureCompleted(session.status);
	}
}
