/*
 * Keeps one shared spelling session tied to a locale and offers word checks, suggestions and
 * word-list edits on it. The static initializer fills the key constants and the string table,
 * creates the logger and only then builds the single instance, because the constructor reads all
 * of them. A locale is chosen from the constructor, from setLocale or from a locale-change event,
 * and falls back through the supported list. Loading a locale copies its dictionary files into the
 * user data folder and builds a new session from the locale's properties file. It then reapplies
 * three stored option flags, and each one saves itself and notifies the registered listeners.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleListener;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceEvent;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SpellChecker implements LocaleListener
{
	/**
	 * Set in the static initializer before INSTANCE is created, because the constructor logs the
	 * library version through it.
	 */
	private static Logger log;

	private static final SpellChecker INSTANCE;

	/**
	 * Given to the spelling library at the start of the constructor, before any session is built.
	 */
	private static final int LICENSE_KEY = 1254969945;

	private static final String dictDir;

	private static final String userDictName;

	private static final String ENABLED_PREF_KEY;

	private static final String LOCALE_PREF_KEY;

	private static final String PREF_KEY_OPTION_A;

	private static final String PREF_KEY_OPTION_B;

	private static final String PREF_KEY_OPTION_C;

	/**
	 * Capacity of the suggestion set, so suggest returns at most this many words.
	 */
	private static final int MAX_SUGGESTIONS = 8;

	/**
	 * notifyListeners casts every entry to ActivationManager, and addListener accepts only that
	 * type.
	 */
	private LinkedList listeners;

	private boolean enabled;

	private Locale currentLocale;

	/**
	 * Fixed candidate list built in the constructor; setLocale accepts only locales found here.
	 */
	private List<Locale> supportedLocales;

	/**
	 * Filled lazily on the first call to getAvailableLocales and never reset, so dictionary files
	 * added later are not picked up.
	 */
	private List<Locale> availableLocales;

	private Locale defaultLocale;

	/**
	 * Replaced on each successful loadLocale; if loading fails, the previous session, or null on
	 * the first load, stays in place.
	 */
	private PropSpellingSession session;

	/**
	 * When non-zero, getAvailableLocales stops scanning and the squiggle painter changes how many
	 * lines it draws.
	 */
	public static int bypass = 0;

	public static SpellChecker getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Order matters: the listener list and defaultLocale must exist before setLocale runs, since
	 * setLocale notifies listeners and may fall back to defaultLocale.
	 */
	private SpellChecker()
	{
		LicenseKey.setKey(LICENSE_KEY);

		log.info(strings[22] + SpellingSession.version());


		listeners = new LinkedList();

		defaultLocale = new Locale(strings[29], strings[20]);

		supportedLocales = new LinkedList();

		supportedLocales.add(new Locale(strings[16]));
		supportedLocales.add(new Locale(strings[18]));
		supportedLocales.add(new Locale(strings[29], strings[23]));
		supportedLocales.add(new Locale(strings[29], strings[28]));
		supportedLocales.add(defaultLocale);
		supportedLocales.add(new Locale(strings[17]));
		supportedLocales.add(new Locale(strings[30]));
		supportedLocales.add(new Locale(strings[26]));
		supportedLocales.add(new Locale(strings[19]));
		supportedLocales.add(new Locale(strings[27]));
		supportedLocales.add(new Locale(strings[21]));
		supportedLocales.add(new Locale(strings[25]));
		supportedLocales.add(new Locale(strings[24]));


		// A missing or empty stored value falls back to the locale manager's default locale.
		String localeString = PreferenceStore.getInstance().getString(
				LOCALE_PREF_KEY);

		if (StringUtils2.isEmptyOrNull(localeString))
		{
			setLocale(LocaleManager.getInstance().getDefaultLocale());
		} else
		{
			setLocale(LocaleManager.fromName(localeString));
		}

		// Read after the locale is loaded and defaults to false when nothing is stored.
		enabled =
				PreferenceStore.getInstance().getBooleanOrDefault(
						ENABLED_PREF_KEY, false);


		// Registered last, so locale events reach only a fully built instance.
		LocaleManager.getInstance().addListener(this);
	}

	/**
	 * A supported locale counts as available when its user dictionary file exists under the
	 * install root; the result keeps the order of supportedLocales.
	 */
	public List<Locale> getAvailableLocales()
	{
		if (availableLocales == null)
		{
			availableLocales = new LinkedList();

			Iterator i = supportedLocales.iterator();

			while (i.hasNext())
			{
				Locale locale = (Locale) i.next();

				if (bypass != 0)
				{
					break;
				}

				if (getUserDictFile(locale).exists())
				{
					availableLocales.add(locale);
				}
			}
		}

		return availableLocales;
	}

	/**
	 * Returns true once a new session is built; any exception is logged at info level and returns
	 * false. setLocale ignores this result, so the locale and its preference change even on
	 * failure.
	 */
	private boolean loadLocale(Locale newLocale)
	{
		try
		{
			Properties p = new Properties();
			File userDictFile = getUserDictFile(newLocale);

			p.load(new FileInputStream(userDictFile));

			// Ends with a separator so file names can be appended, giving userData/dictDir/en_US/
			// for the locale en_US.
			String baseName =
					QSystemUtilities.getUserDataDir().getAbsolutePath()
							+ File.separator + dictDir + File.separator
							+ newLocale.toString() + File.separator;

			// Runs before the session is pointed at the user-folder paths below, so those files
			// exist when the session opens them.
			copyDictionaryFiles(newLocale);

			p.setProperty(strings[3], baseName
					+ strings[9]);
			p.setProperty(strings[8], baseName
					+ strings[5]);
			p.setProperty(strings[11], baseName
					+ strings[14]);


			// Only on a Mac when the named system property is unset, two more properties point
			// into the install root rather than the user folder.
			if (QSystemUtilities.isMac()
					&& System.getProperty(strings[12]) == null)
			{
				p.setProperty(strings[6], QSystemUtilities.getRootDir()
						+ File.separator + dictDir + File.separator
						+ newLocale.toString() + File.separator
						+ strings[13]);
				p.setProperty(strings[7], QSystemUtilities.getRootDir()
						+ File.separator + dictDir + File.separator
						+ newLocale.toString() + File.separator
						+ strings[10]);

			}

			// loadOptions must follow, because the option flags live on the session object just
			// created.
			session = new PropSpellingSession(p);


			loadOptions();

			return true;
		} catch (Exception e)
		{
			log.info(strings[4] + newLocale);
		}
		
		return false;
	}

	/**
	 * Copies each of the three files only when the user copy is missing and the install-root copy
	 * exists, so an edited user copy is never overwritten. copyFile gets the user file first and
	 * the root file second. Errors are reported and not thrown, so loadLocale goes on regardless.
	 */
	private void copyDictionaryFiles(Locale newLocale)
	{
		File rootDir =
				new File(QSystemUtilities.getRootDir(), dictDir
						+ File.separator + newLocale.toString());
		File userDir =
				new File(QSystemUtilities.getUserDataDir(), dictDir
						+ File.separator + newLocale.toString());

		File rootDictFile =
				new File(rootDir, strings[0]);
		File userDictFile =
				new File(userDir, strings[0]);
		File rootIndexFile =
				new File(rootDir, strings[2]);
		File userIndexFile =
				new File(userDir, strings[2]);
		File rootAuxFile =
				new File(rootDir, strings[1]);
		File userAuxFile =
				new File(userDir, strings[1]);


		try
		{
			if (!userDir.exists())
			{
				userDir.mkdirs();
			}

			if (!userDictFile.exists() && rootDictFile.exists())
			{
				FileUtils.copyFile(userDictFile, rootDictFile);
			}

			if (!userIndexFile.exists() && rootIndexFile.exists())
			{
				FileUtils.copyFile(userIndexFile, rootIndexFile);
			}

			if (!userAuxFile.exists() && rootAuxFile.exists())
			{
				FileUtils.copyFile(userAuxFile, rootAuxFile);
			}
		} catch (FileNotFoundException e)
		{
			ExceptionReporter.getInstance().report(e);
		} catch (IOException e)
		{
			ExceptionReporter.getInstance().report(e);
		}
	}

	/**
	 * Resolves under the install root, not the user data folder, as
	 * rootDir/dictDir/locale/userDictName.
	 */
	private File getUserDictFile(Locale locale)
	{
		File userDictFile =
				new File(QSystemUtilities.getRootDir(), dictDir + File.separator
						+ locale.toString() + File.separator + userDictName);

		return userDictFile;
	}

	/**
	 * Each option setter needs a loaded session. It sets the session flag, saves it to
	 * preferences, then notifies the spelling listeners.
	 */
	public void setOptionA(boolean value)
	{
		session.setOption(2, value);
		PreferenceStore.getInstance().setBoolean(PREF_KEY_OPTION_A, value);

		notifyListeners(new SpellCheckerEvent(this));
	}

	public void setOptionB(boolean value)
	{
		session.setOption(16, value);
		PreferenceStore.getInstance().setBoolean(PREF_KEY_OPTION_B, value);

		notifyListeners(new SpellCheckerEvent(this));
	}

	public void setOptionC(boolean value)
	{
		session.setOption(65536, value);
		PreferenceStore.getInstance().setBoolean(PREF_KEY_OPTION_C, value);

		notifyListeners(new SpellCheckerEvent(this));
	}

	/**
	 * Getters read the live session flag, not the stored preference.
	 */
	public boolean isOptionA()
	{
		return session.getOption(2);
	}

	public boolean isOptionB()
	{
		return session.getOption(16);
	}

	public boolean isOptionC()
	{
		return session.getOption(65536);
	}

	/**
	 * Defaults are false, false and true when nothing is stored. Because each setter saves its
	 * value and notifies, every locale load rewrites all three preferences and sends three events.
	 */
	private void loadOptions()
	{
		setOptionA(PreferenceStore.getInstance().getBooleanOrDefault(
				PREF_KEY_OPTION_A, false));
		setOptionB(PreferenceStore.getInstance().getBooleanOrDefault(
				PREF_KEY_OPTION_B, false));
		setOptionC(PreferenceStore.getInstance().getBooleanOrDefault(
				PREF_KEY_OPTION_C, true));
	}

	public void addListener(ActivationManager l)
	{
		listeners.add(l);
	}

	public void removeListener(ActivationManager l)
	{
		listeners.remove(l);
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Fires on the global dispatcher, not on the spelling listeners.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;

		PreferenceStore.getInstance().setBoolean(ENABLED_PREF_KEY, enabled);

		EventDispatcher.getInstance().fireChanged(this);
	}

	public Locale getLocale()
	{
		return currentLocale;
	}

	/**
	 * Fallback chain: an unsupported or null locale is replaced by the locale manager's current
	 * locale, and if that is also unsupported, by defaultLocale.
	 */
	public void setLocale(Locale newLocale)
	{
		if (!supportedLocales.contains(newLocale))
		{
			newLocale = LocaleManager.getInstance().getCurrentLocale();

			if (!supportedLocales.contains(newLocale))
			{
				newLocale = defaultLocale;
			}
		}

		currentLocale = newLocale;

		loadLocale(currentLocale);

		PreferenceStore.getInstance().setAttributeValue(LOCALE_PREF_KEY,
				currentLocale.toString());

		notifyListeners(new SpellCheckerEvent(this));


	}

	/**
	 * Only event type 0 is handled, and it resets to the locale manager's default locale.
	 */
	@Override
	public void onLocaleChanged(ResourceEvent event)
	{
		if (event.getType() == 0)
		{
			setLocale(LocaleManager.getInstance().getDefaultLocale());
		}
	}

	public PropSpellingSession getSession()
	{
		return session;
	}

	/**
	 * @param session
	 *            The session to set.
	 */
	public void setSession(PropSpellingSession session)
	{
		this.session = session;
	}

	/**
	 * Suggestion depth and comparator come from the session. Any Throwable, including one from a
	 * null word, is logged and whatever the set holds, possibly nothing, is returned.
	 */
	public Enumeration suggest(String word)
	{
		SuggestionSet s = new SuggestionSet(MAX_SUGGESTIONS);

		try
		{
			session.suggest(word.toString(), session.getMinSuggestDepth(),
					session.getComparator(), s);
		} catch (Throwable t)
		{
			log.error(strings[15] + word, t);
		}

		return s.words();
	}

	/**
	 * True only when the session's check result is 0.
	 */
	public boolean check(String word)
	{
		return 0 == session.check(word);
	}

	/**
	 * Adds to the session's in-memory temporary lexicon. When option 16384 is on, possessives are
	 * stripped first, and nothing happens when there is no temporary lexicon.
	 */
	public void addWord2(String word)
	{
		MemTextLexicon tempLexicon = session.getTempLexicon();

		if (session.getOption(16384))
		{
			word = SpellingSession.stripPossessives(word);
		}


		if (tempLexicon != null)
		{
			try
			{
				tempLexicon.addWord(word);
			} catch (Exception e)
			{
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Both words are stripped under the same option rule, then stored as a pair with action code
	 * 65.
	 */
	public void addWordWithReplacement(String misspelling, String replacement)
	{
		MemTextLexicon tempLexicon = session.getTempLexicon();

		if (session.getOption(16384))
		{
			misspelling = SpellingSession.stripPossessives(misspelling);
			replacement = SpellingSession.stripPossessives(replacement);
		}

		if (tempLexicon != null)
		{
			try
			{
				tempLexicon.addWord(misspelling, 65, replacement);
			} catch (Exception e)
			{
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Removes from the temporary lexicon under the same stripping rule, reporting any failure.
	 */
	public void removeWord(String word)
	{
		MemTextLexicon tempLexicon = session.getTempLexicon();

		if (session.getOption(16384))
		{
			word = SpellingSession.stripPossessives(word);
		}

		if (tempLexicon != null)
		{
			try
			{
				tempLexicon.deleteWord(word);
			} catch (Exception e)
			{
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Only the first user lexicon gets the word; an empty array throws inside the try, and that is
	 * reported.
	 */
	public void addToUserLexicon(String word)
	{
		FileTextLexicon[] userLex = session.getUserLexicons();

		if (session.getOption(16384))
		{
			word = SpellingSession.stripPossessives(word);
		}

		if (userLex != null)
		{
			try
			{
				userLex[0].addWord(word);
			} catch (Exception e)
			{
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Calls each listener in registration order, on the caller's thread.
	 */
	public void notifyListeners(SpellCheckerEvent e)
	{
		Iterator i = listeners.iterator();

		while (i.hasNext())
		{
			ActivationManager l = (ActivationManager) i.next();

			l.onSpellCheckerEvent(e);
		}
	}

    /**
     * XORs each character with a value chosen by its index modulo 5, after an extra XOR when the
     * input has exactly one character. XOR is its own inverse.
     */
    private static char[] stringToChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] = (char)(a[0] ^ 81);
        }
        int l = a.length;
        for (int i=0; i<l; i++) {
            switch (i%5) {
                case 0: a[i] = (char)(a[i] ^ 62); break;
                case 1: a[i] = (char)(a[i] ^ 41); break;
                case 2: a[i] = (char)(a[i] ^ 24); break;
                case 3: a[i] = (char)(a[i] ^ 62); break;
                default: a[i] = (char)(a[i] ^ 81);
            }
        }
        return a;
    } /* stringToChars */

    /**
     * Interned so that equal decoded values share one instance.
     */
    private static String decodeString(char[] a) {
        return new String(a).intern();
    } /* decodeString */


	/**
	 * Indexed by position throughout the class; the constructor, loadLocale, copyDictionaryFiles
	 * and suggest depend on these slots.
	 */
	private static final String[] strings;

	// decode the string table, then create the logger and the singleton
	static
	{
		ENABLED_PREF_KEY = decodeString(stringToChars(""));
		PREF_KEY_OPTION_B = decodeString(stringToChars(""));
		dictDir = decodeString(stringToChars(""));
		PREF_KEY_OPTION_C = decodeString(stringToChars(""));
		userDictName = decodeString(stringToChars(""));
		PREF_KEY_OPTION_A = decodeString(stringToChars(""));
		LOCALE_PREF_KEY = decodeString(stringToChars(""));

		String[] strs =
                new String[31];
		strs[0] = decodeString(stringToChars(""));
		strs[1] = decodeString(stringToChars(""));
		strs[2] = decodeString(stringToChars(""));
		strs[3] = decodeString(stringToChars(""));
		strs[4] = decodeString(stringToChars(""));
		strs[5] = decodeString(stringToChars(""));
		strs[6] = decodeString(stringToChars(""));
		strs[7] = decodeString(stringToChars(""));
		strs[8] = decodeString(stringToChars(""));
		strs[9] = decodeString(stringToChars(""));
		strs[10] = decodeString(stringToChars(""));
		strs[11] = decodeString(stringToChars(""));
		strs[12] = decodeString(stringToChars(""));
		strs[13] = decodeString(stringToChars(""));
		strs[14] = decodeString(stringToChars(""));
		strs[15] = decodeString(stringToChars(""));
		strs[16] = decodeString(stringToChars(""));
		strs[17] = decodeString(stringToChars(""));
		strs[18] = decodeString(stringToChars(""));
		strs[19] = decodeString(stringToChars(""));
		strs[20] = decodeString(stringToChars(""));
		strs[21] = decodeString(stringToChars(""));
		strs[22] = decodeString(stringToChars(""));
		strs[23] = decodeString(stringToChars(""));
		strs[24] = decodeString(stringToChars(""));
		strs[25] = decodeString(stringToChars(""));
		strs[26] = decodeString(stringToChars(""));
		strs[27] = decodeString(stringToChars(""));
		strs[28] = decodeString(stringToChars(""));
		strs[29] = decodeString(stringToChars(""));
		strs[30] = decodeString(stringToChars(""));
		strings = strs;

		// Must come after the table is filled and before the instance is built, since the
		// constructor logs at once.
		log = LogHelper.getLogger(decodeString(stringToChars("")));
		INSTANCE = new SpellChecker();
	}
}
