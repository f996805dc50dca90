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

public class Platform {

    protected static Logger logger;

    public static final String defaultSuffix = xorToString(toXorChars(""));

    public static final String solarisSuffix = xorToString(toXorChars(""));

    public static final String defaultKey = xorToString(toXorChars(""));

    public static final String solarisKey = xorToString(toXorChars(""));

    public static final String linuxSuffix = xorToString(toXorChars(""));

    public static final String macSuffix = xorToString(toXorChars(""));

    public static final String linuxKey = xorToString(toXorChars(""));

    public static final String macKey = xorToString(toXorChars(""));

    private static String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
			};

    static {
        // initialize the logger for this class
        logger = LogManager.getLogger(xorToString(toXorChars("")));
    }

    // simple computer platform identity helper methods

    /**
     * Get the id key for the current platform
     * @return the id key for the current platform
     */
    public static String getPlatformKey() {
        if (isWindows()) {
            return defaultKey;
        }
        else if (isMacOs()) {
            return macKey;
        }
        else if (isSolaris()) {
            return solarisKey;
        }
        else if (isLinux()) {
            return linuxKey;
        }
        return defaultKey;
    }

    /**
     * Gets the platform suffix for the current platform
     * @return the platform suffix for the current platform
     */
    public static String getPlatformSuffix() {
        if (isWindows()) {
            return defaultSuffix;
        }
        else if (isMacOs()) {
            return macSuffix;
        }
        else if (isSolaris()) {
            return solarisSuffix;
        }
        else if (isLinux()) {
            return linuxSuffix;
        }
        return defaultSuffix;
    }

    /**
     * Returns true if the underlying platform is Linux.
     * @return the linux flag.
     */
    public static boolean isLinux() {
        return strings[1].length() != 0 && System.getProperty(strings[1]).charAt(0) == 'L';
    }

    /**
     * Returns true if the underlying platform is Solaris.
     * @return the solaris flag.
     */
    public static boolean isSolaris() {
        return strings[1].length() != 0 && System.getProperty(strings[1]).toLowerCase().equals(strings[7]);
    }

    /**
     * Returns true if the underlying platform is Windows.
     * @return the windows flag.
     */
    public static boolean isWindows() {
        return strings[1].length() != 0 && System.getProperty(strings[1]).toLowerCase().indexOf(defaultSuffix) != -1;
    }

    /**
     * Returns true if the underlying platform is AIX.
     * @return the aix flag.
     */
    public static boolean isAix() {
        return System.getProperty(strings[1]).equals(strings[14]);
    }

    /**
     * Returns true if the underlying platform is Hpux.
     * @return the hpux flag.
     */
    public static boolean isHpux() {
        return System.getProperty(strings[1]).equals(strings[3]);
    }

    /**
     * Returns true if the underlying platform is FreeBsd.
     * @return the freebsd flag.
     */
    public static boolean isFreeBsd() {
        return System.getProperty(strings[1]).equals(strings[4]);
    }

    /**
     * Returns true if the underlying platform is Irix.
     * @return the irix flag.
     */
    public static boolean isIrix() {
        return System.getProperty(strings[1]).equals(strings[6]);
    }

    /**
     * Returns true if the underlying platform is NetBsd.
     * @return the netbsd flag.
     */
    public static boolean isNetBsd() {
        return System.getProperty(strings[1]).equals(strings[18]);
    }

    /**
     * Returns true if the underlying platform is OpenBsd.
     * @return the openbsd flag.
     */
    public static boolean isOpenBsd() {
        return System.getProperty(strings[1]).equals(strings[2]);
    }

    /**
     * Returns true if the underlying platform is Qnx.
     * @return the qnx flag.
     */
    public static boolean isQnx() {
        return System.getProperty(strings[1]).equals(strings[5]);
    }

    /**
     * Returns true if the underlying platform is MacOs.
     * @return the macos flag.
     */
    public static boolean isMacOs() {
        return strings[1].length() != 0 && System.getProperty(strings[1]).toLowerCase().indexOf(macSuffix) != -1;
    }

    /**
     * Returns the dimension of the main display for the system.
     *
     * @return  The dimension of the main display for the system.
     */
    public static Dimension getScreenSize() {

        // determine the default device
        final GraphicsConfiguration sc = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice()
                .getDefaultConfiguration();

        // determine the screen dimensions
        final int screenWidth  = (int)sc.getBounds().getWidth();
        final int screenHeight = (int)sc.getBounds().getHeight();

        return new Dimension(screenWidth, screenHeight);
    }

    /**
     * Returns the value of a system property.
     * @return The system property value.
     */
    public static String getUserName() {
        return System.getProperties().getProperty(strings[8]);
    }

    private static File dataDir;

    /**
     * Gets the platform data dir of application.
     * @return The platform data dir of application.
     */
    public static File getDataDir() {
        if (dataDir == null) {
            // on macosx without the property set, build a path below the base dir
            if (isMacOs() && System.getProperty(strings[12]) == null) {
                dataDir = new File(System.getProperty(strings[11])
                    + File.separator + Application.getInstance().getAppName()
                    + strings[13] + File.separator + strings[9]
                    + File.separator + strings[10]);
            }
            // otherwise use the base dir directly
            else if (strings[11].length() != 0) {
                dataDir = new File(System.getProperty(strings[11]));
            }
        }
        return dataDir;
    }

    private static File cacheDir;

    /**
     * Gets the platform cache dir of application.
     * @return The platform cache dir of application.
     */
    public static File getCacheDir() {
        if (cacheDir == null) {
            Application application = Application.getInstance();

            // look for the cache directory
            if (isMacOs()) {
                cacheDir = new File(System.getProperty(strings[22]) + strings[21], application.getAppName());
            }
            // for windows, the vendor is part of the dir name
            else if (isWindows()) {
                cacheDir = new File(System.getProperty(strings[22]), strings[20] + application.getGroup() + "" + application.getAppName());
            }
            // for solaris and linux, the dir is lowercase with the vendor name omitted
            else if (isSolaris() || isLinux()) {
                cacheDir = new File(System.getProperty(strings[22]), "" + application.getAppName().toLowerCase());
            }
            // all other platforms
            else {
                cacheDir = new File(System.getProperties().getProperty(strings[22]), application.getAppName());
            }

            // create cache dir if needed
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    cacheDir = new File(getDataDir(), strings[23] + getUserName() );
                    logger.info(strings[24] + cacheDir);
                    if (!cacheDir.exists()) {
                        if (!cacheDir.mkdirs()) {
                            if (logger.isInfoEnabled()) {
                                logger.info(strings[19] + cacheDir);
                            }
                        }
                    }
                }
            }
        }
        return cacheDir;
    }

    /**
     * Generically clones an object using reflection if available.
     *
     * @param  object  The object to clone.
     * @return The cloned value or the original if it did not support cloning.
     */
    public static Object cloneValue(Object object) {

        // clone if the object is clonable
        Object clone = object;
        if (object instanceof Cloneable) {
            try {
                Method cloneMethod = object.getClass().getMethod(strings[15], null);
                clone = cloneMethod.invoke(object, null);
            }
            catch (Exception exception) {
                logger.error(strings[16] + object + strings[17] + exception.getMessage());
            }
        }
        return clone;
    }

    /**
     * Clones a collection using reflection to instantiate cloned values if possible.  If not, the
     * cloned collection will refer to the same elements as the original collection.
     *
     * @param  collection  The collection to clone.
     *
     * @return  A new list with cloned elements, or null if the collection is null.
     */
    public static Collection cloneCollection(Collection collection) {

        ArrayList cloneList = null;

        if (collection != null) {
            cloneList = new ArrayList();

            for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
                Cloneable prototype = (Cloneable)iterator.next();
                cloneList.add(cloneValue(prototype));
            }
        }

        return cloneList;
    }

    /**
     * Returns true if is is currently safe to access the swing api directly.
     * Swing api methods must be called from within the Swing Event Dispatch Thread unless the
     * application is running in headless mode.
     *
     * @return  The safety of accessing the Swing API directly within the current application
     * context.
     */
    public static boolean isSafeForSwing() {
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }

        return SwingUtilities.isEventDispatchThread();
    }

    /**
     * Takes a string of the format "xx_XX" (language_country)
     *
     * @param  locale  The locale as a string to parse.
     *
     * @return  A new (well formed) locale object, or null if the string is too short.
     */
    public static Locale parseLocale(String locale) {
        if (locale != null && locale.length() >= 2) {
            String language = locale.substring(0, 2);

            String country = "";
            if (locale.length() > 4) {
                country = locale.substring(3, 5);
            }

            return new Locale(language, country);
        }

        return null;
    }

    /**
     * Utility method for logging the contents of a properties object.
     *
     * @param  logger      The logger to write to.
     * @param  properties  The properties to log.
     */
    public static void logProperties(Logger logger, Properties properties) {
        Vector vector = new Vector(properties.size());

        Enumeration enuration = properties.keys();
        while (enuration.hasMoreElements()) {
            vector.add(enuration.nextElement());
        }
        Collections.sort(vector);

        for (int i = 0; i < vector.size(); i++) {
            String property = (String)vector.get(i);
            logger.info(property + strings[0] + properties.getProperty(property));
        }
    }

    // returns the xor encoded string as chars
    private static char[] toXorChars(String xorString) {
        char[] characters = xorString.toCharArray();

        // single character strings get an extra xor
        if (characters.length == 1) {
            characters[0] ^= '\u0004';
        }
        return characters;
    }

    // return the fully xor decoded string
    private static String xorToString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char c;
            switch (i % 5) {
            case 0:
                c = '\r';
                break;
            case 1:
                c = '\b';
                break;
            case 2:
                c = '\u001F';
                break;
            case 3:
                c = '\u001D';
                break;
            default:
                c = '\u0004';
                break;
            }
            characters[i] = (char) (characters[i] ^ c);
        }
        return new String(characters).intern();
    }
}
