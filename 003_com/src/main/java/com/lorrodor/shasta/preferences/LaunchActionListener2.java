/*
 * Action listener, bound to a general preferences panel, that opens a way to change the
 * application locale. On IRIX, when the executable named by the third decoded text exists under
 * the system root directory, it launches that program. The program receives one argument string
 * joining the application name, the preference file's absolute path and the resolved locale name,
 * separated by the first decoded text. Otherwise it shows a modal LocaleDialog. A launch failure
 * is logged and then either ends the handler or falls through to the dialog, depending on
 * XmlPreferences.loopBreak.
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

 final class LaunchActionListener2 implements ActionListener
{
    final GeneralPreferencesPanel owner;
    /**
     * Index 0 separates launch arguments, index 1 prefixes the failure log message, and index 2 is
     * the executable's file name.
     */
    private static final String[] texts;

    static
    {
        texts = new String[]{
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray())};
    }
    
    LaunchActionListener2(GeneralPreferencesPanel p)
    {
        owner = p;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        File executable = new File(QSystemUtilities.getRootDir(), texts[2]);
        String appName = Application.getInstance().getAppName();
        String localeName = LocaleManager.getInstance().getResolvedLocale().toString();
        if (QSystemUtilities.isIrix() &&
            executable.exists())
        {
            try
            {
                PreferenceFile f = new PreferenceFile();

                // Empty prefix is placed before the application name and before the preference
                // file path when the argument string is built.
                String prefix = "";
                

                QSystemUtilities.launchApplication(executable.getAbsolutePath(),
                                                     prefix +
                                                     appName +
                                                     texts[0] +
                                                     prefix +
                                                     f.getFile().getAbsolutePath() +
                                                     texts[0] +
                                                     localeName);
                // Returning here means a successful launch never also opens the dialog below.
                return;
            }
            catch (Exception exception)
            {
                GeneralPreferencesPanel.getLogger().error(texts[1] + executable.getAbsolutePath(), exception);
                if(XmlPreferences.loopBreak == 0)
                {
                    return;
                }
            }
        }
        (new LocaleDialog((Dialog)SwingUtilities.getWindowAncestor(owner), appName, null, localeName)).showModal();
    }

    /**
     * Same in-place, position-modulo-5 XOR transform as in the other preference classes, but with
     * its own five key values; the result is interned.
     */
    private static String xorDecode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int xorWith;
            switch (i % 5)
            {
                case 0:
                    xorWith = (char)56;
                    break;
                case 1:
                    xorWith = (char)72;
                    break;
                case 2:
                    xorWith = (char)92;
                    break;
                case 3:
                    xorWith = (char)103;
                    break;
                default:
                    xorWith = (char)77;
                    break;
            }
            chars[i] ^= (char)xorWith;
        }
        return new String(chars).intern();
    }
}
