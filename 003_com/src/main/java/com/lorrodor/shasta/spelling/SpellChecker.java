package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.LocaleChangeEvent;
import com.lorrodor.shasta.resource.LocaleChangeListener;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.TextUtils;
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

/**
 * Spell Check API facade.
 */
public class SpellChecker implements LocaleChangeListener {
    
    // set in the static initializer
    private static Logger logger;

    // only one instance
    private static final SpellChecker instance;
    
    // singleton accessor
    public static SpellChecker getInstance() { return instance; }
    
    // cannot create more than one instance of this class
    private SpellChecker() {
        LicenseKey.setKey(LICENSE_KEY);
        logger.info(CC[6] + SpellingSession.version());
        listeners = new LinkedList<SpellCheckListener>();
        
        // hard coded list of supported dictionary locales
        defaultLocale = new Locale(CC[8], CC[2]);
        supportedLocales = new LinkedList<Locale>();
        supportedLocales.add(new Locale(CC[10]));
        supportedLocales.add(new Locale(CC[12]));
        supportedLocales.add(new Locale(CC[8], CC[13]));
        supportedLocales.add(new Locale(CC[8], CC[1]));
        supportedLocales.add(defaultLocale);
        supportedLocales.add(new Locale(CC[11]));
        supportedLocales.add(new Locale(CC[3]));
        supportedLocales.add(new Locale(CC[7]));
        supportedLocales.add(new Locale(CC[5]));
        supportedLocales.add(new Locale(CC[4]));
        supportedLocales.add(new Locale(CC[0]));
        supportedLocales.add(new Locale(CC[14]));
        supportedLocales.add(new Locale(CC[9]));
        
        // setLocale() does dictionary loading
        String localeString =
            XmlPreferences.getInstance().getString(localeKey);
        if (TextUtils.isEmpty(localeString)) {
            setLocale(LocaleManager.getInstance().getResolvedLocale());
        }
        else {
            setLocale(LocaleManager.parseLocale(localeString));
        }
        enabled = XmlPreferences.getInstance().
            getBooleanOrDefault(spellCheckEnabledKey, false);
        
        // spell checks are locale-specific, make sure we reset the
        // appropriate dictionary if the locale changes
        LocaleManager.getInstance().addListener(this);
    }

    /**
     * Return a list of all the supported dictionaries that are present
     * in the user's machine.
     * @return details of all available dictionaries
     */
    public List<Locale> getAvailableLocales() {
        boolean stopScan = suppressed;
        if (availableLocales == null) {
            availableLocales = new LinkedList<Locale>();
            for (Locale locale : supportedLocales) {
                if (stopScan) return availableLocales;
                if (dictionaryFile(locale).exists()) {
                    availableLocales.add(locale);
                }
            }
        }
        return availableLocales;
    }

    /**
     * Dynamically load spelling dictionary data for given locale.
     * Spell check engine uses properties object for configuration data.
     * @param locale spelling dictionary locale to use
     * @return true if requested dictionary is loaded and ready to use
     */
    private boolean loadDictionary(Locale locale) {
        try {
            // load dictionary properties file as base config for engine
            Properties props = new Properties();
            File dictionaryFile = dictionaryFile(locale);
            props.load(new FileInputStream(dictionaryFile));
            String dictionaryPath =
                QSystemUtilities.getUserDataDir().getAbsolutePath() + File.separator +
                dictionaryFolder + File.separator + locale.toString() + File.separator;
            migrateDictionaryFiles(locale);

            // always explicitly set paths to the user dir
            props.setProperty(
                CC[19],
                dictionaryPath + CC[28]);
            // user dictionary file is user writable
            props.setProperty(
                CC[23],
                dictionaryPath + CC[18]);
            // user ignore file is user writable
            props.setProperty(
                CC[24],
                dictionaryPath + CC[27]);

            if (QSystemUtilities.isUnixLike() &&
                System.getProperty(CC[25]) == null) {

                props.setProperty(
                    CC[26],
                    QSystemUtilities.getSharedDataDir() + File.separator +
                    dictionaryFolder + File.separator + locale.toString() + File.separator +
                    CC[21]);
                props.setProperty(
                    CC[20],
                    QSystemUtilities.getSharedDataDir() + File.separator +
                    dictionaryFolder + File.separator + locale.toString() + File.separator +
                    CC[29]);
            }
            
            session = new PropSpellingSession(props);
            loadOptions();
        }
        catch (Exception e) {
            logger.info(CC[22] + locale);
            return false;
        }
        return true;
    }
    
