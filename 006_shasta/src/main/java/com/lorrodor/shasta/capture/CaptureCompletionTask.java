package com.lorrodor.shasta.capture;

/**
 * Forwards the completion of a capture session to the capture manager.
 */
class CaptureCompletionTask implements Runnable
{
  final QCaptureSession session;

  CaptureCompletionTask(QCaptureSession session)
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    // forward termination task to capture manager
    QCaptureManager.getInstance().onCaptureCompleted
      (QCaptureSession.getResult(session));
  }
}
