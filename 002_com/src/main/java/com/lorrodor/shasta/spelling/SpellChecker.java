package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferencesStore;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceEvent;
import com.lorrodor.shasta.resource.ResourceListener;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QSystemUtilities;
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
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SpellChecker implements ResourceListener
{
    private static Logger logger;
    // created at the end of the static initializer, after all strings are decoded
    private static final SpellChecker instance;

    public static SpellChecker getInstance() {
        return instance;
    }

    // Wintertree SSCE license key (set the real key here)
    private static final int licenseKey = 0;

    private static final String dictionaryFolder = decodeString(encodeChars(""));
    private static final String dictionaryFileName = decodeString(encodeChars(""));

    private static final String spellEnabledKey = decodeString(encodeChars(""));
    private static final String localePrefKey = decodeString(encodeChars(""));
    private static final String ignoreCapsKey = decodeString(encodeChars(""));
    private static final String ignoreNumbersKey = decodeString(encodeChars(""));
    private static final String ignoreUrlsKey = decodeString(encodeChars(""));

    private static final int maxSuggestions = 8;

    private LinkedList listeners;
    private boolean enabled;
    
    // current locale used by spellcheck
    private Locale currentLocale;
    // the locales which are currently supported by the application. A supported locale may not be installed.
    private List<Locale> supportedLocales;
    // the locales that have a dictionary installed.
    // NOTE calculated lazily - use accessor
    private List<Locale> installedLocales;
    // fallback when neither the requested nor the application locale is supported
    private Locale defaultLocale;

    // created for the global preferences
    private PropSpellingSession session;

    /********* STRINGS ARE KEPT ENCODED IN THE BINARY *****/
    private static char[] encodeChars(String chars) {
        char[] array = chars.toCharArray();
        if (array.length == 1)
            array[0] = (char)(array[0] ^ 0x25);
        return array;
    }

    // XORs the characters with a key that repeats every five characters
    private static String decodeString(char[] input) {
        char decodeValues[] = { 0, 0, 0, 0, 0 };
        
        for (int i=0, n=input.length; i < n; i++) {
            input[i] ^= decodeValues[i%(decodeValues.length)];
        }
        return (new String(input)).intern();
    }

    // constants presented to the decoder
    private static final String[] strings = {
    /*************
    * WARNING ***
    *************
    * The following array order matters. The decoded strings need to be in the exact same order as defined in this array.
    */
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    ""
    };
    
    private static final String[] encodedStrings = new String[strings.length];
    
    static {
        for (int i=0, n=strings.length; i < n; i++) {
            encodedStrings[i] = decodeString(encodeChars(strings[i]));
        }
        
        logger = LogUtil.getLogger(decodeString(encodeChars("")));
        instance = new SpellChecker();
    }
    
    private SpellChecker() {
        LicenseKey.setKey(licenseKey);
        logger.info(encodedStrings[20] + SpellingSession.version());

        listeners = new LinkedList();
        
        // HERE WE SETUP THE DEFAULT AND ALL SUPPORTED LOCALES
        defaultLocale = new Locale(encodedStrings[23], encodedStrings[21]);
        supportedLocales = new LinkedList<Locale>();
        supportedLocales.add(new Locale(encodedStrings[17]));
        supportedLocales.add(new Locale(encodedStrings[28]));
        supportedLocales.add(new Locale(encodedStrings[23], encodedStrings[24]));
        supportedLocales.add(new Locale(encodedStrings[23], encodedStrings[26]));
        supportedLocales.add(defaultLocale);
        supportedLocales.add(new Locale(encodedStrings[30]));
        supportedLocales.add(new Locale(encodedStrings[27]));
        supportedLocales.add(new Locale(encodedStrings[16]));
        supportedLocales.add(new Locale(encodedStrings[22]));
        supportedLocales.add(new Locale(encodedStrings[25]));
        supportedLocales.add(new Locale(encodedStrings[18]));
        supportedLocales.add(new Locale(encodedStrings[19]));
        supportedLocales.add(new Locale(encodedStrings[29]));

        // UPDATE PREFERENCES
        // Initialize the preffered locale for spell check
        String spellCheckLocale = PreferencesStore.getInstance().getString(localePrefKey);
        if (StringUtils.isEmpty(spellCheckLocale)) {
            // NO DEFAULT PREF IS SAVED - CHOOSE THE BEST MATCHED FOR THIS REGION ONLY
            setLocale(LocaleManager.getInstance().getMatchedLocale());
        }
        else {
            // USE THE PREFS
            setLocale(LocaleManager.parseLocale(spellCheckLocale));
        }

        enabled = PreferencesStore.getInstance().getBoolean(spellEnabledKey, false);

        LocaleManager.getInstance().addListener(this);
    }

    public List<Locale> getInstalledLocales() {
        if (installedLocales == null) {
            installedLocales = new LinkedList<Locale>();
            
            for (Locale locale : supportedLocales) {
                if (getDictionaryFile(locale).exists()) {
                    installedLocales.add(locale);
                }
            }
        }
        return installedLocales;
    }
    
    private boolean loadDictionary(Locale locale) {
        // load dictionary
        try {
            Properties props = new Properties();
            File dict;
            dict = getDictionaryFile(locale);

            props.load(new FileInputStream(dict));

            String rootDir = (QSystemUtilities.getDataDirectory().getAbsolutePath() + File.separator + dictionaryFolder + File.separator + locale.toString() + File.separator);
            
            // Check to see if dictionary files exist. If not copy them from the reference dictionary set
            migrateDictionaryFiles(locale);
            
            props.setProperty(encodedStrings[15], rootDir + encodedStrings[9]);
            props.setProperty(encodedStrings[12], rootDir + encodedStrings[5]);
            props.setProperty(encodedStrings[13], rootDir + encodedStrings[6]);

            if (QSystemUtilities.isWebStart() && (System.getProperty(encodedStrings[4]) == null)) {
                props.setProperty(encodedStrings[8], QSystemUtilities.getInstallDirectory() + File.separator + dictionaryFolder + File.separator + locale.toString() + File.separator + encodedStrings[14]);
                props.setProperty(encodedStrings[7], QSystemUtilities.getInstallDirectory() + File.separator + dictionaryFolder + File.separator + locale.toString() + File.separator + encodedStrings[10]);
            }

            session = new PropSpellingSession(props);

            loadOptions();
        }
        catch (Exception e) {
            logger.info(encodedStrings[11] + locale);
            return false;
        }

        return true;
    }


    // Check to see if dictionary files exist. If not copy them from the reference dictionary set
    private void migrateDictionaryFiles(Locale locale) {
        File sourceDicDir = new File(QSystemUtilities.getInstallDirectory(), dictionaryFolder + File.separator + locale.toString());
        File destDicDir = new File(QSystemUtilities.getDataDirectory(), dictionaryFolder + File.separator + locale.toString());

        File sourceFirstFile = new File(sourceDicDir, encodedStrings[2]);
        File destFirstFile = new File(destDicDir, encodedStrings[2]);

        File sourceSecondFile = new File(sourceDicDir, encodedStrings[1]);
        File destSecondFile = new File(destDicDir, encodedStrings[1]);

        File sourceThirdFile = new File(sourceDicDir, encodedStrings[3]);
        File destThirdFile = new File(destDicDir, encodedStrings[3]);

        try {
            // create the destination SpellCheck data directory dir if it doesn't exist.
            if (!destDicDir.exists()) 
                destDicDir.mkdirs();

            // for each file that doesn't exist, copy the dictionary file into the dest directory!            
            if (!destFirstFile.exists() && sourceFirstFile.exists())
                FileUtils.copyFile(destFirstFile, sourceFirstFile);
            if (!destSecondFile.exists() && sourceSecondFile.exists())
                FileUtils.copyFile(destSecondFile, sourceSecondFile);
            if (!destThirdFile.exists() && sourceThirdFile.exists())
                FileUtils.copyFile(destThirdFile, sourceThirdFile);
        }
        catch (FileNotFoundException e) {
            ExceptionReporter.getInstance().report(e);
        }
        catch (IOException e) {
            ExceptionReporter.getInstance().report(e);
        }
    }

    private File getDictionaryFile(Locale locale) {
        return new File(QSystemUtilities.getInstallDirectory(), dictionaryFolder + File.separator + locale.toString() + File.separator + dictionaryFileName);
    }

    public void setIgnoreCaps(boolean ignoreCaps) {
        session.setOption(2, ignoreCaps);
        PreferencesStore.getInstance().setBoolean(ignoreCapsKey, ignoreCaps);
        fireChange(new SpellCheckEvent(this));
    }

    public void setIgnoreNumbers(boolean ignoreNumbers) {
        session.setOption(16, ignoreNumbers);
        PreferencesStore.getInstance().setBoolean(ignoreNumbersKey, ignoreNumbers);
        fireChange(new SpellCheckEvent(this));
    }

    public void setIgnoreUrls(boolean ignoreUrls) {
        session.setOption(65536, ignoreUrls);
        PreferencesStore.getInstance().setBoolean(ignoreUrlsKey, ignoreUrls);
        fireChange(new SpellCheckEvent(this));
    }

    public boolean isIgnoreCaps() {
        return session.getOption(2);
    }

    public boolean isIgnoreNumbers() {
        return session.getOption(16);
    }

    public boolean isIgnoreUrls() {
        return session.getOption(65536);
    }

    private void loadOptions() {
        setIgnoreCaps(PreferencesStore.getInstance().getBoolean(ignoreCapsKey, false));
        setIgnoreNumbers(PreferencesStore.getInstance().getBoolean(ignoreNumbersKey, false));
        setIgnoreUrls(PreferencesStore.getInstance().getBoolean(ignoreUrlsKey, true));
    }

    public void addListener(SpellCheckListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpellCheckListener listener) {
        listeners.remove(listener);
    }

    // Getters and Setters
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        PreferencesStore.getInstance().setBoolean(spellEnabledKey, enabled);
        EventDispatcher.getInstance().notifyChanged(this);
    }

    public Locale getLocale() {
        return currentLocale;
    }

    public void setLocale(Locale preferredLocale) {
        Locale selectedLocale = preferredLocale;
        
        if (!supportedLocales.contains(preferredLocale)) {
            // OK, NOT A SUPPORTED LOCALE
            // LET'S TRY TO SOFTEN THE BLOW AND CONVERT YOUR REQUEST INTO A SUPPORTED ONE
            selectedLocale = LocaleManager.getInstance().getCurrentLocale();
            if (!supportedLocales.contains(selectedLocale)) {
                // WELL, ACCESS DENIED - LET'S GO FOR THE DEFAULT LOCALE
                selectedLocale = defaultLocale;
            }
        }
        
        this.currentLocale = selectedLocale;
        loadDictionary(currentLocale);
        PreferencesStore.getInstance().setString(localePrefKey, currentLocale.toString());
        fireChange(new SpellCheckEvent(this));
     }

    @Override
    public void resourceChanged(ResourceEvent evt) {
        // follow the user's locale changes
        if (evt.getType() == 0) {
            setLocale(LocaleManager.getInstance().getMatchedLocale());
        }
    }    

    public PropSpellingSession getSession() {
        return session;
    }

    public void setSession(PropSpellingSession session) {
        this.session = session;
    }

    public Enumeration suggest(final String str) {
        SuggestionSet suggs = new SuggestionSet(maxSuggestions);

        // some words give null pointer exception... skip suggestions if we run into 
        // such a word, so it doesn't mess up the menu...
        try {
            session.suggest(str.toString(), session.getMinSuggestDepth(), session.getComparator(), suggs);
        }
        catch (Throwable t) {
            logger.error(encodedStrings[0] + str, t);
        }

        return suggs.words();
    }

    public boolean isCorrect(final String str) {
        return 0 == session.check(str);
    }

    public void addWord2(final String str) {
        MemTextLexicon lex = session.getTempLexicon();
        String word = str;
        if (session.getOption(16384)) {
            // strip possessive parts from str...
            word = SpellingSession.stripPossessives(str);
        }
        if (lex != null) {
            try {
                lex.addWord(word);
            }
            catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
    }

    // adds a word with replacement and override flags to a lexicon
    public void addWordWithReplacement(final String find, final String replace) {
        String findStr = find;
        String replaceStr = replace;        
        MemTextLexicon lex = session.getTempLexicon();

        if (session.getOption(16384)) {
            findStr = SpellingSession.stripPossessives(find);
            replaceStr = SpellingSession.stripPossessives(replace);            
        }
        
        if (lex != null) {
            try {
                lex.addWord(findStr, 65, replaceStr);
            }
            catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
    }

    public void deleteWord(final String str) {
        MemTextLexicon lex = session.getTempLexicon();
        String word = str;
        if (session.getOption(16384)) {
            // strip possessive parts from str...
            word = SpellingSession.stripPossessives(str);
        }
        if (lex != null) {
            try {
                lex.deleteWord(word);
            }
            catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
    }

    public void addUserWord(final String str) {
        FileTextLexicon[] lex = session.getUserLexicons();
        String word = str;
        if (session.getOption(16384)) {
            // strip possessive parts from str...
            word = SpellingSession.stripPossessives(str);
        }
        if (lex != null) {
            try {
                lex[0].addWord(word);
            }
            catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }
    }

    /**
     * Allows other classes to fire the listeners change event
     * @param evt the event passed to every registered listener
     */
    public void fireChange(SpellCheckEvent evt) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            SpellCheckListener lst = (SpellCheckListener) iter.next();
            lst.spellCheckChanged(evt);
        }
    }
}