    /*
     * Copies the user dictionary files from the shared folder into the
     * user folder when they are not there yet.
     */
    private void migrateDictionaryFiles(Locale locale) {
        File sharedFolder = new File(
            QSystemUtilities.getSharedDataDir(), dictionaryFolder + File.separator + locale.toString());
        File userFolder = new File(
            QSystemUtilities.getUserDataDir(), dictionaryFolder + File.separator + locale.toString());
        File sharedUserDictionaryFile = new File(sharedFolder, CC[16]);
        File userDictionaryFile       = new File(userFolder, CC[16]);
        File sharedUserIgnoreFile     = new File(sharedFolder, CC[17]);
        File userIgnoreFile           = new File(userFolder, CC[17]);
        File sharedAltUserDictionaryFile = new File(sharedFolder, CC[15]);
        File altUserDictionaryFile       = new File(userFolder, CC[15]);
        try {
            if (!userFolder.exists()) {
                userFolder.mkdirs();
            }
            if (!userDictionaryFile.exists() && sharedUserDictionaryFile.exists()) {
                FileUtils.copyFile(
                    userDictionaryFile, sharedUserDictionaryFile);
            }
            if (!userIgnoreFile.exists() && sharedUserIgnoreFile.exists()) {
                FileUtils.copyFile(
                    userIgnoreFile, sharedUserIgnoreFile);
            }
            if (!altUserDictionaryFile.exists() && sharedAltUserDictionaryFile.exists()) {
                FileUtils.copyFile(
                    altUserDictionaryFile, sharedAltUserDictionaryFile);                    
            }

        } catch (FileNotFoundException e) {
            ExceptionHandler.getInstance().reportError(e);
        } catch (IOException e) {
            ExceptionHandler.getInstance().reportError(e);
        }        
    }
    
    /**
     * Returns the locale-specific dictionary config file. 
     * @param locale locale to use
     * @return File object for locale-specific dictionary config file
     */
    private File dictionaryFile(Locale locale) {
        return new File(
            QSystemUtilities.getSharedDataDir(),
            dictionaryFolder + File.separator + locale.toString() +
                File.separator + dictionaryFileName);
    }

    public void setIgnoreUppercase(boolean ignoreUppercase) {
        session.setOption(2,
            ignoreUppercase);
        XmlPreferences.getInstance().setBoolean(
            ignoreUppercaseKey, ignoreUppercase);
        notifyListeners(new SpellCheckEvent(this));
    }
    public void setIgnoreMixedCase(boolean ignoreMixedCase) {
        session.setOption(16,
            ignoreMixedCase);
        XmlPreferences.getInstance().setBoolean(
            ignoreMixedCaseKey, ignoreMixedCase);
        notifyListeners(new SpellCheckEvent(this));
    }
    public void setIgnoreDomainNames(boolean ignore) {
        session.setOption(65536,
            ignore);
        XmlPreferences.getInstance().setBoolean(
            ignoreDomainNamesKey, ignore);
        notifyListeners(new SpellCheckEvent(this));
    }

    public boolean isIgnoreUppercase() {
        return session.getOption(2);
    }
    public boolean isIgnoreMixedCase() {
        return session.getOption(16);
    }
    public boolean isIgnoreDomainNames() {
        return session.getOption(65536);
    }
    
