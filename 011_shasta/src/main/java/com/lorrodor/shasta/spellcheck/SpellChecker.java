/*
 * Singleton around a PropSpellingSession that checks words, gives suggestions and edits lexicons
 * for one locale at a time. The static initializer builds all keys, names and the string table,
 * then the logger, and only then the instance, because the constructor and the dictionary loading
 * read them. setCurrentLocale loads the locale's dictionary properties from the data directory,
 * copies lexicon files into the cache directory, points the session at them and reapplies saved
 * options; if that fails it falls back to the default locale. Option setters write to Settings and
 * notify SpellCheckListeners.
 */
package com.lorrodor.shasta.spellcheck;

import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.resource.LocaleEvent;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.LicenseKey;
import com.wintertree.ssce.MemTextLexicon;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.SuggestionSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SpellChecker implements com.lorrodor.shasta.resource.LocaleListener {

    private static Logger log;
    /**
     * Created last in the static initializer, once every string it depends on is set.
     */
    private static final SpellChecker instance;
    // spelling engine license key (placeholder)
    private static final int LICENSE_KEY = 0;
    // directory for dictionaries, from data directory
    private static final String dictionaryDir;
    // dictionary main lexicon file name; stores words
    private static final String dictionaryFileName;
    // setting key for spell check enabled
    private static final String enabledKey;
    // setting key for current locale
    private static final String localeKey;
    // setting key for ignore words that are all uppercase
    private static final String ignoreAllCapsKey;
    // setting key for ignore words that are mixed case
    private static final String ignoreMixedCaseKey;
    // setting key for ignore Internet/Email addresses
    private static final String ignoreInternetKey;
    // maximum number of suggestions
    private static final int MAX_SUGGESTIONS = 8;
    // registered listeners
    private LinkedList listeners;
    // whether spell checking is enabled
    private boolean enabled;
    // current locale
    private java.util.Locale currentLocale;
    // list of available locales
    private Vector availableLocales;
    // list of available locales on disk
    private Vector existingLocales;
    // default locale
    private java.util.Locale defaultLocale;
    // spell checking session, loaded from the dictionary properties
    private PropSpellingSession session;
    public static boolean reentryGuard;
    // decoded string table
    private static String[] strings;

    /**
     * Returns the single instance built at class initialization.
     */
    public static SpellChecker getInstance() {
        return instance;
    }

    /**
     * Order matters: listeners must exist before setCurrentLocale notifies them, and defaultLocale
     * must be set before setCurrentLocale can fall back to it. A failed dictionary load calls
     * setEnabled(false), which writes false to the enabled setting, so the read at the end of the
     * constructor then yields false.
     */
    private SpellChecker() {
        // licensing information
        LicenseKey.setKey(LICENSE_KEY);

        // event listeners
        listeners = new LinkedList();

        // available locales, hard coded
        defaultLocale = new java.util.Locale(strings[19], strings[24]);
        // Thirteen fixed locales, one of them defaultLocale; getExistingLocales keeps this order.
        availableLocales = new Vector();
        availableLocales.add(new java.util.Locale(strings[16]));
        availableLocales.add(new java.util.Locale(strings[13]));
        availableLocales.add(new java.util.Locale(strings[19], strings[25]));
        availableLocales.add(new java.util.Locale(strings[19], strings[18]));
        availableLocales.add(defaultLocale);
        availableLocales.add(new java.util.Locale(strings[15]));
        availableLocales.add(new java.util.Locale(strings[20]));
        availableLocales.add(new java.util.Locale(strings[23]));
        availableLocales.add(new java.util.Locale(strings[22]));
        availableLocales.add(new java.util.Locale(strings[21]));
        availableLocales.add(new java.util.Locale(strings[17]));
        availableLocales.add(new java.util.Locale(strings[14]));
        availableLocales.add(new java.util.Locale(strings[12]));

        // locale
        String string = Settings.getInstance().getString(localeKey);
        // A blank saved locale means follow the application locale; otherwise the saved string is
        // parsed.
        if (StringUtils.isBlank(string)) {
            setCurrentLocale(com.lorrodor.shasta.resource.LocaleManager.getInstance().getCurrentLocale());
        } else {
            setCurrentLocale(com.lorrodor.shasta.resource.LocaleManager.parseLocale(string));
        }

        // enabled state of spell check
        enabled = Settings.getInstance().getBooleanOr(enabledKey, false);

        // listen for locale changes
        com.lorrodor.shasta.resource.LocaleManager.getInstance().addListener(this);
    }

    /**
     * Filters availableLocales to those whose main dictionary file exists in the data directory.
     * The result is computed once and cached, so files added or removed later are not seen.
     */
    public Vector getExistingLocales() {

        boolean fail = SpellChecker.reentryGuard;

        if (existingLocales == null) {
            existingLocales = new Vector(4, 1);
            for (int i = 0; i < availableLocales.size(); i++) {
                Locale locale = (Locale) availableLocales.get(i);
                if (fail) {
                    return existingLocales;
                }
                if (getDictionaryFile(locale).exists()) {
                    existingLocales.add(locale);
                }
            }
        }

        return existingLocales;
    }

    // loads the locale dictionary
    private boolean loadDictionary(Locale l) {
        try {
            // load the dictionary file as a set of properties
            Properties properties = new Properties();
            File file = getDictionaryFile(l);
            FileInputStream fis = new FileInputStream(file);
            properties.load(fis);

            // base path for dictionary files in the cache dir
            String basePath = Platform.getCacheDir().getAbsolutePath() + File.separator + dictionaryDir + File.separator + l.toString() + File.separator;

            // copy lexicons into the cache dir, if missing
            prepareDictionaryFiles(l);

            // Three properties from the loaded file are overridden to point into the cache
            // directory; all other properties are kept as read.
            properties.setProperty(strings[10], basePath + strings[7]);
            properties.setProperty(strings[11], basePath + strings[8]);
            properties.setProperty(strings[5], basePath + strings[0]);

            // On macOS, unless system property strings[9] is set, two more properties point into
            // the data directory rather than the cache.
            if (Platform.isMacOs() && System.getProperty(strings[9]) == null) {
                properties.setProperty(strings[4], Platform.getDataDir() + File.separator + dictionaryDir + File.separator + l.toString() + File.separator + strings[6]);
                properties.setProperty(strings[2], Platform.getDataDir() + File.separator + dictionaryDir + File.separator + l.toString() + File.separator + strings[1]);
            }

            // create the checker session
            session = new PropSpellingSession(properties);

            // Must follow session creation because each option setter writes into the session.
            loadOptions();

            return true;
        } catch (Exception e) {
            log.info(strings[3] + l);
            setEnabled(false);
        }

        return false;
    }

    // copies the dictionary files from data to cache
    private void prepareDictionaryFiles(Locale l) {

        // data dir dictionary files
        File dataDirectory = new File(Platform.getDataDir(), dictionaryDir + File.separator + l.toString());
        File dataFile = new File(dataDirectory, strings[26]);
        File dataAuxFile = new File(dataDirectory, strings[27]);
        File dataUserFile = new File(dataDirectory, strings[28]);

        // cache dir dictionary files
        File cacheDirectory = new File(Platform.getCacheDir(), dictionaryDir + File.separator + l.toString());
        File cacheFile = new File(cacheDirectory, strings[26]);
        File cacheAuxFile = new File(cacheDirectory, strings[27]);
        File cacheUserFile = new File(cacheDirectory, strings[28]);

        try {

            // create cache directories, if needed
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }

            // copy data lexicon to cache if the cached one does not exist
            if (!cacheFile.exists()) {
                if (dataFile.exists()) {
                    FileUtil.copyFile(cacheFile, dataFile);
                }
            }

            // copy data aux to cache if the cached one does not exist
            if (!cacheAuxFile.exists()) {
                if (dataAuxFile.exists()) {
                    FileUtil.copyFile(cacheAuxFile, dataAuxFile);
                }
            }

            // copy data user to cache if the cached one does not exist
            if (!cacheUserFile.exists()) {
                if (dataUserFile.exists()) {
                    FileUtil.copyFile(cacheUserFile, dataUserFile);
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
            ExceptionHandler.getInstance().reportException(fileNotFoundException);
        } catch (IOException ioException) {
            ExceptionHandler.getInstance().reportException(ioException);
        }
    }

    // given a locale, returns the dictionary main file
    private File getDictionaryFile(Locale locale) {
        return new File(Platform.getDataDir(), dictionaryDir + File.separator + locale.toString() + File.separator + dictionaryFileName);
    }

    /**
     * Each setter needs a loaded session, sets one session option, saves the value under its
     * settings key and notifies listeners.
     */
    public void setIgnoreAllCaps(boolean value) {
        session.setOption(2, value);
        Settings.getInstance().setBoolean(ignoreAllCapsKey, value);
        notifyListeners(new SpellCheckEvent(this));
    }

    public void setIgnoreMixedCase(boolean value) {
        session.setOption(16, value);
        Settings.getInstance().setBoolean(ignoreMixedCaseKey, value);
        notifyListeners(new SpellCheckEvent(this));
    }

    public void setIgnoreInternetAddresses(boolean value) {
        session.setOption(65536, value);
        Settings.getInstance().setBoolean(ignoreInternetKey, value);
        notifyListeners(new SpellCheckEvent(this));
    }

    /**
     * Getters read the live session option, not Settings.
     */
    public boolean isIgnoreAllCaps() {
        return session.getOption(2);
    }

    public boolean isIgnoreMixedCase() {
        return session.getOption(16);
    }

    public boolean isIgnoreInternetAddresses() {
        return session.getOption(65536);
    }

    // load all the options from the settings
    private void loadOptions() {
        setIgnoreAllCaps(Settings.getInstance().getBooleanOr(ignoreAllCapsKey, false));
        setIgnoreMixedCase(Settings.getInstance().getBooleanOr(ignoreMixedCaseKey, false));
        setIgnoreInternetAddresses(Settings.getInstance().getBooleanOr(ignoreInternetKey, true));
    }

    public void addListener(SpellCheckListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpellCheckListener listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Notifies ValueStore, not the SpellCheckListeners.
     */
    public void setEnabled(boolean value) {
        enabled = value;
        Settings.getInstance().setBoolean(enabledKey, value);
        ValueStore.getInstance().notifyChange(this);
    }

    public java.util.Locale getCurrentLocale() {
        return currentLocale;
    }

    // after loading the dictionary, it automatically notifies all listeners
    // if it fails to load the supplied locale, it loads the default
    public void setCurrentLocale(java.util.Locale locale) {
        // If the default locale also fails, currentLocale is still the default while session stays
        // as before. The locale is saved as toString, such as en_US, and listeners are notified on
        // every outcome. A successful load does not re-enable checking after an earlier failure
        // disabled it.
        currentLocale = locale;
        boolean loadedCurrent = loadDictionary(currentLocale);
        if (!loadedCurrent) {
            currentLocale = defaultLocale;
            loadDictionary(defaultLocale);
        }
        Settings.getInstance().setString(localeKey, currentLocale.toString());
        notifyListeners(new SpellCheckEvent(this));
    }

    // when the application locale changes, load its dictionary
    public void onLocaleChanged(LocaleEvent event) {
        // Only type 0 events reload the dictionary; other types are ignored.
        if (event.getType() == 0) {
            setCurrentLocale(com.lorrodor.shasta.resource.LocaleManager.getInstance().getCurrentLocale());
        }
    }

    public PropSpellingSession getSession() {
        return session;
    }

    /**
     * Replaces the session without reapplying options or notifying listeners.
     */
    public void setSession(PropSpellingSession session) {
        this.session = session;
    }

    /**
     * Collects at most MAX_SUGGESTIONS (8) words using the session's minimum suggestion depth and
     * comparator.
     */
    public Enumeration getSuggestions(String word) {
        SuggestionSet suggestion = new SuggestionSet(MAX_SUGGESTIONS);
        session.suggest(word.toString(), session.getMinSuggestDepth(), session.getComparator(), suggestion);
        return suggestion.words();
    }

    /**
     * Any check result other than 0 counts as misspelled.
     */
    public boolean isCorrect(String word) {
        return 0 == session.check(word);
    }

    // add word to temporary lexicon
    public void addWord2(String str) {
        MemTextLexicon lexicon = session.getTempLexicon();
        if (session.getOption(16384)) {
            str = SpellingSession.stripPossessives(str);
        }
        if (lexicon != null) {
            try {
                lexicon.addWord(str);
            } catch (Exception exception) {
                ExceptionHandler.getInstance().reportException(exception);
            }
        }
    }

    // add word with an associated other word to temporary lexicon
    public void addWordWithSuggestion(String str1, String str2) {
        MemTextLexicon lexicon = session.getTempLexicon();
        if (session.getOption(16384)) {
            str1 = SpellingSession.stripPossessives(str1);
            str2 = SpellingSession.stripPossessives(str2);
        }
        if (lexicon != null) {
            try {
                // Both words are stripped under the same option and stored together, with 65
                // passed as the middle argument.
                lexicon.addWord(str1, 65, str2);
            } catch (Exception exception) {
                ExceptionHandler.getInstance().reportException(exception);
            }
        }
    }

    // removes word from temporary lexicon
    public void removeWord(String word) {
        // Same stripping rule as the add methods, so a word is removed in the form it was added.
        MemTextLexicon lexicon = session.getTempLexicon();
        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }
        if (lexicon != null) {
            try {
                lexicon.deleteWord(word);
            } catch (Exception exception) {
                ExceptionHandler.getInstance().reportException(exception);
            }
        }
    }

    // add word to user lexicon
    public void addUserWord(String word) {
        // Only the first user lexicon receives the word; an empty array makes ftla[0] throw inside
        // the try, and that exception is reported.
        FileTextLexicon[] ftla = session.getUserLexicons();
        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }
        if (ftla != null) {
            try {
                ftla[0].addWord(word);
            } catch (Exception exception) {
                ExceptionHandler.getInstance().reportException(exception);
            }
        }
    }

    // notify listeners
    public void notifyListeners(SpellCheckEvent e) {
        SpellCheckListener listener;
        // The update clause calls changed after the body has fetched the listener, so each
        // listener is called once in registration order. Adding or removing a listener from inside
        // changed makes the LinkedList iterator throw ConcurrentModificationException.
        for (Iterator i = listeners.iterator(); i.hasNext(); listener.changed(e)) {
            listener = (SpellCheckListener) i.next();
        }
    }

    // first decoding step for single character strings
    private static char[] encodeChars(String s) {
        // Only single-character strings get this extra XOR; longer strings pass through unchanged
        // to decodeString.
        char[] c = s.toCharArray();

        if (c.length == 1) {
            c[0] ^= 0x71;
        }

        return c;
    }

    private static String decodeString(char[] c) {
        // XORs each character with one of five constants chosen by its index modulo 5, then
        // interns the result.
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 0x3c;
                    break;
                case 1:
                    c[i] ^= 0x79;
                    break;
                case 2:
                    c[i] ^= 0x9;
                    break;
                case 3:
                    c[i] ^= 0x52;
                    break;
                default:
                    c[i] ^= 0x71;
                    break;
            }
        }
        return new String(c).intern();
    }

    static {
        // The logger is assigned before the instance because a failed dictionary load in the
        // constructor logs through it.
        String[] table = new String[29];
        dictionaryFileName = decodeString(encodeChars(""));
        localeKey = decodeString(encodeChars(""));
        ignoreAllCapsKey = decodeString(encodeChars(""));
        ignoreMixedCaseKey = decodeString(encodeChars(""));
        ignoreInternetKey = decodeString(encodeChars(""));
        enabledKey = decodeString(encodeChars(""));
        dictionaryDir = decodeString(encodeChars(""));
        table[0] = decodeString(encodeChars(""));
        table[1] = decodeString(encodeChars(""));
        table[2] = decodeString(encodeChars(""));
        table[3] = decodeString(encodeChars(""));
        table[4] = decodeString(encodeChars(""));
        table[5] = decodeString(encodeChars(""));
        table[6] = decodeString(encodeChars(""));
        table[7] = decodeString(encodeChars(""));
        table[8] = decodeString(encodeChars(""));
        table[9] = decodeString(encodeChars(""));
        table[10] = decodeString(encodeChars(""));
        table[11] = decodeString(encodeChars(""));
        table[12] = decodeString(encodeChars(""));
        table[13] = decodeString(encodeChars(""));
        table[14] = decodeString(encodeChars(""));
        table[15] = decodeString(encodeChars(""));
        table[16] = decodeString(encodeChars(""));
        table[17] = decodeString(encodeChars(""));
        table[18] = decodeString(encodeChars(""));
        table[19] = decodeString(encodeChars(""));
        table[20] = decodeString(encodeChars(""));
        table[21] = decodeString(encodeChars(""));
        table[22] = decodeString(encodeChars(""));
        table[23] = decodeString(encodeChars(""));
        table[24] = decodeString(encodeChars(""));
        table[25] = decodeString(encodeChars(""));
        table[26] = decodeString(encodeChars(""));
        table[27] = decodeString(encodeChars(""));
        table[28] = decodeString(encodeChars(""));
        strings = table;
        log = LogManager.getLogger(decodeString(encodeChars("")));
        instance = new SpellChecker();
    }
}
