/*
 * Starts a standalone application that shows the PropertiesEditDialog for a file named on the
 * command line. main builds the single AppConfig instance and calls initialize. That method checks
 * for at least four arguments, then reads the app name, the properties file name and two integers.
 * It runs the base initialization before creating and centering the dialog.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.Edition;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.ScreenUtil;

public class QJavaPreferencesApp extends AppConfig
{
    private static AppConfig instance;

    public static void main(String args[]) throws Exception
    {
        instance = new QJavaPreferencesApp();
        instance.initialize(args);
    }

    public QJavaPreferencesApp() throws Exception
    {
        // The base configuration is built from the decoded string table, so the table must be
        // filled before any instance exists. The static initializer ensures this.
        super(strings[1], Edition.STANDARD, strings[3], strings[2], strings[0], 1, true, "");
    }

    @Override
    public void initialize(String[] args) throws Exception
    {
        // With fewer than four arguments only a warning is shown. The base initialize is skipped
        // and no dialog opens.
        if (args.length < 4)
        {
            Dialogs.showWarning(strings[4]);
        }
        else
        {
            String appName = args[0].replaceAll("", "");
            // The app name is stored in the inherited name field before base initialization, so it
            // is set when super.initialize runs.
            name = appName;
            String propFileName = args[1].replaceAll("", "");
            // A non-numeric third or fourth argument makes parseInt throw NumberFormatException,
            // which passes out of main before the base initialization.
            int firstValue = Integer.parseInt(args[2]);
            int secondValue = Integer.parseInt(args[3]);
            super.initialize(args);
            PropertiesEditDialog popup = new PropertiesEditDialog(null, appName, propFileName, firstValue, secondValue);
            ScreenUtil.center(popup);
            popup.showDialog();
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
            // Each character is XORed with a key char picked by its index modulo 5, and each
            // result is interned.
            char ac[] = encoded[n].toCharArray();
            int k = ac.length;
            for (int l = 0; k > l; l++)
            {
                char c = ac[l];
                char c1;
                switch (l % 5)
                {
                case 0:
                    c1 = 'u';
                    break;

                case 1:
                    c1 = 'm';
                    break;

                case 2:
                    c1 = 's';
                    break;

                case 3:
                    c1 = '\177';
                    break;

                default:
                    c1 = '3';
                    break;
                }
                ac[l] = (char)(c ^ c1);
            }
            as[n] = new String(ac).intern();
        }
        strings = as;
    }
}
