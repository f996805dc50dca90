package com.lorrodor.shasta.util;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * Background task helper.
 *<p>
 * Runs compute() on its own worker thread once start() is called. The
 * result can be retrieved synchronously by calling await(); onComplete()
 * is called on the event dispatch thread after the computation.
 */
abstract public class BackgroundTask {

    /**
     * Holder of the worker thread.
     */
    private ThreadHolder worker;

    /**
     * Guarded by accessor methods
     */
    private Object result;

    synchronized protected Object getResult() {
        return this.result;
    }
    
    private synchronized void setResult(Object result) {
        this.result = result;
    }
    
    /**
     * Computes the result on the worker thread.
     */
    abstract public Object compute();

    /**
     * Called after compute() has finished. Does nothing by default.
     */
    public void onComplete() { 
    }

    /**
     * Interrupts the worker thread, if any, and releases the worker holder.
     */
    public void cancel()
    {
        Thread worker = this.worker.getThread();
        if (worker != null)
        {
           worker.interrupt();
        }
        this.worker.release();
    }
    
    /**
     * Waits until the worker thread is done.
     * @return the result of the operation, or null if the waiting thread
     *         was interrupted
     */
    public Object await() {
        do {
            Thread worker = this.worker.getThread();
            if (worker == null)
            {
                break;
            }
            else 
            {
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        while (true);
        return this.getResult();
    }
    
    public BackgroundTask()
    {
        TaskBody smallTaskBody = new TaskBody();
        TaskRunnable smallTaskRunnable = new TaskRunnable(smallTaskBody);
        Thread workerThread = new Thread(smallTaskRunnable);
        this.worker = new ThreadHolder(workerThread);
    }
    
    /**
     * Starts the worker thread, if one is still held.
     */
    public void start ()
    {
        Thread worker = this.worker.getThread();
        if (worker != null)
        {
            worker.start ();
        }
    }

    private class TaskBody implements Runnable {

        public void run() {

            try {
                Object result = compute ();
                setResult (result);
                tryOnComplete ();
            }
            catch (Exception e)
            {
                ExceptionReporter.getInstance ().report (e);
            }
        }

        private void tryOnComplete() {
            // Runs onComplete() on the event dispatch thread.
            try {
                if (SwingUtilities.isEventDispatchThread()) {
                    onComplete();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onComplete();
                        }
                    });
                }
            }
            // Exceptions from onComplete() are reported instead of ending the thread.
            catch (Exception e) {
                ExceptionReporter.getInstance ().report (e);
            }
        }
    }

    private class TaskRunnable implements Runnable {
        public TaskRunnable(TaskBody taskBody) {
            this.taskBody = taskBody;
        }

        public void run() {
            synchronized (taskBody) {
                taskBody.run();
                worker.release();
            }
        }

        private TaskBody taskBody;
    }
}
