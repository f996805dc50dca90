/*
 * Handles an action from GeneralSettingsPanel. On IRIX, when a file named by a decoded string
 * exists under the system root directory, it launches that file with a single argument built from
 * the application name, the preferences file path and the resolved locale. If those conditions do
 * not hold, or the launch throws and LoggerFactory.stopFlag is nonzero, it opens a modal
 * LocaleDialog owned by the panel's window. All instances share the three strings, which are
 * decoded once during static initialization.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Launches an external application when one is available on this platform, and otherwise
 * opens the locale dialog.
 */

class SupportActionListener implements ActionListener {

    /**
     * Its window ancestor becomes the owner of the LocaleDialog.
     */
    final GeneralSettingsPanel owner;

    /**
     * Index 0 is the argument separator, index 1 the file name resolved against the root
     * directory, and index 2 the log message prefix.
     */
    private static final String strings[];
    static {
        String scrambled[] = new String[3];
        // n serves as the write index for scrambled and is reset before filling decoded.
        int n =0;
        //
        //  Scrambled Resources Start
        //
        /* 0 */
        scrambled[n++] = "";
        /* 1 */
        scrambled[n++] = "";
        /* 2 */
        scrambled[n++] = "";
        //
        //  Scrambled Resources End
        //
        String decoded[] = new String[3];
        n=0;
        //
        //  Decoded Strings Start
        /* 0 */
        decoded[n++] = decode(scrambled[0].toCharArray());
        /* 1 */
        decoded[n++] = decode(scrambled[1].toCharArray());
        /* 2 */
        decoded[n++] = decode(scrambled[2].toCharArray());
        //
        //  Decoded Strings End
        //
        strings = decoded;
    }

    SupportActionListener(GeneralSettingsPanel parent) {
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        File local = new File(QSystemUtilities.getRootDir(), strings[1]);
        Application app = Application.getInstance();
        String appName = app.getAppName();
        LocaleManager lm = LocaleManager.getInstance();
        String localeString = lm.getResolvedLocale().toString();
        // Both conditions must hold to attempt the launch; otherwise control goes straight to the
        // dialog.
        if (QSystemUtilities.isIrix() && local.exists()) {
            try {
                LineListFile f = PreferencesFactory.create();
                StringBuilder builder = new StringBuilder();
                // The argument is appName, separator, absolute preferences path, separator, locale
                // string.
                builder.append(appName).
                    append(strings[0]).
                    append(f.getFile().getAbsolutePath()).
                    append(strings[0]).
                    append(localeString);
                QSystemUtilities.launchApplication(
                    local.getAbsolutePath(), builder.toString());
                return;
            } catch (Exception ex) {
                GeneralSettingsPanel.getLogger().error(
                    strings[2] +
                    local.getAbsolutePath(),
                    ex);
                //
                //  In debug mode, fall through to the dialog;
                //  otherwise we are done.
                //
                if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                    // With stopFlag at 0, a failed launch ends here after logging, and no dialog
                    // is shown.
                    return;
                }
            }
        }
        //
        //  Otherwise open the dialog.
        //
        Dialog dialog = (Dialog)SwingUtilities.getWindowAncestor(owner);
        // The cast requires the owner's window ancestor to be a Dialog.
        new LocaleDialog(
            dialog,
            appName,
            null,
            localeString).showModal();
    }

//      <decoder>

    private static String decode(char[] c) {
        // Uses the same in-place XOR pass as the preference panels, with its own five values
        // cycling by index mod 5, and interns the result.
        int size = c.length;
        for (int n = 0; size > n; n++) {
            switch (n % 5) {
                case 0: {
                    c[n] = (char) (c[n] ^ '^');
                    break;
                }
                case 1: {
                    c[n] = (char) (c[n] ^ 'L');
                    break;
                }
                case 2: {
                    c[n] = (char) (c[n] ^ 'c');
                    break;
                }
                case 3: {
                    c[n] = (char) (c[n] ^ '\u001b');
                    break;
                }
                case 4: {
                    c[n] = (char) (c[n] ^ 'S');
                    break;
                }
            }
        }
        return new String(c).intern();
    }
//      </decoder>
}
