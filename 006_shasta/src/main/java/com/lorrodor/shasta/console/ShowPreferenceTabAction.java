package com.lorrodor.shasta.console;

import com.lorrodor.shasta.actions2.PreferencesAction;
import com.lorrodor.shasta.preferences.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action file for preference panel loading operation.
 *
 *
 */
class ShowPreferenceTabAction implements ActionListener {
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
    ShowPreferenceTabAction(final ConsolePane fConsolePane) {
        pane = fConsolePane;
    }

    /**
     * Action for preference panel loading operation.
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        PreferencesAction.INSTANCE.openPage(
                PreferencesDialog.fourthTabTitle);
    }
}
