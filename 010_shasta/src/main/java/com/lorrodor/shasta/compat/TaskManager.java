package com.lorrodor.shasta.compat;

import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Tracks active tasks and dispatches task events.
 */
public class TaskManager {

    /**
     * Logger reference.
     */
    protected static Logger logger = LoggerFactory.getLogger(decryptString(toXorChars("")));

    /** Singleton instance. */
    private static final TaskManager instance = new TaskManager();

    /**
     * @return  Singleton instance.
     */
    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Task listeners.
     */
    private Vector listeners;

    /**
     * Stack containing all currently active progresses.
     */
    private Vector tasks;

    /**
     * Private constructor for the singleton.
     */
    private TaskManager() {
        super();

        // create listener and task lists
        listeners = new Vector();
        tasks = new Vector();
    }

    /**
     * Convenience method to dispatch the given event to all registered
     * listeners.
     * @param event the event to be dispatched
     */
    public synchronized void dispatchEvent(TaskEvent event) {

        // off the event dispatch thread, redispatch on it
        if (!QSystemUtilities.isHeadlessOrEventThread()) {
            SwingUtilities.invokeLater(new ManagerEventDispatch(this, event));
        } else {
            for (int i = 0; i < listeners.size(); i++) {
                ((TaskListener) listeners.get(i)).onTaskEvent(event);
            }
        }
    }

    /**
     * @param listener  Task listener.
     */
    public synchronized void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * @param listener  Task listener.
     */
    public synchronized void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Add a started task to the active tasks stack.
     * @param task  Started task.
     */
    public synchronized void addTask(Task task) {
        tasks.add(task);
        logger.debug(strings[1] + task.getName());
        // added to the manager
        this.dispatchEvent(new TaskEvent(task, 1));
    }

    /**
     * Remove a started task from the active tasks stack.
     * @param task  Removed task.
     */
    public synchronized void removeTask(Task task) {
        if (tasks.contains(task)) {
            tasks.remove(task);
            logger.debug(strings[0] + task.getName());
            // removed from the manager
            this.dispatchEvent(new TaskEvent(task, 7));
        }
    }

    /**
     * @return  Current active progress.
     */
    public synchronized Task getActiveTask() {
        if (tasks.isEmpty()) {
            return null;
        }
        return (Task) tasks.lastElement();
    }

    /**
     * @param index Task index.
     * @return  Task at the given index.
     */
    public synchronized Task getTask(int index) {
        return (Task) tasks.get(index);
    }

    /**
     * @return  Total task count.
     */
    public synchronized int getTaskCount() {
        return tasks.size();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Log message prefixes. */
    private static final String[] strings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars(""))};

    /**
     * Converts a value to characters, applying the extra key step to values
     * shorter than two characters.
     * @param value value to be converted
     * @return character array
     */
    private static final char[] toXorChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ (char) 35);
        }
        return chars;
    }

    /**
     * Decrypts array values.
     * @param chars encrypted data
     * @return decrypted string
     */
    private static final String decryptString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 72
                    : (i % 5 == 1) ? 16 : i % 5 == 2 ? 5 : i % 5 == 3 ? 95 : 35));

        }
        return new String(chars).intern();
    }
}
