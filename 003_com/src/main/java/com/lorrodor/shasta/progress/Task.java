/*
 * Holds the state and progress figures of one unit of work and reports changes as TaskEvent
 * objects, first to its own listeners and then to the TaskManager singleton's listeners. Each
 * lifecycle method sets the state, adds the task to or removes it from the manager, and fires an
 * event with a type code: start2 fires 2, complete 4, cancel 5, and fail and failWith 6. Every
 * property setter fires progress type 3, but only while the task is RUNNING. fireEvent calls
 * listeners directly when on the Swing event thread or headless, and otherwise posts the event
 * with invokeLater.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Small class to track progress of a task.
 * <p>
 * It emulates the JProgressBar API.
 */
public class Task {

    /**
     * State codes stored in state. They are separate from the TaskEvent type codes fired on each
     * transition.
     */
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int COMPLETED = 2;
    public static final int CANCELLED = 3;
    public static final int FAILED = 4;

    private int state;
    private String name;
    /**
     * Listeners read this to decide whether a cancel control is offered for this task.
     */
    private boolean enabled;

    // Normally the progress has dynamic
    // values in a range from minimum to maximum
    private int minimum;
    private int maximum;

    // Keep track whether a setter for value, min or max
    // was called in which case the task is not indeterminate.
    private boolean indeterminate;

    // If the task is displayed to the user,
    // it can have a message and a progress bar.
    private int value;
    private String message;

    // Misc properties
    private HashMap properties;

    // Make other UI elements aware of task events
    private Vector listeners;

    /**
     * Decoded text fragments placed between the field values in toString.
     */
    private static final String[] strings;

    // The texts are stored XOR-encoded.
    static {
        String[] values = new String[6];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        strings = values;
    }

    /**
     * Global flag read by the listeners in this package.
     */
    public static boolean verbose;

    /**
     * A new task is IDLE, with range 0 to 100, value 0, an empty message and indeterminate
     * progress. Setters called before start2 therefore change fields without firing anything.
     */
    public Task(String name) {
        this.name = name;
        this.enabled = true;
        this.minimum = 0;
        this.maximum = 100;
        this.indeterminate = true;
        this.state = Task.IDLE;
        this.value = 0;
        this.message = "";
        this.properties = new HashMap();
        this.listeners = new Vector();
    }

    public void addListener(TaskListener l) {
        listeners.add(l);
    }

    public void removeListener(TaskListener l) {
        listeners.remove(l);
    }

    /**
     * The task is added to the manager before type 2 is fired, so listeners that count the
     * manager's tasks already see it. addTask fires type 1 first.
     */
    public void start2() {
        state = Task.RUNNING;
        TaskManager.getInstance().addTask(this);
        fireEvent(new TaskEvent(this, 2));
    }

    /**
     * Type 4 is fired while the task is still in the manager, and the removal that follows fires
     * type 7, so listeners see the completion before the removal.
     */
    public void complete() {
        state = Task.COMPLETED;
        fireEvent(new TaskEvent(this, 4));
        TaskManager.getInstance().removeTask(this);
    }

    /**
     * Unlike complete, this removes the task from the manager first, so getTaskCount already
     * excludes it when type 5 arrives.
     */
    public void cancel() {
        state = Task.CANCELLED;
        TaskManager.getInstance().removeTask(this);
        fireEvent(new TaskEvent(this, 5));
    }

    public void fail() {
        failWith(null);
    }

    /**
     * A null exception fires type 6 with no exception attached; fail takes this path. The event is
     * fired before removal, as in complete.
     */
    public void failWith(Exception e) {
        state = Task.FAILED;
        TaskEvent event = new TaskEvent(this, 6);
        if (e != null)
            event.setException(e);
        fireEvent(event);
        TaskManager.getInstance().removeTask(this);
    }

    public void fireProgress() {
        // We don't provide progress for the task when it's not running.
        if (isRunning())
            fireEvent(new TaskEvent(this, 3));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        fireProgress();
    }

    /**
     * Setting any bound or the value clears indeterminate. Only setIndeterminate turns it back on,
     * and increment leaves it unchanged.
     */
    public void setRange(int min, int max) {
        this.indeterminate = false;
        this.minimum = min;
        this.maximum = max;
        fireProgress();
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.indeterminate = false;
        this.minimum = minimum;
        fireProgress();
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.indeterminate = false;
        this.maximum = maximum;
        fireProgress();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean ind) {
        indeterminate = ind;
        fireProgress();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        fireProgress();
    }

    public boolean isComplete() {
        return state == Task.COMPLETED;
    }

    public boolean isCancelled() {
        return state == Task.CANCELLED;
    }

    public boolean isRunning() {
        return state == Task.RUNNING;
    }

    public boolean isFailed() {
        return state == Task.FAILED;
    }

    public int getState() {
        return state;
    }

    /**
     * Setting RUNNING here lets progress events fire without start2, but the task is not then
     * added to the manager.
     */
    public void setState(int state) {
        this.state = state;
        fireProgress();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        fireProgress();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.indeterminate = false;
        this.value = value;
        fireProgress();
    }

    /**
     * The value is not limited by maximum, so it can go past it.
     */
    public void increment() {
        value++;
        fireProgress();
    }

    public void putProperty(Object key, Object value) {
        properties.put(key, value);
        fireProgress();
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * Synchronized on this task. Off the event thread, the event is posted in a TaskEventRunnable
     * and this call returns at once. On it, this task's listeners run in the order they were
     * added, followed by the manager's listeners.
     */
    public synchronized void fireEvent(final TaskEvent event) {
        if (!QSystemUtilities.isOnEventThreadOrHeadless()) {
            SwingUtilities.invokeLater(new TaskEventRunnable(this, event));
        } else {
            int i;
            for (i = 0; i < listeners.size(); i++)
                ((TaskListener)(listeners.get(i))).onEvent(event);
            TaskManager.getInstance().fireEvent(event);
        }
    }

    @Override
    public String toString() {
        // Builds the text by alternating decoded fragments with name, message, minimum, maximum,
        // value and indeterminate, in that order.
        StringBuffer sb = new StringBuffer();
        sb.append(strings[3]);
        sb.append(name);
        sb.append(strings[5]);
        sb.append(message);
        sb.append(strings[2]);
        sb.append(minimum);
        sb.append(strings[4]);
        sb.append(maximum);
        sb.append(strings[0]);
        sb.append(value);
        sb.append(strings[1]);
        sb.append(indeterminate);
        return sb.toString();
    }

    /**
     * Same scheme as the other decoders, with this class's own five XOR values, and the result is
     * interned.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0, length = chars.length; index < length; index++)
            chars[index] ^= index % 5 == 0 ? 52 :
                             index % 5 == 1 ? 97 :
                             index % 5 == 2 ? 101 :
                             index % 5 == 3 ? 127 :
                               120;
        return new String(chars).intern();
    }
}
