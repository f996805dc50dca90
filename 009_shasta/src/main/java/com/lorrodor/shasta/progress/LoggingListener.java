package com.lorrodor.shasta.progress;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Logs task events.
 *
 */
public class LoggingListener implements TaskListener {
    private static Logger log = LogManager.getLogger(decodeString(toChars("")));

    // Whether this listener should log the progress events.
    private boolean logProgress = false;

    /**
     * Returns whether this listener should log the progress events or not.
     *
     * @return True if should log; false otherwise.
     */
    public boolean getLogProgress() {
        // Of course we must return what we saved.
        return logProgress;
    }

    /**
     * Specifies whether this listener should log the progress events.
     *
     * @param value True if should log; false otherwise.
     */
    public void setLogProgress(boolean value) {
        // Store the new flag.
        logProgress = value;
    }

    /**
     * Processing the new progress event.
     *
     * @param e Progress event.
     */
    public void onEvent(ProgressEvent e) {
        int verbose = Task.verbose;
        // Get the proper task.
        Task task = e.getTask();

        // Log the registration of a task.
        if (e.getType() == 1) {
            log.info(strings[2] + task.getName() + strings[3]);
            if (verbose == 0) return;
        }

        // As we got it, try to log when it has been removed.
        if (e.getType() == 7) {
            log.info(strings[2] + task.getName() + strings[0]);
            if (verbose == 0) return;
        }

        // Log the progress percentage if it was allowed.
        if (e.getType() == 3 && getLogProgress()) {
            // Compute the percent value as double.
            double dval = (double) task.getValue() / (task.getMaximum() - task.getMinimum()) * 100.0;

            // Log the event.
            log.info(strings[2] + task.getName() + strings[1] + ((int) dval) + "");
        }
    }

    private static char[] toChars(String s) {
        char[] sts = s.toCharArray();
        if (sts.length == 1) sts[0] = (char) (sts[0] ^ 0x32);
        return sts;
    }

    private static String decodeString(char[] sts) {
        for (int i = 0; i < sts.length; i++) {
            int k = 0;
            switch (i % 5) {
                case 0x0:
                    k = 0x5f;
                    break;
                case 0x1:
                    k = 0x2a;
                    break;
                case 0x2:
                    k = 0x2a;
                    break;
                case 0x3:
                    k = 0x2a;
                    break;
                default:
                    k = 0x32;
            }
            sts[i] = (char) (sts[i] ^ k);
        }
        return new String(sts).intern();
    }

    private static String[] strings =  {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")
    )
    };
}
