package com.lorrodor.shasta.logging;

import org.apache.log4j.Level;

/**
 * Appends a log line to the log view on the event thread (as 002 console.AppendRunnable).
 */
class LogAppendTask implements Runnable
{
    final LogPreferences preferences;
    final String message;
    final Level level;

    LogAppendTask(LogPreferences preferences, String message, Level level)
    {
        this.preferences = preferences;
        this.message = message;
        this.level = level;
    }

    @Override
    public void run()
    {
        LogPreferences.panelOf(preferences).getTextArea().appendText(message, level.toInt());
    }
}
