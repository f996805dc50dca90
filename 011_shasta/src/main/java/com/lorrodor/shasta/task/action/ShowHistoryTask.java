/*
 * Background task that fetches the history records for one record id from the service in execute.
 * In onFinish it shows them in a HistoryDialog over the application frame and disposes the dialog
 * right after setVisible returns. histories is written by execute and read by onFinish, so
 * onFinish relies on execute having run.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.tables.HistoryDialog;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

class ShowHistoryTask extends Task {
    private static String taskName;
    final SingleItemAction owner;
    private int recordId;
    private QHistoryInfo histories[];

    static {
        // decodes the task name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        taskName = new String(chars).intern();
    }

    public ShowHistoryTask(SingleItemAction owner, CentralFolderNode centralfoldernode, int recordId) {
        // The icon comes from the shared SingleItemAction instance, not from the owner passed in.
        super(taskName, SingleItemAction.instance.getIcon(), centralfoldernode);
        this.owner = owner;
        this.recordId = recordId;
    }

    @Override
    public void execute() throws Exception {
        histories = getService().getHistory(recordId);
    }

    @Override
    public void onFinish() {
        HistoryDialog historydialog = new HistoryDialog(Application.getInstance().getFrame(), true);
        historydialog.setHistories(histories);
        historydialog.setVisible(true);
        historydialog.dispose();
    }

}
