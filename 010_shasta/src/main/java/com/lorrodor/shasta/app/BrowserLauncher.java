/*
 * Opens a URL in an external program by building a command line and passing it to Runtime.exec.
 * launchUrl chooses the route by operating system. On Windows it uses buildCommand, and on Mac a
 * fixed table prefix plus the quoted URL. On any other system, and on Windows or Mac whenever
 * Application.silent is set, it goes to launchWithFallbackBrowsers, which tries candidate programs
 * starting with the path stored in Preferences under preferenceKey. Failures are logged and
 * reported through DialogUtils.showCurrentAlert.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtil;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

public class BrowserLauncher {

    private final static String preferenceKey;
    private static final String[] Strings;
    protected static Logger logger;
    private static final BrowserLauncher INSTANCE;

    // The preference key is decoded first, then the string table, then the logger name.
    static {
        preferenceKey = decodeString(decodeChars(""));
        Strings = new String[] {
/* 0*/      decodeString(decodeChars("")),
/* 1*/      decodeString(decodeChars("")),
/* 2*/      decodeString(decodeChars("")),
/* 3*/      decodeString(decodeChars("")),
/* 4*/      decodeString(decodeChars("")),
/* 5*/      decodeString(decodeChars("")),
/* 6*/      decodeString(decodeChars("")),
/* 7*/      decodeString(decodeChars("")),
/* 8*/      decodeString(decodeChars("")),
/* 9*/      decodeString(decodeChars("")),
/*10*/      decodeString(decodeChars("")),
/*11*/      decodeString(decodeChars("")),
/*12*/      decodeString(decodeChars("")),
/*13*/      decodeString(decodeChars("")),
/*14*/      decodeString(decodeChars("")),
/*15*/      decodeString(decodeChars("")),
/*16*/      decodeString(decodeChars("")),
/*17*/      decodeString(decodeChars("")),
/*18*/      decodeString(decodeChars("")),
/*19*/      decodeString(decodeChars("")),
/*20*/      decodeString(decodeChars("")),
/*21*/      decodeString(decodeChars("")),
/*22*/      decodeString(decodeChars("")),
/*23*/      decodeString(decodeChars("")),
/*24*/      decodeString(decodeChars("")),
        };
        logger = LogConfig.getLogger(decodeString(decodeChars("")));
        // INSTANCE is built last, after logger and the string table are assigned, so no instance
        // method can run before they are set.
        INSTANCE = new BrowserLauncher();
    }

    public static BrowserLauncher getInstance() {
        return INSTANCE;
    }

    // Private constructor prevents instantiation by the public.
    private BrowserLauncher() {
    }

    /**
     * The stored path is the first candidate tried by launchWithFallbackBrowsers and is read again
     * on each fallback launch, so a change applies from the next call.
     */
    public void setBrowserPath(String browserPath) {
        Preferences.getInstance().setValue(preferenceKey, browserPath);
    }

    public String getBrowserPath() {
        return Preferences.getInstance().getValue(preferenceKey);
    }

    /**
     * A null url throws NullPointerException here; otherwise the URL's toString text is what gets
     * launched.
     */
    public void openUrl(URL url) {
        launchUrl(url.toString());
    }

    public void launchUrl(String urlStr) {
        final boolean silent = Application.silent;
        String command;
        logger.info(Strings[20] + urlStr); //$NON-NLS-1$
        // Only Windows and Mac run the single built command; any other system goes straight to the
        // fallback list.
        if ( QSystemUtilities.isWindows() ) {
            command = buildCommand(urlStr);
            if ( silent ) {
                launchWithFallbackBrowsers(urlStr);
                return;
            }
        } else if ( QSystemUtilities.isMac() ) {
            command = Strings[24] + StringUtil.quoteArgument(urlStr);
            if ( silent ) {
                launchWithFallbackBrowsers(urlStr);
                return;
            }
        } else {
            launchWithFallbackBrowsers(urlStr);
            return;
        }
        logger.info(Strings[19] + command); //$NON-NLS-1$
        try {
            // Runtime.exec(String) splits the command on whitespace, so the quoting from
            // StringUtil.quoteArgument decides how a URL with spaces is passed. Only an exception
            // while starting the process counts as failure; the exit status is never checked.
            Runtime.getRuntime().exec(command);
        } catch ( Exception e ) {
            logger.error(Strings[22], e); //$NON-NLS-1$
            String message = QResourceManager.getInstance().getString(Strings[23]); //$NON-NLS-1$
            DialogUtils.showCurrentAlert(message + Strings[21] + command);
        }
    }

    private void launchWithFallbackBrowsers(String urlStr) {
        final boolean silent = Application.silent;
        final String[] browsers = {getBrowserPath(),
                                   Strings[7],
                                   Strings[17],
                                   Strings[13],
                                   Strings[18],
                                   Strings[10],
                                   Strings[14],
                                   Strings[11],
                                   Strings[15],
                                   Strings[9]
        };
        String command;
        boolean noErrors = false;
        // Stops at the first command whose exec call returns without throwing. For example, if the
        // stored path throws and the Strings[7] candidate starts, the remaining eight are never
        // tried.
        for ( int i = 0; i != browsers.length && noErrors == false; i++ ) {
            if ( silent ) {
                // With Application.silent set the loop exits before any attempt, leaving noErrors
                // false.
                break;
            }
            // A null stored browser path becomes the text null in this command.
            command = browsers[i] + " " + StringUtil.quoteArgument(urlStr);
            logger.debug(Strings[16] + browsers[i]); //$NON-NLS-1$
            //noinspection EmptyCatchBlock
            try {
                Runtime.getRuntime().exec(command);
                noErrors = true;
            } catch ( Exception ex ) {
            }
        }
        // Reached when every candidate threw, or when the silent break skipped them all.
        if ( !noErrors ) {
            logger.error(Strings[8]); //$NON-NLS-1$
            DialogUtils.showCurrentAlert(Strings[12]);
        }
    }

    /**
     * The first branch applies when the text starts with Strings[4] and also contains Strings[5]
     * at a later position. Everything else takes the second branch, which first turns text
     * starting with Strings[0] from a file URI into a local absolute path.
     */
    private String buildCommand(String absoluteFileName) {
        String command;
        if ( absoluteFileName.indexOf(Strings[5]) > 0 &&
             absoluteFileName.indexOf(Strings[4]) == 0 ) {
            if ( QSystemUtilities.isNetBsd() ) {
                command = Strings[3] + StringUtil.quoteArgument(absoluteFileName);
            } else if ( QSystemUtilities.isAix() ||
                        QSystemUtilities.isHpUx() ||
                        QSystemUtilities.isOs2() ) {
                command = Strings[1] + StringUtil.quoteArgument(absoluteFileName) + ""; //$NON-NLS-1$
            } else {
                command = Strings[2] + StringUtil.quoteArgument(absoluteFileName);
            }
        } else {
            if ( absoluteFileName.indexOf(Strings[0]) == 0 ) {
                // the file must be opened
                try {
                    // The argument is quoted before it is parsed as a URI. If URI or File
                    // construction throws, the error is logged, the quoted text is kept, and it is
                    // quoted once more below.
                    absoluteFileName = StringUtil.quoteArgument(absoluteFileName);
                    URI uri = new URI(absoluteFileName);
                    File file = new File(uri);
                    absoluteFileName = file.getAbsolutePath();
                } catch ( Exception ex ) {
                    logger.error(Strings[6] + absoluteFileName, ex); //$NON-NLS-1$
                }
            }
            if ( QSystemUtilities.isAix() ) {
                command = Strings[1] + StringUtil.quoteArgument(absoluteFileName) + ""; //$NON-NLS-1$
            } else {
                command = Strings[2] + StringUtil.quoteArgument(absoluteFileName);
            }
        }
        return command;
    }

    /**
     * A one-character input gets an extra XOR with 0x3e, so its only character is XORed with both
     * 0x3e and the key's first entry, 0x5e.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if ( chars.length == 1 ) {
            chars[0] ^= (char) 0x3e;
        }
        return chars;
    }

    /**
     * XORs each character in place with a five-entry key chosen by index modulo 5 (0x5e, 0x57,
     * 0x3f, 0x64, 0x3e), then returns the interned string. For example, index 7 gives 7 % 5 = 2
     * and uses 0x3f.
     */
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for ( int i = 0; i < length; i++ ) {
            chars[i] ^= (char) ((i % 5) == 0 ? 0x5e : ((i % 5) == 1 ? 0x57 : ((i % 5) == 2 ? 0x3f : ((i % 5) == 3 ? 0x64 : 0x3e))));
        }
        return new String(chars).intern();
    }
}
