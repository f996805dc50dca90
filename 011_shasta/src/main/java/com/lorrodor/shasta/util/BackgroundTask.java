package com.lorrodor.shasta.util;

public abstract class BackgroundTask {

    private Object value;
    ThreadHolder threadHolder;

    /**
     * Access the value generated in the {@code compute()} method.
     *
     * @return The value created in the {@code compute()} method.
     */
    protected synchronized Object getValue() {
        return this.value;
    }

    synchronized void setValue(Object x) {
        this.value = x;
    }

    /**
     * Calculate the value that is to be returned by the <code>join</code> method. This method is executed in a
     * background thread.
     *
     * @return The calculated value.
     */
    public abstract Object compute();

    /**
     * Called on the event dispatch thread after {@code compute()} has finished.
     */
    public void onStart() {
        // Does nothing by default
    }

    /**
     * Creates the background thread that runs <tt>compute()</tt>; it is not started until {@code start()} is called.
     */
    public BackgroundTask() {
        TaskStarter sweet = new TaskStarter(this);
        TaskCompletion shoot = new TaskCompletion(this, sweet);
        Thread completor = new Thread(shoot);
        threadHolder = new ThreadHolder(completor);
    }

    /**
     * Starts execution.
     */
    public void start() {
        Thread sweet = threadHolder.getThread();
        if (sweet != null)
            sweet.start();
    }

    public void cancel() {
        Thread sweet = threadHolder.getThread();
        if (sweet != null) {
            sweet.interrupt();
        }
        threadHolder.clearThread();
    }

    /**
     * Waits for the background thread to finish and returns the computed value. If the calling thread is
     * interrupted while waiting, its interrupt flag is set again and null is returned.
     */
    public Object join() {
        for(;;) {
            Thread x = threadHolder.getThread();
            if (x == null) {
                break;
            }
            try {
                x.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // propagate
                return null;
            }
        }
        return getValue();
    }
}
