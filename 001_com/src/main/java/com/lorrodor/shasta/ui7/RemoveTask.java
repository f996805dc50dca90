/*
 * Unregisters one progress page from both the project list and the task manager when run.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.compat.TaskManager;

class RemoveTask implements Runnable
{
  final ProgressPage target;

  RemoveTask(final ProgressPage task)
  {
    this.target = task;
  }

  @Override
  public void run()
  {
    ProjectList.getInstance().removeListener(target);
    TaskManager.getInstance().removeListener(target);
  }
}
