package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.app.SelectionManager;

/**
 * Run on the event thread after the text edit tool is detached: takes it off the
 * selection manager and tells the selection listeners that the selection's
 * source changed (as 002 events.RegistrationTask / 001 editor.OptionGroup do for
 * their copies of the tool).
 */
final class TextEditEndTask implements Runnable
{
  final ZoomTool tool;

  TextEditEndTask(ZoomTool tool)
  {
    this.tool = tool;
  }

  public void run()
  {
    SelectionManager.getInstance().removeListener(tool);
    SelectionManager.getInstance().notifyChange(tool);
  }
}