    private void loadOptions() {
        // session option defaults
        setIgnoreUppercase(
            XmlPreferences.getInstance().
                getBooleanOrDefault(
                    ignoreUppercaseKey, false));
        setIgnoreMixedCase(
            XmlPreferences.getInstance().
                getBooleanOrDefault(
                    ignoreMixedCaseKey, false));
        setIgnoreDomainNames(
            XmlPreferences.getInstance().
                getBooleanOrDefault(
                    ignoreDomainNamesKey, true));
    }
    
    // notification support
    private LinkedList listeners;
    
    // whether spell checking is turned on
    private boolean enabled;

    // active locale
    private Locale locale;
    
    // dictionary details
    private List<Locale> supportedLocales;
    private List<Locale> availableLocales;
    
    private Locale defaultLocale;
    
    // current spell check session
    private PropSpellingSession session;

    // when set, getAvailableLocales() stops scanning for dictionaries
    public static boolean suppressed;
    
    // text constants
    
    // Wintertree license key
    private static final int LICENSE_KEY = 0;
    
    /* dictionary folder and config file name */
    private static final String dictionaryFolder          = decode(toChars(""));
    private static final String dictionaryFileName        = decode(toChars(""));
    private static final String spellCheckEnabledKey =
    decode(toChars(""));
    private static final String localeKey                 =
    decode(toChars(""));
    /* spell check options */
    private static final String ignoreUppercaseKey =
    decode(toChars(""));
    private static final String ignoreMixedCaseKey =
    decode(toChars(""));
    private static final String ignoreDomainNamesKey =
    decode(toChars(""));

    // max number of suggestions for a spelling error
    private static final int MAX_SUGGESTIONS = 8;

    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(
            boolean enabled) {
        this.enabled = enabled;
        XmlPreferences.getInstance().setBoolean(
            spellCheckEnabledKey, enabled);
        // broadcast change
        StateBroadcaster.getInstance().fireChange(this);
    }

    public Locale getLocale() {
        return locale;
    }
    public void setLocale(
            Locale locale) {
        // fall back when the proposed locale has no supported dictionary
        if (!supportedLocales.contains(locale)) {
            // try the current application locale
            locale = LocaleManager.getInstance().getCurrentLocale();
            if (!supportedLocales.contains(locale)) {
                // assume hardcoded default
                locale = defaultLocale;
            }
        }
        this.locale = locale;
        loadDictionary(this.locale);
        XmlPreferences.getInstance().setAttribute(
            localeKey, this.locale.toString());
        notifyListeners(new SpellCheckEvent(this));
    }

    @Override
    public void onResourceChange(LocaleChangeEvent event) {
        if (event.getChangeType() == 0) {
            setLocale(LocaleManager.getInstance().getResolvedLocale());
        }
    }
    
    /**
     * Returns the active spell check session,
     * for use in advanced configuration scenarios.
     * @return current PropSpellingSession, null if none
     * @see PropSpellingSession for details on spelling API
     */
    public PropSpellingSession getSession() {
        return session;
    }
    
    /**
     * Sets the current spelling session to passed reference.
     * Session is usually created and initialized as part of c'tor and locale change.
     * Expert usage only.
     * @param session custom Spelling Session.
     * @see PropSpellingSession for details on spelling API
     */
    public void setSession(PropSpellingSession session) {
        this.session = session;
    }

    // public API

    /**
     * Returns a set of suggestions iterator for a misspelled word.
     * @param word misspelled word -- not checked
     * @return suggestions enumeration
     */
    public Enumeration suggest(String word) {
        SuggestionSet set = new SuggestionSet(MAX_SUGGESTIONS);
        session.suggest(
            word.toString(), session.getMinSuggestDepth(),
            session.getComparator(), set);
        return set.words();
    }
    
    /**
     * Returns true if the passed word has no spelling errors.
     * @param word word to be checked (no whitespace preprocessing)
     * @return true if word has no spelling errors
     */
    public boolean isCorrect(String word) {
        return 0 == session.check(word);
    }

