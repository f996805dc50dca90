package com.lorrodor.shasta.util;

/**
 * Runs {@link #compute()} on its own worker thread and keeps
 * the result for {@link #await()}.
 */
public abstract class BackgroundTask {

    /**
     * Implement this method with the code to be run in
     * the background.
     * @return the result of the task
     */
    public abstract Object compute();

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onDone() {}

    /**
     * Interrupts the worker thread, if there is one, and clears it.
     */
    public void cancel() {
        Thread t = worker.getThread();
        if (t != null) {
            t.interrupt();
        }
        worker.clear();
    }

    /**
     * Blocks until the worker thread has finished.
     *
     * @return the result of the computation, or null if the waiting
     *         thread was interrupted
     */
    public Object await() {
      while (true)
      {
        Thread t = worker.getThread();
        if (t == null)
            break;
        else
        {
          try
          {
            t.join();
          }
          catch (InterruptedException ignorable)
          {
            Thread.currentThread().interrupt();
            return (null);
          }
        }
      }
      return (getResult());
    }


    private Object result;
    private ThreadHolder worker;

    /**
     * Creates the worker thread; it runs once {@link #start()} is called.
     */
    public BackgroundTask() {
        FlushTask flush = new FlushTask(this);
        CompletionRunnable runnable = new CompletionRunnable(this, flush);
        Thread thread = new Thread(runnable);
        worker = new ThreadHolder(thread);
    }

    public void start() {
      Thread t = worker.getThread();
      if (t!=null)
        t.start();
    }

    static void assignResult(BackgroundTask backgroundTask, Object result) {
        backgroundTask.setResult(result);
    }

    static ThreadHolder workerOf(BackgroundTask backgroundTask) {
        return backgroundTask.worker;
    }

    protected synchronized Object getResult() {
        return result;
    }

    private synchronized void setResult(Object result) {
        this.result=result;
    }

}
