/*
 * When run, detaches the given DownloadPage from WorkspaceManager's listeners and then removes it
 * from TaskManager.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.compat.TaskManager;

class PageCleanupTask implements Runnable
{
    final DownloadPage page;
    
    PageCleanupTask(DownloadPage page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        WorkspaceManager.getInstance().removeListener(this.page);
        TaskManager.getInstance().removeTask(this.page);
    }

}
