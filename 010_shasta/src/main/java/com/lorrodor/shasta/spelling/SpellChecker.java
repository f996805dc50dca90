/*
 * Wraps a spelling engine session in one shared instance, whose constructor runs during class
 * initialization after the static block has filled in the preference keys, paths and strings it
 * reads. Choosing a locale loads that locale's properties file from the home directory, copies the
 * locale's word files into the user data directory, points the session at those copies, and
 * reapplies the three ignore options from preferences. The option setters and the locale setter
 * end in notifyListeners, so registered SpellingListeners see each change. Word checks,
 * suggestions and lexicon edits all go through the current session, which each successful load or
 * setSession replaces.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtil;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.ResourceListener;
import com.lorrodor.shasta.resource.ResourceEvent;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.app.SelectionManager;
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
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Singleton class that wraps the spell checker engine.
 */
public class SpellChecker implements ResourceListener
{
    /**
     * Assigned in the static block before the instance is built, because the constructor logs
     * through it.
     */
    private static Logger LOG;

    /**
     * Created as the last step of class initialization, so getInstance returns the same object to
     * every caller.
     */
    private static final SpellChecker INSTANCE;

    /**
     * Passed to LicenseKey.setKey in the constructor before any session is created.
     */
    private static final int LICENSE_KEY = 1254969945;
    private static final String dictionaryDir;
    private static final String dictionaryFileName;
    private static final String enabledKey;
    private static final String localeKey;
    private static final String ignoreUppercaseKey;
    private static final String ignoreNumbersKey;
    private static final String ignoreDomainsKey;
    /**
     * Capacity of the SuggestionSet built in suggest, so at most this many words come back.
     */
    private static final int SUGGESTION_LIMIT = 8;

    /**
     * Raw list of SpellingListener objects in registration order; duplicates are kept, and
     * notifyListeners calls each entry once per event.
     */
    private LinkedList listeners;

    private boolean enabled;

    private Locale locale;

    /**
     * Fixed list built in the constructor; setLocale accepts only members of it, and it always
     * contains defaultLocale, so the final fallback in setLocale is always accepted.
     */
    private List<Locale> supportedLocales;

    /**
     * Lazily filled cache, see getAvailableLocales; null until first requested.
     */
    private List<Locale> availableLocales;

    private Locale defaultLocale;

    /**
     * Replaced on each successful loadDictionary and by setSession; stays null if the first load
     * fails and setSession is never called.
     */
    private PropSpellingSession session;

    public static int  guardValue;
    public static SpellChecker getInstance()
    {
        return INSTANCE;
    }

    /**
     * Order matters: the license key is set before any session exists, and listeners is created
     * before setLocale, because setLocale and loadOptions notify listeners. A blank locale
     * preference falls back to the resolved locale; otherwise the stored string, written by
     * setLocale as Locale.toString, is parsed back. The instance registers with LocaleManager only
     * at the end, after a dictionary load has been attempted.
     */
    private SpellChecker()
    {
        LicenseKey.setKey(LICENSE_KEY);
        LOG.info(strings[16] + SpellingSession.version());
        listeners = new LinkedList();

        defaultLocale = new Locale(strings[25], strings[29]);

        supportedLocales = new LinkedList<Locale>();
        supportedLocales.add(new Locale(strings[21]));
        supportedLocales.add(new Locale(strings[24]));
        supportedLocales.add(new Locale(strings[25], strings[19]));
        supportedLocales.add(new Locale(strings[25], strings[17]));
        supportedLocales.add(defaultLocale);
        supportedLocales.add(new Locale(strings[22]));
        supportedLocales.add(new Locale(strings[18]));
        supportedLocales.add(new Locale(strings[23]));
        supportedLocales.add(new Locale(strings[28]));
        supportedLocales.add(new Locale(strings[15]));
        supportedLocales.add(new Locale(strings[27]));
        supportedLocales.add(new Locale(strings[20]));
        supportedLocales.add(new Locale(strings[26]));

        String localePref = Preferences.getInstance().getString(localeKey);
        
        if (StringUtil.isBlank(localePref))
        {
            setLocale(LocaleManager.getInstance().getResolvedLocale());
        }
        else
        {
            setLocale(LocaleManager.parseLocale(localePref));
        }

        enabled = Preferences.getInstance().getBoolean(enabledKey, false);
        LocaleManager.getInstance().addListener(this);
    }

