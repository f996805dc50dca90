package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * Fires a GUI state change notification event.
 * 
 */
class ResultFireTask implements Runnable
{
  final ResultWorker worker;

  ResultFireTask(ResultWorker worker)
  {
    this.worker = worker;
  }

  /**
   * Fires the worker's error, or else its result, as a state event.
   */
  @Override
  public void run()
  {
    ChangeEvent2 event;
    if(ResultWorker.getError(worker) != null)
    {
      event = new ChangeEvent2(ImageRegistry.getProject(), 5, ResultWorker.getError(worker));
    }
    else
    {
      event = new ChangeEvent2(ImageRegistry.getProject(), 4, ResultWorker.getResult(worker));
    }
    ImageRegistry.getProject().fireEvent(event);
  }
}
