package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * The LoggingListener writes output to the log file when various events
 * have occurred with the Task. This listener is turned off by default, in
 * which case only start and removal of tasks are logged.
 *
 */
public class LoggingListener implements ProgressListener {

    private final static String[] S = new String[4];

    private static Logger log;

    static {
        S[0] = decode(prepare(""));
        S[1] = decode(prepare(""));
        S[2] = decode(prepare(""));
        S[3] = decode(prepare(""));
        log = LoggerFactory.getLogger(decode(prepare("")));
    }

    /**
     * The state of this listener. If enabled, progress updates of a task
     * are logged as well.
     */
    private boolean enabled = false;

    /**
     * Returns the state of this progress logging listener.
     *
     * @see #setEnabled(boolean)
     * @return the enabled state of this logging listener
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets this progress logging listener in the enabled (true) or disabled (false)
     * state. This will turn logging of progress updates on or off accordingly.
     *
     * @param b the status of this logging listener
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * Logs the action event that occurred with the given progress task.
     *
     * @param e the event which occurred on the task
     */
    public void onEvent(TaskEvent e) {
        boolean debug = ProgressTask.debugMode;
        
        ProgressTask t = e.getTask();
        
        if (e.getType() == 1) {
            log.info(S[2] + t.getName() + S[3]);
            if (!debug) return;
        }

        if (e.getType() == 7) {
            log.info(S[2] + t.getName() + S[1]);
            if (!debug) return;
        }
        
        if (e.getType() == 3 && isEnabled()) {
            double maxValue = t.getMaximum() - t.getMinimum();
            int percent = (int) (((double) t.getValue() / maxValue) * 100);
            
            log.info(S[2] + t.getName() + S[0] + percent + "");
        }
    }

    /** Applies the extra mask used for strings shorter than two characters. */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    /** Restores a string masked with this class's key. */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
