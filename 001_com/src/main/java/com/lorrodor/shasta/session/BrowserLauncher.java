/*
 * Opens a URL in an external browser by building a shell command and running it with Runtime.exec.
 * Windows and Mac each get one command, and a failed launch is logged and shown in an error
 * dialog. Every other system, and Windows or Mac when LoggerFactory.stopFlag is nonzero at entry,
 * goes to tryBrowserCommands, which tries candidate commands in order. The user's preferred
 * browser command is kept in PreferenceStore and is the first candidate tried. The key, the texts
 * in the string table and the logger are all set in static initializers before any call through
 * getInstance can run.
 */
package com.lorrodor.shasta.session;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Opens a URL in a browser window with support for multiple platforms. The
 * default implementation just invokes <code>Runtime.exec()</code> with
 * platform-specific commands.
 */

public final class BrowserLauncher {
    /**
     * Assigned only in the last static initializer.
     */
    protected static Logger logger = null;
    /**
     * Eager singleton; the private constructor does no work, so creating it before the static
     * blocks run is harmless.
     */
    private static final BrowserLauncher INSTANCE = new BrowserLauncher();

    /**
     * Gets the Singleton instance.
     * 
     * @return the <code>BrowserLauncher</code> instance.
     */
    public static BrowserLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * The single key used by both savePreference and getPreference.
     */
    private static final String PREFERENCE_KEY;

    private BrowserLauncher() {
    }

    static {
        PREFERENCE_KEY = decodeString(prepareChars(""));
    }

    /**
     * Places the name of a web browser in the config.
     * 
     * @param browser
     *                the command for running a Web browser
     */
    public void savePreference(String browser) {
        PreferenceStore.getInstance().setString(PREFERENCE_KEY, browser);
    }

    /**
     * Obtains the user's preferred default browser.
     * 
     * @return the default browser's name
     */
    public String getPreference() {
        // The value returned here becomes the first candidate command in tryBrowserCommands.
        return PreferenceStore.getInstance().getString(PREFERENCE_KEY);
    }

    /**
     * Tries to invoke a platform-speficic command for launching a browser.
     * 
     * @param url
     *                a valid URL location
     */
    public void openUrl(URL url) {
        openInBrowser(url.toString());
    }

    /**
     * Opens an URL Java has trouble to interpret in a web browser.
     * 
     * @param url
     *                the URL string to open.
     */
    public void openInBrowser(String url) {
        // Read once per call; when nonzero, the Windows and Mac branch still builds its command
        // but hands the URL to tryBrowserCommands instead of running it.
        int counter = LoggerFactory.stopFlag;
        logger.info(strings[2] + url); //$NON-NLS-1$
        String launchCommand = null;
        if (QSystemUtilities.isWindowsSystem() || QSystemUtilities.isMacSystem()) {
            if (QSystemUtilities.isWindowsSystem()) {
                launchCommand = buildWindowsCommand(url);
            } else {
                // Spaces are encoded because Runtime.exec(String) splits the command on
                // whitespace, which would otherwise break the URL into several arguments.
                launchCommand = strings[1] //$NON-NLS-1$
                        + StringUtils2.encodeSpaces(url);
            }
            if (counter != 0) {
                tryBrowserCommands(url);
                return;
            }
            logger.info(strings[5] + launchCommand); //$NON-NLS-1$
            // On this branch a failed exec is only reported, and no other command is attempted.
            try {
                Runtime.getRuntime().exec(launchCommand);
            } catch (Exception e) {
                logger.error(strings[0], e); //$NON-NLS-1$
                String messageText = QResourceManager.getInstance().getString(strings[4]); //$NON-NLS-1$
                Dialogs
                        .showError(messageText + strings[3] + launchCommand);
            }
        } else {
            tryBrowserCommands(url);
        }
    }

    private void tryBrowserCommands(String url) {
        // if we get here, we must be running Unix
        int counter = LoggerFactory.stopFlag;
        boolean success = false;
        // Ten candidates: the stored preference first, then nine fixed entries, tried in this
        // order.
        String[] browsers = new String[] {getPreference(), strings[16], strings[8], //$NON-NLS-1$
                strings[17], strings[14], strings[7], //$NON-NLS-1$
                strings[15], strings[12], strings[9], //$NON-NLS-1$
                strings[13] }; //$NON-NLS-1$
        // The loop ends at the first exec that does not throw; that only means a process started,
        // not that the page was shown.
        for (int count = 0; count != browsers.length && !success; count++) {
            if (counter != 0) {
                break;
            }
            if (!success) {
                String cmd = browsers[count] + " " + StringUtils2.encodeSpaces(url); //$NON-NLS-1$
                logger.debug(strings[6] + browsers[count]); //$NON-NLS-1$
                try {
                    Runtime.getRuntime().exec(cmd);
                    success = true;
                } catch (Exception e) {
                    // next browser will be used
                }
            }
        }
        // Reached when every candidate threw, or when stopFlag was nonzero so the loop broke
        // before the first attempt.
        if (!success) {
            logger.error(strings[11]); //$NON-NLS-1$
            Dialogs.showError(strings[10]); //$NON-NLS-1$
        }
    }

