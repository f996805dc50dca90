/*
 * Runnable that calls start2 on the ImageLoadTask given with a FileOpenDialog, so the start
 * happens whenever and on whichever thread the Runnable is run.
 */
package com.lorrodor.shasta.util;

class DeferredCall implements Runnable { 
    
    
    DeferredCall(FileOpenDialog instance, ImageLoadTask task) {
        
        this.instance   = instance;
        this.task       = task;
    }
    
    
    
    public void      run() {

        task.start2();
    }
    
    
    final FileOpenDialog        instance;
    final ImageLoadTask task;
}