    /**
     * Computed once: the first call keeps those supported locales whose dictionary properties file
     * exists under the home directory, and later calls return the same list, so files added or
     * removed afterward are not seen.
     */
    public List<Locale> getAvailableLocales()
    {
        if (availableLocales == null)
        {
            availableLocales = new LinkedList<Locale>();

            Iterator iter = supportedLocales.iterator();
            while (iter.hasNext())
            {
                Locale locale = (Locale) iter.next();

                if (getDictionaryFile(locale).exists())
                {
                    availableLocales.add(locale);
                }
            }
        }

        return availableLocales;
    }

    /**
     * Returns true when a new session was built; on any exception it logs the locale and returns
     * false, leaving the previous session in place. setLocale ignores the result.
     */
    private boolean loadDictionary(Locale locale)
    {
        try
        {
            Properties props = new Properties();
            File propFile = getDictionaryFile(locale);

            props.load(new FileInputStream(propFile));

            // Per-locale folder in the user data directory; for new Locale("en", "US") it ends
            // with dictionaryDir, a separator, "en_US" and a trailing separator.
            String parent = QSystemUtilities.getUserDataDir().getAbsolutePath() + File.separator + dictionaryDir + File.separator + locale.toString() + File.separator;

            // The copies run before the properties are pointed at the user data folder, so the
            // three paths set below name files that exist whenever a home copy was present.
            this.copyDictionaryFiles(locale);

            props.setProperty(strings[10], parent + strings[13]);
            props.setProperty(strings[7], parent + strings[3]);
            props.setProperty(strings[9], parent + strings[5]);

            // On Mac, when that system property is absent, two more entries point at files in the
            // home directory folder rather than at user copies.
            if (QSystemUtilities.isMac() && System.getProperty(strings[8]) == null)
	    {
		    props.setProperty(strings[4],
			     QSystemUtilities.getHomeDir() + File.separator +
			     dictionaryDir + File.separator + locale.toString() +
			     File.separator + strings[6]);
		    props.setProperty(strings[14],
			     QSystemUtilities.getHomeDir() + File.separator +
			     dictionaryDir + File.separator + locale.toString() +
			     File.separator + strings[11]);
	    }

            session = new PropSpellingSession(props);
            // Reapplies stored options to the fresh session; each setter also fires a
            // SpellingChangeEvent, so a successful load notifies listeners three times before
            // setLocale adds its own event.
            loadOptions();
        }
        catch (Exception ex)
        {
            LOG.info(strings[12] + locale);

            return false;
        }

        return true;
    }

    /**
     * Each of the three files is copied only if the user copy is missing and the home copy exists,
     * so existing user copies are never overwritten. I/O errors are reported rather than thrown,
     * so loadDictionary goes on with whatever files are present.
     */
    private void copyDictionaryFiles(Locale locale)
    {
        File dictionaryDirObject = new File(QSystemUtilities.getHomeDir(), dictionaryDir + File.separator + locale.toString());
        File userDictionaryDir = new File(QSystemUtilities.getUserDataDir(), dictionaryDir + File.separator + locale.toString());

        File firstSource = new File(dictionaryDirObject, strings[1]);
        File firstTarget = new File(userDictionaryDir, strings[1]);
        File secondSource = new File(dictionaryDirObject, strings[0]);
        File secondTarget = new File(userDictionaryDir, strings[0]);
        File thirdSource = new File(dictionaryDirObject, strings[2]);
        File thirdTarget = new File(userDictionaryDir, strings[2]);

        try
        {
            if (!userDictionaryDir.exists())
            {
                // mkdirs also creates missing parent folders; its boolean result is not checked.
                userDictionaryDir.mkdirs();
            }

            if (!firstTarget.exists() && firstSource.exists())
            {
                FileUtils.copyFile(firstTarget, firstSource);
            }

            if (!secondTarget.exists() && secondSource.exists())
            {
                FileUtils.copyFile(secondTarget, secondSource);
            }

            if (!thirdTarget.exists() && thirdSource.exists())
            {
                FileUtils.copyFile(thirdTarget, thirdSource);
            }
        }
        catch (FileNotFoundException ex)
        {
            ExceptionReporter.getInstance().report(ex);
        }
        catch (IOException ex)
        {
            ExceptionReporter.getInstance().report(ex);
        }
    }

