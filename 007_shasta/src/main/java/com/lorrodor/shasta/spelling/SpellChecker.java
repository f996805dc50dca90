/*
 * Holds the one shared spelling engine session and manages which locale's dictionary it uses, the
 * user's saved spelling options, and the words added at runtime. Creating the instance fixes the
 * supported locales, picks a locale from preferences or the application locale, and loads that
 * locale's dictionary into a PropSpellingSession. Changes to locale or options are written to
 * XmlPreferences, and each one fires a SpellChangeEvent to the registered SpellCheckListeners. The
 * instance also registers with LocaleManager, so an application locale change reloads the
 * dictionary. Checking, suggesting and word edits all go through the current session, which stays
 * null until a dictionary has loaded.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileIO;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.resource.LocaleEvent;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.LocaleListener;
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

public class SpellChecker implements LocaleListener {

	private static Logger logger;
	private static final SpellChecker instance;
	private static final int licenseKey = 1254969945;
	private static final String dictionaryDir;
	private static final String dictionaryFileName;
	private static final String enabledPrefKey;
	private static final String localePrefKey;
	private static final String firstOptionPrefKey;
	private static final String secondOptionPrefKey;
	private static final String thirdOptionPrefKey;
	private static final int maxSuggestions = 8;

	/**
	 * Raw list of SpellCheckListener objects, in the order they were added; notifyListeners casts
	 * each element back to that type.
	 */
	private LinkedList listeners;
	//	Items for speller
	private boolean enabled;
	private Locale locale;
	private List<Locale> supportedLocales;
	/**
	 * Null until the first getAvailableLocales call, then cached for the life of the instance.
	 */
	private List<Locale> availableLocales;
	private Locale defaultLocale;
	/**
	 * Replaced only when loadDictionary builds a new session; a failed load keeps the previous
	 * one, which is null at startup.
	 */
	private PropSpellingSession session;

	public static int guard;

	private static final String[] decodedStrings;

	static {
		// The order here matters: decodedStrings and logger must be assigned before instance is
		// built, because the constructor reads both.
		String[] strings = new String[30];
		localePrefKey = decodeString(encodeChars(""));
		firstOptionPrefKey = decodeString(encodeChars(""));
		secondOptionPrefKey = decodeString(encodeChars(""));
		enabledPrefKey = decodeString(encodeChars(""));
		thirdOptionPrefKey = decodeString(encodeChars(""));
		dictionaryFileName = decodeString(encodeChars(""));
		dictionaryDir = decodeString(encodeChars(""));
		strings[0] = decodeString(encodeChars(""));
		strings[1] = decodeString(encodeChars(""));
		strings[2] = decodeString(encodeChars(""));
		strings[3] = decodeString(encodeChars(""));
		strings[4] = decodeString(encodeChars(""));
		strings[5] = decodeString(encodeChars(""));
		strings[6] = decodeString(encodeChars(""));
		strings[7] = decodeString(encodeChars(""));
		strings[8] = decodeString(encodeChars(""));
		strings[9] = decodeString(encodeChars(""));
		strings[10] = decodeString(encodeChars(""));
		strings[11] = decodeString(encodeChars(""));
		strings[12] = decodeString(encodeChars(""));
		strings[13] = decodeString(encodeChars(""));
		strings[14] = decodeString(encodeChars(""));
		strings[15] = decodeString(encodeChars(""));
		strings[16] = decodeString(encodeChars(""));
		strings[17] = decodeString(encodeChars(""));
		strings[18] = decodeString(encodeChars(""));
		strings[19] = decodeString(encodeChars(""));
		strings[20] = decodeString(encodeChars(""));
		strings[21] = decodeString(encodeChars(""));
		strings[22] = decodeString(encodeChars(""));
		strings[23] = decodeString(encodeChars(""));
		strings[24] = decodeString(encodeChars(""));
		strings[25] = decodeString(encodeChars(""));
		strings[26] = decodeString(encodeChars(""));
		strings[27] = decodeString(encodeChars(""));
		strings[28] = decodeString(encodeChars(""));
		strings[29] = decodeString(encodeChars(""));
		decodedStrings = strings;
		logger = LoggerFactory.getLogger(decodeString(encodeChars("")));
		instance = new SpellChecker();
	}

	public static SpellChecker getInstance() {
		return instance;
	}

	/**
	 * listeners and supportedLocales are created before setLocale runs, because setLocale checks
	 * membership in supportedLocales and then notifies listeners.
	 */
	private SpellChecker() {
		LicenseKey.setKey(licenseKey);
		logger.info(decodedStrings[26] + SpellingSession.version());
		listeners = new LinkedList();
		defaultLocale = new Locale(decodedStrings[19], decodedStrings[15]);
		supportedLocales = new LinkedList();
		supportedLocales.add(new Locale(decodedStrings[18]));
		supportedLocales.add(new Locale(decodedStrings[22]));
		supportedLocales.add(new Locale(decodedStrings[19], decodedStrings[24]));
		supportedLocales.add(new Locale(decodedStrings[19], decodedStrings[28]));
		supportedLocales.add(defaultLocale);
		supportedLocales.add(new Locale(decodedStrings[25]));
		supportedLocales.add(new Locale(decodedStrings[21]));
		supportedLocales.add(new Locale(decodedStrings[17]));
		supportedLocales.add(new Locale(decodedStrings[20]));
		supportedLocales.add(new Locale(decodedStrings[29]));
		supportedLocales.add(new Locale(decodedStrings[16]));
		supportedLocales.add(new Locale(decodedStrings[27]));
		supportedLocales.add(new Locale(decodedStrings[23]));
		// A saved locale preference takes priority; with none saved, the current application
		// locale is used, and setLocale still falls back if it is unsupported.
		String localeString = XmlPreferences.getInstance().getString(localePrefKey);
		if (StringUtils2.isEmpty(localeString)) {
			setLocale(LocaleManager.getInstance().getCurrentLocale());
		} else {
			setLocale(LocaleManager.parseLocale(localeString));
		}

		// The enabled flag is read only after the dictionary has loaded and defaults to false when
		// no preference exists.
		enabled = XmlPreferences.getInstance().getBooleanOrDefault(enabledPrefKey, false);
		LocaleManager.getInstance().addListener(this);
	}

	/**
	 * Returns the supported locales whose dictionary property file exists under the root
	 * directory, keeping their supported-list order. The result is computed once, so dictionaries
	 * installed later are not picked up.
	 */
	public List<Locale> getAvailableLocales() {
		int guards = guard;
		if (availableLocales == null) {
			availableLocales = new LinkedList();
			Iterator localeItr = supportedLocales.iterator();

			do {
				if (!localeItr.hasNext()) {
					break;
				}

				Locale locale = (Locale) localeItr.next();
				// The scan continues only while guard is zero; a nonzero value stops it and leaves
				// whatever was collected so far cached.
				if (guards != 0) {
					break;
				}

				if (dictionaryFile(locale).exists()) {
					availableLocales.add(locale);
				}
			} while (guards == 0);
		}

		return availableLocales;
	}

	/**
	 * Loads the locale's property file from the root directory, makes sure user copies of the
	 * dictionary files exist, then points three lexicon properties at the user data folder. The
	 * session is replaced only after all of that succeeds. Any exception is logged and yields
	 * false, leaving the old session in place.
	 */
	private boolean loadDictionary(Locale locale) {
		try {
			Properties lexProps = new Properties();
			File propFile = dictionaryFile(locale);
			try (FileInputStream propStream = new FileInputStream(propFile)) {
				lexProps.load(propStream);
			}
			String dictPath = QSystemUtilities.getUserDataDir().getAbsolutePath() + File.separator + dictionaryDir + File.separator + locale.toString() + File.separator;
			copyDictionaryFiles(locale);
			lexProps.setProperty(decodedStrings[2], dictPath + decodedStrings[1]);
			lexProps.setProperty(decodedStrings[0], dictPath + decodedStrings[8]);
			lexProps.setProperty(decodedStrings[3], dictPath + decodedStrings[4]);
			// Only on a Mac system with the application's system flag set, two more lexicon
			// properties point at files in the root directory rather than the user data folder.
			if (com.lorrodor.yodeler.util.QSystemUtilities.isMacSystem() && BaseApplication.getInstance().hasSystemFlag()) {
				lexProps.setProperty(decodedStrings[7], QSystemUtilities.getRootDir() + File.separator + dictionaryDir + File.separator + locale.toString() + File.separator + decodedStrings[5]);
				lexProps.setProperty(decodedStrings[10], QSystemUtilities.getRootDir() + File.separator + dictionaryDir + File.separator + locale.toString() + File.separator + decodedStrings[6]);
			}

			session = new PropSpellingSession(lexProps);
			// Reapplies the saved options to the new session; this also writes them back to
			// preferences and fires three change events.
			loadOptions();
			return true;
		} catch (Exception ex) {
			logger.info(decodedStrings[9] + locale);
			return false;
		}
	}

	/**
	 * Source and target folders share the same relative path under the root directory and the user
	 * data directory. Each of the three files is copied only when the user-side file is missing
	 * and the root-side file exists, so existing user files are left alone. I/O errors are
	 * reported rather than thrown, so loading continues.
	 */
	private void copyDictionaryFiles(Locale locale) {
		String sysDictPath = dictionaryDir + File.separator + locale.toString();
		String userDictPath = dictionaryDir + File.separator + locale.toString();
		File sysDictDir = new File(QSystemUtilities.getRootDir(), sysDictPath);
		File userDictDir = new File(QSystemUtilities.getUserDataDir(), userDictPath);
		File sysDictFile = new File(sysDictDir, decodedStrings[14]);
		File userDictFile = new File(userDictDir, decodedStrings[14]);
		File sysCsfFile = new File(sysDictDir, decodedStrings[12]);
		File userCsfFile = new File(userDictDir, decodedStrings[12]);
		File sysRppFile = new File(sysDictDir, decodedStrings[13]);
		File userRppFile = new File(userDictDir, decodedStrings[13]);

		try {
			if (!userDictDir.exists()) {
				userDictDir.mkdirs();
			}

			if (!userDictFile.exists() && sysDictFile.exists()) {
				FileIO.copyFile(userDictFile, sysDictFile);
			}

			if (!userCsfFile.exists() && sysCsfFile.exists()) {
				FileIO.copyFile(userCsfFile, sysCsfFile);
			}

			if (!userRppFile.exists() && sysRppFile.exists()) {
				FileIO.copyFile(userRppFile, sysRppFile);
			}
		} catch (FileNotFoundException notFound) {
			ExceptionReporter.getInstance().report(notFound);
		} catch (IOException ioException) {
			ExceptionReporter.getInstance().report(ioException);
		}

	}

	/**
	 * Builds rootDir/dictionaryDir/<locale>/dictionaryFileName, where <locale> is
	 * Locale.toString(), for example language_COUNTRY when both parts are set.
	 */
	private File dictionaryFile(Locale locale) {
		String dirName = dictionaryDir + File.separator + locale.toString() + File.separator;
		return new File(QSystemUtilities.getRootDir(), dirName + dictionaryFileName);
	}

	/**
	 * Each option setter changes the session only when one exists, but always saves the preference
	 * and notifies listeners. The numbers are the engine's option identifiers.
	 */
	public void setFirstOption(boolean firstOption) {
		if (session != null) session.setOption(2, firstOption);
		XmlPreferences.getInstance().setBoolean(firstOptionPrefKey, firstOption);
		notifyListeners(new SpellChangeEvent(this));
	}

	public void setSecondOption(boolean secondOption) {
		if (session != null) session.setOption(16, secondOption);
		XmlPreferences.getInstance().setBoolean(secondOptionPrefKey, secondOption);
		notifyListeners(new SpellChangeEvent(this));
	}

	public void setThirdOption(boolean thirdOption) {
		if (session != null) session.setOption(65536, thirdOption);
		XmlPreferences.getInstance().setBoolean(thirdOptionPrefKey, thirdOption);
		notifyListeners(new SpellChangeEvent(this));
	}

	/**
	 * The option getters report false when no session has loaded, whatever the saved preference
	 * says.
	 */
	public boolean isFirstOption() {
		return session != null && session.getOption(2);
	}

	public boolean isSecondOption() {
		return session != null && session.getOption(16);
	}

	public boolean isThirdOption() {
		return session != null && session.getOption(65536);
	}

	private void loadOptions() {
		// When no preference has been saved, the first two options default to off and the third to
		// on.
		setFirstOption(XmlPreferences.getInstance().getBooleanOrDefault(firstOptionPrefKey, false));
		setSecondOption(XmlPreferences.getInstance().getBooleanOrDefault(secondOptionPrefKey, false));
		setThirdOption(XmlPreferences.getInstance().getBooleanOrDefault(thirdOptionPrefKey, true));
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
	 * Unlike the locale and option setters, this notifies SelectionManager rather than the
	 * spell-change listeners.
	 */
	public void setEnabled(boolean enable) {
		enabled = enable;
		XmlPreferences.getInstance().setBoolean(enabledPrefKey, enable);
		SelectionManager.getInstance().notifyChange(this);
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Tries the requested locale first, then the LocaleManager fallback, then defaultLocale. For
	 * example, if neither the request nor the fallback is supported, defaultLocale is used. The
	 * chosen locale is stored even when its dictionary fails to load.
	 */
	public void setLocale(Locale locale) {
		if (!supportedLocales.contains(locale)) {
			locale = LocaleManager.getInstance().getFallbackLocale();
			if (!supportedLocales.contains(locale)) {
				locale = defaultLocale;
			}
		}

		this.locale = locale;
		loadDictionary(this.locale);
		XmlPreferences.getInstance().setAttribute(localePrefKey, this.locale.toString());
		notifyListeners(new SpellChangeEvent(this));
	}

	public void onLocaleChanged(LocaleEvent event) {
		// Only event type 0 triggers a reload; every other type is ignored.
		if (event.getType() == 0) {
			setLocale(LocaleManager.getInstance().getCurrentLocale());
		}

	}

	public PropSpellingSession getSession() {
		return session;
	}

	public void setSession(PropSpellingSession session) {
		this.session = session;
	}

	/**
	 * Collects at most maxSuggestions (8) words. Any Throwable, including a null session or a null
	 * word, is logged, and whatever the set holds is returned, possibly empty.
	 */
	public Enumeration suggest(String misspelledWord) {
		SuggestionSet suggestions = new SuggestionSet(maxSuggestions);

		try {
			session.suggest(misspelledWord.toString(), session.getMinSuggestDepth(), session.getComparator(), suggestions);
		} catch (Throwable t) {
			logger.error(decodedStrings[11] + misspelledWord, t);
		}

		return suggestions.words();
	}

	/**
	 * An engine result of 0 means the word is accepted. This needs a loaded session: unlike
	 * suggest, nothing here catches a null session.
	 */
	public boolean check(String word) {
		return 0 == session.check(word);
	}

	/**
	 * Adds to the session's temporary in-memory lexicon; when option 16384 is set, possessive
	 * endings are stripped first. With no temporary lexicon it does nothing.
	 */
	public void addWord2(String word) {
		MemTextLexicon lexicon = null;
		lexicon = session.getTempLexicon();
		if (session.getOption(16384)) {
			word = SpellingSession.stripPossessives(word);
		}

		if (lexicon != null) {
			try {
				lexicon.addWord(word);
			} catch (Exception ex) {
				ExceptionReporter.getInstance().report(ex);
			}
		}

	}

	public void addWordWithReplacement(String orig, String replacement) {
		MemTextLexicon lexicon = null;
		lexicon = session.getTempLexicon();
		if (session.getOption(16384)) {
			orig = SpellingSession.stripPossessives(orig);
			replacement = SpellingSession.stripPossessives(replacement);
		}

		if (lexicon != null) {
			try {
				// Stores orig with action code 65 and the replacement text, in the same temporary
				// lexicon as addWord2.
				lexicon.addWord(orig, 65, replacement);
			} catch (Exception ex) {
				ExceptionReporter.getInstance().report(ex);
			}
		}

	}

	/**
	 * Uses the same possessive stripping as the add methods, so a stripped word is found again.
	 */
	public void removeWord(String word) {
		MemTextLexicon lexicon = null;
		lexicon = session.getTempLexicon();
		if (session.getOption(16384)) {
			word = SpellingSession.stripPossessives(word);
		}

		if (lexicon != null) {
			try {
				lexicon.deleteWord(word);
			} catch (Exception ex) {
				ExceptionReporter.getInstance().report(ex);
			}
		}

	}

	/**
	 * Writes only to the first user lexicon. An empty array throws inside the try and is reported
	 * rather than propagated.
	 */
	public void addUserWord(String word) {
		FileTextLexicon[] lexicons = session.getUserLexicons();
		if (session.getOption(16384)) {
			word = SpellingSession.stripPossessives(word);
		}

		if (lexicons != null) {
			try {
				lexicons[0].addWord(word);
			} catch (Exception ex) {
				ExceptionReporter.getInstance().report(ex);
			}
		}

	}

	/**
	 * Calls listeners synchronously in registration order over the live list, so a listener must
	 * not add or remove listeners during its callback.
	 */
	public void notifyListeners(SpellChangeEvent event) {
		Iterator itr = listeners.iterator();

		while(itr.hasNext()) {
			SpellCheckListener listener = (SpellCheckListener)itr.next();
			listener.onSpellCheckRequest(event);
		}

	}

	// First step of the string table decoding: single characters get an extra XOR.
	private static char[] encodeChars(String string) {
		char[] c = string.toCharArray();
		// Only a one-character input is changed here; longer inputs pass through untouched.
		if (c.length == 1) {
			c[0] = (char)(c[0] ^ 'Y');
		}

		return c;
	}

	// Second step: XOR each character with a five-value rolling key.
	private static String decodeString(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with the position; for example, index 7 gives 7 % 5 = 2 and so key
			// 98.
			switch (index % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 89;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}

		// Interning makes equal decoded strings share a single instance.
		return (new String(chars)).intern();
	}
}
