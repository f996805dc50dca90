package com.lorrodor.shasta.compat;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A task represents a potentially lengthy operation or calculation that can
 * be paused or stopped.
 */
public class Task {

    /** Task has not yet started. */
    public static final int STATE_IDLE = 0;

    /** Task is currently running. */
    public static final int STATE_RUNNING = 1;

    /** Task is currently paused. */
    public static final int STATE_PAUSED = 2;

    /** Task has been forcibly stopped. */
    public static final int STATE_STOPPED = 3;

    /** Task ran to completion. */
    public static final int STATE_FINISHED = 4;

    /** Current task state. */
    private int state;

    /** Task name. */
    private String name;

    /** Task enabled status. */
    private boolean enabled;

    /** Minimum range value. */
    private int minimum;

    /** Maximum range value. */
    private int maximum;

    /** Task operates in indeterminate mode. */
    private boolean indeterminate;

    /** Current progress */
    private int progress;

    /** Current task message. */
    private String message;

    /** Task properties. */
    private HashMap properties;

    /** Task listeners. */
    private Vector listeners;

    /** Shared counter consulted by the task listeners. */
    public static int suspendCount;

    /**
     * Constructor.
     * @param name  Task name.
     */
    public Task(String name) {
        super();
        this.name = name;
        this.enabled = true;
        this.minimum = 0;
        this.maximum = 100;
        this.indeterminate = true;
        this.state = Task.STATE_IDLE;
        this.progress = 0;
        this.message = "";
        this.properties = new HashMap();
        this.listeners = new Vector();
    }

    /**
     * Register listener.
     * @param listener  Registered listener.
     */
    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove listener.
     * @param listener  Registered listener.
     */
    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Begins the progress, adding this task to the TaskManager stack
     * and setting the task state to STATE_RUNNING.
     */
    public void start2() {
        this.state = STATE_RUNNING;
        TaskManager.getInstance().addTask(this);
        // started
        this.dispatchEvent(new TaskEvent(this, 2));
    }

    /**
     * Pauses the progress, removing <em>this</em> task from the stack and
     * setting the state to STATE_PAUSED.
     */
    public void pause() {
        this.state = STATE_PAUSED;
        // paused
        this.dispatchEvent(new TaskEvent(this, 4));
        TaskManager.getInstance().removeTask(this);
    }

    /**
     * Stops the progress and removes it immediately from the stack
     * and setting the state to STATE_STOPPED.
     */
    public void stop() {
        this.state = STATE_STOPPED;
        TaskManager.getInstance().removeTask(this);
        // stopped
        this.dispatchEvent(new TaskEvent(this, 5));
    }

    /**
     * Convenience method to call complete with a null exception.
     */
    public void finish() {
        this.complete((Exception) null);
    }

    /**
     * Completes the progress and removing <em>this</em> task from the stack.
     * This method sets the state to STATE_FINISHED.
     * @param exception     Optional exception.
     */
    public void complete(Exception exception) {
        this.state = STATE_FINISHED;
        // finished
        TaskEvent event = new TaskEvent(this, 6);
        if (exception != null) {
            event.setException(exception);
        }
        this.dispatchEvent(event);
        TaskManager.getInstance().removeTask(this);
    }

    /**
     * Notify listeners of an update to this task.
     * If the task is no longer running, no events are fired.
     */
    public void fireUpdate() {
        if (this.isRunning()) {
            // updated
            this.dispatchEvent(new TaskEvent(this, 3));
        }
    }

    /**
     * @return Task name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set task name.
     * @param name  New task name.
     */
    public void setName(String name) {
        this.name = name;
        this.fireUpdate();
    }

    /**
     * Set progress bar range.
     * @param minimum   New minimum.
     * @param maximum   New maximum.
     */
    public void setRange(int minimum, int maximum) {
        this.indeterminate = false;
        this.minimum = minimum;
        this.maximum = maximum;
        this.fireUpdate();
    }

    /**
     * @return Minimum progress.
     */
    public int getMinimum() {
        return minimum;
    }

