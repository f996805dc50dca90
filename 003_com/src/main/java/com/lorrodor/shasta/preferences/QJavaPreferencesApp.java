/*
 * A standalone entry point that opens FileSettingsDialog with no parent window. main creates the
 * application, keeps it in a static field and calls initialize with the command-line arguments.
 * The arguments must be a name, a preference file path and two integer limits; fewer than four
 * show an error instead. The numbers are parsed before the base class is initialized, so a
 * malformed number ends startup with a NumberFormatException first.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ApplicationType;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.WindowLayout;

public class QJavaPreferencesApp extends Application
{
    private static Application instance3 =  null;
    /**
     * Decoded once, at class load, for the constructor's arguments and the usage error message.
     */
    private static final String[] lookupStrings;
    
    static {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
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
                    key = 6;
                    break;
                }
                case 1: {
                    key = 125;
                    break;
                }
                case 2: {
                    key = 92;
                    break;
                }
                case 3: {
                    key = 104;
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
    
    public static void main(final String[] array) throws Exception {
        QJavaPreferencesApp.instance3 = new QJavaPreferencesApp();
        QJavaPreferencesApp.instance3.initialize(array);
    }
    
    public QJavaPreferencesApp() throws Exception {
        super(QJavaPreferencesApp.lookupStrings[4], ApplicationType.STANDARD, QJavaPreferencesApp.lookupStrings[1], QJavaPreferencesApp.lookupStrings[3], QJavaPreferencesApp.lookupStrings[2], 1, true, "");
    }
    
    @Override
    public void initialize(final String[] array) throws Exception {
        // Extra arguments beyond the fourth are allowed and ignored.
        if (array.length < 4) {
            Dialogs.showError(QJavaPreferencesApp.lookupStrings[0]);
            return;
        }
        final String name = array[0].replaceAll("", "");
        this.name = name;
        final String filePath = array[1].replaceAll("", "");
        final int firstValue = Integer.parseInt(array[2]);
        final int secondValue = Integer.parseInt(array[3]);
        // Runs only after all four arguments have been read.
        super.initialize(array);
        // A null parent makes the dialog top-level. The path comes from the arguments, so its
        // default-file fallback does not apply unless that path is null.
        final FileSettingsDialog fileSettingsDialog = new FileSettingsDialog(null, name, filePath, firstValue, secondValue);
        WindowLayout.position(fileSettingsDialog);
        fileSettingsDialog.showDialog();
    }
}
