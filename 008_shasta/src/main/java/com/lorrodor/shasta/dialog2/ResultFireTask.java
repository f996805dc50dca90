package com.lorrodor.shasta.dialog2;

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
    StateEvent event;
    if(ResultWorker.getError(worker) != null)
    {
      event = new StateEvent(ImageRegistry.getProject(), 5, ResultWorker.getError(worker));
    }
    else
    {
      event = new StateEvent(ImageRegistry.getProject(), 4, ResultWorker.getResult(worker));
    }
    ImageRegistry.getProject().fireEvent(event);
  }
}
