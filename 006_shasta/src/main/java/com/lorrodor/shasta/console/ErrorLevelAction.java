package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action that sets the log threshold to 40000.
 *
 *
 */
class ErrorLevelAction implements ActionListener {
    /**
     * The console pane.
     */
    final ConsolePane pane;

    /**
     * Constructor.
     *
     * @param fConsolePane
     *            Pane for this Action.
     */
    ErrorLevelAction(final ConsolePane fConsolePane) {
        pane = fConsolePane;
    }

    /**
     * Sets the log threshold to 40000.
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {

        LogManager2.getInstance().setThreshold(40000);
    }
}