    /**
     * Path of the per-locale properties file under the home directory, for Locale("en", "US")
     * home/dictionaryDir/en_US/dictionaryFileName; used both to list available locales and to load
     * one.
     */
    private File getDictionaryFile(Locale locale)
    {
        return new File(QSystemUtilities.getHomeDir(), dictionaryDir + File.separator + locale.toString() + File.separator + dictionaryFileName);
    }

    /**
     * Each setter writes the flag into the current session, persists it under its preference key,
     * then notifies listeners; a session must already exist.
     */
    public void setIgnoreUppercase(boolean bool)
    {
        this.getSession().setOption(2, bool);
        Preferences.getInstance().setBoolean(ignoreUppercaseKey, bool);
        this.notifyListeners(new SpellingChangeEvent(this));
    }

    public void setIgnoreNumbers(boolean bool)
    {
        this.getSession().setOption(16, bool);
        Preferences.getInstance().setBoolean(ignoreNumbersKey, bool);
        this.notifyListeners(new SpellingChangeEvent(this));
    }

    public void setIgnoreDomains(boolean bool)
    {
        this.getSession().setOption(65536, bool);
        Preferences.getInstance().setBoolean(ignoreDomainsKey, bool);
        this.notifyListeners(new SpellingChangeEvent(this));
    }

    /**
     * These getters read the session, not the preferences, so they reflect the value applied at
     * the last load or setter call.
     */
    public boolean isIgnoreUppercase()
    {
        return this.getSession().getOption(2);
    }

    public boolean isIgnoreNumbers()
    {
        return this.getSession().getOption(16);
    }

    public boolean isIgnoreDomains()
    {
        return this.getSession().getOption(65536);
    }

    /**
     * Defaults when nothing is stored: the uppercase and numbers flags off, the domains flag on.
     */
    private void loadOptions()
    {
        setIgnoreUppercase(Preferences.getInstance().getBoolean(ignoreUppercaseKey, false));
        setIgnoreNumbers(Preferences.getInstance().getBoolean(ignoreNumbersKey, false));
        setIgnoreDomains(Preferences.getInstance().getBoolean(ignoreDomainsKey, true));
    }

