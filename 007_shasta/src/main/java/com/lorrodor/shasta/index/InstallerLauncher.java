/*
 * Arranges for a downloaded installer to run when the JVM shuts down. install first checks that
 * FileDownloader's target directory holds files and shows a warning. Then, once per run, it
 * registers a LoaderThread as a shutdown hook and triggers ExportOptionsAction. The static
 * launchFrom is the package-level way to run the private launchInstaller, which starts the
 * installer from the download folder as an external process unless isOsVariantN is true. The
 * single instance comes from getInstance.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.export.ExportOptionsAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

public class InstallerLauncher {

    /**
     * Nine constants: 8 is the warning resource key, 7 the hook thread's name and 2 the installer
     * file name. Indexes 1 and 5 are the first two command arguments, and 0, 3, 4 and 6 are log
     * messages.
     */
    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    private static final Logger log = LoggerFactory.getLogger(
        xorDecode(toXorChars("")));

    private static InstallerLauncher instance;
    private static final String installerName =
        xorDecode(toXorChars(""));

    public static InstallerLauncher getInstance() {
        if (instance == null) {
            instance = new InstallerLauncher();
        }
        return instance;
    }

    /**
     * Ensures at most one shutdown hook is registered per JVM; it is never reset.
     */
    private boolean hookInstalled = false;

    private InstallerLauncher() {
    }

    public boolean isHookInstalled() {
        return hookInstalled;
    }

    /**
     * Returns silently when the download folder holds no files. The warning is shown on every
     * later call, even when the hook is already registered.
     */
    public void install() {
        FileDownloader fileDownloader = FileDownloader.getInstance();
        if (FileUtils.isTreeWithoutFiles(fileDownloader.getTargetDir())) {
            return;
        }
        Dialogs.showWarning(QResourceManager.getInstance().getString(strings[8]));
        if (isHookInstalled()) {
            return;
        }
        hookInstalled = true;
        // A shutdown hook runs only as the JVM exits, so the installer is started when the
        // application closes rather than now.
        Thread loaderThread = new LoaderThread(this, strings[7]);
        Runtime.getRuntime().addShutdownHook(loaderThread);
        ExportOptionsAction.instance.actionPerformed(null);
    }

    private void launchInstaller() {
        log.info(strings[6]);
        File targetDir = FileDownloader.getInstance().getTargetDir();
        if (!QSystemUtilities.isOsVariantN()) {
            File installerFile = new File(targetDir, strings[2]);
            if (installerFile.exists()) {
                log.info(strings[3] + installerFile.getAbsolutePath());
                try {
                    String[] cmdArray = new String[3];
                    cmdArray[0] = strings[1];
                    cmdArray[1] = strings[5];
                    cmdArray[2] = installerFile.getAbsolutePath();
                    // exec starts the installer without waiting for it, and returning here skips
                    // the final log line.
                    Runtime.getRuntime().exec(cmdArray);
                    return;
                } catch (Exception e) {
                    log.error(strings[4], e);
                    // On failure the error is logged and the method returns, unless bypassLoops is
                    // set, in which case it falls through to the final log.
                    if (!UpdateChecker.bypassLoops) {
                        return;
                    }
                }
            }
            log.info(strings[0] + installerFile.getAbsolutePath());
        }
    }

    private void copyFile(File target, File dest) {
        if (dest.exists()) {
            dest.delete();
        }
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        FileUtils.moveFile(target, dest);
    }

    static void launchFrom(InstallerLauncher launcher) {
        launcher.launchInstaller();
    }

    /**
     * Changes only a one-character string, by XOR with 0x34; combined with xorDecode's index-0 key
     * 0x58, this gives XOR 0x6c overall.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        final int MAX_SIZE = 2;

        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }

        return chars;
    }
    /**
     * Same in-place scheme as FileDownloader's, but with its own five keys chosen by index modulo
     * 5.
     */
    private static String xorDecode(char[] s) {
        for (int i = 0, xorKey = 0; i < s.length; i++) {
            switch (i % 5) {
                case 0:  xorKey = 0x58; break;
                case 1:  xorKey = 0x4a; break;
                case 2:  xorKey = 0x50; break;
                case 3:  xorKey = 0x6c; break;
                default: xorKey = 0x34; break;
            }
            s[i] ^= xorKey;
        }
        return new String(s).intern();
    }

}
