package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.LocaleListener;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.LocaleEvent;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StringUtils;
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

/**
 * Manages Spelling packages for various languages.
 */
public class SpellingManager implements LocaleListener {

    /**
     * The singleton instance.
     */
    private static final SpellingManager INSTANCE;

    /**
     * Spelling license key.
     */
    private static final int licenseKey = 0x00000000;

    /**
     * Logger.
     */
    private static Logger log;

    private static final int MAX_SUGGESTIONS = 8;

    private static final String dictionaryFolder;
    private static final String dictionaryFileName;

    private static final String localeKey;
    private static final String modifiedKey;
    private static final String ignoreCaseKey;
    private static final String ignoreMixedCaseKey;
    private static final String ignoreDigitsKey;

    private LinkedList listeners;

    /**
     * Whether the dictionaries have been modified.
     */
    private boolean modified;

    /**
     * Currently active locale.
     */
    private Locale currentLocale;

    /**
     * Locales which Spelling has Dictionaries for.
     */
    private Vector supportedLocales;

    /**
     * Available dictionaries.
     */
    private Vector availableLocales;

    /**
     * The default locale.
     */
    private Locale defaultLocale;

    /**
     * Spell checking session.
     */
    private PropSpellingSession session;
    public static boolean interruptRequested = false;

    /**
     * Private constructor.
     */
    private SpellingManager() {
        LicenseKey.setKey(licenseKey);

        listeners = new LinkedList();
        defaultLocale = new Locale(stringTable[16], stringTable[26]);

        supportedLocales = new Vector();
        supportedLocales.add(new Locale(stringTable[19]));
        supportedLocales.add(new Locale(stringTable[17]));
        supportedLocales.add(new Locale(stringTable[16], stringTable[22]));
        supportedLocales.add(new Locale(stringTable[16], stringTable[23]));
        supportedLocales.add(defaultLocale);
        supportedLocales.add(new Locale(stringTable[18]));
        supportedLocales.add(new Locale(stringTable[27]));
        supportedLocales.add(new Locale(stringTable[24]));
        supportedLocales.add(new Locale(stringTable[20]));
        supportedLocales.add(new Locale(stringTable[15]));
        supportedLocales.add(new Locale(stringTable[21]));
        supportedLocales.add(new Locale(stringTable[28]));
        supportedLocales.add(new Locale(stringTable[25]));

        String localeStr = Settings.getInstance().getString(localeKey);
        if (StringUtils.isBlank(localeStr)) {
            setCurrentLocale(LocaleManager.getInstance().getResolvedLocale());
        } else {
            setCurrentLocale(LocaleManager.parseLocale(localeStr));
        }

        modified = Settings.getInstance().getBooleanOr(modifiedKey, false);

        LocaleManager.getInstance().addListener(this);
    }

    /**
     * Returns the singleton.
     * @return The singleton
     */
    public static SpellingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the available dictionaries.
     * @return The available dictionaries
     */
    public Vector getAvailableLocales() {
        boolean interrupted = interruptRequested;
        SpellingManager manager = this;
        if (availableLocales == null) {
            availableLocales = new Vector(4, 1);
            int index = 0;
            while (true) {
                if (index >= supportedLocales.size()) {
                    break;
                }
                Locale locale = (Locale) supportedLocales.get(index);
                if (interrupted) {
                    manager = this;
                    break;
                }
                manager = this;
                if (getDictionaryFile(locale).exists()) {
                    availableLocales.add(locale);
                }
                index++;
            }
        }
        return manager.availableLocales;
    }

