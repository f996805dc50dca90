/*
 * Holds one application-wide spell-checking session, built from a per-locale property file, and
 * keeps its dictionary, enabled state and three option flags in step with stored preferences. The
 * static initializer fills the string constants, then the logger, and then creates the single
 * instance. Its constructor picks a locale, loads that locale's dictionary into a session and
 * registers for locale changes. Choosing a locale copies files into the user's data directory,
 * builds the session from the config file plus user paths, and reapplies the saved flags. Each
 * flag or locale change is written back to preferences and announced to registered listeners.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.LocaleEvent;
import com.lorrodor.shasta.resource.LocaleListener;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class SpellCheckManager implements LocaleListener
{

    /**
     * Assigned in the static initializer just before the instance is created, so the constructor's
     * log call can use it.
     */
    private static Logger log;

    private static final SpellCheckManager instance;

    /**
     * Holds 30 entries filled in the static initializer; code indexes it directly for locale
     * codes, property keys, file names and log text.
     */
    private static final String[] STRING_TABLE;

    /**
     * Passed as the size of the SuggestionSet built in suggest.
     */
    private static final int MAX_SUGGESTIONS = 8;

    private static final int LICENSE_KEY = 0;

    /**
     * Subdirectory name joined under both the application root and the user data directory, then
     * followed by the locale's toString, to reach each locale's dictionary folder.
     */
    private static final String DICTIONARY_DIR;

    /**
     * Preference key for the enabled state; the constructor reads it with a default of false, and
     * setEnabled writes it.
     */
    private static final String KEY_ENABLED;

    /**
     * Preference key for the locale string; the constructor reads it and every setLocale call
     * writes it.
     */
    private static final String KEY_LOCALE;

    /**
     * Preference key paired with session option 2; the default is false.
     */
    private static final String KEY_FLAG_A;

    /**
     * Preference key paired with session option 16; the default is false.
     */
    private static final String KEY_FLAG_B;

    /**
     * Preference key paired with session option 65536; the default is true.
     */
    private static final String KEY_FLAG_C;

    /**
     * Name of the per-locale property file; its existence marks a locale as available, and its
     * contents seed each session.
     */
    private static final String CONFIG_FILE;

    /**
     * Notified in insertion order; a listener added twice is called twice, and removeListener
     * drops only the first match.
     */
    private LinkedList<SpellCheckListener> listeners;


    /**
     * Used by setLocale when neither the requested locale nor the LocaleManager fallback is
     * supported; it is also in the supported list.
     */
    private Locale defaultLocale;

    /**
     * List of Locales which we might have available at runtime
     */
    private List<Locale> supportedLocales;

    /**
     * List of Locales which we have available at runtime
     */
    private List<Locale> availableLocales;

    /**
     * Spell check library session object
     */
    private PropSpellingSession session;

    /**
     * Returns the instance created during class initialization.
     */
    public static SpellCheckManager getInstance()
    {
        return instance;
    }

    private SpellCheckManager()
    {
        LicenseKey.setKey(LICENSE_KEY);

        log.info(STRING_TABLE[21] + SpellingSession.version());

        listeners = new LinkedList<SpellCheckListener>();

        defaultLocale = new Locale(STRING_TABLE[24], STRING_TABLE[20]);

        // This order is the order getAvailableLocales reports; setLocale checks membership with
        // Locale.equals, so language, country and variant must all match.
        supportedLocales = new LinkedList<Locale>();
        supportedLocales.add(new Locale(STRING_TABLE[17]));
        supportedLocales.add(new Locale(STRING_TABLE[18]));
        supportedLocales.add(new Locale(STRING_TABLE[24], STRING_TABLE[16]));
        supportedLocales.add(new Locale(STRING_TABLE[24], STRING_TABLE[23]));
        supportedLocales.add(defaultLocale);
        supportedLocales.add(new Locale(STRING_TABLE[19]));
        supportedLocales.add(new Locale(STRING_TABLE[26]));
        supportedLocales.add(new Locale(STRING_TABLE[28]));
        supportedLocales.add(new Locale(STRING_TABLE[22]));
        supportedLocales.add(new Locale(STRING_TABLE[29]));
        supportedLocales.add(new Locale(STRING_TABLE[15]));
        supportedLocales.add(new Locale(STRING_TABLE[27]));
        supportedLocales.add(new Locale(STRING_TABLE[25]));

        // An empty stored value falls back to the application's current locale; either way
        // setLocale may swap in a supported locale and then saves it back.
        String localePref = PreferenceStore.getInstance().getString(KEY_LOCALE);

        if (StringUtils2.isEmpty(localePref))
        {
            setLocale(LocaleManager.getInstance().getCurrentLocale());
        }
        else
        {
            setLocale(LocaleManager.parseLocale(localePref));
        }

        // Read after setLocale, so loading the dictionary does not depend on this state.
        enabled = PreferenceStore.getInstance().getBooleanOrDefault(KEY_ENABLED, false);

        // Registered last, so locale events arrive only after the first dictionary load.
        LocaleManager.getInstance().addListener(this);
    }

    /**
     * Computed once, on the first call, by checking which supported locales have a config file;
     * files added or removed later are not seen, and all callers share the cached list.
     */
    public List<Locale> getAvailableLocales()
    {
        if (availableLocales == null)
        {
            availableLocales = new LinkedList<Locale>();
            for (Locale locale : supportedLocales)
            {
                if (getLocaleConfigFile(locale).exists())
                {
                    availableLocales.add(locale);
                }
            }
        }
        return availableLocales;
    }

    /**
     * Returns true only when the new session and its flags are set up; any exception is logged and
     * gives false, and a failure before the session is built leaves the previous one in place.
     */
    private boolean loadDictionary(Locale locale)
    {
        try
        {
            Properties props = new Properties();
            File configFile = getLocaleConfigFile(locale);

            // The bundled properties load first, so the user paths set below override any matching
            // keys.
            props.load(new FileInputStream(configFile));

            // For locale en_US this gives <user data dir>/<DICTIONARY_DIR>/en_US/ with a trailing
            // separator, so file names can be appended directly.
            String userDicDir = QSystemUtilities.getUserDataDir().getAbsolutePath()
                + java.io.File.separator
                + DICTIONARY_DIR
                + java.io.File.separator
                + locale.toString()
                + java.io.File.separator;

            // Runs before the paths are set, so the user-side files the session points at are in
            // place where possible.
            copyDictionaryFiles(locale);

            props.setProperty(STRING_TABLE[13], userDicDir + STRING_TABLE[9]);
            props.setProperty(STRING_TABLE[6], userDicDir + STRING_TABLE[10]);
            props.setProperty(STRING_TABLE[5], userDicDir + STRING_TABLE[4]);

            // On a Mac debug run, two more properties point at the application root instead of the
            // user data directory.
            if (com.lorrodor.yodeler.util.QSystemUtilities.isMacSystem()
                && BaseApplication.getInstance().hasDebugProperty())
            {
                userDicDir = QSystemUtilities.getRootDir()
                    + java.io.File.separator
                    + DICTIONARY_DIR
                    + java.io.File.separator
                    + locale.toString()
                    + java.io.File.separator;

                props.setProperty(STRING_TABLE[8], userDicDir + STRING_TABLE[12]);
                props.setProperty(STRING_TABLE[3], userDicDir + STRING_TABLE[11]);
            }


            // Replaces the shared session; suggest, isCorrect and the lexicon methods all use this
            // one from now on.
            session = new PropSpellingSession(props);
            // default all initial settings to reflect what is persisted in the preferences
            restoreFlags();
            return true;
        }
        catch (Exception x)
        {
            log.info(STRING_TABLE[7] + locale);
        }
        return false;
    }

    /**
     * Acts on each of three file names only when the user copy is missing and the application copy
     * exists; a missing source is skipped without error.
     */
    private void copyDictionaryFiles(Locale locale)
    {
        File appDicDir = new File(QSystemUtilities.getRootDir(), DICTIONARY_DIR + File.separator + locale.toString());

        File userDicDir = new File(QSystemUtilities.getUserDataDir(), DICTIONARY_DIR + File.separator + locale.toString());

        File srcFirst = new File(appDicDir, STRING_TABLE[0]);
        File trgFirst = new File(userDicDir, STRING_TABLE[0]);
        File srcSecond = new File(appDicDir, STRING_TABLE[2]);
        File trgSecond = new File(userDicDir, STRING_TABLE[2]);
        File srcThird = new File(appDicDir, STRING_TABLE[1]);
        File trgThird = new File(userDicDir, STRING_TABLE[1]);

        try
        {
            // Creates the whole chain of parent directories when absent.
            if (!userDicDir.exists())
            {
                userDicDir.mkdirs();
            }
            if (!trgFirst.exists())
            {
                if (srcFirst.exists())
                {
                    FileUtils.copyFile(trgFirst, srcFirst);
                }
            }

            if (!trgSecond.exists())
            {
                if (srcSecond.exists())
                {
                    FileUtils.copyFile(trgSecond, srcSecond);
                }
            }

            if (!trgThird.exists())
            {
                if (srcThird.exists())
                {
                    FileUtils.copyFile(trgThird, srcThird);
                }
            }

        }
        catch (FileNotFoundException e)
        {
            // I/O failures are reported but not rethrown, so loadDictionary still goes on to build
            // the session.
            ErrorReporter.getInstance().handleThrowable(e);
        }
        catch (IOException e)
        {
            ErrorReporter.getInstance().handleThrowable(e);
        }


    }

    /**
     * Example: locale fr gives <root>/<DICTIONARY_DIR>/fr/<CONFIG_FILE>; the File is built fresh
     * on each call and may not exist.
     */
    private File getLocaleConfigFile(Locale locale)
    {
        return new File(QSystemUtilities.getRootDir(),
            DICTIONARY_DIR + java.io.File.separator + locale.toString() + java.io.File.separator + CONFIG_FILE);
    }


    /* option flags to manage  */

    public void setFlagA(boolean value)
    {
        // Each setter changes the live session, saves the value, then notifies listeners, so a
        // listener reading isFlagA sees the new value.
        session.setOption(2, value);
        PreferenceStore.getInstance().setBoolean(KEY_FLAG_A, value);
        this.notifyListeners(new SpellCheckEvent(this));
    }

    public void setFlagB(boolean value)
    {
        session.setOption(16, value);
        PreferenceStore.getInstance().setBoolean(KEY_FLAG_B, value);
        this.notifyListeners(new SpellCheckEvent(this));
    }

    public void setFlagC(boolean value)
    {
        session.setOption(65536, value);
        PreferenceStore.getInstance().setBoolean(KEY_FLAG_C, value);
        this.notifyListeners(new SpellCheckEvent(this));
    }

    /**
     * Reads the live session rather than preferences, so the result reflects the last load plus
     * any later setter call.
     */
    public boolean isFlagA()
    {
        return session.getOption(2);
    }

    public boolean isFlagB()
    {
        return session.getOption(16);
    }

    public boolean isFlagC()
    {
        return session.getOption(65536);
    }

    /**
     * Called after each new session is built; each setter re-saves the value it just read and
     * fires an event, so one dictionary load sends three events before setLocale sends its own.
     */
    private void restoreFlags()
    {
        setFlagA(PreferenceStore.getInstance().getBooleanOrDefault(KEY_FLAG_A, false));
        setFlagB(PreferenceStore.getInstance().getBooleanOrDefault(KEY_FLAG_B, false));
        setFlagC(PreferenceStore.getInstance().getBooleanOrDefault(KEY_FLAG_C, true));
    }

    public void addListener(SpellCheckListener l)
    {
        listeners.add(l);
    }

    public void removeListener(SpellCheckListener l)
    {
        listeners.remove(l);
    }

    // --------------------------------------------------------
    // API
    // --------------------------------------------------------

    /**
     * If the manager is enabled spellchekcing can be done
     */
    private boolean enabled;

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Unlike the flag setters, this signals through SelectionModel rather than the spell-check
     * listeners.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        PreferenceStore.getInstance().setBoolean(KEY_ENABLED, enabled);
        SelectionModel.getInstance().fireChange(this);
    }

    /**
     * The locale that defines the spell checking dictionary
     */
    private Locale currentLocale;

    public Locale getCurrentLocale()
    {
        return currentLocale;
    }

    /**
     * Example: an unsupported locale is swapped for LocaleManager's fallback, and if that is also
     * unsupported, for defaultLocale.
     */
    public void setLocale(Locale locale)
    {

        if (!supportedLocales.contains(locale))
        {
            locale = LocaleManager.getInstance().getFallbackLocale();
            if (!supportedLocales.contains(locale))
            {
                locale = defaultLocale;
            }
        }

        this.currentLocale = locale;

        // The result is ignored, so currentLocale and the saved preference change even when
        // loading fails.
        loadDictionary(currentLocale);
        PreferenceStore.getInstance().setString(KEY_LOCALE, currentLocale.toString());
        this.notifyListeners(new SpellCheckEvent(this));

    }

    public void onLocaleChanged(LocaleEvent evt)
    {
        // Only event type 0 triggers a reload; other types are ignored.
        if (evt.getType() == 0)
        {
            setLocale(LocaleManager.getInstance().getCurrentLocale());
        }
    }

    public PropSpellingSession getSession()
    {
        return session;
    }

    /**
     * Replaces the session without restoring flags or notifying listeners; the next setLocale
     * replaces it again.
     */
    public void setSession(PropSpellingSession session)
    {
        this.session = session;
    }

    /**
     * Any error from the library is logged, and the suggestion set is returned as it stands.
     */
    public Enumeration<?> suggest(String whrd)
    {
        SuggestionSet sstns = new SuggestionSet(MAX_SUGGESTIONS);
        try
        {
            // Uses the session's own minimum suggestion depth and comparator.
            session.suggest(
                whrd.toString(),
                session.getMinSuggestDepth(),
                session.getComparator(),
                sstns);
        }
        catch (Throwable x)
        {
            log.error(STRING_TABLE[14] + whrd, x);
        }

        return sstns.words();

    }

    /**
     * A check result of 0 counts as correct; any other value counts as wrong.
     */
    public boolean isCorrect(String whrd)
    {
        return (0 == session.check(whrd));
    }

    /**
     * Adds the word to the temporary lexicon held by the current session.
     */
    public void addTempWord(String word)
    {
        MemTextLexicon tmpLx = session.getTempLexicon();
        String parsed = word;
        // The same stripping under option 16384 is applied in addCorrection, removeTempWord and
        // addUserWord, so words added and removed match.
        if (session.getOption(16384))
        {
            parsed = SpellingSession.stripPossessives(word);
        }
        if (tmpLx != null)
        {
            try
            {
                tmpLx.addWord(parsed);

            }
            catch (Exception e)
            {
                ErrorReporter.getInstance().handleThrowable(e);
            }
        }

    }

    /**
     * Stores the word with the value 65 and its replacement in the temporary lexicon; with option
     * 16384 set, both strings are stripped.
     */
    public void addCorrection(String word, String replacement)
    {
        MemTextLexicon tmpLx = session.getTempLexicon();
        String parsed = word;
        if (session.getOption(16384))
        {
            parsed = SpellingSession.stripPossessives(word);
            replacement = SpellingSession.stripPossessives(replacement);
        }
        if (tmpLx != null)
        {
            try
            {
                tmpLx.addWord(parsed,
                    65,
                    replacement);
            }
            catch (Exception e)
            {
                ErrorReporter.getInstance().handleThrowable(e);
            }
        }

    }

    /**
     * Deletes from the same temporary lexicon that addTempWord fills.
     */
    public void removeTempWord(String word)
    {
        MemTextLexicon tmpLx = session.getTempLexicon();
        String parsed = word;
        if (session.getOption(16384))
        {
            parsed = SpellingSession.stripPossessives(word);
        }
        if (tmpLx != null)
        {
            try
            {
                tmpLx.deleteWord(parsed);
            }
            catch (Exception e)
            {
                ErrorReporter.getInstance().handleThrowable(e);
            }
        }

    }

    /**
     * Writes to the first user lexicon only; any exception, including one from an empty array, is
     * reported rather than thrown.
     */
    public void addUserWord(String word)
    {
        FileTextLexicon[] usLx = session.getUserLexicons();
        String parsed = word;
        if (session.getOption(16384))
        {
            parsed = SpellingSession.stripPossessives(word);
        }
        if (usLx != null)
        {
            try
            {

                usLx[0].addWord(parsed);

            }
            catch (Exception e)
            {
                ErrorReporter.getInstance().handleThrowable(e);
            }
        }
    }

    /**
     * Runs on the caller's thread and iterates the list directly, so listeners must not add or
     * remove listeners while being notified.
     */
    public void notifyListeners(SpellCheckEvent evt)
    {
        for (SpellCheckListener l : listeners)
        {
            l.spellCheckChanged(evt);
        }
    }

    // ------------------------------------------
    // Xoring Strings

    public static int guard = 0;

    /**
     * Returns a new char array; a single-character string has its one char XORed with 0x3b first,
     * while other lengths are left as they are.
     */
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        // catch special case for very short strings
        if(chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 0x3b);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, cycling 50, 89, 101, 77, 59; for
     * example, index 7 gives 7 % 5 = 2, so it uses 101. The result is interned.
     */
    private static String xorToString(char[] chars)
    {
        int length = chars.length;
        for(int index = 0; index < length; index++)
        {
            switch(index % 5)
            {
                case 0 :
                    chars[index] = (char)(chars[index] ^ 50);
                    break;
                case 1 :
                    chars[index] = (char)(chars[index] ^ 89);
                    break;
                case 2 :
                    chars[index] = (char)(chars[index] ^ 101);
                    break;
                case 3 :
                    chars[index] = (char)(chars[index] ^ 77);
                    break;
                default :
                    chars[index] = (char)(chars[index] ^ 59);
                    break;

            }
        }
        return new String(chars).intern();
    }

    // the singleton is created last, after all strings and the logger are set up
    static
    {
        // STRING_TABLE is assigned only after all 30 entries are filled, and the constructor reads
        // entries up to 29.
        String[] table = new String[30];
        CONFIG_FILE = xorToString(toXorChars(""));
        KEY_FLAG_C = xorToString(toXorChars(""));
        KEY_FLAG_A = xorToString(toXorChars(""));
        KEY_ENABLED = xorToString(toXorChars(""));
        DICTIONARY_DIR = xorToString(toXorChars(""));
        KEY_LOCALE = xorToString(toXorChars(""));
        KEY_FLAG_B = xorToString(toXorChars(""));
        table[0] = xorToString(toXorChars(""));
        table[1] = xorToString(toXorChars(""));
        table[2] = xorToString(toXorChars(""));
        table[3] = xorToString(toXorChars(""));
        table[4] = xorToString(toXorChars(""));
        table[5] = xorToString(toXorChars(""));
        table[6] = xorToString(toXorChars(""));
        table[7] = xorToString(toXorChars(""));
        table[8] = xorToString(toXorChars(""));
        table[9] = xorToString(toXorChars(""));
        table[10] = xorToString(toXorChars(""));
        table[11] = xorToString(toXorChars(""));
        table[12] = xorToString(toXorChars(""));
        table[13] = xorToString(toXorChars(""));
        table[14] = xorToString(toXorChars(""));
        table[15] = xorToString(toXorChars(""));
        table[16] = xorToString(toXorChars(""));
        table[17] = xorToString(toXorChars(""));
        table[18] = xorToString(toXorChars(""));
        table[19] = xorToString(toXorChars(""));
        table[20] = xorToString(toXorChars(""));
        table[21] = xorToString(toXorChars(""));
        table[22] = xorToString(toXorChars(""));
        table[23] = xorToString(toXorChars(""));
        table[24] = xorToString(toXorChars(""));
        table[25] = xorToString(toXorChars(""));
        table[26] = xorToString(toXorChars(""));
        table[27] = xorToString(toXorChars(""));
        table[28] = xorToString(toXorChars(""));
        table[29] = xorToString(toXorChars(""));
        STRING_TABLE = table;
        log = LoggerFactory.getLogger(xorToString(toXorChars("")));
        instance = new SpellCheckManager();
    }

}
