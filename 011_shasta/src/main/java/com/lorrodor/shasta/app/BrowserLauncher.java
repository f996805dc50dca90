/*
 * Opens a URL in an external browser by building a command string and running it with
 * Runtime.exec. openUrl picks the route by platform: on Windows the command comes from
 * resolveCommand, on macOS it is a fixed prefix plus the encoded URL, and on other systems
 * tryFallbackBrowsers tries a series of candidate commands. The user's own browser command is kept
 * in the shared Settings singleton under one key and is the first candidate tried. Launch failures
 * are caught, logged and shown in a warning dialog rather than thrown to the caller.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StringUtils;

import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BrowserLauncher {
    protected static Logger logger = LogManager.getLogger(decodeString(toXorChars("")));
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final BrowserLauncher instance = new BrowserLauncher();
    /**
     * Settings key under which the browser command is stored and read back.
     */
    private static final String prefKey = decodeString(toXorChars(""));
    /**
     * Log text, dialog text, command prefixes and browser commands, looked up by fixed index; the
     * code below uses indexes 0 through 26.
     */
    private static String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    public static BrowserLauncher getInstance() {
        return instance;
    }

    private BrowserLauncher() {
    }

    /**
     * Writes to the global Settings, so the value is seen by every other reader of this key.
     */
    public void setBrowserCommand(final String command) {
        Settings.getInstance().setString(BrowserLauncher.prefKey, command);
    }

    public String getBrowserCommand() {
        return Settings.getInstance().getString(BrowserLauncher.prefKey);
    }

    /**
     * Delegates through url.toString(), so a null url throws NullPointerException here.
     */
    public void open(final URL url) {
        this.openUrl(url.toString());
    }

    /**
     * Builds one launch command and runs it; the labelled block lets the Windows branch skip the
     * macOS and fallback steps and go straight to exec.
     */
    public void openUrl(final String url) {
        final boolean toggled = (Application.stateCounter != 0);
        BrowserLauncher.logger.info(BrowserLauncher.strings[5] + url);
        String command = null;
        resolve: {
            if (Platform.isWindows()) {
                command = this.resolveCommand(url);
                if (!toggled) {
                    // Leaving the block jumps to the exec below with the Windows command already
                    // built.
                    break resolve;
                }
            }
            // Systems that are neither Windows nor macOS have no single command, so the candidates
            // are tried in turn and this method returns without reaching exec.
            if (!Platform.isMacOs()) {
                this.tryFallbackBrowsers(url);
                return;
            }
            // On macOS the URL is path-encoded and appended to a fixed prefix.
            command = BrowserLauncher.strings[6] + StringUtils.encodePath(url);
            if (toggled) {
                this.tryFallbackBrowsers(url);
                return;
            }
        }
        BrowserLauncher.logger.info(BrowserLauncher.strings[3] + command);
        // exec(String) splits the command on whitespace, so any space left in the URL would turn
        // it into several arguments.
        try {
            Runtime.getRuntime().exec(command);
        }
        catch (Exception e) {
            // Logs the exception, then shows a warning dialog (message type 2 is
            // JOptionPane.WARNING_MESSAGE) whose text ends with the command that failed.
            BrowserLauncher.logger.error(BrowserLauncher.strings[4], e);
            final String title = ResourceManager.getInstance().getString(BrowserLauncher.strings[2]);
            final String message = ResourceManager.getInstance().getString(BrowserLauncher.strings[1]);
            JOptionPane.showMessageDialog(null, message + BrowserLauncher.strings[0] + command, title, 2);
        }
    }

    // Tries the configured command and then each known browser until one starts.
    private void tryFallbackBrowsers(final String url) {
        final boolean toggled = (Application.stateCounter != 0);
        // Candidates in trial order: the configured command first, then nine fixed browser
        // commands; each gets a space and the encoded URL appended.
        final String[] commands = { this.getBrowserCommand(), BrowserLauncher.strings[17], BrowserLauncher.strings[7], BrowserLauncher.strings[19], BrowserLauncher.strings[15], BrowserLauncher.strings[11], BrowserLauncher.strings[16], BrowserLauncher.strings[10], BrowserLauncher.strings[14], BrowserLauncher.strings[9] };
        boolean launched = false;
        for (int i = 0; i != commands.length; ++i) {
            if (toggled) {
                break;
            }
            // After the first successful start the remaining candidates are skipped, although the
            // loop still runs to the end of the array.
            if (!launched) {
                final String command = commands[i] + " " + StringUtils.encodePath(url);
                BrowserLauncher.logger.debug(BrowserLauncher.strings[8] + commands[i]);
                try {
                    // Success only means exec returned without throwing; the browser's exit status
                    // is never checked. The empty catch lets the next candidate have its turn.
                    Runtime.getRuntime().exec(command);
                    launched = true;
                }
                catch (Exception ex) {}
                if (toggled) {
                    return;
                }
            }
        }
        // The user is warned only when every candidate failed to start.
        if (!launched) {
            BrowserLauncher.logger.error(BrowserLauncher.strings[12]);
            JOptionPane.showMessageDialog(null, ResourceManager.getInstance().getString(BrowserLauncher.strings[18]), BrowserLauncher.strings[13], 2);
        }
    }

    /**
     * Builds the Windows launch command. The first branch applies when the string starts with one
     * marker (indexOf == 0) and contains a second marker after position 0; otherwise a string
     * starting with a third marker is turned into a local absolute file path before a prefix is
     * added.
     */
    private String resolveCommand(String s) {
        if (s.indexOf(BrowserLauncher.strings[21]) > 0 && s.indexOf(BrowserLauncher.strings[20]) == 0) {
            // The prefix depends on the platform: one for OpenBSD, another shared by FreeBSD, IRIX
            // and NetBSD, and a default for all others.
            if (Platform.isOpenBsd()) {
                return BrowserLauncher.strings[24] + s;
            }
            if (Platform.isFreeBsd() || Platform.isIrix() || Platform.isNetBsd()) {
                return BrowserLauncher.strings[22] + s + "";
            }
            return BrowserLauncher.strings[26] + s;
        }
        else {
            if (s.indexOf(BrowserLauncher.strings[23]) == 0) {
                try {
                    // Path-encoding comes first so that new URI accepts the string, and File(URI)
                    // then gives the absolute path. If either step throws, the error is logged and
                    // s keeps whatever value it had at that point.
                    s = StringUtils.encodePath(s);
                    s = new File(new URI(s)).getAbsolutePath();
                }
                catch (Exception ex) {
                    BrowserLauncher.logger.error(BrowserLauncher.strings[25] + s, ex);
                }
            }
            // In this branch only FreeBSD gets the alternate prefix.
            if (Platform.isFreeBsd()) {
                return BrowserLauncher.strings[22] + s + "";
            }
            return BrowserLauncher.strings[26] + s;
        }
    }

    /**
     * Applies a one-character mask only when the string is exactly one character long; empty or
     * longer strings come back unchanged, and decodeString receives the result.
     */
    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1D;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(final char[] chars) {
        // XORs each char in place with key[i % 5], so the key repeats every five characters, then
        // interns the result so equal strings share one instance.
        final int[] key = { 37, 25, 124, 30, 29 };
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= key[i % key.length];
        }
        return new String(chars).intern();
    }
}
