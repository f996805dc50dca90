/*
 * Runnable whose run calls start2 on the ThumbnailLoader it was built with.
 */
package com.lorrodor.shasta.util;

class DisplayTask implements Runnable
{
    final ThumbnailLoader target;
    final FileOpenDialog owner;
    
    DisplayTask( FileOpenDialog owner, ThumbnailLoader target )
    {
        this.owner = owner;
        this.target = target;
    }
    
    public void run()
    {
        target.start2();
    }
}
