package com.lorrodor.shasta.console;

/**
 *  Runnable class for clearing the console.
 *
 *
 */
class ClearConsoleRunnable implements Runnable {

    /** The log manager. */
    final LogManager2 log;

    /**
     * Constructor.
     * @param lm log manger
     */
    ClearConsoleRunnable(final LogManager2 lm) {
        log = lm;
    }

    /**
     * Method to clear the console.
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        LogManager2.currentConsoleView(this.log).getConsolePane().clearText();
    }

}
