package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.task.JobManager;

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
        JobManager.getInstance().unregisterJob(this.page);
    }

}
