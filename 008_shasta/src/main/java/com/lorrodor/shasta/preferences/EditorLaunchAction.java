/*
 * Opens an editor for a MemoryPanel's heap settings when the panel's action fires. On OpenBSD, if
 * a tool under the root directory exists, it starts that tool as a separate process and passes it
 * the app name, the default LineListFile path and the panel's initial and maximum heap. Otherwise,
 * or when the launch throws, it shows a modal PropertiesEditDialog over the panel's enclosing
 * dialog. The static string table supplies the tool's relative name, the argument separator and
 * the log message prefix.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Listener bound to one MemoryPanel, which supplies both the heap values and the parent window.
 */
class EditorLaunchAction implements ActionListener
{

    EditorLaunchAction(MemoryPanel owner2)
    {
        owner = owner2;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The tool path is resolved against the application root directory, so it is looked up
        // only there, whatever the working directory.
        File tool = new File(QSystemUtilities.getRootDir(), strings[2]);
        String appName = AppConfig.getInstance().getAppName();
        if (QSystemUtilities.isOpenBsd() && tool.exists())
            try
            {
                LineListFile lnf = new LineListFile();
                // Arguments are the app name, the default settings file path and the initial heap,
                // joined by strings[0], then a space and the maximum heap.
                QSystemUtilities.launchApplication(tool.getAbsolutePath(), "" + appName + strings[0] + "" + lnf.getFile().getAbsolutePath() + strings[0] + MemoryPanel.getInitialHeap(owner) + " " + MemoryPanel.getMaxHeap(owner));
                // After a successful launch the in-process dialog is skipped, so only one editor
                // opens.
                return;
            }
            catch (Exception ex)
            {
                // The failure is logged with the tool's absolute path, so the caller can see which
                // file could not be started.
                MemoryPanel.getLogger().error(strings[1] + tool.getAbsolutePath(), ex);
                if (!PreferenceStore.guard)
                {
                    return;
                }
            }
        // The panel must sit inside a Dialog, because its window ancestor is cast to one here.
        Dialog d = (Dialog)SwingUtilities.getWindowAncestor(owner);
        // A null property file name makes the dialog edit the default LineListFile file.
        PropertiesEditDialog dialog = new PropertiesEditDialog(d, appName, null, MemoryPanel.getInitialHeap(owner), MemoryPanel.getMaxHeap(owner));
        dialog.showModal();
    }

    private final MemoryPanel owner;

    private static final String strings[];

    static
    {
        // Decode the obfuscated string table.
        String as[] = new String[3];
        String encoded[] = { "", "", "" };
        for (int n = 0; n < encoded.length; n++)
        {
            // Each character is XORed with a key char picked by its position modulo 5, so the key
            // repeats every five characters.
            char ac[] = encoded[n].toCharArray();
            int k = ac.length;
            for (int l = 0; k > l; l++)
            {
                char c = ac[l];
                char c1;
                switch (l % 5)
                {
                default:
                    c1 = 'O';
                    break;

                case 0:
                    c1 = 't';
                    break;

                case 1:
                    c1 = 'M';
                    break;

                case 2:
                    c1 = '\003';
                    break;

                case 3:
                    c1 = '}';
                    break;
                }
                ac[l] = (char)(c ^ c1);
            }
            as[n] = new String(ac).intern();
        }
        strings = as;
    }
}
