package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.events.OperationManager;
import com.lorrodor.shasta.compat.TaskManager;

/**
 * A task to unregister from event sources.
 */
class UnregisterTask implements Runnable
{
  // DATA
  final ProgressPanel observer;

  // CONSTRUCTION
  UnregisterTask(ProgressPanel observer)
  {
    this.observer = observer;
  }

  // OPERATIONS
  public void run()
  {
    OperationManager.getInstance().removeListener(observer);
    TaskManager.getInstance().removeListener(observer);
  }
}
