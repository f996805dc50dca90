package com.lorrodor.shasta.dialog2;

/**
 * Fires a GUI state change notification event.
 * 
 */
class CompletionNotifier implements Runnable
{
  final CompletionWorker worker;

  CompletionNotifier(CompletionWorker worker)
  {
    this.worker = worker;
  }

  /**
   * Fires the worker's error, or else its result, as a state event.
   */
  @Override
  public void run()
  {
    StateEvent complete;
    if(CompletionWorker.getError(worker) != null)
    {
      complete = new StateEvent(ImageRegistry.getProject(), 5, CompletionWorker.getError(worker));
    }
    else
    {
      complete = new StateEvent(ImageRegistry.getProject(), 4, CompletionWorker.getResult(worker));
    }
    ImageRegistry.getProject().fireEvent(complete);
  }
}
