/*
 * Arranges a one-time step for after the program exits once an update has been downloaded:
 * scheduleCleanup shows a message, registers a JVM shutdown hook and triggers ReloadAction. The
 * hook later runs runCleanupTool, which may start an external process from the update directory.
 * The single instance, created lazily by getInstance, holds the cleaned flag that keeps a second
 * hook from being registered. Both methods read the directory through
 * Updater.getInstance().getTargetDir(). Constant strings are built at class load by passing
 * literals through toCharBuffer and decode.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.actions2.ReloadAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

public final class CleanupManager {
    private static final String label = decode(toCharBuffer(""));

    private static final String[] strings = new String[]{
            decode(toCharBuffer("")),
            decode(toCharBuffer(""))
            , decode(toCharBuffer(""))
            , decode(toCharBuffer(""))
            , decode(toCharBuffer(""))
            , decode(toCharBuffer(""))
            , decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer(""))};

    private static final Logger log = LoggerFactory.getLogger(decode(toCharBuffer("")));

    private static CleanupManager instance;

    public static CleanupManager getInstance() {
        if (instance == null) {
            instance = new CleanupManager();
        }
        return instance;
    }

    /**
     * Set to true once scheduleCleanup registers the shutdown hook and never set back, so at most
     * one hook is added per JVM.
     */
    private boolean cleaned;

    private CleanupManager() {
        cleaned = false;
    }

    public boolean isCleaned() {
        return cleaned;
    }

    public void scheduleCleanup() {
        // When FileUtils reports that the target tree holds no files, the method returns before
        // any dialog, flag change or hook.
        boolean tree = FileUtils.isTreeWithoutFiles(Updater.getInstance().getTargetDir());
        if (tree) {
            return;
        }
        Dialogs.showInfo(QResourceManager.getInstance().getString(strings[7]));
        // The info dialog appears on every call that gets past the file check; only the hook and
        // the reload are guarded by the flag.
        if (isCleaned()) {
            return;
        }
        cleaned = true;
        // The flag is set before the hook is added. The hook runs runCleanupTool on its own thread
        // when the JVM shuts down, not now.
        Runtime.getRuntime().addShutdownHook(new Thread(this::runCleanupTool, strings[8]));
        ReloadAction.instance.actionPerformed(null);
    }

    private void runCleanupTool() {
        log.info(strings[2]);
        File dir = Updater.getInstance().getTargetDir();
        // The launcher step is tried only when both QSystemUtilities checks return false;
        // otherwise the hook does nothing after the first log line.
        if (!com.lorrodor.yodeler.util.QSystemUtilities.isWindowsVista() && !com.lorrodor.yodeler.util.QSystemUtilities.isWindows7()) {
            File launcher = new File(dir, strings[6]);
            if (launcher.exists()) {
                log.info(strings[1] + launcher.getAbsolutePath());
                try {
                    String[] command = new String[3];
                    command[0] = strings[5];
                    command[1] = strings[4];
                    command[2] = launcher.getAbsolutePath();
                    // exec returns as soon as the process starts, without waiting for it, so the
                    // JVM can finish shutting down while the process runs. Success returns before
                    // the log line below.
                    Runtime.getRuntime().exec(command);
                    return;
                } catch (Exception e) {
                    log.error(strings[0], e);
                    if (Boolean.TRUE) {
                        return;
                    }
                }
            }
            // Reached when the launcher file does not exist in the target directory.
            log.info(strings[3] + launcher.getAbsolutePath());
        }
    }

    private void copyFile(File source, File target) {
        if (target.exists()) {
            target.delete();
        }
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        FileUtils.moveFile(source, target);
    }

    static void triggerCleanup(CleanupManager manager) {
        // Package-level entry that runs the same routine as the shutdown hook, directly on the
        // caller's thread.
        manager.runCleanupTool();
    }

    private static char[] toCharBuffer(final String strToDecrypt) {
        char[] out = strToDecrypt.toCharArray();
        // One-character literals get an extra XOR with 0x70. decode then applies 'v' (0x76) at
        // index 0, so such a character ends up XORed with 0x70 ^ 0x76 = 0x06 overall.
        if (out.length == 1) {
            out[0] ^= 0x70;
        }
        return out;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final char[] out) {
        // Each char is XORed in place with the key picked by its index mod 5; for example, index 7
        // uses slot 2, '='. Applying the same keys twice restores the input. The result is
        // interned, so equal outputs share one String.
        for (int i = 0, l = out.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    out[i] ^= 'v';
                    break;
                case 1:
                    out[i] ^= '8';
                    break;
                case 2:
                    out[i] ^= '=';
                    break;
                case 3:
                    out[i] ^= 'm';
                    break;
                default:
                    out[i] ^= 'p';
                    break;
            }
        }
        return new String(out).intern();
    }
}
