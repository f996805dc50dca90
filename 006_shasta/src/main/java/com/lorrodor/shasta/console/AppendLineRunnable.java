package com.lorrodor.shasta.console;

import org.apache.log4j.Level;

/**
 * Runnable class for appending text to the console.
 *
 *
 */
class AppendLineRunnable implements Runnable {

    /** The log manager. */
    final LogManager2 log;
    /** A log message string. */
    final String msg;
    /** Console log level.*/
    final Level level;

    /**
     * Constructor.
     * @param lm the Log Manager
     * @param msgStr the message string.
     * @param fLevel Console log level
     */
    AppendLineRunnable(final LogManager2 lm, final String msgStr, Level fLevel) {
        log = lm;
        msg = msgStr;
        level = fLevel;
    }

    /**
     * Method to append line of text to the log.
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        LogManager2.currentConsoleView(this.log).getConsolePane().appendText(msg, level.toInt());
    }
}
