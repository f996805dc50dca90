/*
 * Base for work done on its own thread: subclasses supply compute and may override onComplete, and
 * callers call start, then awaitValue. The constructor builds the thread around a
 * DeferredSwingTask that receives both this task and a TaskRunner that calls onComplete. The
 * static storeValue and getThreadRef give package classes access to the private result and the
 * thread holder.
 */
package com.lorrodor.shasta.util;

public abstract class ThreadedTask
{
    private Object value;
    private ThreadHolder threadRef;

    protected synchronized Object getValue()
    {
        return this.value;
    }

    private synchronized void setValue(final Object value)
    {
        this.value = value;
    }

    public abstract Object compute();

    public void onComplete()
    {
    }

    public void cancel()
    {
        final Thread thread = this.threadRef.getThread();

        if (thread != null)
        {
            thread.interrupt();
        }

        this.threadRef.clearThread();
    }

    /**
     * Joins until the holder reports no thread, re-reading the holder after each join. An
     * interrupt restores the thread's interrupt flag and returns null.
     */
    public Object awaitValue()
    {
        Thread thread;

        while ((thread = this.threadRef.getThread()) != null)
        {
            try
            {
                thread.join();
            }
            catch (final InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        return this.getValue();
    }

    public ThreadedTask()
    {
        super();
        final Runnable runnable = new TaskRunner(this);
        final Runnable r = new DeferredSwingTask(this, runnable);
        final Thread thread = new Thread(r);
        this.threadRef = new ThreadHolder(thread);
    }

    public void start()
    {
        final Thread thread = this.threadRef.getThread();

        if (thread != null)
        {
            thread.start();
        }
    }

    static void storeValue(final ThreadedTask object, final Object value)
    {
        object.setValue(value);
    }

    static ThreadHolder getThreadRef(final ThreadedTask object)
    {
        return object.threadRef;
    }
}
