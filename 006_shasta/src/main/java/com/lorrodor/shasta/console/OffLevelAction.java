package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OffLevelAction implements ActionListener {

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
    OffLevelAction(final ConsolePane fConsolePane) {
        pane = fConsolePane;
    }

    /**
     * Sets the log threshold to Integer.MIN_VALUE.
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        LogManager2.getInstance().setThreshold(Integer.MIN_VALUE);

    }
}