    public void addListener(SpellingListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(SpellingListener listener)
    {
        listeners.remove(listener);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Persists the flag and notifies SelectionManager rather than the SpellingListeners, so
     * spelling listeners get no event for this change.
     */
    public void setEnabled(boolean b)
    {
        enabled = b;
        Preferences.getInstance().setBoolean(enabledKey, b);
        SelectionManager.getInstance().notifySelection(this);
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Fallback chain: an unsupported locale is replaced by LocaleManager's current locale, and if
     * that is unsupported too, by defaultLocale; e.g. Locale("xx") with a supported current locale
     * ends up as the current locale. The load is attempted and the choice persisted and announced
     * even when loading fails, so getLocale can name a locale whose session did not load.
     */
    public void setLocale(Locale l)
    {
        if (!supportedLocales.contains(l))
        {
            l = LocaleManager.getInstance().getCurrentLocale();

            if (!supportedLocales.contains(l))
            {
                l = defaultLocale;
            }
        }

        this.locale = l;
        loadDictionary(this.locale);

        Preferences.getInstance().setString(localeKey, this.locale.toString());
        this.notifyListeners(new SpellingChangeEvent(this));
    }

    @Override
    public void onResourceChanged(ResourceEvent event)
    {
        // event type 0 reloads the dictionary for the resolved locale
        if (event.getType() == 0)
        {
            setLocale(LocaleManager.getInstance().getResolvedLocale());
        }
    }

    /**
     * Null until a dictionary has loaded or setSession has been called.
     */
    public PropSpellingSession getSession()
    {
        return session;
    }

    public void setSession(PropSpellingSession session)
    {
        this.session = session;
    }

    /**
     * Provides suggestions for sequence of letters
     *
     * @param text The sequence of keys to provide suggestions for
     *
     * @return an Enumeration of suggestions
     */
    public Enumeration suggest(String text)
    {
        SuggestionSet suggestions =
                new SuggestionSet(SUGGESTION_LIMIT);

        // Depth and comparator are read from the session on each call, so they follow the loaded
        // properties; the SuggestionSet keeps at most SUGGESTION_LIMIT words.
        getSession().
                suggest(text.toString(),
                        getSession().getMinSuggestDepth(),
                        getSession().getComparator(),
                        suggestions);
        return suggestions.words();
    }

    public boolean isCorrect(String word)
    {
        // A word counts as correct only when check returns 0; any other result code is treated as
        // misspelled.
        return 0 == getSession().check(word);
    }

    /**
     * Add word to the temporary lexicon.
     *
     * @param sString  String
     */
    public void addWord(String sString)
    {
        // Edits go to the session's in-memory temporary lexicon; when it is null nothing happens,
        // and exceptions from the lexicon are reported, not thrown.
        MemTextLexicon l = getSession().getTempLexicon();

        // Strip off 's
        if (this.getSession().getOption(16384))
        {
            sString = SpellingSession.stripPossessives(sString);
        }

        if (l != null)
        {
            try
            {
                l.addWord(sString);
            }
            catch (Exception ex)
            {
                ExceptionReporter.getInstance().report(ex);
            }
        }
    }

    /**
     * Add word with a replacement to the temporary lexicon.
     *
     * @param sString    String
     * @param aReplacement  String
     */
    public void addWordWithReplacement(String sString, String aReplacement)
    {
        MemTextLexicon l = getSession().getTempLexicon();

        // Both the word and its replacement are stripped, so the stored pair takes the same form
        // as words added by addWord.
        if (this.getSession().getOption(16384))
        {
            sString = SpellingSession.stripPossessives(sString);
            aReplacement = SpellingSession.stripPossessives(aReplacement);
        }

        if (l != null)
        {
            try
            {
                // store sString with aReplacement under action code 65
                l.addWord(sString, 65, aReplacement);
            }
            catch (Exception ex)
            {
                ExceptionReporter.getInstance().report(ex);
            }
        }
    }

    /**
     * Deletes one entry from tempLexicon, if it happens to be there.
     *
     * @param sString Value to delete from lexicon
     */
    public void removeWord(String sString)
    {
        // The same stripping as in addWord applies, so removal looks up the form that addWord
        // stored.
        MemTextLexicon l = getSession().getTempLexicon();

        if (this.getSession().getOption(16384))
        {
            sString = SpellingSession.stripPossessives(sString);
        }

        if (l != null)
        {
            try
            {
                l.deleteWord(sString);
            }
            catch (Exception ex)
            {
                ExceptionReporter.getInstance().report(ex);
            }
        }
    }

    /**
     * Add a word to the user lexicon.
     *
     * @param aEntry  String
     */
    public void addWordToUserLexicon(String aEntry)
    {
        // Only the first user lexicon receives the word; an empty array throws inside the try, so
        // that case is reported rather than propagated.
        FileTextLexicon[] lexes = getSession().getUserLexicons();

        if(this.getSession().getOption(16384))
        {
            aEntry = SpellingSession.stripPossessives(aEntry);
        }

        if (lexes != null)
        {
            try
            {
                lexes[0].addWord(aEntry);
            }
            catch (Exception ex)
            {
                ExceptionReporter.getInstance().report(ex);
            }
        }
    }

    /**
     * Notifies all listeners of pEvent
     *
     * @param pEvent Event which to notify listeners about
     */
    public void notifyListeners(SpellingChangeEvent pEvent)
    {
        // Listeners run synchronously in registration order; a listener that adds or removes
        // listeners during its callback makes the iterator throw ConcurrentModificationException.
        for (ListIterator<SpellingListener> i = listeners.listIterator(); i.hasNext() == true;)
        {
            SpellingListener abstractSpellCheckListener = (SpellingListener) i.next();
            abstractSpellCheckListener.onSpellingChanged(pEvent);
        }
    }
    /**
     * Thirty strings indexed by the constructor, loadDictionary and copyDictionaryFiles; filled in
     * the static block before the instance is created.
     */
    private static final String[] strings;

    // Decodes the obfuscated string constants, then creates the logger and the instance
    static
    {
        localeKey = xorToString(prepareEncoded(""));
        ignoreNumbersKey = xorToString(prepareEncoded(""));
        enabledKey = xorToString(prepareEncoded(""));
        dictionaryDir = xorToString(prepareEncoded(""));
        ignoreDomainsKey = xorToString(prepareEncoded(""));
        ignoreUppercaseKey = xorToString(prepareEncoded(""));
        dictionaryFileName = xorToString(prepareEncoded(""));

        String[] s = new String[30];

        s[ 0] = xorToString(prepareEncoded(""));
        s[ 1] = xorToString(prepareEncoded(""));
        s[ 2] = xorToString(prepareEncoded(""));
        s[ 3] = xorToString(prepareEncoded(""));
        s[ 4] = xorToString(prepareEncoded(""));
        s[ 5] = xorToString(prepareEncoded(""));
        s[ 6] = xorToString(prepareEncoded(""));
        s[ 7] = xorToString(prepareEncoded(""));
        s[ 8] = xorToString(prepareEncoded(""));
        s[ 9] = xorToString(prepareEncoded(""));
        s[10] = xorToString(prepareEncoded(""));
        s[11] = xorToString(prepareEncoded(""));
        s[12] = xorToString(prepareEncoded(""));
        s[13] = xorToString(prepareEncoded(""));
        s[14] = xorToString(prepareEncoded(""));
        s[15] = xorToString(prepareEncoded(""));
        s[16] = xorToString(prepareEncoded(""));
        s[17] = xorToString(prepareEncoded(""));
        s[18] = xorToString(prepareEncoded(""));
        s[19] = xorToString(prepareEncoded(""));
        s[20] = xorToString(prepareEncoded(""));
        s[21] = xorToString(prepareEncoded(""));
        s[22] = xorToString(prepareEncoded(""));
        s[23] = xorToString(prepareEncoded(""));
        s[24] = xorToString(prepareEncoded(""));
        s[25] = xorToString(prepareEncoded(""));
        s[26] = xorToString(prepareEncoded(""));
        s[27] = xorToString(prepareEncoded(""));
        s[28] = xorToString(prepareEncoded(""));
        s[29] = xorToString(prepareEncoded(""));

        strings = s;

        // LOG and INSTANCE come last because the constructor reads strings, the preference keys
        // and LOG; moving them earlier would run it against unset fields.
        LOG = LogConfig.getLogger(xorToString(prepareEncoded("")));
        INSTANCE = new SpellChecker();
    }

    /**
     * A one-character input has that character XORed with 0x7C before xorToString runs; inputs of
     * any other length pass through unchanged. Since xorToString XORs index 0 with 28, a single
     * character ends up XORed with both values.
     */
    private static char[] prepareEncoded(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x7C;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, cycling 28, 7, 86, 85, 124; e.g.
     * index 7 gives 7 % 5 = 2 and key 86. The modified array becomes an interned String, so equal
     * results share one instance.
     */
    private static String xorToString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
