/*
 * A background task that fetches the history records for one id from the service in execute. In
 * complete it shows those records in a history dialog over the application frame and disposes the
 * dialog once setVisible returns. The task title comes from the static block.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.info.HistoryDialog;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

class ShowHistoryTask extends Task {
	
	final SingleItemAction owner;
    
	private int historyId;
	/**
	 * Set by execute and handed to the dialog unchanged.
	 */
	private QHistoryInfo[] history;
    
    public ShowHistoryTask(SingleItemAction owner, FolderNode root, int historyId) {
        super(title, SingleItemAction.INSTANCE.getIcon(), root);
        this.owner = owner;
        this.historyId = historyId;
    }
    
    @Override
    public void execute() throws Exception {
        history = getService().getHistory(historyId);
    }
    
    @Override
    public void complete() {
        HistoryDialog dlg = new HistoryDialog(Application.getInstance().getFrame(), true);
        dlg.setHistory(history);
        dlg.setVisible(true);
        // Runs only after setVisible returns.
        dlg.dispose();
    }

	private static final String title;
	// Decodes the task title
	static {
		String s = "";
		char ac[] = new char[s.length()];
		int i = 0;
		int j = 0;
		// i and j move in step, XORing each char with the key for its position mod 5.
		for (int k = s.length(); k > j; j = ++i) {
			char c = s.charAt(j);
			switch(i % 5) {
			case 0: 
				c ^= 0x24;
				break;

			case 1: 
				c ^= 4;
				break;

			case 2: 
				c ^= 0x1f;
				break;

			case 3: 
				c ^= 0x7a;
				break;

			default: 
				c ^= 9;
				break;
			}
			ac[j] = c;
		}
		title = (new String(ac)).intern();
	}
}
