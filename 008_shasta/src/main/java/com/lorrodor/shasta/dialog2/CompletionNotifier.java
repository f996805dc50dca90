package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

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
    ChangeEvent2 complete;
    if(CompletionWorker.getError(worker) != null)
    {
      complete = new ChangeEvent2(ImageRegistry.getProject(), 5, CompletionWorker.getError(worker));
    }
    else
    {
      complete = new ChangeEvent2(ImageRegistry.getProject(), 4, CompletionWorker.getResult(worker));
    }
    ImageRegistry.getProject().fireEvent(complete);
  }
}
