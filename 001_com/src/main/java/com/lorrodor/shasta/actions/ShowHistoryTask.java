/*
 * perform fetches the history for one id from the service. finish then shows that history in a
 * HistoryDialog built on the application frame.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.HistoryDialog;
import com.lorrodor.shasta.browser.model.FolderNode2;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

final class ShowHistoryTask extends BaseTask
{
    private static final String title = "".intern();
    private int historyId;
    private QHistoryInfo[] history;
    final HistoryAction owner;

    public ShowHistoryTask(HistoryAction owner, FolderNode2 folder, int historyId)
    {
        super(title, HistoryAction.ExtractItem.getIcon(), folder);
        this.owner = owner;
        this.historyId = historyId;
    }

    @Override
    public void perform() throws Exception
    {
        history = getService().getHistory(historyId);
    }

    @Override
    public void finish()
    {
        HistoryDialog dialog = new HistoryDialog(BaseApplication.getInstance().getFrame(), true);
        dialog.setHistory(history);
        dialog.setVisible(true);
        // The dialog is disposed as soon as setVisible returns, so each run builds a fresh one.
        dialog.dispose();
    }
}
