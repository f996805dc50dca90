/*
 * Turns the finished state of a ZipUploadThread into one ChangeEvent2 fired on the RecentFileList
 * singleton.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

class UploadNotifier implements Runnable {
    
    final ZipUploadThread job;
    
    UploadNotifier(ZipUploadThread job) {
        this.job = job;
    }
    
    public void run() {
        ChangeEvent2 evt;
        // A non-null error yields type 5 with the error; only without one is type 4 sent with the
        // viewlet.
        if ( ZipUploadThread.getError(job) != null )
            evt = new ChangeEvent2(RecentFileList.getInstance(),
                5, ZipUploadThread.getError(job));
        else
            evt = new ChangeEvent2(RecentFileList.getInstance(), 
                4, ZipUploadThread.getViewlet(job));
        RecentFileList.getInstance().fireEvent(evt);
    }
}
