/*
 * Shows the history for one id. execute fetches the QHistoryInfo records with getHistory. onDone
 * passes them to a HistoryDialog on the main frame, shows it and then disposes it, so onDone must
 * run after execute.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.HistoryDialog;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

class NodeShowHistoryTask extends ViewletTask
{
	private int historyId;
  private QHistoryInfo[] histories;
  final NodeOpenAction owner;
  private static final String taskName = "".intern();
	
	public NodeShowHistoryTask(NodeOpenAction owner, RepositoryNode node, int id) {
		super(taskName, NodeOpenAction.instance.getName4(), node);
    this.owner = owner;
    this.historyId = id;
  }
  
  @Override
  public void execute() throws Exception {
    histories = getViewlet().getHistory(historyId);
  }
  
  @Override
  public void onDone() {
    HistoryDialog dialog = new HistoryDialog(AppConfig.getInstance().getFrame(), true);
    dialog.setHistory(histories);
    dialog.setVisible(true);
    // The dialog is released as soon as setVisible returns.
    dialog.dispose();
  }
}
