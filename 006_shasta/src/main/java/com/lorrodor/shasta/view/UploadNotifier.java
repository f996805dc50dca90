package com.lorrodor.shasta.view;

class UploadNotifier implements Runnable {
    
    final ZipUploadThread job;
    
    UploadNotifier(ZipUploadThread job) {
        this.job = job;
    }
    
    public void run() {
        ProjectChangeEvent evt;
        if ( ZipUploadThread.getError(job) != null )
            evt = new ProjectChangeEvent(RecentFileList.getInstance(),
                5, ZipUploadThread.getError(job));
        else
            evt = new ProjectChangeEvent(RecentFileList.getInstance(), 
                4, ZipUploadThread.getViewlet(job));
        RecentFileList.getInstance().fireEvent(evt);
    }
}