    private String buildWindowsCommand(String url) {
        String launchCommand;
        // The first branch needs strings[22] somewhere after the first character and the URL to
        // begin with strings[20]. The prefix is then chosen by Windows version: 2000, then
        // 95/98/ME, then everything else.
        if (url.indexOf(strings[22]) > 0 //$NON-NLS-1$
                && url.indexOf(strings[20]) == 0) //$NON-NLS-1$
        {
            if (QSystemUtilities.isWindows2000System()) {
                launchCommand = strings[23] + url; //$NON-NLS-1$
            } else if (QSystemUtilities.isWindows95System() || QSystemUtilities.isWindows98System()
                    || QSystemUtilities.isWindowsMESystem()) {
                launchCommand = strings[24] + url + "";
            } else {
                launchCommand = strings[18] + url; //$NON-NLS-1$
            }
        } else {
            if (url.indexOf(strings[21]) == 0) //$NON-NLS-1$
            {
                try {
                    // Encoding comes first because the URI constructor rejects raw spaces. If the
                    // URI or File step throws, url keeps the encoded form assigned here.
                    url = StringUtils2.encodeSpaces(url);
                    URI uri = new URI(url);
                    File file = new File(uri);
                    url = file.getAbsolutePath();
                } catch (Exception ex) {
                    logger.error(strings[19] //$NON-NLS-1$
                            + url, ex);
                }
            }
            // In this branch only Windows 95 gets the strings[24] form; 98 and ME fall through to
            // strings[18], unlike the first branch.
            if (QSystemUtilities.isWindows95System()) {
                launchCommand = strings[24] + url + "";
            } else {
                launchCommand = strings[18] + //$NON-NLS-1$
                        url;
            }
        }
        return launchCommand;
    }

    /**
     * A one-character input gets one extra XOR before decodeString runs; longer inputs pass
     * through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 111;
        }
        return chars;
    }

    /**
     * XORs each character with one of five values chosen by its index modulo 5, so index 7 uses
     * the third value. The result is interned, so equal texts share one instance.
     */
    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i = 0; i < len; i++) {
            int k = i % 5;
            int k2;
            switch (k) {
            case 0:
                k2 = 36;
                break;
            case 1:
                k2 = 26;
                break;
            case 2:
                k2 = 85;
                break;
            case 3:
                k2 = 110;
                break;
            default:
                k2 = 111;
                break;
            }
            c[i] ^= k2;
        }
        return new String(c).intern();
    }

    /**
     * The methods above read entries by fixed index, so reordering the assignments below changes
     * which text each call uses.
     */
    private static final String[] strings;
    static {
        String[] stringsValues = new String[25];
        stringsValues[0] = decodeString(prepareChars(""));
        stringsValues[1] = decodeString(prepareChars(""));
        stringsValues[2] = decodeString(prepareChars(""));
        stringsValues[3] = decodeString(prepareChars(""));
        stringsValues[4] = decodeString(prepareChars(""));
        stringsValues[5] = decodeString(prepareChars(""));
        stringsValues[6] = decodeString(prepareChars(""));
        stringsValues[7] = decodeString(prepareChars(""));
        stringsValues[8] = decodeString(prepareChars(""));
        stringsValues[9] = decodeString(prepareChars(""));
        stringsValues[10] = decodeString(prepareChars(""));
        stringsValues[11] = decodeString(prepareChars(""));
        stringsValues[12] = decodeString(prepareChars(""));
        stringsValues[13] = decodeString(prepareChars(""));
        stringsValues[14] = decodeString(prepareChars(""));
        stringsValues[15] = decodeString(prepareChars(""));
        stringsValues[16] = decodeString(prepareChars(""));
        stringsValues[17] = decodeString(prepareChars(""));
        stringsValues[18] = decodeString(prepareChars(""));
        stringsValues[19] = decodeString(prepareChars(""));
        stringsValues[20] = decodeString(prepareChars(""));
        stringsValues[21] = decodeString(prepareChars(""));
        stringsValues[22] = decodeString(prepareChars(""));
        stringsValues[23] = decodeString(prepareChars(""));
        stringsValues[24] = decodeString(prepareChars(""));
        strings = stringsValues;
    }
    static {
        // The logger is created after the string table, in the final initializer.
        logger = LoggerFactory.getLogger(decodeString(prepareChars("")));
    }
}