    /**
     * Set minimum progress.
     * @param minimum   New minimum.
     */
    public void setMinimum(int minimum) {
        this.indeterminate = false;
        this.minimum = minimum;
        this.fireUpdate();
    }

    /**
     * @return Maximum progress.
     */
    public int getMaximum() {
        return maximum;
    }

    /**
     * Set maximum progress.
     * @param maximum   New maximum.
     */
    public void setMaximum(int maximum) {
        this.indeterminate = false;
        this.maximum = maximum;
        this.fireUpdate();
    }

    /**
     * @return  If task is running in indeterminate mode.
     */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Set task indeterminate mode.
     * @param indeterminate     New indeterminate mode.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        this.fireUpdate();
    }

    /**
     * @return  If task is allowed to be cancelled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set task enabled/disabled.
     * @param enabled   New enabled state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.fireUpdate();
    }

    /**
     * @return  If task is currently paused.
     */
    public boolean isPaused() {
        return this.state == STATE_PAUSED;
    }

    /**
     * @return  If task has been forcefully stopped.
     */
    public boolean isStopped() {
        return this.state == STATE_STOPPED;
    }

    /**
     * @return  If task is currently running.
     */
    public boolean isRunning() {
        return this.state == STATE_RUNNING;
    }

    /**
     * @return  If task has completed.
     */
    public boolean isFinished() {
        return this.state == STATE_FINISHED;
    }

    /**
     * @return  Current task state.
     */
    public int getState() {
        return this.state;
    }

    /**
     * Set current task state.
     * @param state New task state.
     */
    public void setState(int state) {
        this.state = state;
        this.fireUpdate();
    }

    /**
     * @return Current message.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Set current message.
     * @param message   New message.
     */
    public void setMessage(String message) {
        this.message = message;
        this.fireUpdate();
    }

    /**
     * @return  Current progress.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Sets the current progress and leaves indeterminate mode.
     * @param progress  New progress index.
     */
    public void setProgress(int progress) {
        this.indeterminate = false;
        this.progress = progress;
        this.fireUpdate();
    }

    /**
     * Increments the current progress by one.
     */
    public void incrementProgress() {
        this.progress++;
        this.fireUpdate();
    }

    /**
     * Sets a task property.
     * @param key   Property key.
     * @param value Property value.
     */
    public void setProperty(Object key, Object value) {
        properties.put(key, value);
        this.fireUpdate();
    }

    /**
     * @param key   Property key.
     * @return  Property value.
     */
    public Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * Convenience method to dispatch the given event to all registered
     * listeners for this task and then to the TaskManager.
     * @param event the event to be sent
     */
    public synchronized void dispatchEvent(TaskEvent event) {

        // off the event dispatch thread, redispatch on it
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new TaskEventDispatch(this, event));
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                ((TaskListener) listeners.get(i)).onTaskEvent(event);
            }
            TaskManager.getInstance().dispatchEvent(event);
        }
    }

    /**
     * @return  Task string representation.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[4]);
        buffer.append(name);
        buffer.append(strings[5]);
        buffer.append(message);
        buffer.append(strings[2]);
        buffer.append(minimum);
        buffer.append(strings[1]);
        buffer.append(maximum);
        buffer.append(strings[3]);
        buffer.append(progress);
        buffer.append(strings[0]);
        buffer.append(indeterminate);
        return buffer.toString();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Labels used by toString(). */
    private static final String[] strings = new String[] {
        decryptString("".toCharArray()),
        decryptString("".toCharArray()),
        decryptString("".toCharArray()),
        decryptString("".toCharArray()),
        decryptString("".toCharArray()),
        decryptString("".toCharArray())};

    /**
     * Decrypts array values.
     * @param chars encrypted data
     * @return decrypted string
     */
    private static final String decryptString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 115
                    : (i % 5 == 1) ? 18 : i % 5 == 2 ? 23 : i % 5 == 3 ? 2 : 60));

        }
        return new String(chars).intern();
    }
}
