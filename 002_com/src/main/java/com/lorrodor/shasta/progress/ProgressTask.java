package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The ProgressTask interacts directly with the TaskManager to notify a user of 
 * work is showing progress. This can work in conjunction with the ProgressPanel
 * to show progress in the form of a progress bar.
 */
public class ProgressTask {
    /** The state of the task is ready to be started. */
    public final static int STATE_READY = 0;
    /** The state of the task is in-progress. */
    public final static int STATE_STARTED = 1;
    /** The state of the task is completed. This an indication the task is done. */
    public final static int STATE_COMPLETED = 2;
    /** The state of the task is cancelled, which indicates the task did not finish any work. */
    public final static int STATE_CANCELLED = 3;
    /** The state of the task is failed, which indicates the task failed somehow. */
    public final static int STATE_FAILED = 4;

    /** The state of this task. */
    private int state;
    /** The name of this task; a simple name to identify the task. */
    private String name;
    /** The value denoting whether this task can be cancelled by the user (true) or not (false). */
    private boolean enabled;
    /** The value specifying the smallest value of the range of values provided for this task. */
    private int minimum;
    /** The value specifying the largest value of the range of values provided for this task. */
    private int maximum;
    /** The value denoting whether this task is indeterminate or not. A indeterminate
     * is where the task works for an unknown amount of time. */
    private boolean indeterminate;
    /** The value specifying the step of this task. */
    private int value;
    /** The message for this task, which can be any arbitrary description. */
    private String message;
    /** The container of the contextual information for this task. */
    private HashMap properties;
    /** The set of listeners associated with this task. */
    private Vector listeners;
    
    /** Global flag that changes how the progress listeners handle events. */
    public static boolean debugMode = false;
    
    /**
     * Constructs a new ProgressTask object
     *
     * @param name a convenience name to identify this task
     */
    public ProgressTask(String name){
        this.name = name;
        this.enabled = true;
        this.minimum = 0;
        this.maximum = 100;
        this.indeterminate = true;
        this.state = STATE_READY;
        this.value = 0;
        this.message = "";
        this.properties = new HashMap();
        this.listeners = new Vector();
    }
    
    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Sends the START event to the task manager, which will force handlers to
     * react appropriately. This also notifies all listeners of this task for
     * the event.
     *
     */
    public void start2(){
        state = STATE_STARTED;
        
        TaskManager.getInstance().addTask(this);
        
        dispatch(new TaskEvent(this, 2));
    }
    
    /**
     * Sends the complete event to the task manager, which will force handlers
     * to react appropriately. This also notifies all listeners of this task
     * for the event.
     *
     */
    public void complete(){
        state = STATE_COMPLETED;

        dispatch(new TaskEvent(this, 4));
        TaskManager.getInstance().removeTask(this);
    }

    /**
     * Sends the cancel event to the task manager, which will force handlers
     * to react appropriately. This also notifies all listeners of this task
     * for the event.<br><br>
     * Note, that the task will just get cancelled, but the work in progress
     * may or may not actually be cancelled.
     */
    public void cancel(){
        state = STATE_CANCELLED;

        TaskManager.getInstance().removeTask(this);
        dispatch(new TaskEvent(this, 5));
    }
    
    /**
     * Sends the fail event to the task manager, which will force handlers
     * to react appropriately. This also notifies all listeners of this task
     * for the event. This is the convenience method for {@link #fail(Exception)}
     * even though you can technically call the fail() method without an
     * exception. However, it provides the listeners with less information
     * in general.
     *
     * @see #fail(Exception)
     */
    public void fail(){
        fail((Exception)null);
    }

    /** 
     * Sends the fail event to the task manager, which will force handlers
     * to react appropriately. This also notifies all listerner of this task
     * for the event. The exception/throwable is sent to the listeners so they
     * can react appropriately but in general, this task just sends a fail.
     * 
     * @param t the throwable or exception that is the cause of this error
     */
    public void fail(Exception t){
        state = STATE_FAILED;
        
        TaskEvent e = new TaskEvent(this, 6);
        if (t!=null)
            e.setError(t);
        
        dispatch(e);
        TaskManager.getInstance().removeTask(this);
    }

    /**
     * Dispatches a modification event for this task, but only while the task
     * is started.
     *
     */
    public void notifyProgress() {
        if (isStarted())
            dispatch(new TaskEvent(this, 3));
    }

    /**
     * Gets the name of this task
     *
     * @return the name of this task
     */
    public String getName(){
        return name;
    }

    /**
     * Sets the name of this task to a new value and notified all listerners
     * of this task of the change. This can be used after a task starts and
     * before it completes.
     *
     * @param name the new name of this task
     */
    public void setName(String name){
        this.name = name;
        notifyProgress();
    }

    /**
     * Sets the range of the task and notifies all listerners of this task of
     * the change. This can be used after a task starts and
     * before it completes.
     *
     * @param minimum the smallest value in the range
     * @param maximum the largest value in the range
     */
    public void setRange(int minimum, int maximum){
        this.indeterminate = false;
        this.minimum = minimum;
        this.maximum = maximum;
        notifyProgress();
    }

    /**
     * Gets the smallest value in the range
     *
     * @return the starting value of the range
     */
    public int getMinimum(){
        return minimum;
    }