    /**
     * Loads a new spell checking session given a locale.
     * @param theLocale The locale
     * @return <code>true</code> if the session was loaded successfully,
     *         otherwise <code>false</code>
     */
    private boolean loadSession(Locale theLocale) {
        try {
            Properties props = new Properties();

            File dictionaryFile = getDictionaryFile(theLocale);
            props.load(new FileInputStream(dictionaryFile));

            String cacheDir = PlatformUtils.getCacheDir().getAbsolutePath() + File.separator +
                    dictionaryFolder + File.separator + theLocale.toString() + File.separator;

            // Copy the dictionary files to the cache folder.
            copyDictionaryFiles(theLocale);

            props.setProperty(stringTable[0], cacheDir + stringTable[9]);
            props.setProperty(stringTable[6], cacheDir + stringTable[8]);
            props.setProperty(stringTable[10], cacheDir + stringTable[7]);

            if (PlatformUtils.isMac() && System.getProperty(stringTable[11]) == null) {
                // On Mac OS, when the system property is unset, point these entries to the app data folder
                props.setProperty(stringTable[1],
                        PlatformUtils.getAppDataDir() + File.separator + dictionaryFolder + File.separator +
                        theLocale.toString() + File.separator + stringTable[5]);

                props.setProperty(stringTable[4],
                        PlatformUtils.getAppDataDir() + File.separator + dictionaryFolder + File.separator +
                        theLocale.toString() + File.separator + stringTable[3]);
            }

            session = new PropSpellingSession(props);
            loadOptions();

            return true;
        }
        catch (Exception e) {
            log.info(stringTable[2] + theLocale);
            setModified(false);
            return false;
        }
    }

