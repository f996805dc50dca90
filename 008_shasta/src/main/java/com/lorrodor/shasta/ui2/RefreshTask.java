/*
 * Runnable that, when run, calls accept on the owning ViewController's controller.
 */
package com.lorrodor.shasta.ui2;

class RefreshTask implements Runnable
{   final ViewController owner;
    
    RefreshTask(ViewController owner)
    {   this.owner=owner;
    }
    
    @Override
    public void run()
    {   owner.controller.accept();
    }
}
