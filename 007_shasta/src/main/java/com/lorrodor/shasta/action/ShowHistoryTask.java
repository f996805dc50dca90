/*
 * Fetches the history for one index through the viewlet in the background and shows it in a
 * dialog. doWork stores the array returned by getHistory(index). onSuccess hands that array to a
 * HistoryDialog on the main frame, shows the dialog and disposes it as soon as setVisible returns.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.ui.HistoryDialog;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

class ShowHistoryTask extends TransferTask {
	private int index;
	/**
	 * Written by doWork and read by onSuccess, so the dialog shows whatever doWork stored, which
	 * is null if doWork never ran.
	 */
	private QHistoryInfo[] history;
	private static final String name;
	static {
            // XOR-decode the task name
            char[] c = "".toCharArray();
            for (int j = 0; j < c.length; j++) {
                switch (j % 5) {
                        case 0:
                                c[j] ^= 0x79;
                                break;
                        case 1:
                                c[j] ^= 0x71;
                                break;
                        case 2:
                                c[j] ^= 0x40;
                                break;
                        case 3:
                                c[j] ^= 0x64;
                                break;
                        default:
                                c[j] ^= 0x49;
                                break;
                }
            }
            name = new String(c).intern();
        }
	final UploadAction owner;
	public ShowHistoryTask(UploadAction uo, FolderNode colnode, int index) {
		super (name,
				UploadAction.INSTANCE.getName4(),
				colnode
			);
		this.owner = uo;
		this.index = index;
	}
	@Override
	public void doWork() throws Exception {
		history = getViewlet().getHistory(index);
	}
	@Override
	public void onSuccess() {
		HistoryDialog dialog = new HistoryDialog(BaseApplication.getInstance().getFrame(), true);
		dialog.setHistory(history);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
