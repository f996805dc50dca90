/*
 * Runnable that, when run, calls start2 on the ThumbnailLoader given at construction; the dialog
 * is only stored.
 */
package com.lorrodor.shasta.util;

class Document2 implements Runnable
{
    final ThumbnailLoader  loader;
    final FileOpenDialog dialog;
    
    Document2(FileOpenDialog dialog, ThumbnailLoader loader)
    {
        this.dialog = dialog;
        this.loader = loader;
    }
    
    public void run()
    {
        loader.start2();
    }

}
