package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.app.SelectionManager;

/**
 * Stops a detached {@link SelectTool} following the selection.
 */
final class DeactivateTask implements Runnable
{
  final SelectTool tool;

  DeactivateTask(SelectTool tool)
  {
    this.tool = tool;
  }

  public void run()
  {
    SelectionManager.getInstance().removeListener(tool);
  }
}
