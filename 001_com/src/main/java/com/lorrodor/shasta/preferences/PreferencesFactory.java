package com.lorrodor.shasta.preferences;


import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.io.File;

/**
 * Factory für die vom Betriebssystem abhängigen Preferences.
 */
public final class PreferencesFactory {
    /**
     * Erstellt eine neue Instanz der Klasse <code>{@link LineListFile}</code> passend zum Betriebssystem, mit dem
     * Standard Preferences File.
     *
     * @return eine neue Instanz der Klasse <code>{@link LineListFile}</code>, oder <code>null</code> wenn das System
     *         weder Windows noch Mac ist.
     */
    public static LineListFile create() {
        LineListFile result = null;

        // choose which preference file matches the current OS
        if (QSystemUtilities.isWindowsSystem()) {
            result = new TextPreferences();
        } else if (QSystemUtilities.isMacSystem()) {
            result = new MacPreferences();
        }

        return result;
    }

    /**
     * Erstellt eine neue Instanz der Klasse <code>{@link LineListFile}</code> passend zum Betriebssystem. Es wird das
     * im Eingabeparameter übermittelte Preferences File verwendet.
     *
     * @param prefFile referenziert das Preferences File.
     * @return eine neue Instanz der Klasse <code>{@link LineListFile}</code>, oder <code>null</code> wenn das System
     *         weder Windows noch Mac ist.
     */
    public static LineListFile createFor(File prefFile) {
        LineListFile result = null;

        // choose which preference file matches the current OS
        if (QSystemUtilities.isWindowsSystem()) {
            result = new TextPreferences(prefFile);
        } else if (QSystemUtilities.isMacSystem()) {
            result = new MacPreferences(prefFile);
        }

        return result;
    }
}
