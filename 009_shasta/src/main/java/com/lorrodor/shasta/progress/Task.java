package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.PlatformUtils;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Fires task events.
 * <p/>
 * Events are posted to the Swing thread when needed; the dispatch is synchronized.
 *
 */
public class Task {
    /**
     * The execution is not started yet.
     */
    public static final int STATE_READY = 0;

    /**
     * The task has been started and is running.
     */
    public static final int STATE_RUNNING = 1;

    /**
     * Task completed successfully.
     */
    public static final int STATE_COMPLETED = 2;

    /**
     * Task execution was cancelled.
     */
    public static final int STATE_CANCELLED = 3;

    /**
     * Task execution failed.
     */
    public static final int STATE_FAILED = 4;

    // Whole task state.
    private int state;

    // Task human readable name or description.
    private String name;

    // Does this task supports cancellation or not.
    private boolean enabled;

    // The minimum value of the task range.
    private int minimum;

    // The maximum value of the task range.
    private int maximum;

    // Whether the task has no known range.
    private boolean indeterminate;

    // The current task value.
    private int value;

    // The task message to show on screen (if UI is enabled).
    private String message;

    // Stores the task specified properties.
    private HashMap properties;

    // Holds the task listeners.
    private Vector listeners;

    public static int verbose;
    /**
     * Creates a new task based on the specified name.
     *
     * @param name Task name.
     */
    public Task(String name) {
        // Store the new task name.
        this.name = name;

        // Enable the task by default.
        enabled = true;

        // Initialize the task position.
        minimum = 0;
        maximum = 100;

        // By default, the task is indeterminate.
        indeterminate = true;

        // Task is initially on the ready state.
        state = STATE_READY;

        // Initialize other task state objects.
        value = 0;
        message = "";
        properties = new HashMap();
        listeners = new Vector();
    }

    /**
     * Adds a listener to the task instance.
     *
     * @param listener Listener instance.
     */
    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a specified listener.
     *
     * @param listener Listener instance.
     */
    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the task execution. This function registers the task in the global progress manager.
     */
    public void start() {
        // Task is running now.
        state = STATE_RUNNING;

        // Register the task in the progress manager.
        TaskManager.getInstance().register(this);

        // Dispatch the proper event.
        dispatch(new ProgressEvent(this, 2));
    }

    /**
     * Sets the task state to completed, then dispatches the event and removes the task from the manager.
     */
    public void complete() {
        // Task state is completed, of course.
        state = STATE_COMPLETED;

        // We have to inform listeners as soon as we can...
        dispatch(new ProgressEvent(this, 4));

        // We remove the task from the manager.
        TaskManager.getInstance().unregister(this);
    }

    /**
     * Cancels the task.
     */
    public void cancel() {
        // Set the state to cancelled.
        state = STATE_CANCELLED;

        // Unregister the task in the manager.
        TaskManager.getInstance().unregister(this);

        // Inform all listeners and the manager.
        dispatch(new ProgressEvent(this, 5));
    }

    /**
     * Fails the task.
     */
    public void fail() {
        // Forwards the call.
        fail(null);
    }

    /**
     * Fails the task due to an exception.
     *
     * @param exception Exception object to store.
     */
    public void fail(Exception exception) {
        // Set the task failed.
        state = STATE_FAILED;

        // Create a new event for this.
        ProgressEvent e = new ProgressEvent(this, 6);

        // Set the exception argument if it is not null.
        if (exception != null) e.setException(exception);

        // Dispatch the event.
        dispatch(e);

        // Unregister the task.
        TaskManager.getInstance().unregister(this);
    }

    public void notifyProgress() {
        // Send a progress event if and only if we are on the right state.
        if (isRunning())
            dispatch(new ProgressEvent(this, 3));
    }

    /**
     * Returns the task name.
     *
     * @return Current task name.
     */
    public String getName() {
        // Simply return the stored task name.
        return name;
    }

    /**
     * Sets a new task name.
     *
     * @param name New task name.
     */
    public void setName(String name) {
        // Store new task name.
        this.name = name;

        // Send a progress event.
        notifyProgress();
    }

    /**
     * Returns the task minimum.
     *
     * @return Current task minimum.
     */
    public int getMinimum() {
        // Return the task minimum.
        return minimum;
    }

    /**
     * Sets the task range.
     *
     * @param minimum Lowerbound value.
     * @param maximum Upperbound value.
     */
    public void setRange(int minimum, int maximum) {
        // The task is not indeterminate any more.
        indeterminate = false;

        // Store the new range values.
        this.minimum = minimum;
        this.maximum = maximum;

        // Send a progress event.
        notifyProgress();
    }

    /**
     * Sets the task minimum.
     *
     * @param minimum New minimum value.
     */
    public void setMinimum(int minimum) {
        // The task is not indeterminate any more.
        indeterminate = false;

        // Set the new minimum.
        this.minimum = minimum;

        // Send a progress event.
        notifyProgress();
    }

    /**
     * Returns the task maximum.
     *
     * @return Task maximum.
     */
    public int getMaximum() {
        // Return the task maximum.
        return maximum;
    }

    /**
     * Sets the task maximum.
     *
     * @param maximum New maximum value.
     */
    public void setMaximum(int maximum) {
        // The task is not indeterminate any more.
        indeterminate = false;

        // Set the new maximum.
        this.maximum = maximum;

        // Send a progress event.
        notifyProgress();
    }

    /**
     * Returns whether this task is indeterminate or not.
     *
     * @return True if task is indeterminate; false otherwise.
     */
    public boolean isIndeterminate() {
        // Return the indeterminate flag.
        return indeterminate;
    }

