/*
 * Handles the MemoryPanel's launch action. On IRIX, when a helper program in the shared data
 * directory exists, it is started with the application name, the preference file path and the
 * panel's initial and maximum heap sizes in MB. In every other case, FileSettingsDialog opens
 * in-process with the same name and values. If starting the helper fails, the error is logged, and
 * the fallback dialog opens only when XmlPreferences.loopBreak is non-zero.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

final class LaunchActionListener implements ActionListener
{
    final MemoryPanel owner;
    /**
     * [0] is the log message prefix, [1] is the helper's file name and [2] is the separator placed
     * between launch arguments.
     */
    private static final String[] lookupStrings;
    
    static {
        final String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        lookupStrings = strings;
    }
    
    /**
     * XORs each character with one of five keys, chosen by its index modulo 5.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 101;
                    break;
                }
                case 1: {
                    key = 22;
                    break;
                }
                case 2: {
                    key = 115;
                    break;
                }
                case 3: {
                    key = 49;
                    break;
                }
                default: {
                    key = 59;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    LaunchActionListener(final MemoryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final File file = new File(QSystemUtilities.getSharedDataDir(), LaunchActionListener.lookupStrings[1]);
        final String name = Application.getInstance().getName();
        nativeLauncher: {
            // The helper is tried only on IRIX and only when its file is present; otherwise
            // control goes to the dialog below.
            if (!QSystemUtilities.isIrix() || !file.exists()) {
                break nativeLauncher;
            }
            try {
                final PreferenceFile preferenceFile = new PreferenceFile();
                // The argument order is name, preference file path, then the initial and maximum
                // heap values. QJavaPreferencesApp.initialize reads its arguments in this same
                // order.
                QSystemUtilities.launchApplication(file.getAbsolutePath(), "" + name + LaunchActionListener.lookupStrings[2] + "" + preferenceFile.getFile().getAbsolutePath() + LaunchActionListener.lookupStrings[2] + MemoryPanel.initHeapMbOf(this.owner) + " " + MemoryPanel.maxHeapMbOf(this.owner));
                return;
            }
            catch (Exception ex) {
                // The helper's path is logged along with the exception.
                MemoryPanel.getLogger().error(LaunchActionListener.lookupStrings[0] + file.getAbsolutePath(), ex);
                if (XmlPreferences.loopBreak == 0) {
                    return;
                }
            }
        }
        // Fall back to the built-in settings dialog
        final Dialog windowAncestor = (Dialog)SwingUtilities.getWindowAncestor(this.owner);
        // Passing null for the path makes the dialog use the default preference file. The cast
        // requires the panel to sit inside a Dialog.
        new FileSettingsDialog(windowAncestor, name, null, MemoryPanel.initHeapMbOf(this.owner), MemoryPanel.maxHeapMbOf(this.owner)).showDialog();
    }
}
