/*
 * Keeps the application's active tasks in insertion order inside one eagerly created singleton and
 * relays every task event to its registered listeners. Tasks add themselves in start2 and remove
 * themselves when they complete, are cancelled or fail. Adding logs and fires type 1; removing a
 * task that is present logs and fires type 7. All list access is synchronized on the manager.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class keeps track of all Tasks in the application.
 */
public class TaskManager {

    protected static Logger log;
    private static final TaskManager instance;
    private Vector listeners;
    private Vector tasks;

    private static final String[] strings;

    // The texts are stored XOR-encoded.
    static {
        String[] values = new String[2];
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        strings = values;
        log = DebugLog.getLogger(decode(toChars("")));
        instance = new TaskManager();
    }

    public static TaskManager getInstance() {
        return instance;
    }

    private TaskManager() {
        this.listeners = new Vector();
        this.tasks = new Vector();
    }

    /**
     * Listeners run in the order they were added. Off the event thread, the event is posted in a
     * ManagerEventRunnable with invokeLater instead.
     */
    public synchronized void fireEvent(final TaskEvent event) {
        if (!QSystemUtilities.isOnEventThreadOrHeadless()) {
            SwingUtilities.invokeLater(new ManagerEventRunnable(this, event));
        } else {
            int i;
            for (i = 0; i < listeners.size(); i++)
                ((TaskListener)(listeners.get(i))).onEvent(event);
        }
    }

    public synchronized void addListener(TaskListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(TaskListener l) {
        listeners.remove(l);
    }

    public synchronized void addTask(Task task) {
        tasks.add(task);
        log.info(strings[1] + task.getName());
        fireEvent(new TaskEvent(task, 1));
    }

    public synchronized void removeTask(Task task) {
        // The contains check means a second removal of the same task logs nothing and fires no
        // second type 7.
        if (tasks.contains(task)) {
            tasks.remove(task);
            log.info(strings[0] + task.getName());
            fireEvent(new TaskEvent(task, 7));
        }
    }

    public synchronized Task getLastTask() {
        // Returns the most recently added task, or null when none are registered. Both cancel
        // buttons check for that null.
        return tasks.isEmpty() ? null : (Task)tasks.lastElement();
    }

    public synchronized Task getTask(int i) {
        // An index outside 0 to getTaskCount() - 1 makes Vector.get throw
        // ArrayIndexOutOfBoundsException.
        return (Task)tasks.get(i);
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    /**
     * A single-character text gets one extra XOR before decode applies its repeating five-value
     * key.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Short texts get an extra mask on the first character
        if (chars.length == 1)
            chars[0] ^= 21;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++)
            chars[index] ^= index % 5 == 0 ? 8 :
                             index % 5 == 1 ? 126 :
                             index % 5 == 2 ? 83 :
                             index % 5 == 3 ? 51 :
                               21;
        return new String(chars).intern();
    }
}
