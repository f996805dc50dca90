/*
 * Fetches up to limit history records from the session in execute and shows them in a
 * HistoryDialog in onComplete. The history field carries the result from the first method to the
 * second, so onComplete depends on execute having run first.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.HistoryDialog;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

class ShowHistoryTask extends BackgroundTask
{
    private int limit;
    private QHistoryInfo history[];
 
    public ShowHistoryTask(ExportAction2 parent, FolderNode folder, int limit)
    {
        super(taskName, ExportAction2.instance.getName4(), folder);
        this.parent = parent;
        this.limit = limit;
    }
 
    public void execute() throws Exception
    {
        history = getSession().getHistory(limit);
    }
 
    public void onComplete()
    {
        HistoryDialog historyDialog = new HistoryDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(), true);
        historyDialog.setHistory(history);
        historyDialog.setVisible(true);
        // dispose follows setVisible directly, so the dialog is released as soon as setVisible
        // returns.
        historyDialog.dispose();
    }
 
    final ExportAction2 parent;
    
    
    private static final String taskName;
    static 
    {
       	// Builds taskName by XORing each char with a key chosen by its index mod 5.
       	char [] tmp = "".toCharArray();
    	
       	for(int x = 0, m = tmp.length; x < m; x++)
    	{
    		switch(x%5)
			{
 			case 0 : tmp[x] ^= 0x35; break;
			case 1 : tmp[x] ^= 0x3d; break;
			case 2 : tmp[x] ^= 0x33; break;
			case 3 : tmp[x] ^= 0x7c; break;
			default : tmp[x] ^= 0x3b; break;
			}
    	}
    	taskName = new String(tmp).intern();
    }
 
}
