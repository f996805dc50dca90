package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * <p>The Task manager provides a global way to determine if asynchronous work
 * is in progress.</p>
 *
 * <p>A catch to remember is that listeners are responsible for knowing what
 * type of task they are dealing with, and are required to handle the task
 * logic accordingly and determine whether a specific event is of interest
 * in the first place.</p>
 *
 * <p>Before a component is about to be disposed, it should remove itself as a
 * listener, since the manager keeps a reference to every registered listener
 * and the component could otherwise never be garbage collected.</p>
 *
 */
public class TaskManager {
    private final static String[] S = new String[2];

    /** A convenience reference to the logger for this class. */
    protected static Logger log;

    /** The instance of this singleton class */
    private static final TaskManager instance;

    static {
        S[0] = decode(prepare(""));
        S[1] = decode(prepare(""));
        log = LoggerFactory.getLogger(decode(prepare("")));
        instance = new TaskManager();
    }

    /** The listeners that receive every dispatched task event. */
    private Vector listeners;
    /** The tasks currently in progress, in the order they were added. */
    private Vector tasks;

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Constructs the TaskManager
     *
     */
    private TaskManager() {
        listeners = new Vector();
        tasks = new Vector();
    }

    /**
     * Dispatches the specified task event on the event thread.
     *
     * @param e the TaskEvent to fire on the event thread.
     */
    public synchronized void dispatch(TaskEvent e){
        // guarantee that the event is running in the UI event thread
        if (!QSystemUtilities.isUiAccessAllowed())
            SwingUtilities.invokeLater(new ManagerDispatch(this, e));
        else for (int i=0; i<listeners.size(); i++) {
            ProgressListener l = (ProgressListener) listeners.get(i);
            l.onEvent(e);
        }
    }

    /**
     * Registers an event handler with the tracker. This allows one to know when
     * a request started and when it ended.
     *
     * @param listener the call back listener function handler of an event
     */
    public synchronized void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes an event handler from the tracker.
     *
     * @param listener the call back listener function handler of an event
     */
    public synchronized void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a Pending Progress Task to the waiting list of tasks to process.
     * This essentially means that this task is currently in the process of
     * functioning and should be waited on if waiting actions are required in
     * the background.
     *
     * @param task the task to add
     */
    public synchronized void addTask(ProgressTask task){
        tasks.add(task);
        log.debug(S[0] + task.getName());
        dispatch(new TaskEvent(task, 1));
    }

    /**
     * Removes a Pending Progress Task from the waiting list of tasks to process.
     * This essentially means that this task is no long in process and any
     * waiting actions in the background should cease waiting as it will never
     * get processed this way.
     *
     * @param task the task to remove
     */
    public synchronized void removeTask(ProgressTask task){
        if (tasks.contains(task)) {
            tasks.remove(task);
            log.debug(S[1] + task.getName());
            dispatch(new TaskEvent(task, 7));
        }
    }

    /**
     * Gets the last Pending Progress Task in the waiting list. This is used in
     * a dialog scenario where the latest task is shown to the user and should
     * be addressed appropriately - that is, it needs to be cancelled, etc.
     *
     * @return the last task in the waiting list or null if no more tasks remain
     */
    public synchronized ProgressTask getLastTask() {
        if (tasks.isEmpty())
            return null;
        else return (ProgressTask) tasks.lastElement();
    }

    /**
     * Gets the task at the specified index.
     *
     * @param index the index to retrieve the task
     * @return the task at the specified index
     */
    public synchronized ProgressTask getTask(int index) {
        return (ProgressTask) tasks.get(index);
    }

    /**
     * Gets the number of outstanding tasks.
     *
     * @return the number of tasks waiting to complete
     */
    public synchronized int getTaskCount(){
        return tasks.size();
    }

    /** Applies the extra mask used for strings shorter than two characters. */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    /** Restores a string masked with this class's key. */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
