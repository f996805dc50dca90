/*
 * Answers platform questions from the os.name system property and the current Swing look-and-feel
 * name, and parses boolean properties and locale codes. Every method is static and reads these
 * values again on each call, so the class holds no state.
 */
package com.lorrodor.yodeler.util;

import java.util.Locale;

import javax.swing.UIManager;

/**
 * Collection of methods for system information access.
 * <p/>
 * This class simply <b>contains static methods</b> and many of them uses
 * {@link java.lang.System#getProperty(java.lang.String)}.
 * <p/>
 */
public class QSystemUtilities {

    public static boolean isLinuxSystem() {
        // Only the first character is tested, so any os.name beginning with an uppercase L counts
        // as Linux.
        return ( System.getProperty("os.name").charAt(0) == 'L' );
    }

    public static boolean isSolarisSystem() {
        return System.getProperty("os.name").toLowerCase().equals("sunos");
    }

    /**
     * @return true for any system whose name contains "windows"
     */
    public static boolean isWindowsSystem() {
        return (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);
    }

    /**
     * This check and the other exact-version checks below compare the whole os.name
     * case-sensitively, unlike isWindowsSystem and isMacSystem, which lower-case it first.
     */
    public static boolean isWindowsXPSystem() {
        return System.getProperty("os.name").equals("Windows XP");
    }

    public static boolean isWindowsNTSystem() {
        return System.getProperty("os.name").equals("Windows NT");
    }

    public static boolean isWindows95System() {
        return System.getProperty("os.name").equals("Windows 95");
    }

    public static boolean isWindows98System() {
        return System.getProperty("os.name").equals("Windows 98");
    }

    public static boolean isWindowsMESystem() {
        return System.getProperty("os.name").equals("Windows ME");
    }

    public static boolean isWindows2000System() {
        return System.getProperty("os.name").equals("Windows 2000");
    }

    public static boolean isWindows2003System() {
        return System.getProperty("os.name").equals("Windows 2003");
    }

    public static boolean isWindowsVista() {
        return System.getProperty("os.name").equals("Windows Vista");
    }

    public static boolean isWindows7() {
        return System.getProperty("os.name").equals("Windows 7");
    }

    public static boolean isMacSystem() {
        return ( System.getProperty("os.name").toLowerCase().startsWith("mac os x") );
    }

    /**
     * Compares the display name of the installed look-and-feel, not its class name, with a fixed
     * name.
     */
    public static boolean isWindowsLookAndFeel() {
        return UIManager.getLookAndFeel().getName()
            .equals("Windows");
    }

    public static boolean isAquaLookAndFeel() {
        return UIManager.getLookAndFeel().getName()
            .equals("Mac OS X");
    }

    public static boolean isMotifLookAndFeel() {
        return UIManager.getLookAndFeel().getName()
            .equals("CDE/Motif");
    }

    public static boolean isMetalLookAndFeel() {
        return UIManager.getLookAndFeel().getName()
            .equals("Metal");
    }

    public static boolean getPropertyAsBoolean(String key) {
        return getPropertyAsBoolean(key, false);
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so a set property such
     * as "yes" or "1" returns false even when defaultValue is true. The default applies only when
     * the property is absent.
     */
    public static boolean getPropertyAsBoolean(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        if ( value == null ) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch ( Exception e ) {
            return defaultValue;
        }
    }

    /**
     * The first two characters become the language, and when the text has five or more characters,
     * those at indices 3 and 4 become the country. The character at index 2 is skipped whatever it
     * is, so "en_US" gives en and US. Input of length 2 to 4, such as "en_U", gives an empty
     * country, and null or fewer than two characters returns null.
     */
    public static Locale parseLocale(final String languageAndCountryCode) {
            if ( null == languageAndCountryCode || languageAndCountryCode.length() < 2 ) {
                return null;
            }
            final String languageCode = languageAndCountryCode.substring(0,2);
            String countryCode = "";
            if ( languageAndCountryCode.length() > 4 ) {
                countryCode = languageAndCountryCode.substring(3,5);
            }
            return new Locale(languageCode, countryCode);
    }

}
