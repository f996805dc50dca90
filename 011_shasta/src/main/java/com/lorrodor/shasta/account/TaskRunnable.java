/*
 * Runnable that calls reportResult on the given FileSizeCheckThread when run, so the report can be
 * passed to any executor.
 */
package com.lorrodor.shasta.account;

class TaskRunnable implements Runnable 
{
    final FileSizeCheckThread task;

    TaskRunnable(final FileSizeCheckThread task) 
    {
        this.task = task;
    }

    public void run() 
    {
        task.reportResult();
    }
}
