/*
 * Resolves per-platform folder names, tokens and per-user directories for the application, and
 * declares native calls for directories, running programs, screen resolutions, window layout and
 * launching programs. Each OS test reads the system property named by strings[7], and the
 * directory getters branch on those tests in a fixed order. They build paths from system
 * properties, the Application group, name and edition, or native lookups. The data, cache, user
 * data and documents directories are computed once and kept in static fields, while config, log,
 * preferences and plugin locations are rebuilt on every call. The static initializer runs first:
 * it fills the strings table, creates the logger and loads the native library.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;

public class QSystemUtilities {
        /**
         * Assigned in the static block after the strings table is filled; the cache, user data and
         * documents getters write to it only when they fall back to another folder.
         */
        protected static Logger logger;

        /**
         * Names of folders used for each OS.
         */
        public static final String windowsFolder = new String(fromXorChars(toXorChars(""))).intern();
        /**
         * The folder and token constants are built by toXorChars then fromXorChars during class
         * initialization, before the strings array further down is created; that order works
         * because neither helper reads any static field.
         */
        public static final String linuxFolder = new String(fromXorChars(toXorChars(""))).intern();
        public static final String macFolder = new String(fromXorChars(toXorChars(""))).intern();
        public static final String otherFolder = new String(fromXorChars(toXorChars(""))).intern();

        /**
         * Tokens used to identify each platform.
         */
        public static final String windowsToken = new String(fromXorChars(toXorChars(""))).intern();
        /**
         * windowsToken and linuxToken are also search text: isWindows and isLinux look for them
         * inside the lowercased property value, so changing either one changes OS detection.
         */
        public static final String linuxToken = new String(fromXorChars(toXorChars(""))).intern();
        public static final String macToken = new String(fromXorChars(toXorChars(""))).intern();
        public static final String otherToken = new String(fromXorChars(toXorChars(""))).intern();

        /**
         * Every native method is bound through the library loaded at the end of the static block;
         * if that load throws, class initialization fails and later uses of the class fail as
         * well.
         */
        public static native File getPlatformApplicationDataDirectory();

        public static native File getPlatformUserDocumentsDir();

        public static native File getPlatformFontsDirectory();

        public static native File getPlatformUserDataDirectory();

        public static native List<QApplicationInfo> getRunningApps();

        public static native List<QResolution> getSystemResolutions();

        public static native QResolution getCurrentResolution();

        public static native void setCurrentResolution(QResolution res);

        /**
         * Returns the root of a QWindowNode tree; the tree's shape, bounds and handles come
         * entirely from the native side.
         */
        public static native QWindowNode getWindowRectangles();

        /**
         * Window ids here are plain ints, the same type QWindowNode stores as its handle.
         */
        public static native void windowToForeground(int windowId);

        public static native void resizeWindow(int windowId, int width, int height, int offsetX, int offsetY);

        public static native boolean launchApplication(String applicationPath, String applicationParameters);


        /**
         * These properties are used to cache the paths for a users data and
         * the paths to data specific to this application version.
         */
        private static File dataDirectory;
        /**
         * Each cached field stays null until its getter first runs and is never reset, so whatever
         * path is chosen first, including a fallback, is kept for the rest of the run.
         */
        private static File cacheDirectory;
        private static File userDataDirectory;
        private static File documentsDirectory;

        /**
         * Get the name of the folder to use depending on the
         * Operating system.
         */
        static public String getPlatformFolderName() {
                // The tests run Windows, Linux, macOS, Unix-like in that order and the first true
                // one wins, so a property value that satisfies two tests gets the earlier folder.
                if (isWindows()) {
                        return windowsFolder;
                }
                else if (isLinux()) {
                        return linuxFolder;
                }
                else if (isMacOs()) {
                        return macFolder;
                }
                else if (isUnixLike()) {
                        return otherFolder;
                }
                // If we have no OS use windows.
                return windowsFolder;
        }

        /**
         * Get the name of the platform Token.
         */
        static public String getPlatformToken() {
                // Uses the same test order and Windows fallback as getPlatformFolderName, so for
                // one property value the token and folder returned belong to the same platform.
                if (isWindows()) {
                        return windowsToken;
                }
                else if (isLinux()) {
                        return linuxToken;
                }
                else if (isMacOs()) {
                        return macToken;
                }
                else if (isUnixLike()) {
                        return otherToken;
                }
                // If we have no OS use windows.
                return windowsToken;
        }

        static public boolean isUnixLike() {
                // Compares only the first character of the property value, case-sensitively, with
                // 'L'; the directory getters test isLinux and isMacOs before this, so it only
                // decides the remaining cases. An empty value makes charAt throw
                // StringIndexOutOfBoundsException and a missing property throws
                // NullPointerException.
                return System.getProperty(strings[7]).charAt(0) == 'L';
        }

        static public boolean isMacOs() {
                // Unlike isWindows and isLinux, which search for a substring, this needs the whole
                // lowercased value to equal strings[28].
                return (System.getProperty(strings[7])).toLowerCase().equals(strings[28]);
        }

        /**
         * Lowercases the property value and searches for windowsToken anywhere in it, so any value
         * containing the token counts as Windows.
         */
        static public boolean isWindows() {
                return (System.getProperty(strings[7])).toLowerCase().indexOf(windowsToken) != -1;
        }

        static public boolean isSolaris() {
                // This and the following exact checks compare the raw property value
                // case-sensitively with one table entry each; none of them is used by the
                // directory getters in this class.
                return System.getProperty(strings[7]).equals(strings[30]);
        }

        static public boolean isFreeBsd() {
                return System.getProperty(strings[7]).equals(strings[29]);
        }

        static public boolean isNetBsd() {
                return System.getProperty(strings[7]).equals(strings[21]);
        }

        static public boolean isOpenBsd() {
                return System.getProperty(strings[7]).equals(strings[8]);
        }

        static public boolean isAix() {
                return System.getProperty(strings[7]).equals(strings[13]);
        }

        static public boolean isHpUx() {
                return System.getProperty(strings[7]).equals(strings[31]);
        }

        static public boolean isSunOs() {
                return System.getProperty(strings[7]).equals(strings[27]);
        }

        static public boolean isIrix() {
                return System.getProperty(strings[7]).equals(strings[32]);
        }

        static public boolean isLinux() {
                // Same substring search as isWindows but with linuxToken; it is tested before
                // isWindows in the user data, log, preferences and plugins getters, and after it
                // in the cache and documents getters and the folder and token lookups.
                return System.getProperty(strings[7]).toLowerCase().indexOf(linuxToken) != -1;
        }

        static public Dimension getScreenSize() {
                // Reads only the default configuration of the default screen device, so other
                // monitors are not considered; in a headless environment getDefaultScreenDevice
                // throws HeadlessException.
                GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
                int w = (int) gc.getBounds().getWidth();
                int h = (int) gc.getBounds().getHeight();
                return new Dimension(w, h);
        }

        static public String getUserName() {
                // Returns null if the property named by strings[23] is unset; the fallback
                // directories append this value to strings[4], and string concatenation turns null
                // into the text null.
                return System.getProperty(strings[23]);
        }

        public static boolean getBooleanProperty(String name) {
                return getBooleanProperty(name, false);
        }

        public static boolean getBooleanProperty(String name, boolean defaultValue) {
                String prop = System.getProperty(name);
                // Only a missing property yields the default: Boolean.parseBoolean never throws
                // and returns true only for "true" in any letter case, so "yes" or "1" give false
                // even when defaultValue is true.
                if (prop == null) return defaultValue;
                try {
                        return Boolean.parseBoolean(prop);
                }
                catch (Exception e) {
                        return defaultValue;
                }
        }


        public static int getIntProperty(String name) {
                return getIntProperty(name, 0);
        }

        public static int getIntProperty(String name, int defaultValue) {
                String prop = System.getProperty(name);
                if (prop == null) return defaultValue;
                try {
                        // Integer.parseInt rejects surrounding spaces, decimals and values outside
                        // the int range, so " 42", "4.2" or "3000000000" all fall back to
                        // defaultValue, while "-7" returns -7.
                        return Integer.parseInt(prop);
                }
                catch (Exception e) {
                        return defaultValue;
                }
        }

        /**
         * Returns the data directory of the application. The result is
         * computed once and cached.
         */
        static public File getDataDirectory() {
                // only need to execute the following code if we have not stored yet
                if (dataDirectory == null) {
                        // On Linux with the property named by strings[19] unset, the path is the
                        // property named by strings[18], then the app name followed by
                        // strings[14], then strings[16] and strings[20], joined by File.separator;
                        // nothing is created on disk here.
                        if (isLinux() && System.getProperty(strings[19]) == null) {
                                // no property so use folder
                                dataDirectory = new File(
                                    System.getProperty(strings[18]) +
                                                File.separator + Application.getInstance().getAppName() + strings[14] +
                                                File.separator + strings[16] +
                                                File.separator + strings[20]);
                        } else {
                                // In every other case the property named by strings[22] is used
                                // only if it is non-empty and names something that exists;
                                // otherwise dataDirectory stays null and the check below falls
                                // back to the property named by strings[18].
                                String jarCodeBase = System.getProperty(strings[22]);
                                if (jarCodeBase != null && jarCodeBase.length() > 0) {

                                        // Get a file object for that location
                                        File jarFile = new File(jarCodeBase);

                                        // make sure the file is actually there
                                        if (jarFile.exists()) {
                                                dataDirectory = jarFile;
                                        }
                                }

                                // check to see if the data directory has been set
                                if (dataDirectory == null) {
                                        // If the property named by strings[18] is also unset, new
                                        // File(null) throws NullPointerException and nothing is
                                        // cached, so the next call tries again from the start.
                                        dataDirectory = new File(System.getProperty(strings[18]));
                                }
                        }
                }
                return dataDirectory;
        }

        /**
         * Returns the handle to a local directory that has been created for use
         * by the application. This directory is specifically made
         * for use by this application.
         */
        static public File getCacheDirectory() {
                if (cacheDirectory == null) {

                        // Windows is tested first here, so the Linux branch runs only when
                        // isWindows is false. The Windows folder sits under the native application
                        // data directory as group, separator, then name, a space and the edition
                        // code, e.g. group G, name N, code E gives G\N E.
                        if (isWindows()) {

                                cacheDirectory = new File(
                                    getPlatformApplicationDataDirectory(),
                                                Application.getInstance().getGroup() + File.separator + Application.getInstance().getAppName() + " " + Application.getInstance().getEdition().getCode());
                        } else if (isLinux() && System.getProperty(strings[19]) == null) {
                                // Same formula as the Linux branch of getDataDirectory, so under
                                // the same condition the cache and data directories are one
                                // folder.
                                cacheDirectory = new File(
                                    System.getProperty(strings[18]) +
                                                File.separator + Application.getInstance().getAppName() + strings[14] +
                                                File.separator + strings[16] +
                                                File.separator + strings[20]);
                        } else {
                                // Group and name are joined with no separator, e.g. group G and
                                // name N give a child folder GN under the directory named by the
                                // property strings[18].
                                cacheDirectory = new File(System.getProperty(strings[18]), Application.getInstance().getGroup() + "" + Application.getInstance().getAppName());
                        }

                        // verify that this directory exists
                        if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
                                cacheDirectory = new File(System.getProperty(strings[18]), Application.getInstance().getGroup() + "" + Application.getInstance().getAppName());
                                logger.info(strings[15] + cacheDirectory);
                                if (!cacheDirectory.exists()) {
                                        logger.error(strings[17] + cacheDirectory);
                                        // final fall back, no exception
                                }
                        }
                }
                return cacheDirectory;
        }

        /**
         * Returns the location of the user data directory for this application,
         * creating it if needed. The result is cached.
         *
         * @return The user data directory for this application.
         */
        static public File getUserDataDirectory() {
                if (userDataDirectory == null) {

                        Application app = Application.getInstance();
                        // pick the directory for the current platform
                        if (isLinux()) {
                                // strings[0] is appended to the property value as plain text
                                // rather than as its own path element, and the child is the app
                                // name unchanged.
                                userDataDirectory = new File(System.getProperty(strings[3]) + strings[0], app.getAppName());

                        } else if (isWindows()) {
                                userDataDirectory = new File(
                                    getPlatformUserDataDirectory(),
                                                Application.getInstance().getGroup() + File.separator + Application.getInstance().getAppName() + " " + Application.getInstance().getEdition().getCode());
                        } else if (isMacOs() || isUnixLike()) {
                                // macOS and other Unix-like systems use the lowercased app name,
                                // e.g. Viewer becomes viewer.
                                userDataDirectory = new File(System.getProperty(strings[3]), app.getAppName().toLowerCase());
                        } else {
                                // Reached only when none of the platform tests match.
                                userDataDirectory = new File(System.getProperty(strings[3]), app.getAppName());
                        }

                        // try to create the  directory entry that is needed.
                        if (!userDataDirectory.exists() && !userDataDirectory.mkdirs()) {
                                userDataDirectory = new File(getDataDirectory(), strings[4] + getUserName());
                                logger.info(strings[6] + userDataDirectory);
                                if (!userDataDirectory.exists() && !userDataDirectory.mkdirs()) {
                                        // A second failure is only logged; the folder that could
                                        // not be created is still cached and returned.
                                        logger.error(strings[5] + userDataDirectory);
                                }
                        }
                }
                return userDataDirectory;
        }

        /**
         * Returns the directory to use for the user's documents, creating it
         * if needed. The result is cached.
         */
        static public File getDocumentsDirectory() {
                if (documentsDirectory == null) {
                        // pick the directory for the current platform
                        if (isWindows()) {
                                // The native lookup may return null, in which case the directory
                                // named by the property strings[3] is used, the same folder every
                                // other branch below picks.
                                documentsDirectory = getPlatformUserDocumentsDir();
                                if (documentsDirectory == null) {
                                        documentsDirectory = new File(System.getProperty(strings[3]));
                                }
                        } else if (isLinux()) {
                                documentsDirectory = new File(System.getProperty(strings[3]));
                        } else if (isMacOs() || isUnixLike()) {
                                documentsDirectory = new File(System.getProperty(strings[3]));
                        } else {
                                documentsDirectory = new File(System.getProperty(strings[3]));
                        }
                        // try to create the  directory entry that is needed.
                        if (!documentsDirectory.exists() && !documentsDirectory.mkdirs()) {
                                // fall back to a folder below the data directory
                                documentsDirectory = new File(getDataDirectory(), strings[4] + getUserName());
                                logger.info(strings[6] + documentsDirectory);
                                if (!documentsDirectory.exists() && !documentsDirectory.mkdirs()) {
                                        // As with the user data folder, a failure here is only
                                        // logged and the path is cached anyway.
                                        logger.error(strings[5] + documentsDirectory);
                                }
                        }
                }
                return documentsDirectory;
        }

        /**
         * Returns the location of the local configuration data for this application.
         *
         * @return The config directory for this application.
         */
        static public File getConfigDirectory() {
                // Nothing is cached or created: each call rebuilds the path and leaves making the
                // folder to the caller. There is no Windows branch, so Windows takes the last
                // case, the same child strings[1] as Linux but directly under the property value
                // without strings[0].
                if (isLinux()) {
                        return new File(System.getProperty(strings[3]) + strings[0], strings[1]);
                } else if (isMacOs() || isUnixLike()) {
                        return new File(System.getProperty(strings[3]), strings[2]);
                } else {
                        return new File(System.getProperty(strings[3]), strings[1]);
                }
        }

        /**
         * Returns the location of the log directory for this application,
         * creating it if needed.
         *
         * @return The log directory for this application.
         */
        static public File getLogDirectory() {
                // Not cached, so the platform choice and the mkdirs attempt are repeated on every
                // call.
                File logDirectory;

                // pick the directory for the current platform
                if (isLinux()) {
                        logDirectory = new File(System.getProperty(strings[3]) + strings[0], strings[9]);
                } else if (isWindows()) {
                        // The log folder sits inside the group folder under the native user data
                        // directory, next to the per-edition folder that getUserDataDirectory
                        // uses.
                        logDirectory = new File(getPlatformUserDataDirectory(), Application.getInstance().getGroup() + File.separator + strings[9]);
                } else if (isMacOs() || isUnixLike()) {
                        logDirectory = new File(System.getProperty(strings[3]), strings[10]);
                } else {
                        logDirectory = new File(System.getProperty(strings[3]), strings[9]);
                }

                // try to create the  directory entry that is needed.
                if (!logDirectory.exists() && !logDirectory.mkdirs()) {
                        logDirectory = new File(getDataDirectory(), strings[4] + getUserName());
                        if (!logDirectory.exists()) {
                                logDirectory.mkdirs();
                        }
                }
                return logDirectory;
        }

        /**
         * Returns the location of the preferences file used to hold the user
         * preferences. The file is not created.
         *
         * @return The preferences file for this application.
         */
        static public File getPreferencesFile() {
                File preferencesFile;
                String preferenceFileName = strings[25];
                Application app = Application.getInstance();

                if (isLinux()) {
                        preferencesFile = new File(System.getProperty(strings[3]) + strings[0], preferenceFileName);
                } else if (isWindows()) {
                        // The Windows file name is strings[24], the group and the base name joined
                        // without separators, placed directly under the directory named by the
                        // property strings[3].
                        preferencesFile = new File(System.getProperty(strings[3]), strings[24] + app.getGroup() + "" + preferenceFileName);
                } else if (isMacOs() || isUnixLike()) {
                        // macOS and other Unix-like systems use the lowercased base name.
                        preferencesFile = new File(System.getProperty(strings[3]), "" + preferenceFileName.toLowerCase());
                } else {
                        preferencesFile = new File(System.getProperty(strings[3]), preferenceFileName);
                }

                return preferencesFile;
        }

        /**
         * Gets the location of the plug ins directory, creating it if needed.
         *
         * @return The plugins directory for this application.
         */
        static public File getPluginsDirectory() {
                File pluginDirectory;

                // pick the directory for the current platform
                if (isLinux()) {
                        pluginDirectory = new File(System.getProperty(strings[3]) + strings[0], strings[11]);
                } else if (isWindows()) {
                        // Plugins also sit inside the group folder under the native user data
                        // directory, next to the log folder.
                        pluginDirectory = new File(getPlatformUserDataDirectory(), Application.getInstance().getGroup() + File.separator + strings[11]);
                } else if (isMacOs() || isUnixLike()) {
                        pluginDirectory = new File(System.getProperty(strings[3]), strings[12]);
                } else {
                        pluginDirectory = new File(System.getProperty(strings[3]), strings[11]);
                }

                // try to create the  directory entry that is needed.
                if (!pluginDirectory.exists() && !pluginDirectory.mkdirs()) {
                        pluginDirectory = new File(getDataDirectory(), strings[4] + getUserName());
                        if (!pluginDirectory.exists()) {
                                pluginDirectory.mkdirs();
                        }
                }
                return pluginDirectory;
        }

        /**
         * Determines if UI access can be called on this thread.
         */
        static public boolean isUiAccessAllowed() {
                // if in a headless environment then thread access is valid
                if (GraphicsEnvironment.isHeadless()) {
                        return true;
                }
                // return validation that this is running on the event dispatch thread.
                return SwingUtilities.isEventDispatchThread();
        }

        /**
         * Parses a language identifier such as {@code "en_US"} or {@code "fr"}
         * into a {@code java.util.Locale}. The first two characters are taken as
         * the language; if the identifier is longer than four characters, the
         * characters at positions 3 and 4 are taken as the country.
         *
         * @param language the identifier to parse
         * @return the Locale, or null if the identifier is null or shorter than two characters.
         */
        static public Locale parseLocale(String language) {
                if (language == null || language.length() < 2) return null;

                // The character at index 2 is never checked, so "en-US" and "en_US" both give
                // language en and country US.
                String lang = language.substring(0, 2);
                String ntry = "";
                // Lengths 3 and 4, such as "en_U", keep an empty country; from length 5 on, only
                // indices 3 and 4 are read, so "en_US_POSIX" yields en and US and drops the rest.
                if (language.length() > 4) {
                        ntry = language.substring(3, 5);
                }
                return new Locale(lang, ntry);
        }

        static public void logProperties(final Logger logger, Properties currentProperties) {
                // stopFlag is read once into a local, so changes to LogUtil.stopFlag during the
                // loops have no effect; if it is non-zero on entry, only the first key is
                // collected, the sort is skipped and that one key is logged.
                int stopFlag = LogUtil.stopFlag;
                Vector keys = new Vector(currentProperties.size());
                boolean stopped = false;
                for (Enumeration enumeration = currentProperties.keys(); enumeration.hasMoreElements();) {
                        keys.add(enumeration.nextElement());
                        if (stopFlag != 0) {
                                stopped = true;
                                break;
                        }
                }
                if (!stopped) {
                        // Sorting needs mutually comparable keys and the cast below needs Strings,
                        // so a Properties holding a non-String key ends in ClassCastException.
                        Collections.sort(keys);
                }
                for (int i = 0; i < keys.size(); i++) {
                        String key = (String) keys.get(i);
                        // getProperty returns null for a value that is not a String, which is then
                        // logged as the text null.
                        String propValue = currentProperties.getProperty(key);
                        // Each line is the key, the separator strings[26] and the value; an empty
                        // Properties logs nothing.
                        logger.info(key + strings[26] + propValue);
                        if (stopFlag != 0) {
                                break;
                        }
                }
        }

        /**
         * Inputs of any length other than one come back unchanged; a single character is XORed
         * with 0x54 here and then again with fromXorChars' index-0 key, 0x15.
         */
        private static char[] toXorChars(String input) {
                char[] charArray;
                charArray = input.toCharArray();
                if (charArray.length == 1) {
                        charArray[0] = (char) (charArray[0] ^ 0x54);
                }
                return charArray;
        }

        /**
         * XORs each character in place with a key picked by its index modulo 5, e.g. index 7 gives
         * 7 % 5 = 2 and key 0x44. The caller's array is overwritten, and the result is interned so
         * equal outputs share one instance.
         */
        private static String fromXorChars(final char[] input) {
                for (int i = 0, inputLength = input.length; i < inputLength; i++) {
                        final int key;
                        switch (i % 5) {
                                case 0:
                                        key = 0x15;
                                        break;
                                case 1:
                                        key = 0x6d;
                                        break;
                                case 2:
                                        key = 0x44;
                                        break;
                                case 3:
                                        key = 13;
                                        break;
                                default:
                                        key = 0x54;
                                        break;
                        }
                        input[i] = (char) (input[i] ^ key);
                }
                return new String(input).intern();
        }

        /**
         * Filled by index in the static block below; every lookup above uses a fixed index, so
         * moving an assignment changes what each OS test, property read and path uses.
         */
        private static final String[] strings = new String[33];

        static {
                strings[0] = fromXorChars(toXorChars(""));
                strings[1] = fromXorChars(toXorChars(""));
                strings[2] = fromXorChars(toXorChars(""));
                strings[3] = fromXorChars(toXorChars(""));
                strings[4] = fromXorChars(toXorChars(""));
                strings[5] = fromXorChars(toXorChars(""));
                strings[6] = fromXorChars(toXorChars(""));
                strings[7] = fromXorChars(toXorChars(""));
                strings[8] = fromXorChars(toXorChars(""));
                strings[9] = fromXorChars(toXorChars(""));
                strings[10] = fromXorChars(toXorChars(""));
                strings[11] = fromXorChars(toXorChars(""));
                strings[12] = fromXorChars(toXorChars(""));
                strings[13] = fromXorChars(toXorChars(""));
                strings[14] = fromXorChars(toXorChars(""));
                strings[15] = fromXorChars(toXorChars(""));
                strings[16] = fromXorChars(toXorChars(""));
                strings[17] = fromXorChars(toXorChars(""));
                strings[18] = fromXorChars(toXorChars(""));
                strings[19] = fromXorChars(toXorChars(""));
                strings[20] = fromXorChars(toXorChars(""));
                strings[21] = fromXorChars(toXorChars(""));
                strings[22] = fromXorChars(toXorChars(""));
                strings[23] = fromXorChars(toXorChars(""));
                strings[24] = fromXorChars(toXorChars(""));
                strings[25] = fromXorChars(toXorChars(""));
                strings[26] = fromXorChars(toXorChars(""));
                strings[27] = fromXorChars(toXorChars(""));
                strings[28] = fromXorChars(toXorChars(""));
                strings[29] = fromXorChars(toXorChars(""));
                strings[30] = fromXorChars(toXorChars(""));
                strings[31] = fromXorChars(toXorChars(""));
                strings[32] = fromXorChars(toXorChars(""));

                logger = LogUtil.getLogger(fromXorChars(toXorChars("")));
                // load the native library backing the platform methods
                System.loadLibrary(fromXorChars(toXorChars("")));
        }
}
