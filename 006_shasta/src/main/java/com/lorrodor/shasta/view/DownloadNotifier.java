package com.lorrodor.shasta.view;

class DownloadNotifier implements Runnable {
    
    final DirectoryCopyThread job;
    
    DownloadNotifier(DirectoryCopyThread job) {
        this.job = job;
    }
    
    public void run() {
        ProjectChangeEvent evt;
        if ( DirectoryCopyThread.getError(job) != null )
            evt = new ProjectChangeEvent(RecentFileList.getInstance(),
                5, DirectoryCopyThread.getError(job));
        else
            evt = new ProjectChangeEvent(RecentFileList.getInstance(), 
                4, DirectoryCopyThread.getViewlet(job));
        RecentFileList.getInstance().fireEvent(evt);
    }
}
