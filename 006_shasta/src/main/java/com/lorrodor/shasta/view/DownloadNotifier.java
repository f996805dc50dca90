/*
 * Turns the finished state of a DirectoryCopyThread into a single ChangeEvent2 fired on the
 * RecentFileList singleton.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

class DownloadNotifier implements Runnable {
    
    final DirectoryCopyThread job;
    
    DownloadNotifier(DirectoryCopyThread job) {
        this.job = job;
    }
    
    public void run() {
        ChangeEvent2 evt;
        // A non-null error wins: the event gets type 5 and the error, otherwise type 4 and the
        // viewlet.
        if ( DirectoryCopyThread.getError(job) != null )
            evt = new ChangeEvent2(RecentFileList.getInstance(),
                5, DirectoryCopyThread.getError(job));
        else
            evt = new ChangeEvent2(RecentFileList.getInstance(), 
                4, DirectoryCopyThread.getViewlet(job));
        RecentFileList.getInstance().fireEvent(evt);
    }
}
