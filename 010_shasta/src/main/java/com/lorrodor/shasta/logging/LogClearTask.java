package com.lorrodor.shasta.logging;

/**
 * Clears the log view on the event thread (as 002 console.ClearRunnable).
 */
class LogClearTask implements Runnable
{
    final LogPreferences preferences;

    LogClearTask(LogPreferences preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public void run()
    {
        LogViewPanel panel = LogPreferences.panelOf(preferences);
        if (panel != null)
            panel.getTextArea().clearText();
    }
}
