package com.lorrodor.shasta.dialog2;

/**
 * A <code>Runnable</code> that hands the status of a worker to its owner.
 *
 */
class TaskRunnable implements Runnable
{
    final AccountWorker worker;
    
    
    /**
     * Constructs this runnable for the specified worker.
     * 
     * @param worker the worker whose status is delivered
     */
    TaskRunnable(AccountWorker worker) {
        this.worker = worker;
    }

    
    @Override
    public void run() {
        worker.owner.showState(worker.status);
    }
}
