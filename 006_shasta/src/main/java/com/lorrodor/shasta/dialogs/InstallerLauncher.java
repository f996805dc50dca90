/*
 * Schedules an external installer to start when the application exits, once the downloader's
 * target directory holds files. register shows an info message, then, on its first successful call
 * only, marks itself registered, adds a shutdown-hook WorkerThread and fires ReloadAction.
 * runInstaller is the static entry into launchInstaller, which executes a command on a named file
 * in that directory except on OpenBSD. String constants and the logger name are built at class
 * load by the two XOR helpers.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action2.ReloadAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

public class InstallerLauncher
{
    private final static String name =
        xorToString(xorToChars(""));

    /**
     * Positions 7 and 8 are used by register and 0 to 6 by launchInstaller.
     */
    private final static String[] strings = {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    private final static Logger LOG = DebugLog.getLogger(xorToString(xorToChars("")));

    // Decodes the obfuscated string constants.
    private static char[] xorToChars(String str)
    {
        // Only a one-character input gets this extra XOR with 0x3b; longer inputs pass through
        // unchanged to xorToString.
        char[] chars = str.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x3b;
        }

        return chars;
    }

    private static String xorToString(char[] chars)
    {
        // Each char is XORed in place with the key char at index i modulo 5, so the sixth char
        // reuses the first key char; interning makes equal results share one String.
        char[] xorValues = "Q\u0018R\u001e;".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= xorValues[i % xorValues.length];
        }
        return new String(chars).intern();
    }

    /**
     * Creates the single instance lazily on the first call and returns it afterwards.
     */
    public static InstallerLauncher getInstance()
    {
        if (instance == null)
        {
            instance = new InstallerLauncher();
        }
        return instance;
    }

    private static InstallerLauncher instance = null;

    /**
     * Set once by register so later calls add no second shutdown hook and trigger no second
     * reload.
     */
    private boolean registered = false;

    private InstallerLauncher()
    {
    }

    public boolean isRegistered()
    {
        return registered;
    }

    public void register()
    {
        File dir = ResourceDownloader.getInstance().getTargetDir();
        // Returns before any message or hook when FileUtils reports the target directory tree has
        // no files.
        if (FileUtils.isTreeWithoutFiles(dir))
        {
            return;
        }
        // The message appears on every call that passes the check above, even after registration.
        Dialogs.showInfo(QResourceManager.getInstance().getString(strings[8]));
        if (!isRegistered())
        {
            registered = true;
            Runtime.getRuntime().addShutdownHook(
                new WorkerThread (this, strings[7]));
            // Passes a null event to the reload action.
            ReloadAction.instance
                .actionPerformed(null);
        }
    }

    private void launchInstaller()
    {
        LOG.info(strings[6]);

        File tmpDir = ResourceDownloader.getInstance().getTargetDir();

        // On OpenBSD only the first info line is logged and nothing is executed.
        if (!QSystemUtilities.isOpenBsd())
        {
            File file = new File (tmpDir, strings[3]);
            
            if (file.exists())
            {
                LOG.info(strings[5] + file.getAbsolutePath());
                try
                {
                    // Two fixed arguments followed by the installer's absolute path; exec starts a
                    // separate process and this method does not wait for it.
                    String[] cmdline = new String[] {
                        strings[0],
                        strings[2],
                        file.getAbsolutePath()
                    };
                    Runtime.getRuntime().exec(cmdline);
                    return;
                }
                catch (Exception ex)
                {
                    // A failure to start the process is logged and not rethrown.
                    LOG.error(strings[1], ex);
                    return;
                }
            }
            // Reached only when the installer file does not exist.
            LOG.info(strings[4] + file.getAbsolutePath());
        }
    }

    private void copyFile(File src, File dst)
    {
        if (dst.exists())
        {
            dst.delete();
        }
        File dir = dst.getParentFile();
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        FileUtils.moveFile(src, dst);
    }

    // Called by the shutdown hook.
    static void runInstaller(InstallerLauncher launcher)
    {
        launcher.launchInstaller();
    }
}