    /**
     * Copies the main dictionary files to the host platform's cache folder.
     * @param theLocale The locale
     */
    private void copyDictionaryFiles(Locale theLocale) {
        File appDir = new File(PlatformUtils.getAppDataDir(), dictionaryFolder + File.separator + theLocale.toString());
        File cacheDir = new File(PlatformUtils.getCacheDir(), dictionaryFolder + File.separator + theLocale.toString());

        File sourceFirstFile = new File(appDir, stringTable[14]);
        File targetFirstFile = new File(cacheDir, stringTable[14]);

        File sourceSecondFile = new File(appDir, stringTable[12]);
        File targetSecondFile = new File(cacheDir, stringTable[12]);

        File sourceThirdFile = new File(appDir, stringTable[13]);
        File targetThirdFile = new File(cacheDir, stringTable[13]);

        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            if (!targetFirstFile.exists() && sourceFirstFile.exists()) {
                FileUtil.copyFile(targetFirstFile, sourceFirstFile);
            }

            if (!targetSecondFile.exists() && sourceSecondFile.exists()) {
                FileUtil.copyFile(targetSecondFile, sourceSecondFile);
            }

            if (!targetThirdFile.exists() && sourceThirdFile.exists()) {
                FileUtil.copyFile(targetThirdFile, sourceThirdFile);
            }
        }
        catch (FileNotFoundException e) {
            ExceptionHandler.getInstance().reportException(e);
        }
        catch (IOException e) {
            ExceptionHandler.getInstance().reportException(e);
        }
    }

    /**
     * Return the File corresponding to the main dictionary.
     * @param theLocale The locale
     * @return The dictionary File
     */
    private File getDictionaryFile(Locale theLocale) {
        return new File(PlatformUtils.getAppDataDir(), dictionaryFolder +
            File.separator + theLocale.toString() + File.separator + dictionaryFileName);
    }

    /**
     * Sets whether to ignore case.
     * @param b Whether to ignore case
     */
    public void setIgnoreCase(boolean b) {
        session.setOption(2, b);
        Settings.getInstance().setBoolean(ignoreCaseKey, b);

        notifyListeners(new SpellChangeEvent(this));
    }

    /**
     * Sets whether to ignore digits.
     * @param b Whether to ignore digits
     */
    public void setIgnoreDigits(boolean b) {
        session.setOption(16, b);
        Settings.getInstance().setBoolean(ignoreDigitsKey, b);

        notifyListeners(new SpellChangeEvent(this));
    }

    /**
     * Sets whether to ignore Mixed Case words.
     * @param b The ignore Mixed Case words
     */
    public void setIgnoreMixedCase(boolean b) {
        session.setOption(65536, b);
        Settings.getInstance().setBoolean(ignoreMixedCaseKey, b);

        notifyListeners(new SpellChangeEvent(this));
    }

    /**
     * Returns whether words in all Upper or Lower case are ignored.
     * @return Whether words in all Upper or Lower case are ignored
     */
    public boolean isIgnoreCase() {
        return session.getOption(2);
    }

    /**
     * Returns whether words that contain digits are ignored.
     * @return Whether words that contain digits are ignored
     */
    public boolean isIgnoreDigits() {
        return session.getOption(16);
    }

    /**
     * Returns whether Mixed Case words are ignored.
     * @return Whether Mixed Case words are ignored
     */
    public boolean isIgnoreMixedCase() {
        return session.getOption(65536);
    }

    /**
     * Loads global options.
     */
    private void loadOptions() {
        setIgnoreCase(Settings.getInstance().getBooleanOr(ignoreCaseKey, false));
        setIgnoreDigits( Settings.getInstance().getBooleanOr(ignoreDigitsKey, false));
        setIgnoreMixedCase(Settings.getInstance().getBooleanOr(ignoreMixedCaseKey, true));
    }

    /**
     * Adds a listener for spelling changes.
     * @param theListener The listener
     */
    public void addListener(SpellCheckListener theListener) {
        listeners.add(theListener);
    }

    /**
     * Removes a listener for Spelling events.
     * @param theListener The listener
     */
    public void removeListener(SpellCheckListener theListener) {
        listeners.remove(theListener);
    }

    /**
     * Returns whether the Dictionaries have been modified.
     * @return Whether the Dictionaries have been modified
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Sets whether the Dictionaries have been modified.
     * @param b Whether the Dictionaries have been modified
     */
    public void setModified(boolean b) {
        modified = b;
        Settings.getInstance().setBoolean(modifiedKey, b);
        ChangeNotifier.getInstance().fireUpdate(this);
    }

    /**
     * Returns the current locale.
     * @return The current locale.
     */
    public Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Sets the current locale.
     * @param theLocale The locale
     */
    public void setCurrentLocale(Locale theLocale) {
        currentLocale = theLocale;
        if (!loadSession(currentLocale)) {
            currentLocale = defaultLocale;
            loadSession(defaultLocale);
        }

        Settings.getInstance().setString(localeKey, currentLocale.toString());

        notifyListeners(new SpellChangeEvent(this));
    }

    /**
     * Invoked when the locale has been changed.
     * @param theEvent The locale event
     */
    public void onLocaleChanged(LocaleEvent theEvent) {
        if (theEvent.getType() == 0) {
            setCurrentLocale(LocaleManager.getInstance().getResolvedLocale());
        }
    }

    /**
     * Returns the spell checking session.
     * @return The spell checking session
     */
    public PropSpellingSession getSession() {
        return session;
    }

    /**
     * Sets the spell checking session.
     * @param theSession The spell checking session
     */
    public void setSession(PropSpellingSession theSession) {
        session = theSession;
    }

    /**
     * Returns suggested replacements for the specified word.
     * @param theWord The word to spellcheck
     * @return Suggested replacement values
     */
    public Enumeration suggest(String theWord) {
        SuggestionSet suggestions = new SuggestionSet(MAX_SUGGESTIONS);
        session.suggest(theWord.toString(), session.getMinSuggestDepth(),
                session.getComparator(), suggestions);
        return suggestions.words();
    }

    /**
     * Determines whether a word is spelled corrected.
     * @param theWord The word to check
     * @return Whether the word has correct Spelling
     */
    public boolean check(String theWord) {
        return 0 == session.check(theWord);
    }

    /**
     * Adds a word to the transient Temporary lexicon.
     * @param theWord The word to add
     */
    public void addWord2(String theWord) {
        MemTextLexicon tempLex = session.getTempLexicon();

        if (session.getOption(16384)) {
            theWord = SpellingSession.stripPossessives(theWord);
        }

        if (tempLex != null) {
            try {
                tempLex.addWord(theWord);
            }
            catch (Exception e) {
                ExceptionHandler.getInstance().reportException(e);
            }
        }
    }

    /**
     * Adds a word with a suggested replacement word to the temp lexicon.
     * @param theWord The word to add
     * @param theCorrection The suggested replacement
     */
    public void addWordWithSuggestion(String theWord, String theCorrection) {
        MemTextLexicon tempLex = session.getTempLexicon();

        if (session.getOption(16384)) {
            theWord = SpellingSession.stripPossessives(theWord);
            theCorrection = SpellingSession.stripPossessives(theCorrection);
        }

        if (tempLex != null) {
            try {
                tempLex.addWord(theWord, 65, theCorrection);
            }
            catch (Exception e) {
                ExceptionHandler.getInstance().reportException(e);
            }
        }
    }

    /**
     * Removes a word from the temporary lexicon.
     * @param theWord The word to remove
     */
    public void removeWord(String theWord) {
        MemTextLexicon tempLex = session.getTempLexicon();

        if (session.getOption(16384)) {
            theWord = SpellingSession.stripPossessives(theWord);
        }

        if (tempLex != null) {
            try {
                tempLex.deleteWord(theWord);
            }
            catch (Exception e) {
                ExceptionHandler.getInstance().reportException(e);
            }
        }
    }

    /**
     * Adds a word to the first user lexicon.
     * @param theWord The word to add
     */
    public void addUserWord(String theWord) {
        FileTextLexicon[] userLexicons = session.getUserLexicons();

        if (session.getOption(16384)) {
            theWord = SpellingSession.stripPossessives(theWord);
        }

        if (userLexicons != null) {
            try {
                userLexicons[0].addWord(theWord);
            }
            catch (Exception e) {
                ExceptionHandler.getInstance().reportException(e);
            }
        }
    }

    /**
     * Notifies listeners of the supplied spelling event.
     * @param theEvent The spelling event
     */
    public void notifyListeners(SpellChangeEvent theEvent) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            SpellCheckListener listener = (SpellCheckListener) iterator.next();
            listener.onSpellCheckRequest(theEvent);
        }
    }
    private static String[] stringTable;

    static {
        ignoreCaseKey = decodeStrings(toXorChars(""));
        dictionaryFileName = decodeStrings(toXorChars(""));
        dictionaryFolder = decodeStrings(toXorChars(""));
        localeKey = decodeStrings(toXorChars(""));
        modifiedKey = decodeStrings(toXorChars(""));
        ignoreMixedCaseKey = decodeStrings(toXorChars(""));
        ignoreDigitsKey = decodeStrings(toXorChars(""));
        stringTable = new String[]
        {
            // 0
            decodeStrings(toXorChars("")),
            // 1
            decodeStrings(toXorChars("")),
            // 2
            decodeStrings(toXorChars("")),
            // 3
            decodeStrings(toXorChars("")),
            // 4
            decodeStrings(toXorChars("")),
            // 5
            decodeStrings(toXorChars("")),
            // 6
            decodeStrings(toXorChars("")),
            // 7
            decodeStrings(toXorChars("")),
            // 8
            decodeStrings(toXorChars("")),
            // 9
            decodeStrings(toXorChars("")),
            // 10
            decodeStrings(toXorChars("")),
            // 11
            decodeStrings(toXorChars("")),
            // 12
            decodeStrings(toXorChars("")),
            // 13
            decodeStrings(toXorChars("")),
            // 14
            decodeStrings(toXorChars("")),
            // 15
            decodeStrings(toXorChars("")),
            // 16
            decodeStrings(toXorChars("")),
            // 17
            decodeStrings(toXorChars("")),
            // 18
            decodeStrings(toXorChars("")),
            // 19
            decodeStrings(toXorChars("")),
            // 20
            decodeStrings(toXorChars("")),
            // 21
            decodeStrings(toXorChars("")),
            // 22
            decodeStrings(toXorChars("")),
            // 23
            decodeStrings(toXorChars("")),
            // 24
            decodeStrings(toXorChars("")),
            // 25
            decodeStrings(toXorChars("")),
            // 26
            decodeStrings(toXorChars("")),
            // 27
            decodeStrings(toXorChars("")),
            // 28
            decodeStrings(toXorChars(""))
        };
        log = LogManager.getLogger(decodeStrings(toXorChars("")));
        INSTANCE = new SpellingManager();
    }

    private static char[] toXorChars(String data) {
        char[] xorChars = data.toCharArray();
        if (xorChars.length == 1)
            xorChars[0] ^= 'Y';
        return xorChars;
    }

    private static String decodeStrings(char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0:
                    c ^= 24;
                    break;
                case 1:
                    c ^= 'w';
                    break;
                case 2:
                    c ^= 'a';
                    break;
                case 3:
                    c ^= 'T';
                    break;
                case 4:
                default:
                    c ^= 'Y';
                    break;
            }
            data[i] = c;
        }

        return new String (data).intern();
    }
}
