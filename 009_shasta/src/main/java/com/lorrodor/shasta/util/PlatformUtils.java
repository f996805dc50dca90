/*
 * Platform detection and per-user file locations. A static initializer fills the directory-name
 * constants, a private 25-entry strings table and the logger through character-XOR helpers. The OS
 * checks compare the system property keyed by strings[3] against these values. getDataDirName and
 * getHomeDirName test Windows, Mac, SunOS and Linux in that order, and getCacheDir lazily picks
 * and creates a directory, falling back to one under getAppDataDir. There are also helpers for
 * cloning, Swing thread checks, locale parsing and property logging.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;

public class PlatformUtils {

    protected static Logger      logger;

    public static final String   windowsDirName, macDirName, sunosDirName, defaultDirName;
    public static final String   windowsKey, macKey, sunosHomeName, linuxHomeName;

    static {
        // Decode the string constants
        macDirName           = fromXorChars(toXorChars(""));
        macKey               = fromXorChars(toXorChars(""));
        windowsDirName       = fromXorChars(toXorChars(""));
        windowsKey           = fromXorChars(toXorChars(""));
        sunosDirName         = fromXorChars(toXorChars(""));
        sunosHomeName        = fromXorChars(toXorChars(""));
        defaultDirName       = fromXorChars(toXorChars(""));
        linuxHomeName        = fromXorChars(toXorChars(""));

        String[] strings = new String[]{
                fromXorChars(toXorChars("")),       // 0
                fromXorChars(toXorChars("")),       // 1
                fromXorChars(toXorChars("")),       // 2
                fromXorChars(toXorChars("")),       // 3
                fromXorChars(toXorChars("")),       // 4
                fromXorChars(toXorChars("")),       // 5
                fromXorChars(toXorChars("")),       // 6
                fromXorChars(toXorChars("")),       // 7
                fromXorChars(toXorChars("")),       // 8
                fromXorChars(toXorChars("")),       // 9
                fromXorChars(toXorChars("")),       // 10
                fromXorChars(toXorChars("")),       // 11
                fromXorChars(toXorChars("")),       // 12
                fromXorChars(toXorChars("")),       // 13
                fromXorChars(toXorChars("")),       // 14
                fromXorChars(toXorChars("")),       // 15
                fromXorChars(toXorChars("")),       // 16
                fromXorChars(toXorChars("")),       // 17
                fromXorChars(toXorChars("")),       // 18
                fromXorChars(toXorChars("")),       // 19
                fromXorChars(toXorChars("")),       // 20
                fromXorChars(toXorChars("")),       // 21
                fromXorChars(toXorChars("")),       // 22
                fromXorChars(toXorChars("")),       // 23
                fromXorChars(toXorChars(""))        // 24
        };
        // The field is declared further down without an initializer, so this assignment stands.
        // Adding an initializer there would run after this block and replace the table that every
        // OS check and path helper indexes.
        PlatformUtils.strings = strings;

        // The logger is created last, after the table it later logs with.
        logger               = LogManager.getLogger( fromXorChars(toXorChars("")) );
    }


    /**
     * The first matching check wins; an unrecognized platform gets the Windows value.
     * getHomeDirName follows the same order and fallback.
     */
    public static String getDataDirName() {
        if (isWindows()) return windowsDirName;
        if (isMac()) return macDirName;
        if (isSunos()) return sunosDirName;
        if (isLinux()) return defaultDirName;
        return windowsDirName;
    }

    public static String getHomeDirName() {
        if (isWindows()) return windowsKey;
        if (isMac()) return macKey;
        if (isSunos()) return sunosHomeName;
        if (isLinux()) return linuxHomeName;
        return windowsKey;
    }

    private static File appDir;
    private static String[] strings;

    /**
     * The length check guards the lookup, because System.getProperty rejects an empty key with
     * IllegalArgumentException. Linux is detected by the first character of the value alone.
     */
    public static boolean  isLinux() {
        return strings[3].length() != 0 && System.getProperty(strings[3]).charAt(0) == 'L';
    }


    public static boolean  isSunos() {
        // Requires the lowercased value to equal strings[20] exactly, unlike the substring tests
        // used for Windows and Mac.
        return strings[3].length() != 0 && System.getProperty(strings[3]).toLowerCase().equals(strings[20]);
    }


    /**
     * Searches the lowercased value, so a match needs windowsKey to be lowercase; isMac does the
     * same with macKey.
     */
    public static boolean  isWindows() {
        return strings[3].length() != 0 && System.getProperty(strings[3]).toLowerCase().indexOf(windowsKey) != -1;
    }

    /**
     * This check and the five after it use case-sensitive equality and skip the empty-key guard.
     */
    public static boolean isAix() {
        return System.getProperty(strings[3]).equals(strings[23]);
    }

    public static boolean isFreeBsd() {
        return System.getProperty(strings[3]).equals(strings[4]);
    }

    public static boolean isHpUx() {
        return System.getProperty(strings[3]).equals(strings[24]);
    }

    public static boolean isNetBsd() {
        return System.getProperty(strings[3]).equals(strings[19]);
    }

    public static boolean isOpenVms() {
        return System.getProperty(strings[3]).equals(strings[21]);
    }

    public static boolean isIrix() {
        return System.getProperty(strings[3]).equals(strings[12]);
    }

    public static boolean isOs2() {
        return System.getProperty(strings[3]).equals(strings[18]);
    }

    public static boolean isMac() {
        return strings[3].length() != 0 && System.getProperty(strings[3]).toLowerCase().indexOf(macKey) != -1;
    }


    /**
     * Reports the bounds of the default screen's default configuration, truncated to int. In a
     * headless environment getDefaultScreenDevice throws HeadlessException.
     */
    public static Dimension getScreenSize() {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration();
        int w = (int) gc.getBounds().getWidth(), h = (int) gc.getBounds().getHeight();
        return new Dimension(w, h);
    }


    public static String  getUserName() {
        return System.getProperties().getProperty(strings[22]);
    }
    

   /** This can be used to identity the per-user general application data directory
    */
    public static File    getAppDataDir() {
        // Computed on first use and cached. When neither branch applies, null is returned and the
        // next call tries again.
        if( appDir == null ) {
            // The composed path applies only on Mac and only while property strings[14] is unset.
            // It joins property strings[15], the application name plus strings[17], then
            // strings[16] and strings[13].
            if(isMac() && System.getProperty(strings[14]) == null)
                appDir = new File(System.getProperty(strings[15])
                    + File.separator + Application.getInstance().getAppName() + strings[17]
                    + File.separator + strings[16]+ File.separator + strings[13]);
            else if (strings[15].length() != 0)
                appDir = new File(System.getProperty(strings[15]));
        }
        return appDir;
    }

    private static File cacheDir;

   /** Determines and creates application cache dir
    */
    public static File getCacheDir() {
        // Cached after the first call, including a fallback path that could not be created.
        if (cacheDir == null) {
            Application app = Application.getInstance();

            // Every branch starts from property strings[9]. Mac appends strings[6] to the property
            // value before adding the app name; Windows builds the child from strings[7], the
            // group and the app name; SunOS and Linux use the lowercased app name.
            if (isMac())
                cacheDir = new File(System.getProperty(strings[9])
                        + strings[6], app.getAppName());
            else if (isWindows())
                cacheDir = new File(System.getProperty(strings[9]),
                        strings[7] + app.getGroup() + ""
                        + app.getAppName());
            else if (isSunos() || isLinux())
                cacheDir = new File(System.getProperty(strings[9]),
                        "" + app.getAppName().toLowerCase());
            else
                cacheDir = new File(System.getProperties().getProperty(strings[9]), app.getAppName());

            // When the chosen directory neither exists nor can be created, the code switches to a
            // per-user folder under getAppDataDir, named from strings[10] plus the user name.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                // if you can't create a directory at the usual location, make a new
                // one in the data dir 
                cacheDir = new File(getAppDataDir(), strings[10] + getUserName());
                logger.info(strings[8] + cacheDir);
                // A second failure is only logged, so the returned path may not exist.
                if (!cacheDir.exists() && !cacheDir.mkdirs() && logger.isInfoEnabled()) {
                    logger.info(strings[11] + cacheDir);
                }
            }

        }
        return  cacheDir;
    }

    /**
     * Calls clone by reflection because Object.clone is protected. getMethod finds only a public
     * clone, and any failure is logged, returning the original object, so callers may get the same
     * instance back.
     */
    public static Object copyIfCloneable(Object i) {
        Object o = i;
        if (i instanceof Cloneable) {
            try {
                Class ic = i.getClass();
                Method clone = ic.getMethod( strings[0], new Class[0] );
                o = clone.invoke( i, new Object[0] );
            }
            catch( Exception e ) {
                logger.error( strings[2] + i + strings[1] + e.getMessage() );
            }
        }
        return o;
    }

    /**
     * Null in gives null out; otherwise the result is a new ArrayList in iteration order.
     */
    public static Collection copyCollection(Collection cc) {
        Collection clones = null;
        if (cc != null) {
            clones = new ArrayList();
            Iterator  ci = cc.iterator();
            while(ci.hasNext())
                clones.add(copyIfCloneable( (Cloneable) ci.next() ));
        }
        return clones;
    }

    /**
     * Headless mode counts as safe because no window will be shown.
     */
    public static boolean isSafeForSwing() {
       // headless means they aren't actually going to see the UI
        if (GraphicsEnvironment.isHeadless()) return true;
        if (SwingUtilities.isEventDispatchThread()) return true;
        return false;
    }
    
    /**
     * Takes the first two chars as language and chars 3–4 as country when there are five or more,
     * skipping char 2 unchecked. Example: "en_US" gives en/US, "en" gives en with an empty
     * country, and "e" gives null.
     */
    public static Locale parseLocale(String locString) {
        if (locString == null || locString.length() < 2)
            return null;
        
        String lang = locString.substring(0, 2);
        String country = "";
        if (locString.length() > 4)
            country = locString.substring(3, 5);
        
        return new Locale(lang, country);
    }
    
    /**
     * Sorts the keys from props.keys(), which leaves out any defaults table, so output order is
     * stable. Collections.sort and the String cast both require String keys.
     */
    public static void logProperties(Logger l, Properties props) {
        Vector v = new Vector(props.size());
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            v.add(e.nextElement());
        }
        Collections.sort(v);
        for (int i = 0; i < v.size(); i++) {
            String key = (String) v.get(i);
            l.info(key + strings[5] + props.getProperty(key));
        }
    }

    /**
     * Same scheme as NameFilter, with different key characters.
     */
    private static char[] toXorChars(String record) {
        char[] chars = record.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ':';
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        final int CKEY = 0, CRANGE = 5;
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % (CRANGE + CKEY)) {
                case 0:
                    key = '(';
                    break;
                case 1:
                    key = 'T';
                    break;
                case 2:
                    key = '\f';
                    break;
                case 3:
                    key = 'O';
                    break;
                default:
                    key = ':';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}   // end of class
