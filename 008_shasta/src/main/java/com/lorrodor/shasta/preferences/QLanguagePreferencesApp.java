/*
 * Starts a standalone application that shows a LanguageDialog for the files given on the command
 * line. main creates the AppConfig instance and calls initialize. That method requires exactly
 * three arguments: the app name, the language properties file name and the language file path. It
 * stores the app name, runs the base initialization, then builds, centers and shows the dialog.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.Edition;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.ScreenUtil;

public class QLanguagePreferencesApp extends AppConfig
{

    private static AppConfig instance;

    public static void main(String args[]) throws Exception
    {
        instance = new QLanguagePreferencesApp();
        instance.initialize(args);
    }

    public QLanguagePreferencesApp() throws Exception
    {
         // The base configuration takes its values from the string table, which the static
         // initializer fills before any constructor runs.
         super(strings[2], Edition.STANDARD, strings[0], strings[1], strings[3], 1, true, "");
    }

    @Override
    public void initialize(String[] args) throws Exception
    {
        // Unlike the Java preferences launcher, extra arguments are refused as well. Any count
        // other than three shows only a warning and opens nothing.
        if (args.length != 3)
        {
            Dialogs.showWarning(strings[4]);
        }
        else
        {
            String appName = args[0].replaceAll("", "");
            name = appName;
            String languagePropFileName = args[1].replaceAll("", "");
            // The language file path is passed on exactly as given. Only the first two arguments
            // go through replaceAll.
            String langFilePath = args[2];
            // Base initialization runs after the name is set and before the dialog is created.
            super.initialize(args);
            LanguageDialog dialog = new LanguageDialog(null, appName, languagePropFileName, langFilePath);
            ScreenUtil.center(dialog);
            dialog.showDialog();
        }
    }

    private static final String strings[];

    static
    {
        // Decode the obfuscated string table.
        String as[] = new String[5];
        String encoded[] = { "", "", "", "", "" };
        for (int n = 0; n < encoded.length; n++)
        {
            // Each character is XORed with a key char picked by its index modulo 5, so the key
            // repeats every five characters.
            char ac[] = encoded[n].toCharArray();
            int k = ac.length;
            for (int l = 0; k > l; l++)
            {
                char c = ac[l];
                char c1;
                switch (l % 5)
                {
                case 0:
                    c1 = '\016';
                    break;

                case 1:
                    c1 = '\003';
                    break;

                case 2:
                    c1 = 'E';
                    break;

                case 3:
                    c1 = 'o';
                    break;

                default:
                    c1 = 'Y';
                    break;
                }
                ac[l] = (char)(c ^ c1);
            }
            as[n] = new String(ac).intern();
        }
        strings = as;
    }
}
