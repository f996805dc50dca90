/*
 * Shows help when the action fires. If the platform can launch applications and the help file
 * exists under the root directory, it launches that file with one argument string built from the
 * application name, the properties file path and the resolved locale, then returns. If launching
 * throws, the error is logged and the method returns unless PreferenceStore.guard is set. When
 * guard is set after a failure, or when the launch conditions do not hold, it falls back to a
 * modal LocaleDialog owned by the panel's window.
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

class OpenHelpListener implements ActionListener {

    final GeneralPreferencesPanel owner;

    OpenHelpListener(GeneralPreferencesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        File helpFile = new File(QSystemUtilities.getRootDir(), strings[2]);
        String helpCaption = Application.getInstance().getAppName();
        // Locale.toString gives forms such as en_US for English in the United States.
        final String languageCode = LocaleManager.getInstance().getResolvedLocale().toString();

        if (QSystemUtilities.canLaunchApplications() && helpFile.exists()) {

            try {

                PropertiesFile pf = new PropertiesFile();
                QSystemUtilities.launchApplication(helpFile.getAbsolutePath(), "" + helpCaption + strings[1] + "" + pf.getFile().getAbsolutePath() + strings[1] + languageCode);
                // Returning here skips the dialog fallback below.
                return; // success
            }
            catch (Exception ex) {
            	
                GeneralPreferencesPanel.getLogger().error(strings[0] + helpFile.getAbsolutePath(), ex);
                
                // Only when guard is true does a failed launch fall through to the dialog.
                if (!PreferenceStore.guard) {
                    return;
                }
            }
        }
        
		// The cast requires the owner panel to sit inside a Dialog; any other window type throws
		// ClassCastException.
		Dialog appDialog = (Dialog) SwingUtilities.getWindowAncestor(owner);
		LocaleDialog thisDialog = new LocaleDialog( appDialog, helpCaption, null, 
				 	languageCode );
		thisDialog.showModal();
		
    } // actionPerformed	

    /**
     * Filled during class initialization, before any actionPerformed call. Index 0 prefixes the
     * log message, index 1 separates the launch arguments, and index 2 names the help file
     * relative to the root directory.
     */
    private static final String strings[] = new String[] {
    	decode(""),
    	decode(""),
    	decode(""),
    };	

    // Decodes the obfuscated string constants: XOR with a repeating five-value key.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 42;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        // Interning gives each result one shared canonical instance.
        return new String(cs).intern();
    }
	
} // class OpenHelpListener
