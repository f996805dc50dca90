/*
 * Opens a URL in an external browser by building an operating-system command and running it with
 * Runtime.exec. openUrl chooses the route by platform. On Windows, resolveUrl builds one command;
 * on Mac, a fixed prefix goes before the path-encoded URL; anywhere else, launchFromCandidates
 * tries a list of commands in turn, starting with the preferred browser kept in Settings. The
 * command prefixes and log messages come from the strings table, built once at class load through
 * toXorChars and fromXorChars. Failures are logged and reported to the user in a warning dialog.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StringUtils;

import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Opens URLs in the platform's web browser.
 */
public class BrowserLauncher {

    /**
     * The logger name goes through the same two-step decoding as the strings table.
     */
    protected static Logger log = LogManager.getLogger(
                    fromXorChars(toXorChars("")));
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final BrowserLauncher instance = new BrowserLauncher();
    /**
     * Settings key under which the preferred browser command is stored and read back.
     */
    private static final String prefKey = fromXorChars(toXorChars(""));
    /**
     * The entries are used by fixed position throughout the class, so inserting or reordering one
     * changes which text every later call site uses.
     */
    private static String[] strings = new String[] { 
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };
    
    public static BrowserLauncher getInstance() {
        return BrowserLauncher.instance;
    }

    private BrowserLauncher() {
        // Maintain singleton.
        super();
    }

    /**
     * The stored value becomes the first command launchFromCandidates tries on platforms other
     * than Windows and Mac.
     */
    public void setPreferredBrowser(String browser) {

        Settings.getInstance().setString(BrowserLauncher.prefKey, browser);
    }

    /**
     * Whatever Settings holds under the key is used unchanged as the first candidate command.
     */
    public String getPreferredBrowser() {

        return Settings.getInstance().getString(BrowserLauncher.prefKey);
    }

    /**
     * Delegates with the URL's string form, so a null url throws NullPointerException here.
     */
    public void openUrl(URL url) {

        openUrl(url.toString());
    }

    /**
     * Windows and Mac each build one command that is run below. Other platforms hand off to
     * launchFromCandidates, which does its own error reporting, hence the early return.
     */
    public void openUrl(String url) {
        String command;
        log.info(strings[22] + url);
        
        if (PlatformUtils.isWindows()) {
            
            command = resolveUrl(url);
        }
        else if (PlatformUtils.isMac()) {
            // The Mac URL is passed through StringUtils.encodePath before the prefix is added; on
            // Windows, encoding happens inside resolveUrl and only in its file branch.
            command = strings[25]
                        + StringUtils.encodePath(url);
        } else {
            launchFromCandidates(url);
            return;
        }
        log.info(strings[23]
                    + command);
        
        try {
                            
            // exec(String) splits the command text on whitespace into program and arguments. Only
            // a failure to start the process is caught here, not a browser that starts and then
            // fails.
            Runtime.getRuntime().exec(command);
        }
        catch(Exception e) {
            
            log.error(strings[24], e);
            
            // The dialog shows a localized title and message, followed by the command that was
            // tried.
            String title = ResourceManager.getInstance().getString(strings[26]);
            String msg = ResourceManager.getInstance().getString(strings[21]);
            JOptionPane.showMessageDialog(null, msg + strings[20] + command, title, JOptionPane.WARNING_MESSAGE);
        }
    }

    private void launchFromCandidates(String urlString) {
        
        // Tried in this order, preferred browser first; each entry is a command prefix to which a
        // space and the encoded URL are appended.
        String[] commands =
            new String[] {
                getPreferredBrowser(),
                strings[13],
                strings[16],
                strings[7],
                strings[10],
                strings[17],
                strings[12],
                strings[15],
                strings[9],
                strings[19]
            };
        
        boolean succeeded = false;
        
        // The loop ends after the first command whose process starts; the inner check repeats the
        // loop's own condition.
        for (int i = 0; i < commands.length && !succeeded; i++) {
    
            if (!succeeded) {
                            
                String cmd = commands[i]
                                + " "
                                + StringUtils.encodePath(urlString);

                log.debug(strings[14] + commands[i]);

                try {
                    
                    // An exception from exec moves on to the next candidate with no log entry;
                    // success only means the process started.
                    Runtime.getRuntime().exec(cmd);
                    succeeded = true;
                } catch (Exception e) {
                }
            }
        }
        
        // Reached only when no candidate could be started.
        if (!succeeded) {
            
            log.error(strings[11]);
            JOptionPane.showMessageDialog(null, ResourceManager.getInstance().getString(strings[18]), strings[8], JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Builds the Windows command. A URL that begins with strings[6] and contains strings[5] after
     * position 0 gets a platform-chosen prefix with no conversion. A URL beginning with strings[1]
     * is encoded, parsed as a URI and turned into an absolute file path. A URL matching neither
     * test reaches the end with urlString still equal to url.
     */
    private String resolveUrl(String url) {
        
        String urlString = url;
        
        // indexOf(...) > 0 needs the marker somewhere after the first character, while == 0 needs
        // the URL to start with the other text.
        if (url.indexOf(strings[5]) > 0 &&
            url.indexOf(strings[6]) == 0) {
            
            if (PlatformUtils.isIrix()) {
                
                return strings[0] + urlString;
            } 
            else if (PlatformUtils.isHpUx()
                            || PlatformUtils.isNetBsd()
                            || PlatformUtils.isOpenVms()) {
                
                return strings[3] + urlString + "";
            } else {
                
                return strings[2] + urlString;
            }
        }
        
        if (url.indexOf(strings[1]) == 0) {
            
            try {
                
                // Encoding comes before new URI because URI rejects characters such as spaces. new
                // File(URI) throws unless given an absolute file URI; on any failure the error is
                // logged, and urlString keeps the last value it reached.
                urlString = StringUtils.encodePath(urlString);
                URI uri = new URI(urlString);
                urlString = new File(uri).getAbsolutePath();
            }
            catch(Exception e) {
                
                log.error(strings[4] + urlString, e);
            }
        }
        
        // HP-UX gets the strings[3] prefix, and every other platform gets strings[2].
        if (PlatformUtils.isHpUx()) {
            
            return strings[3] + urlString + "";
        } else {
            
            return strings[2] + urlString;
        }
    }

    
    /**
     * First step of decoding a stored string.
     */
    private static char[] toXorChars(String string) {
        
        // Only a one-character string is changed here, its single char XORed with 111; longer
        // strings reach fromXorChars unchanged.
        char[] chars = string.toCharArray();

        if (chars.length == 1) {
            
            chars[0] = (char) (chars[0] ^ 111);
        }
        
        return chars;
    }
    
    /**
     * XORs each char in place with a key that cycles through five values by position, then returns
     * the interned String. For example, position 7 gives 7 % 5 = 2 and uses 44. The array passed
     * in is overwritten.
     */
    private static String fromXorChars(char[] chars) {
        
        int i = 0;
        for (char ch : chars) {
            
            // i++ advances before the case body runs, so i-1 is the current char's position.
            switch (i++ % 5) {
            case 0:
                chars[i-1] = (char)(ch ^ 110);
                break;
            case 1:
                chars[i-1] = (char)(ch ^ 82);
                break;
            case 2:
                chars[i-1] = (char)(ch ^ 44);
                break;
            case 3:
                chars[i-1] = (char)(ch ^ 127);
                break;
            default:
                chars[i-1] = (char)(ch ^ 111);
                break;
            }
        }
        
        return new String(chars).intern();
    }
}
