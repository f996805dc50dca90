package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action file for text clearing operation.
 *
 *
 */
class ClearLogAction  implements ActionListener {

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
    ClearLogAction(final ConsolePane fConsolePane) {
        pane = fConsolePane;
    }

    /**
     * Clears the log buffer and the console.
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
       LogManager2.getInstance().clear();
    }
}
