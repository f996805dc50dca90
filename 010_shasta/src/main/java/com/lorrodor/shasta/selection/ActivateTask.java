package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.app.SelectionManager;

/**
 * Lets an attached {@link SelectTool} follow the selection.
 */
final class ActivateTask implements Runnable
{
  final SelectTool tool;

  ActivateTask(SelectTool tool)
  {
    this.tool = tool;
  }

  public void run()
  {
    SelectionManager.getInstance().addListener(tool);
  }
}
