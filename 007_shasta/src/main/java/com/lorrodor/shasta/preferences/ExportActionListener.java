package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Opens the locale settings through the external helper application where it
 * is available, otherwise through a dialog.
 */
class ExportActionListener implements ActionListener
{
    /// Holds the containing dialog panel. ///
    final GeneralPreferencesPanel owner;

    private static final String[] strings;

    static {
        strings = new String[]{fromXorChars("".toCharArray()), fromXorChars("".toCharArray()),
                fromXorChars("".toCharArray())};
    }

    /**
     * Constructor receives the containing panel, used as parent for the dialog.
     *
     * @param owner containing preferences panel.
     */
    ExportActionListener(GeneralPreferencesPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        boolean loopOnce = (LoggerFactory.stopFlag != 0);
        File helperExe = new File(QSystemUtilities.getRootDir(), strings[1]);

        String appId = BaseApplication.getInstance().getAppId();
        String localeString = LocaleManager.getInstance().getCurrentLocale().toString();

        if (QSystemUtilities.isOsVariantN() && helperExe.exists()) {
            try {
                /// Text list file whose path is handed to the helper. ///
                TextListFile tlf = new TextListFile();

                /// Get the absolute path for text file of settings. ///
                String textFilePath = tlf.getFile().getAbsolutePath();

                /// Build the argument to the helper application ///
                StringBuilder args = new StringBuilder();
                args.append("");
                args.append(appId);
                args.append(strings[0]);
                args.append(textFilePath);
                args.append(strings[0]);
                args.append(localeString);

                /// Launch the external application. ///
                QSystemUtilities.launchApp(helperExe.getAbsolutePath(), args.toString());
                return;

            } catch (Exception x) {
                /// There was an error with the external helper application. ///
                GeneralPreferencesPanel.getLogger()
                        .error(strings[2] + helperExe.getAbsolutePath(), x);
                if (!loopOnce) return;
            }
        }
        /// The helper application is unavailable; fall back to the dialog. ///
        Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(owner);
        new LocaleChooserDialog(parent,
                                appId, null, localeString).showModal();
    }

    private static String fromXorChars(char[] chars)
    {
        int i = 0;
        int keyLength = 5;
        while (i < chars.length)
        {
            int key;
            switch (i % keyLength)
            {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
