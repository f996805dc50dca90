/*
 * Writes a log line through a DebugLog logger when a task is added to or removed from the manager.
 * When logProgress is set, it also logs each progress event with a whole-number percentage;
 * progress logging is off by default.
 */
package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.util.DebugLog;

import org.apache.log4j.Logger;

/**
 * This class prints debug messages on task events.
 */
public class TaskLogger implements ProgressListener {

    private static Logger log;
    private boolean logProgress = false;

    private static final String[] strings;

    // The texts are stored XOR-encoded.
    static {
        String[] values = new String[4];
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        strings = values;
        log = DebugLog.getLogger(decode(toChars("")));
    }

    public boolean isLogProgress() {
        return logProgress;
    }

    public void setLogProgress(boolean logProgress) {
        this.logProgress = logProgress;
    }

    @Override
    public void onEvent(TaskEvent event) {
        boolean verbose = Task.verbose != 0;
        ProgressTask task = event.getTask();
        // task added to the manager
        if (event.getType() == 1) {
            log.info(strings[3] + task.getName() + strings[2]);
            if (!verbose)
                return;
        }
        // task removed from the manager
        if (event.getType() == 7) {
            log.info(strings[3] + task.getName() + strings[1]);
            if (!verbose)
                return;
        }
        // progress update
        if (event.getType() == 3 && isLogProgress()) {
            // The percentage is value divided by the range width, truncated; for example, minimum
            // 0, maximum 200 and value 50 give 25. A zero width gives an infinite or NaN quotient,
            // which the int cast clamps to an int limit or turns into 0.
            double w = task.getMaximum() - task.getMinimum();
            int percent = (int)((task.getValue() / w) * 100);
            log.info(strings[3] + task.getName() + strings[0] + percent + "");
        }
    }

    /**
     * A single-character text gets one extra XOR on its character before decode applies its
     * repeating key.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Short texts get an extra mask on the first character
        if (chars.length == 1)
            chars[0] ^= 24;
        return chars;
    }

    /**
     * Changes the given array in place and returns it as an interned string.
     */
    private static String decode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++)
            chars[index] ^= index % 5 == 0 ? 94 :
                             index % 5 == 1 ? 101 :
                             index % 5 == 2 ? 56 :
                             index % 5 == 3 ? 61 :
                               24;
        return new String(chars).intern();
    }
}
