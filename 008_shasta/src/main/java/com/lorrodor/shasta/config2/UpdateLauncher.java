/*
 * Starts a downloaded installer when the JVM shuts down. installOnExit checks that
 * ResourceDownloader's target directory holds files, shows an info message, and registers at most
 * one shutdown hook. That hook's thread runs launchInstaller, which looks for a named file in the
 * same directory and passes it to Runtime.exec as the last of three command arguments. On OpenBSD,
 * launchInstaller launches nothing.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.actions.ShowDialogAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Used to launch the installer when the app has shutdown.
 */
public class UpdateLauncher {
    private static final Logger logger = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    private static UpdateLauncher instance = null;
    /**
     * Set just before the shutdown hook is added, so repeated calls to installOnExit never
     * register a second hook.
     */
    private boolean hookRegistered = false;

    private static final String hookName = xorDecode(toXorChars(""));

    /**
     * Get the singleton instance of this class.
     *
     * @return the singleton instance
     */
    public static UpdateLauncher getInstance() {
        // Created lazily with no locking, on the first call.
        if (instance == null) {
            instance = new UpdateLauncher();
        }

        return instance;
    }

    private UpdateLauncher() {}

    /**
     * Has the hook been registered?
     *
     * @return true if the hook is registered
     */
    public boolean isHookRegistered() {
        return hookRegistered;
    }

    /**
     * Arrange for the installer to be launched on exit.
     */
    public void installOnExit() {
        // Nothing to launch when the download directory is empty
        if (FileUtils.isTreeWithoutFiles(ResourceDownloader.getInstance().getTargetDir())) {
            // An empty directory tree means nothing was downloaded, so no message is shown and no
            // hook is registered.
            return;
        }

        // This message appears on every call that finds files, even when the hook already exists.
        Dialogs.showInfo(QResourceManager.getInstance().getString(strings[7]));

        // Is a shutdown hook registered?
        if (isHookRegistered()) {
            return;
        }

        // Register the shutdown hook that starts the installer
        hookRegistered = true;
        // The hook thread runs launchInstaller only while the JVM exits; Runtime rejects new hooks
        // once shutdown has begun.
        Runtime.getRuntime().addShutdownHook(new Thread(this::launchInstaller, strings[8]));
        ShowDialogAction.instance.actionPerformed(null);
    }

    /**
     * Start the downloaded installer, if it is present.
     */
    private void launchInstaller() {
        logger.info(strings[6]);
        // getTargetDir falls back to a subdirectory of the cache directory when no target was set,
        // which is also where a default download is written.
        File temp = ResourceDownloader.getInstance().getTargetDir();

        if (!QSystemUtilities.isOpenBsd()) {
            File nextProg = new File(temp, strings[3]);
            if (nextProg.exists()) {
                logger.info(strings[2] + nextProg.getAbsolutePath());
                try {
                    // Passing an array makes exec start the program directly, with the installer's
                    // absolute path as its final argument.
                    String[] cmd = new String[3];
                    cmd[0] = strings[4];
                    cmd[1] = strings[5];
                    cmd[2] = nextProg.getAbsolutePath();
                    Runtime.getRuntime().exec(cmd);
                    // Returning here skips the not-found log below.
                    return;
                } catch (Exception ex) {
                    logger.error(strings[1], ex);
                    // With debugFlag at zero, an exec failure ends here; otherwise control falls
                    // through to the info log below.
                    if (UpdateChecker.debugFlag == 0) {
                        return;
                    }
                }
            }
            logger.info(strings[0] + nextProg.getAbsolutePath());
        }
    }

    /**
     * Deletes any existing destination, creates missing parent directories, then moves src with
     * FileUtils.moveFile.
     */
    private void replaceFile(File src, File dst) {
        if (dst.exists()) {
            dst.delete();
        }

        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        FileUtils.moveFile(src, dst);
    }

    /**
     * Runs launchInstaller at once instead of waiting for shutdown.
     */
    static void runInstaller(UpdateLauncher launcher) {
        launcher.launchInstaller();
    }

    // ------------------------------------------------------------------------------
    // String security
    // ------------------------------------------------------------------------------
    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x44);
        }
        return c;
    }

    /**
     * XORs each char with a five-value key chosen by index modulo 5, then interns the result.
     */
    private static String xorDecode(char[] c) {
        for (int i = 0, max = c.length; max > i; i++) {
            c[i] = (char)(c[i] ^ new int[] { 96, 39, 105, 33, 68 }[i % 5]);
        }
        return new String(c).intern();
    }
}
