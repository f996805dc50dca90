/*
 * Runs RestartHelper.invokeReplace for the given helper on its own named thread once the thread is
 * started.
 */
package com.lorrodor.shasta.schedule;

class WorkerThread extends Thread
{
  
    final RestartHelper helper;
   
    WorkerThread (RestartHelper helper, String name)
    {
      super(name);
      this.helper = helper;
    }
   
    public void run ()
    {
      RestartHelper.invokeReplace(helper); 
    }
   
}