    /**
     * Sets the new smallest value in the range and notified all listerners
     * of this task of the change. This can be used after a task starts and
     * before it completes.
     *
     * @param minimum the new starting value of the range
     */
    public void setMinimum(int minimum){
        this.indeterminate = false;
        this.minimum = minimum;
        notifyProgress();
    }

    /**
     * Gets the largest value in the range
     *
     * @return the largest value in the range
     */
    public int getMaximum(){
        return maximum;
    }

    /**
     * Sets the new largest value in the range and notified all listerners
     * of this task of the change. This can be used after a task starts and
     * before it completes.
     *
     * @param maximum the new largest value of the range
     */
    public void setMaximum(int maximum){
        this.indeterminate = false;
        this.maximum = maximum;
        notifyProgress();
    }

    /**
     * Gets the value denoting whether this task is indeterminate or not. A task
     * is indeterminate when the maximum range cannot be known.
     *
     * @return true if this task is indeterminate, false if it is a finite task
     */
    public boolean isIndeterminate(){
        return indeterminate;
    }

    /**
     * Sets whether this progress task is indeterminate or not.
     *
     * @param indeterminate
     */
    public void setIndeterminate(boolean indeterminate){
        this.indeterminate = indeterminate;
        notifyProgress();
    }

    /**
     * Gets the value denoting whether the task can be cancelled or not.
     *
     * @return true If this task can be cancelled by the user; false otherwise
     */
    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Sets the enabled state of this task. This is initially true, but you
     * can toggle this as needed.
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        notifyProgress();
    }

    /**
     * Gets the value denoting whether this task has completed or not
     *
     * @return true if this task is completed; false otherwise
     */
    public boolean isCompleted(){
        return state == STATE_COMPLETED;
    }

    /**
     * Gets the value denoting whether this task has been cancelled or not
     *
     * @return true if this task has been cancelled; false otherwise
     */
    public boolean isCancelled(){
        return state == STATE_CANCELLED;
    }

    /**
     * Gets the value denoting whether this task has started or not
     *
     * @return true if this task is started; false otherwise
     */
    public boolean isStarted(){
        return state == STATE_STARTED;
    }

    /**
     * Gets the value denoting whether this task has failed or not
     *
     * @return true if this task has failed; false otherwise
     */
    public boolean isFailed(){
        return state == STATE_FAILED;
    }

    /**
     * Gets the current state of this task.
     *
     * @return the state of this task
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the current state of this task directly. The task manager is not
     * told about the change; listeners are notified only if the new state
     * is the started state.
     *
     * @param state the new state of the task
     */
    public void setState(int state) {
        this.state = state;
        notifyProgress();
    }

    /**
     * Gets the current message of this task. A message can be set to provide
     * additional information. The message will initially be set to an empty
     * string.
     *
     * @return the message of this task
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the current message of this task. A message can be set to provide
     * additional information.
     *
     * @param message the new message
     */
    public void setMessage(String message) {
        this.message = message;
        notifyProgress();
    }

    /**
     * Gets the current value of the work associated with this task.
     *
     * @return the current value of this task
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the current value of this task. This should be set in respect to
     * the range of the task.
     *
     * @param value the new value of this task
     */
    public void setValue(int value) {
        this.indeterminate = false;
        this.value = value;
        notifyProgress();
    }

    /**
     * Increments the internal value counter by one.
     */
    public void increment() {
        this.value++;
        notifyProgress();
    }

    /**
     * Adds some arbitrary object as a piece of contextual data.
     *
     * @param key the name associated with the property
     * @param value the value to set for the given key
     */
    public void putProperty(Object key, Object value) {
        properties.put(key, value);
        notifyProgress();
    }
    
    /**
     * Retrieves an arbitrary object associated with this task. A key needs to
     * be passed in for the given object. If the property does not exist, null
     * is returned.
     *
     * @param key the key name for the associated object
     * @return the object associated with this task or null if it does not exist
     */
    public Object getProperty(Object key) {
        return properties.get(key);
    }
    
    /**
     * Dispatches the required events to the UI-thread safely.
     *
     * @param e
     */
    public synchronized void dispatch(TaskEvent e){
        // guarantee that the event is running in the UI event thread
        if (!QSystemUtilities.isUiAccessAllowed())
            SwingUtilities.invokeLater(new TaskDispatch(this, e));
        else {
            // dispatch to all local listeners first
            for (int i=0; i<listeners.size(); i++) {
                ProgressListener l = (ProgressListener) listeners.get(i);
                l.onEvent(e);
            }
            
            // then dispatch the global event to the task manager's listeners
            TaskManager.getInstance().dispatch(e);
        }
    }
    
    /**
     * Returns a string representation of this Progress Task.
     * 
     * @return the string value of this Progress Task
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(S[3]);
        b.append(this.name);
        b.append(S[5]);
        b.append(this.message);
        b.append(S[4]);
        b.append(this.minimum);
        b.append(S[2]);
        b.append(this.maximum);
        b.append(S[1]);
        b.append(this.value);
        b.append(S[0]);
        b.append(this.indeterminate);
        return b.toString();
    }
    
    private final static String[] S = new String[6];
    static {
        S[0] = decode("");
        S[1] = decode("");
        S[2] = decode("");
        S[3] = decode("");
        S[4] = decode("");
        S[5] = decode("");
    }

    /** Restores a string masked with this class's key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
