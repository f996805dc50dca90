/*
 * Launcher2 arranges for an installer in the update download directory to run when the JVM shuts
 * down. launch() returns early when that directory holds no files; otherwise it shows an info
 * message and, on the first call only, registers a BackgroundThread shutdown hook and triggers the
 * export dialog action. runInstallerFor gives package code a way to invoke the private
 * runInstaller. All message, file and command strings come from the static block through decode.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.export.ExportDialogAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Management class to launch the downloaded update.
 */
public class Launcher2
{
    private static final Logger log;

    private static final String hookName;

    private static Launcher2 instance;

    /**
     * Set once by launch() and never reset here, so a shutdown hook is registered at most once per
     * instance.
     */
    private boolean launched = false;

    /**
     * Nine decoded strings, indexed 0 to 8, used as log texts, resource keys, the thread name and
     * the installer command.
     */
    private static final String[] strings;

    static
    {
        String[] decoded = new String[9];
        hookName = decode(toXorChars(""));
        int i = -1;
        String str = "";
        // i starts at -1, so the first pass hits default and fills decoded[0]; each case k then
        // fills decoded[k+1], and case 7 fills decoded[8], publishes the array, creates the logger
        // and leaves, giving nine passes in all.
        loop:
        while (true)
        {
            str = decode(toXorChars(str));
            switch (i)
            {
            case 0:
                decoded[1] = str;
                str = "";
                i = 1;
                continue;
            case 1:
                decoded[2] = str;
                str = "";
                i = 2;
                continue;
            case 2:
                decoded[3] = str;
                str = "";
                i = 3;
                continue;
            case 3:
                decoded[4] = str;
                str = "";
                i = 4;
                continue;
            case 4:
                decoded[5] = str;
                str = "";
                i = 5;
                continue;
            case 5:
                decoded[6] = str;
                str = "";
                i = 6;
                continue;
            case 6:
                decoded[7] = str;
                str = "";
                i = 7;
                continue;
            case 7:
                decoded[8] = str;
                strings = decoded;
                log = DebugLog.getLogger(decode(toXorChars("")));
                break loop;
            default:
                decoded[0] = str;
                str = "";
                i = 0;
            }
        }
    }

    /**
     * @return Singleton instance.
     */
    public static Launcher2 getInstance()
    {
        // Lazy creation without locking; the first caller creates the single instance.
        if (instance == null)
        {
            instance = new Launcher2();
        }
        return instance;
    }

    /**
     * @see #getInstance()
     */
    private Launcher2()
    {
    }

    /**
     * @return Has the launch already been triggered?
     */
    public boolean isLaunched()
    {
        return launched;
    }

    /**
     * Launch installer.
     */
    public void launch()
    {
        // Do not auto-launch if update dir is empty
        if (FileUtils.isTreeWithoutFiles(Updater.getInstance().getTargetDir()))
        {
            return;
        }
        // The message is shown on every call that finds files, before the launched check, so
        // repeated calls still show it.
        Dialogs.showInfo(QResourceManager.getInstance().getString(strings[7]));
        if (isLaunched())
        {
            return;
        }
        // Set before the hook is added so that any later call returns at the check above.
        launched = true;
        BackgroundThread finalize_ = new BackgroundThread(this, strings[8]);
        // The hook thread runs only while the JVM is shutting down, which is when the installer
        // gets started.
        Runtime.getRuntime().addShutdownHook(finalize_);
        ExportDialogAction.instance.actionPerformed(null);
    }

    /**
     * Execute the installer found in the update directory, if there is one.
     */
    private void runInstaller()
    {
        log.info(strings[6]);
        File updates = Updater.getInstance().getTargetDir();
        // On Irix nothing is run; only the start message above is logged.
        if (!QSystemUtilities.isIrix())
        {
            File installer = new File(updates, strings[5]);
            if (installer.exists())
            {
                log.info(strings[0] + installer.getAbsolutePath());
                try
                {
                    String arg[] = { strings[2], strings[1],
                        installer.getAbsolutePath() };
                    // A successful exec returns at once, so the message below is logged only when
                    // the installer is missing or exec failed.
                    Runtime.getRuntime().exec(arg);
                    return;
                }
                catch (Exception ex)
                {
                    log.error(strings[3], ex);
                    // After a failed exec, the method falls through to the second log line only
                    // when UpdateChecker.checkFlag is set.
                    if (!UpdateChecker.checkFlag)
                    {
                        return;
                    }
                }
            }
            log.info(strings[4] + installer.getAbsolutePath());
        }
    }

    /**
     * Replace or copy a file.
     * @param source  file to replace target.
     * @param target  file to replace.
     */
    private void replaceFile(File source, File target)
    {
        if (target.exists())
        {
            target.delete();
        }
        if (!target.getParentFile().exists())
        {
            target.getParentFile().mkdirs();
        }
        FileUtils.moveFile(source, target);
    }

    static void runInstallerFor(Launcher2 launcher2)
    {
        launcher2.runInstaller();
    }

    private static char[] toXorChars(String str)
    {
        char achar[] = str.toCharArray();
        // Only single-character strings get this extra XOR with 125; longer ones pass through
        // unchanged.
        if (achar.length == 1)
        {
            achar[0] = (char) (achar[0] ^ 125);
        }
        return achar;
    }

    private static String decode(char achar[])
    {
        int i = achar.length;
        for (int j = 0; j < i; j++)
        {
            // Each character is XORed with the key character at index j modulo the key length, so
            // index 7 uses key character 2.
            achar[j] = (char) (achar[j] ^ "J}{G}"
                .charAt(j % "J}{G}".length()));
        }

        // Interning returns the shared pooled instance for equal decoded text.
        return (new String(achar)).intern();
    }

}