    /**
     * Add passed word to session's extensible temporary lexicon.
     */
    public void addTempWord(String word) {
        MemTextLexicon tempLexicon = session.getTempLexicon();
        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }
        if (tempLexicon != null) {
            try {
                tempLexicon.addWord(word);
            } catch (Exception e1) {
                ExceptionHandler.getInstance().reportError(e1);
            }
        }            
    }
 
    public void addWordWithReplacement(String word, String replacement) {
        MemTextLexicon tempLexicon = session.getTempLexicon();
        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
            replacement = SpellingSession.stripPossessives(replacement);
        }
        if (tempLexicon != null) {
            try {
                tempLexicon.addWord(
                    word,
                    65,
                    replacement
                );
            } catch (Exception e1) {
                ExceptionHandler.getInstance().reportError(e1);
            }
        }            
    }

    public void removeTempWord(String word) {
        MemTextLexicon tempLexicon = session.getTempLexicon();
        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }
        if (tempLexicon != null) {
            try {
                tempLexicon.deleteWord(word);
            } catch (Exception e1) {
                ExceptionHandler.getInstance().reportError(e1);
            }
        }            
    }

    /**
     * Add passed word to session's first user dictionary.
     */
    public void addUserWord(String word) {
        FileTextLexicon[] userLexicons = session.getUserLexicons();
        if (session.getOption(16384)) {
            word = SpellingSession.stripPossessives(word);
        }
        if (userLexicons != null) {
            try {
                userLexicons[0].addWord(word);
            } catch (Exception e1) {
                ExceptionHandler.getInstance().reportError(e1);
            }
        }
    }

    // listener management
    
    public void addListener(SpellCheckListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpellCheckListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(SpellCheckEvent event) {
        for (SpellCheckListener listener:(LinkedList<SpellCheckListener>)listeners) {
            listener.onSpellCheckChanged(event);
        }
    }
        
    
    private static final String[] CC = new String[30];
    static {
        CC[0] = decode(toChars(""));
        CC[1] = decode(toChars(""));
        CC[2] = decode(toChars(""));
        CC[3] = decode(toChars(""));
        CC[4] = decode(toChars(""));
        CC[5] = decode(toChars(""));
        CC[6] = decode(toChars(""));
        CC[7] = decode(toChars(""));
        CC[8] = decode(toChars(""));
        CC[9] = decode(toChars(""));
        CC[10] = decode(toChars(""));
        CC[11] = decode(toChars(""));
        CC[12] = decode(toChars(""));
        CC[13] = decode(toChars(""));
        CC[14] = decode(toChars(""));
        CC[15] = decode(toChars(""));
        CC[16] = decode(toChars(""));
        CC[17] = decode(toChars(""));
        CC[18] = decode(toChars(""));
        CC[19] = decode(toChars(""));
        CC[20] = decode(toChars(""));
        CC[21] = decode(toChars(""));
        CC[22] = decode(toChars(""));
        CC[23] = decode(toChars(""));
        CC[24] = decode(toChars(""));
        CC[25] = decode(toChars(""));
        CC[26] = decode(toChars(""));
        CC[27] = decode(toChars(""));
        CC[28] = decode(toChars(""));
        CC[29] = decode(toChars(""));
    } // static block of CC

    // logger and singleton are created only after all text constants are decoded
    static {
        logger = DebugLog.getLogger(decode(toChars("")));
        instance = new SpellChecker();
    }

    
private static char[] toChars(String arg) {
    char[] chars = arg.toCharArray();
    if (chars.length == 1)
        chars[0] ^= 0x44;
    return chars;
}

// XOR with a repeating five-value key
private static String decode(char[] chars) {
    for (int j = 0, len = chars.length; j < len; ++j) {
        int key;
        switch (j % 5) {
            case 0:
                key = 69;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 115;
                break;
            case 3:
                key = 74;
                break;
            default:
                key = 68;
                break;
        }
        chars[j] ^= key;
    }
    return new String(chars).intern();
}
    
}
