package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.PlatformUtils;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Global registry of running tasks.
 * <p/>
 * Tasks register here while they run, and every task event is forwarded to the
 * listeners attached to this manager.
 */
public class TaskManager {
    /**
     * Represents the logging class of this manager.
     */
    protected static Logger log = LogManager.getLogger(decodeString(toChars("")));

    /**
     * Represents the single instance of TaskManager.
     */
    private static final TaskManager instance = new TaskManager();

    // A list of listener objects.
    private Vector listeners;

    // A list of running tasks.
    private Vector tasks;

    /**
     * Returns the single instance of TaskManager.
     *
     * @return Instance of TaskManager.
     */
    public static TaskManager getInstance() {
        // Return the created single instance.
        return instance;
    }

    /**
     * Declare the default constructor (we want it private).
     */
    private TaskManager() {
        // Initialize fields...
        listeners = new Vector();
        tasks = new Vector();
    }

    /**
     * Dispatches a progress event to this manager.
     *
     * @param e Event instance.
     */
    public synchronized void dispatchEvent(ProgressEvent e) {
        // If we are not in swing-safe env, Queue the progress event in swing thread...
        if (!PlatformUtils.isSafeForSwing()) {
            SwingUtilities.invokeLater(new ManagerNotifier(this, e));
            return;
        }

        // Counter variable.
        int i = 0;

        // Notify all of the listeners.
        for (; i < listeners.size(); i++) {
            // Get the listener object (at index i).
            TaskListener listener = (TaskListener) listeners.get(i);

            // Dispatch the event.
            listener.onEvent(e);
        }
    }

    /**
     * Adds a given listener to global progress events.
     *
     * @param listener TaskListener instance.
     */
    public synchronized void addListener(TaskListener listener) {
        // Store given listener.
        listeners.add(listener);
    }

    /**
     * Removes the specified listener.
     *
     * @param listener TaskListener instance.
     */
    public synchronized void removeListener(TaskListener listener) {
        // Remove it.
        listeners.remove(listener);
    }

    /**
     * Registers the specified task to manager.
     *
     * @param task Task instance.
     */
    public synchronized void register(Task task) {
        // Add the task to collection.
        tasks.add(task);

        // Log the start event.
        log.info(strings[1] + task.getName());

        // Dispatch a registration event.
        dispatchEvent(new ProgressEvent(task, 1));
    }

    /**
     * Unregisters the specified task from the manager.
     *
     * @param task Task instance.
     */
    public synchronized void unregister(Task task) {
        // If the task is in the task collection...
        if (tasks.contains(task)) {
            // Remove the task from collection.
            tasks.remove(task);

            // Log the done event.
            log.info(strings[0] + task.getName());

            // Inform the listeners that we are removed.
            dispatchEvent(new ProgressEvent(task, 7));
        }
    }

    /**
     * Returns the last task in the task collection.
     *
     * @return Last task instance, or null if there is none.
     */
    public synchronized Task getLastTask() {
        // If task collection is empty, return null (there is no task present).
        if (tasks.isEmpty()) return null;

        return (Task) tasks.lastElement();
    }

    /**
     * Returns a task in the tasks collection.
     *
     * @param index The index of the selected task.
     * @return Task instance at the index.
     */
    public synchronized Task getTask(int index) {
        // Return the task.
        return (Task) tasks.get(index);
    }

    /**
     * Returns the total task count.
     *
     * @return Task instance count in the collection.
     */
    public synchronized int count() {
        return tasks.size();
    }

    private static char[] toChars(String s) {
        char[] sts = s.toCharArray();
        if (sts.length == 1) sts[0] = (char) (sts[0] ^ 0x1c);
        return sts;
    }

    private static String decodeString(char[] sts) {
        for (int i = 0; i < sts.length; i++) {
            int k = 0;
            switch (i % 5) {
                case 0x0:
                    k = 0x3;
                    break;
                case 0x1:
                    k = 0x10;
                    break;
                case 0x2:
                    k = 0x60;
                    break;
                case 0x3:
                    k = 0x1d;
                    break;
                default:
                    k = 0x1c;
            }
            sts[i] = (char) (sts[i] ^ k);
        }
        return new String(sts).intern();
    }

    private static String[] strings =  {
            decodeString(toChars("")),
            decodeString(toChars("")
    )
    };
}
