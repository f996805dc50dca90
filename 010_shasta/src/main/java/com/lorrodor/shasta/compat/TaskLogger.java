package com.lorrodor.shasta.compat;

import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Listens for task events and prints messages to the application logger.
 */
public class TaskLogger implements TaskListener {

    /** Logger. */
    private static Logger logger = LoggerFactory.getLogger(decryptString(toXorChars("")));

    /** Task logging on/off. */
    private boolean verbose;

    /**
     * Constructor.
     */
    public TaskLogger() {
        super();
        verbose = false;
    }

    /**
     * @return  Verbose flag.
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * Set is task progress/updates should be logged or not.
     * @param verbose New verbose flag.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Log task event.
     * @param event Received event.
     */
    public void onTaskEvent(TaskEvent event) {
        int suspendCount = Task.suspendCount;
        Task task = event.getTask();
        // added to the manager
        if (event.getType() == 1) {
            logger.info(strings[3] + task.getName() + strings[2]);
            if (suspendCount == 0) {
                return;
            }
        }
        // removed from the manager
        if (event.getType() == 7) {
            logger.info(strings[3] + task.getName() + strings[1]);
            if (suspendCount == 0) {
                return;
            }
        }
        // updated
        if (event.getType() == 3) {
            if (!this.isVerbose()) {
                return;
            }
            int value = (int) (((double) task.getProgress() / (task.getMaximum() - task.getMinimum())) * 100);
            logger.info(strings[3] + task.getName() + strings[0] + value + "");
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Strings
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Log message parts. */
    private static final String[] strings = new String[] {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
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
            chars[0] = (char) (chars[0] ^ (char) 85);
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
            chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 50
                    : (i % 5 == 1) ? 123 : i % 5 == 2 ? 50 : i % 5 == 3 ? 127 : 85));

        }
        return new String(chars).intern();
    }
}
