package com.lorrodor.yodeler.resource;

import com.lorrodor.yodeler.util.QSystemUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * QLocaleManager manages the current locale for the QResourceManager
 * as well for as other facilities in the application
 */
public final class QLocaleManager {
    /**
     * Logger
     */
    protected static Logger logger_ = LogManager.getLogger(QLocaleManager.class);

    /**
     * The Instance (Singleton)
     */
    private static final QLocaleManager instance_ = new QLocaleManager();

    /**
     * The system locale
     */
    private Locale systemLocale_;
    /**
     * The default locale
     */
    private Locale defaultLocale_ = Locale.ENGLISH;
    /**
     * The current locale
     */
    private Locale locale_;
    /**
     * The set of valid locales
     */
    private LinkedList<Locale> locales_;
    /**
     * The listeners
     */
    private LinkedList<QLocaleListener> listeners_ = new LinkedList<QLocaleListener>();

    /**
     * Returns the Instance (Singleton)
     */
    public static QLocaleManager getInstance() {
        return instance_;
    }

    /**
     * Private Constructor
     */
    private QLocaleManager() {
        //
        // Set the supported locales
        //
        locales_ = new LinkedList<Locale>();
        // The order here decides which entry wins when several share a language in
        // findBestLocaleMatch, since the list is sorted only after locale_ is chosen.
        locales_.add(Locale.ENGLISH);
        locales_.add(Locale.FRENCH);
        locales_.add(Locale.GERMAN);
        locales_.add(Locale.ITALIAN);
        locales_.add(Locale.JAPANESE);
        locales_.add(Locale.SIMPLIFIED_CHINESE);
        locales_.add(Locale.TRADITIONAL_CHINESE);
        locales_.add(Locale.KOREAN);
        locales_.add(new Locale("es"));
        locales_.add(new Locale("da"));
        locales_.add(new Locale("hi"));
        // Locales built from a language code alone have an empty country and so match a system
        // locale only by language.
        locales_.add(new Locale("he"));
        //
        // Clone the system locale (it may change on us during the run)
        //
        systemLocale_ = (Locale) Locale.getDefault().clone();
        //
        // Set the locale
        //
        locale_ = findBestLocaleMatch(systemLocale_);
        //
        // Sort the locales based on the current locale
        //
        Collections.sort(locales_, new QLocaleComparator());
    }

    /**
     * Returns the system locale
     *
     * @return Locale
     */
    public Locale getSystemLocale() {
        return systemLocale_;
    }

    /**
     * Returns true if the current system locale is character based
     *
     * @return boolean
     */
    public boolean isSystemLocalCharacterBased() {
        // Only the language is compared, so every Chinese variant counts as character based.
        if (systemLocale_.getLanguage().equals(Locale.CHINESE.getLanguage()) ||
                systemLocale_.getLanguage().equals(Locale.KOREAN.getLanguage()) ||
                systemLocale_.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the current locale
     *
     * @return Locale
     */
    public Locale getLocale() {
        return locale_;
    }

    /**
     * Returns the default locale
     *
     * @return Locale
     */
    public Locale getDefaultLocale() {
        return defaultLocale_;
    }

    /**
     * Sets the default locale
     *
     * @param defaultLocale Locale
     */
    public void setDefaultLocale(Locale defaultLocale) {
        // A later call changes only the fallback for future findBestLocaleMatch calls, not the
        // current locale.
        defaultLocale_ = defaultLocale;
    }

    /**
     * Return true if the specified locale is valid
     *
     * @param locale Locale
     * @return boolean
     */
    public boolean isValidLocale(Locale locale) {
        // Locale.equals compares language, country and variant, so "en_US" is not valid even
        // though "en" is.
        return locales_.contains(locale);

    }

    /**
     * Returns the best match for the specified locale in the supported set
     *
     * @param locale Locale
     * @return Locale
     */
    public Locale findBestLocaleMatch(Locale locale) {
        //
        // Attempt a match on both country and language
        //
        Iterator<Locale> i = locales_.iterator();
        while (i.hasNext()) {
            Locale lang = i.next();
            // The first pass needs an exact equals match, including country and variant.
            if (lang.equals(locale)) {
                return lang;
            }
        }
        //
        // Attempt a match on only language
        //
        i = locales_.iterator();
        while (i.hasNext()) {
            Locale lang = i.next();
            // The second pass returns the first listed locale with the same language, so after the
            // sort the order of the list decides between for example the two Chinese variants.
            if (lang.getLanguage().equals(locale.getLanguage())) {
                return lang;
            }
        }
        //
        // Could not find a match, so return the default
        //
        return defaultLocale_;
    }

    /**
     * Returns the locales
     *
     * @return LinkedList
     */
    public LinkedList<Locale> getLocales() {
        // The live list is returned, and changes made by callers affect isValidLocale and
        // matching.
        return locales_;
    }

    /**
     * Returns the Locale object corresponding to the
     * specified language code string, or English if the
     * string is null or shorter than 2 characters.
     *
     * @param languageAndCountryCode String
     * @return Locale
     */
    public static Locale parseLocale(String languageAndCountryCode) {
        if (languageAndCountryCode != null) {
            // A string of 0 or 1 characters falls back to English, like null.
            if (languageAndCountryCode.length() >= 2) {
                return QSystemUtilities.parseLocale(languageAndCountryCode);
            }
        }
        return Locale.ENGLISH;
    }

    /**
     * Adds a listener
     *
     * @param listener QLocaleListener
     */
    public void addListener(QLocaleListener listener) {
        // Duplicates are allowed, and a listener added twice is notified twice.
        listeners_.add(listener);
    }

    /**
     * Removes a listener
     *
     * @param listener QLocaleListener
     */
    public void removeListener(QLocaleListener listener) {
        listeners_.remove(listener);
    }

    /**
     * Notify all of the listeners
     *
     * @param event QLocaleEvent
     */
    public void notifyListeners(QLocaleEvent event) {
        Iterator<QLocaleListener> i = listeners_.iterator();
        while (i.hasNext()) {
            QLocaleListener l = i.next();
            // Listeners run in the order added on the calling thread, and an exception stops the
            // rest from being notified.
            l.localeEvent(event);
        }
    }

    /**
     * QLocaleComparator provides a comparator for locales based
     * on the current locale (alphabetical by display name)
     */
    private class QLocaleComparator implements Comparator<Object> {
        /**
         * Compare
         *
         * @param o1 Object
         * @param o2 Object
         * @return int
         */
        public int compare(Object o1, Object o2) {
            Locale locale1 = (Locale) o1;
            Locale locale2 = (Locale) o2;
            String name1 = locale1.getDisplayName(locale_);
            String name2 = locale2.getDisplayName(locale_);
            // Ordering is by String.compareTo on display names, which is case sensitive and not
            // locale collation.
            return name1.compareTo(name2);
        }
    }
}
