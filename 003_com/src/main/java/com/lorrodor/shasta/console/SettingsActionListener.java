/*
 * Action that opens the application's preferences dialog on the tab named by
 * PreferencesDialog.COLOR_TAB_TITLE, through AppConfig.instance.
 */
package com.lorrodor.shasta.console;

import com.lorrodor.shasta.action2.AppConfig;
import com.lorrodor.shasta.preferences.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsActionListener implements ActionListener {
    final ConsolePane console;

    SettingsActionListener(ConsolePane console) {
        this.console = console;
    }

    public void actionPerformed(ActionEvent e) {
        AppConfig.instance.showPreferences(PreferencesDialog.COLOR_TAB_TITLE);
    }
}
