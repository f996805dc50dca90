/*
 * A standalone entry point that opens LocaleSelectionDialog with no parent window. main creates
 * the application, keeps it in a static field and calls initialize with the command-line
 * arguments. Exactly three arguments are required; any other count shows an error and returns. The
 * first two arguments are passed through replaceAll, the third is passed as given, and all three
 * go to the dialog after the base class is initialized.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ApplicationType;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.WindowLayout;

public class QLanguagePreferencesApp extends Application
{
    private static Application instance4 =  null;
    /**
     * Decoded once, at class load, for the constructor's arguments and the wrong-count error
     * message.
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
                    key = 78;
                    break;
                }
                case 1: {
                    key = 34;
                    break;
                }
                case 2: {
                    key = 43;
                    break;
                }
                case 3: {
                    key = 45;
                    break;
                }
                default: {
                    key = 106;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static void main(final String[] array) throws Exception {
        QLanguagePreferencesApp.instance4 = new QLanguagePreferencesApp();
        QLanguagePreferencesApp.instance4.initialize(array);
    }
    
    public QLanguagePreferencesApp() throws Exception {
        super(QLanguagePreferencesApp.lookupStrings[3], ApplicationType.STANDARD, QLanguagePreferencesApp.lookupStrings[2], QLanguagePreferencesApp.lookupStrings[0], QLanguagePreferencesApp.lookupStrings[1], 1, true, "");
    }
    
    @Override
    public void initialize(final String[] array) throws Exception {
        // Unlike the Java preferences app, both too few and too many arguments are rejected here.
        if (array.length != 3) {
            Dialogs.showError(QLanguagePreferencesApp.lookupStrings[4]);
            return;
        }
        final String name = array[0].replaceAll("", "");
        // The name is stored on the application before the base initialization runs.
        this.name = name;
        final String s = array[1].replaceAll("", "");
        final String s2 = array[2];
        super.initialize(array);
        // Opened with no parent, then positioned and shown by the same steps the Java preferences
        // app uses for its dialog.
        final LocaleSelectionDialog localeSelectionDialog = new LocaleSelectionDialog(null, name, s, s2);
        WindowLayout.position(localeSelectionDialog);
        localeSelectionDialog.showDialog();
    }
}
