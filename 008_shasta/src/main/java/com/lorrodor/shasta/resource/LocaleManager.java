package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocaleManager {

    // -----------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------

    protected static Logger log;
    
    private static final LocaleManager INSTANCE;

    private Locale systemLocale;
    private Locale fallbackLocale = Locale.ENGLISH;
    private Locale supportedLocale;
    private LinkedList availableLocales;
    private LinkedList listeners;

    private static final String[] strings;

    // -----------------------------------------------------------------------
    // Initialization
    // -----------------------------------------------------------------------

    /**
     * Retrieves the singleton instance
     * @return Instance to <code>LocaleManager</code>
     */
    public static LocaleManager getInstance() {
        return(INSTANCE);
    }
    
    /**
     * Constructor for the class
     */
    private LocaleManager() {
        listeners = new LinkedList();
        availableLocales = loadAvailableLocales();
        systemLocale = (Locale) Locale.getDefault().clone();
        supportedLocale = findSupported(systemLocale);
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    /**
     * Returns the locale at the system level
     * @return System locale
     */
    public Locale getSystemLocale() {
        return(systemLocale);
    }

    /**
     * verifies if the locale corresponds to CJK (China, Japan, Korea)
     * @return <code>TRUE</code> if the locale is of the CJK family
     */
    public boolean isCjk() {
        if (systemLocale.getLanguage().equals(Locale.CHINESE.getLanguage()) ||
                systemLocale.getLanguage().equals(Locale.KOREAN.getLanguage()) ||
                systemLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            return(true);
        }
        else {
            return(false);
        }
    }
    
    /**
     * Returns the Locale that is selected and used for the
     * ResourceBundles
     * @return Supported locale
     */
    public Locale getSupportedLocale() {
        return(supportedLocale);
    }

    /**
     * Returns the Fallback Locale (default in case none is available)
     * @return Fallback locale
     */
    public Locale getFallbackLocale() {
        return(fallbackLocale);
    }

    /**
     * Changes the Fallback Locale (default in case none is available)
     * @param locale New fallback locale
     */
    public void setFallbackLocale(Locale locale) {
        fallbackLocale = locale;
    }

    /**
     * Verifies if the requested locale is available within the framework
     * @param locale Requested locale
     * @return <code>TRUE</code> if the requested locale is available
     */
    public boolean isAvailable(Locale locale) {
        return(availableLocales.contains(locale));
    }

    /**
     * Finds a preferred locale
     * @param newLocale Locale to search for
     * @return Closest match that is supported
     */
    public Locale findSupported(Locale newLocale) {

        // First look for an exact match
        for (Iterator iterator = availableLocales.iterator(); iterator.hasNext();) {
            Locale testLocale = (Locale) iterator.next();
            if (testLocale.equals(newLocale)) {
                return(testLocale);
            }
        }

        // Then look for the same language
        for (Iterator iterator = availableLocales.iterator(); iterator.hasNext();) {
            Locale testLocale = (Locale) iterator.next();
            if (testLocale.getLanguage().equals(newLocale.getLanguage())) {
                return(testLocale);
            }
        }

        // Default to a sensible value
        return(fallbackLocale);
    }

    /**
     * Obtains the list of available locales
     * @return Locales found
     */
    public LinkedList getAvailableLocales() {
        return(availableLocales);
    }

    /**
     * Parses a string and transforms it into a locale
     * @param localeString String to analyze
     * @return Resulting locale of parsing
     */
    public static Locale parseLocale(String localeString) {
        if (localeString == null) {
            return(Locale.ENGLISH);
        }

        if (localeString.length() < 2) {
            return(Locale.ENGLISH);
        }

        return(QSystemUtilities.parseLocale(localeString));
    }

    // -----------------------------------------------------------------------
    // Listeners
    // -----------------------------------------------------------------------

    /**
     * Inserts a new listener
     * @param listener Listener to be added
     */
    public void addListener(LocaleListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener
     * @param listener Listener to remove
     */
    public void removeListener(LocaleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies all listeners about a change in the resource bundle(s)
     * @param e <code>ResourceEvent</code> to be sent to listeners
     */
    public void notifyListeners(ResourceEvent e) {
        boolean exitEarly = QResourceManager.earlyExit;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            LocaleListener listener = (LocaleListener) iterator.next();
            listener.localeChanged(e);
            if (exitEarly) return;
        }
    }

    // -----------------------------------------------------------------------
    // Helper
    // -----------------------------------------------------------------------

    /**
     * Loads all supported languages from a file
     * @return Supported languages
     */
    private LinkedList loadAvailableLocales() {
        LinkedList availableLocales = new LinkedList();
        File f = new File(QSystemUtilities.getRootDir(), strings[1]);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(f));
            String line = in.readLine();
            while (line != null) {
                line = line.trim();
                if (!StringUtils2.isEmptyOrNull(line)) {
                    Locale locale = QSystemUtilities.parseLocale(line);
                    if (locale != null) {
                        availableLocales.add(locale);
                    }
                }
                line = in.readLine();
            }

        }
        catch (Exception e) {
            log.error(strings[0]+f);
            availableLocales.add(Locale.ENGLISH);
        }
        finally {
            IoUtils.closeQuietly(in);
        }
        return(availableLocales);
    }

    
    // Restores the masked text constants
    static {
        strings = new String[] {
            decode(toChars("")),
            decode(toChars(""))
        };
        log = LogHelper.getLogger(decode(toChars("")));
        INSTANCE = new LocaleManager();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