    /**
     * Sets the task indeterminate flag.
     *
     * @param indeterminate True if indeterminate; false otherwise.
     */
    public void setIndeterminate(boolean indeterminate) {
        // Store the new state.
        this.indeterminate = indeterminate;

        // Send an event.
        notifyProgress();
    }

    /**
     * Returns whether this task is cancellable or not.
     *
     * @return True if cancellable; false otherwise.
     */
    public boolean isEnabled() {
        // Return the enabled flag.
        return enabled;
    }

    /**
     * Sets whether this task is cancellable or not.
     *
     * @param enabled True if the task is cancellable; false otherwise.
     */
    public void setEnabled(boolean enabled) {
        // Store the enabled flag.
        this.enabled = enabled;

        // Send an event.
        notifyProgress();
    }

    /**
     * Returns if the task process is completed or not.
     *
     * @return True if completed: false otherwise.
     */
    public boolean isCompleted() {
        // Is it STATE_COMPLETED state?
        return state == STATE_COMPLETED;
    }

    /**
     * Returns if the task process is cancelled or not.
     *
     * @return True if cancelled; false otherwise.
     */
    public boolean isCancelled() {
        // Is it STATE_CANCELLED state?
        return state == STATE_CANCELLED;
    }

    /**
     * Returns whether the task is running or not.
     *
     * @return True if running; false otherwise.
     */
    public boolean isRunning() {
        // Is it STATE_RUNNING state?
        return state == STATE_RUNNING;
    }

    /**
     * Returns whether task is failed or not.
     *
     * @return True if failed; false otherwise.
     */
    public boolean isFailed() {
        // Is it STATE_FAILED state?
        return state == STATE_FAILED;
    }

    /**
     * Returns task current state.
     *
     * @return Current stored state.
     */
    public int getState() {
        // Constant value of Task.STATE_*
        return state;
    }

    /**
     * Sets the new task state.
     *
     * @param state One of the Task.STATE_* constants.
     */
    public void setState(int state) {
        // Set the task's new state.
        this.state = state;

        // Send an event.
        notifyProgress();
    }

    /**
     * Returns the task message.
     *
     * @return Task message.
     */
    public String getMessage() {
        // Return the message.
        return message;
    }

    /**
     * Sets the task message.
     *
     * @param message New message value.
     */
    public void setMessage(String message) {
        // Set the new message.
        this.message = message;

        // Send an event.
        notifyProgress();
    }

    /**
     * Returns the current task value.
     *
     * @return Current task value.
     */
    public int getValue() {
        // Return the value.
        return value;
    }

    /**
     * Sets the task value.
     *
     * @param value New task value.
     */
    public void setValue(int value) {
        // The task is not indeterminate anymore.
        indeterminate = false;

        // Set the new value.
        this.value = value;

        // Send an event.
        notifyProgress();
    }

    /**
     * Increments the task value by one.
     */
    public void increment() {
        // Increment the value.
        value++;

        // Now notify the listeners.
        notifyProgress();
    }

    /**
     * Sets a specified property for the task.
     *
     * @param key   Key object to identify the property.
     * @param value Property value.
     */
    public void setProperty(Object key, Object value) {
        // Simply put the key - value pair in the properties map.
        properties.put(key, value);

        // Now notify the listeners.
        notifyProgress();
    }

    /**
     * Retrieves a specified property.
     *
     * @param key Key object.
     * @return The property of key, or null.
     */
    public Object getProperty(Object key) {
        // Get the property.
        return properties.get(key);
    }

    public synchronized void dispatch(ProgressEvent e) {
        // If we are not in swing-safe env, Queue the progress event in swing thread...
        if (!PlatformUtils.isSafeForSwing()) {
            // Invoke task notifier in swing thread.
            SwingUtilities.invokeLater(new TaskNotifier(this, e));
            return;
        }

        // Iterator variable.
        int i = 0;

        // Notify all of the listeners.
        for (; i < listeners.size(); i++) {
            // Get the listener instance.
            TaskListener listener = (TaskListener) listeners.get(i);

            // Dispatch the event.
            listener.onEvent(e);
        }

        // Finally, dispatch it to central task manager.
        TaskManager.getInstance().dispatch(e);
    }

    public String toString() {
        // Result buffer...
        StringBuffer buf = new StringBuffer();

        // Append the values.
        buf.append(strings[1]);
        buf.append(name);
        buf.append(strings[2]);
        buf.append(message);
        buf.append(strings[0]);
        buf.append(minimum);
        buf.append(strings[4]);
        buf.append(maximum);
        buf.append(strings[3]);
        buf.append(value);
        buf.append(strings[5]);
        buf.append(indeterminate);

        // Return buffer.
        return buf.toString();
    }
    private static String[] strings = {
            "",
            "",
            "",
            "",
            "",
            ""
    };
    static {
        // Decoder class.
        class Deco {
            // Key values...
            private final int[] keys = {0x16, 0x59, 0x1B, 0x77, 0x4D};

            // Decoder constructor.
            public Deco() {
            }

            // Run method.
            public void run() {
                for (int i = 0; i < strings.length; i++) {
                    // Decode string using the keys above.
                    strings[i] = decodeString(toChars(strings[i]));
                }
            }

            private char[] toChars(String string) {
                // Convert input string to series of characters.
                return string.toCharArray();
            }

            private String decodeString(char[] sts) {
                for (int i = 0; i < sts.length; i++) {
                    // Decode each character.
                    sts[i] = (char) (sts[i] ^ keys[i % 5]);
                }

                // At the end, return newly created string.
                return new String(sts).intern();
            }
        }

        // Run decoder class...
        (new Deco()).run();
    }
}
