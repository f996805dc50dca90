/*
 * Fetches the history records for one id from the session in execute. onComplete then shows them
 * in a HistoryDialog over the application frame and disposes of it as soon as setVisible returns.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui.HistoryDialog;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

class ShowHistoryTask extends BackgroundTask {
  private static final String taskName = "".intern();

  private QHistoryInfo[] histories;

  private int id;

  // The action that created this task
  final CheckOutAction action;

  public ShowHistoryTask(CheckOutAction a, FolderNode b, int idx) {
    // The display name comes from CheckOutAction.INSTANCE rather than the passed action.
    super(taskName, CheckOutAction.INSTANCE.getName4(), b);
    action = a;
    id = idx;
  }

  @Override
  public void execute() throws Exception {
    histories = getSession().getHistory(id);
  }

  @Override
  public void onComplete() {
    Application ac = Application.getInstance();
    HistoryDialog dialog = new HistoryDialog(ac.getFrame(), true);
    dialog.setHistory(histories);
    dialog.setVisible(true);
    dialog.dispose();
  }
}
