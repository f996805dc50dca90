/*
 * Keeps one shared spelling checker that wraps a Wintertree PropSpellingSession built for the
 * current locale. The static block fills the string constants and the logger before it builds the
 * instance, because the constructor uses both. setLocale picks a supported locale and calls
 * loadDictionary. loadDictionary reads that locale's properties from the install directory, points
 * the user word files at the user data directory and replaces the session. loadPreferences then
 * re-applies the saved options through setters, and each setter writes the preference and notifies
 * SpellingListeners. The instance also registers as a LocaleListener, so changes to the
 * application locale reload the dictionary.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleEvent;
import com.lorrodor.shasta.resource.LocaleListener;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.DebugLog;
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

public class SpellingChecker implements LocaleListener {

	private static Logger log;

	/**
	 * Assigned at the end of the static block, after every constant and the logger exist; the
	 * constructor reads them, so moving that assignment earlier would run it with null fields.
	 */
	private static final SpellingChecker instance;

	public static SpellingChecker getInstance() {
		return instance;
	}

	// Wintertree SSCE license key
	private static final int LICENSE_KEY = 0;
	private static final String DICTIONARY_DIR;
	private static final String USER_DICT_NAME;
	private static final String ENABLED_KEY;
	private static final String LOCALE_KEY;
	private static final String IGNORE_ALL_CAPS_KEY;
	private static final String IGNORE_MIXED_CASE_KEY;
	private static final String IGNORE_URLS_KEY;
	/**
	 * Capacity of the SuggestionSet in getSuggestions, so at most this many words come back.
	 */
	private static final int MAX_SUGGESTIONS = 8;

	/**
	 * Holds SpellingListener objects in a raw list; notifyListeners casts each element back, so
	 * adding any other type fails at notification time.
	 */
	private LinkedList listeners;
	private boolean enabled;
	/**
	 * After any setLocale this is one of supportedLocales, because the last fallback,
	 * defaultLocale, is itself in that list.
	 */
	private Locale currentLocale;
	private List<Locale> supportedLocales;
	/**
	 * Filled on the first call to getInstalledLocales and then cached, so dictionaries added later
	 * are not noticed.
	 */
	private List<Locale> installedLocales;
	private Locale defaultLocale;
	/**
	 * Replaced only when loadDictionary succeeds; the option getters and setters dereference it,
	 * so a dictionary must have loaded at least once before they are used.
	 */
	private PropSpellingSession session;

	public static boolean abortFlag;

	private static final String[] encodedStrings = new String[30];
	static {
		// All constants are produced by decodeChars(stringToChars(...)); the order inside this
		// block matters only in that it ends with the logger and then the instance.
		ENABLED_KEY = decodeChars(stringToChars(""));
		IGNORE_URLS_KEY = decodeChars(stringToChars(""));
		LOCALE_KEY = decodeChars(stringToChars(""));
		IGNORE_ALL_CAPS_KEY = decodeChars(stringToChars(""));
		IGNORE_MIXED_CASE_KEY = decodeChars(stringToChars(""));
		USER_DICT_NAME = decodeChars(stringToChars(""));
		DICTIONARY_DIR = decodeChars(stringToChars(""));
		encodedStrings[0] = decodeChars(stringToChars(""));
		encodedStrings[1] = decodeChars(stringToChars(""));
		encodedStrings[2] = decodeChars(stringToChars(""));
		encodedStrings[3] = decodeChars(stringToChars(""));
		encodedStrings[4] = decodeChars(stringToChars(""));
		encodedStrings[5] = decodeChars(stringToChars(""));
		encodedStrings[6] = decodeChars(stringToChars(""));
		encodedStrings[7] = decodeChars(stringToChars(""));
		encodedStrings[8] = decodeChars(stringToChars(""));
		encodedStrings[9] = decodeChars(stringToChars(""));
		encodedStrings[10] = decodeChars(stringToChars(""));
		encodedStrings[11] = decodeChars(stringToChars(""));
		encodedStrings[12] = decodeChars(stringToChars(""));
		encodedStrings[13] = decodeChars(stringToChars(""));
		encodedStrings[14] = decodeChars(stringToChars(""));
		encodedStrings[15] = decodeChars(stringToChars(""));
		encodedStrings[16] = decodeChars(stringToChars(""));
		encodedStrings[17] = decodeChars(stringToChars(""));
		encodedStrings[18] = decodeChars(stringToChars(""));
		encodedStrings[19] = decodeChars(stringToChars(""));
		encodedStrings[20] = decodeChars(stringToChars(""));
		encodedStrings[21] = decodeChars(stringToChars(""));
		encodedStrings[22] = decodeChars(stringToChars(""));
		encodedStrings[23] = decodeChars(stringToChars(""));
		encodedStrings[24] = decodeChars(stringToChars(""));
		encodedStrings[25] = decodeChars(stringToChars(""));
		encodedStrings[26] = decodeChars(stringToChars(""));
		encodedStrings[27] = decodeChars(stringToChars(""));
		encodedStrings[28] = decodeChars(stringToChars(""));
		encodedStrings[29] = decodeChars(stringToChars(""));
		log = DebugLog.getLogger(decodeChars(stringToChars("")));
		instance = new SpellingChecker();
	}

	/** Converts a String to chars, flipping the first char of very short ones. */
	private static char[] stringToChars(String s) {
		// A one-character string has its char XORed with 0x42 here and then with 0xb at index 0 in
		// decodeChars, a net XOR of 0x49; longer strings pass through unchanged.
		char chars[] = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x42;
		return chars;
	}

	/** Descramble a String */
	private static String decodeChars(char chars[]) {
		// Each char is XORed with a key chosen by i % 5 from five values; for example index 7
		// gives 7 % 5 = 2, key 0x77. XOR undoes itself, so the same routine both scrambles and
		// restores.
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0xb : i % 5 == 1 ? 0x3e
					: i % 5 == 2 ? 0x77 : i % 5 == 3 ? 0x2a : 0x42));
		}
		// Interning makes equal constants share one String instance.
		return new String(chars).intern();
	}

	private SpellingChecker() {
		// The license key is set before the first SSCE call below.
		LicenseKey.setKey(LICENSE_KEY);
		log.info(encodedStrings[21] + SpellingSession.version());

		listeners = new LinkedList();

		// defaultLocale is also added to supportedLocales further down, so the last fallback in
		// setLocale always lands on a supported entry.
		this.defaultLocale = new Locale(encodedStrings[23], encodedStrings[24]);

		this.supportedLocales = new LinkedList<Locale>();
		this.supportedLocales.add(new Locale(encodedStrings[25]));
		this.supportedLocales.add(new Locale(encodedStrings[29]));
		this.supportedLocales.add(new Locale(encodedStrings[23],
				encodedStrings[18]));
		this.supportedLocales.add(new Locale(encodedStrings[23],
				encodedStrings[15]));
		this.supportedLocales.add(this.defaultLocale);
		this.supportedLocales.add(new Locale(encodedStrings[17]));
		this.supportedLocales.add(new Locale(encodedStrings[20]));
		this.supportedLocales.add(new Locale(encodedStrings[19]));
		this.supportedLocales.add(new Locale(encodedStrings[27]));
		this.supportedLocales.add(new Locale(encodedStrings[16]));
		this.supportedLocales.add(new Locale(encodedStrings[28]));
		this.supportedLocales.add(new Locale(encodedStrings[22]));
		this.supportedLocales.add(new Locale(encodedStrings[26]));

		// Must run after supportedLocales is filled, because setLocale checks membership; an empty
		// preference uses the application's resolved locale instead of a parsed one.
		String localeString = PreferenceStore.getInstance().getString(LOCALE_KEY);
		if (StringUtils2.isEmpty(localeString)) {
			setLocale(LocaleManager.getInstance().getResolvedLocale());
		} else {
			setLocale(LocaleManager.parseLocale(localeString));
		}
		// Read after setLocale, which has already written LOCALE_KEY back and loaded the
		// dictionary.
		this.enabled = PreferenceStore.getInstance().getBooleanOrDefault(ENABLED_KEY, false);

		// Registered last, so a locale event cannot reach a half-built checker.
		LocaleManager.getInstance().addListener(this);
	}

	/** Returns a list of installed locales */
	public List<Locale> getInstalledLocales() {
		boolean tracingOn = SpellingChecker.abortFlag;

		if (this.installedLocales == null) {
			this.installedLocales = new LinkedList<Locale>();
			for (Locale locale : this.supportedLocales) {
				if (tracingOn)
					return this.installedLocales;
				// A locale counts as installed when its properties file, as built by
				// getDictionaryFile, exists in the install directory.
				if (getDictionaryFile(locale).exists()) {
					this.installedLocales.add(locale);
				}
				if (tracingOn)
					break;
			}
		}
		return this.installedLocales;
	}

	/** Finds the dictionary for the specified locale and loads it */
	private boolean loadDictionary(Locale locale) {
		try {
			Properties props = new Properties();
			File propFile = getDictionaryFile(locale);
			// A missing or unreadable file throws here; the catch below returns false and leaves
			// the previous session in place.
			props.load(new FileInputStream(propFile));
			// Per-locale folder in the user data directory with a trailing separator, e.g.
			// <userdata>/<DICTIONARY_DIR>/en_US/, to which the file names below are appended.
			String initialStringA = QSystemUtilities.getUserDataDir()
					.getAbsolutePath()
					+ File.separator
					+ DICTIONARY_DIR
					+ File.separator + locale.toString() + File.separator;
			// Runs before the properties are pointed at the user folder, so copied files are
			// already there when the session opens them.
			migrateDictionaryFiles(locale);
			// Three properties are overridden so these entries resolve inside the user folder
			// instead of the install folder.
			props.setProperty(encodedStrings[4], initialStringA
					+ encodedStrings[1]);
			props.setProperty(encodedStrings[11], initialStringA
					+ encodedStrings[8]);
			props.setProperty(encodedStrings[10], initialStringA
					+ encodedStrings[2]);

			// On Unix, point the global dictionary files at the install
			// directory unless the system property is already set.
			if (QSystemUtilities.isUnix()
					&& System.getProperty(encodedStrings[3]) == null) {
				props.setProperty(encodedStrings[7],
						QSystemUtilities.getRootDir()
								+ File.separator + DICTIONARY_DIR
								+ File.separator + locale.toString()
								+ File.separator + encodedStrings[9]);
				props.setProperty(encodedStrings[5],
						QSystemUtilities.getRootDir()
								+ File.separator + DICTIONARY_DIR
								+ File.separator + locale.toString()
								+ File.separator + encodedStrings[0]);
			}

			// The new session is built only after all property overrides are in place.
			this.session = new PropSpellingSession(props);

			// Must follow the assignment above, because the setters call session.setOption; it
			// also fires three SpellingEvents and rewrites the three option preferences.
			loadPreferences();

			return true;

		} catch (Exception ex) {
			// Any exception is logged and turned into false; setLocale ignores the result, so
			// currentLocale and LOCALE_KEY change even when loading fails.
			log.info(encodedStrings[6] + locale);
			return false;
		}
	}

	/** Copies missing dictionary files from the install directory to the user directory */
	private void migrateDictionaryFiles(Locale locale) {
		// Source is the install directory and destination the user data directory, both under
		// DICTIONARY_DIR/<locale>.
		File sourcePath = new File(QSystemUtilities.getRootDir(),
				DICTIONARY_DIR + File.separator + locale.toString());
		File destPath = new File(QSystemUtilities.getUserDataDir(),
				DICTIONARY_DIR + File.separator + locale.toString());

		File sourceFile1 = new File(sourcePath, encodedStrings[13]);
		File destFile1 = new File(destPath, encodedStrings[13]);
		File sourceFile2 = new File(sourcePath, encodedStrings[14]);
		File destFile2 = new File(destPath, encodedStrings[14]);
		File sourceFile3 = new File(sourcePath, encodedStrings[12]);
		File destFile3 = new File(destPath, encodedStrings[12]);
		try {
			if (!destPath.exists())
				destPath.mkdirs();
			// Each of the three files goes to FileUtils.copyFile only when it is absent at the
			// destination and present at the source, so existing user copies are kept.
			if (!destFile1.exists() && sourceFile1.exists())
				FileUtils.copyFile(destFile1, sourceFile1);
			if (!destFile2.exists() && sourceFile2.exists())
				FileUtils.copyFile(destFile2, sourceFile2);
			if (!destFile3.exists() && sourceFile3.exists())
				FileUtils.copyFile(destFile3, sourceFile3);
		} catch (FileNotFoundException fnf) {
			// I/O failures are reported and swallowed, so loadDictionary goes on with whatever
			// files exist.
			ExceptionReporter.getInstance().report(fnf);
		} catch (IOException ioe) {
			ExceptionReporter.getInstance().report(ioe);
		}
	}

	/** Returns the dictionary properties file for the specified locale */
	private File getDictionaryFile(Locale locale) {
		// Resolves to <root>/<DICTIONARY_DIR>/<locale>/<USER_DICT_NAME>; this one path decides
		// both installation and loading.
		return new File(QSystemUtilities.getRootDir(), DICTIONARY_DIR
				+ File.separator + locale.toString() + File.separator
				+ USER_DICT_NAME);
	}

	/** Turns on/off the ignore all caps option */
	public void setIgnoreAllCaps(boolean flag) {
		// Option bit 2 is set on the live session, then persisted, then announced; the same three
		// steps appear in the other two setters.
		session.setOption(2, flag);
		PreferenceStore.getInstance().setBoolean(IGNORE_ALL_CAPS_KEY, flag);
		notifyListeners(new SpellingEvent(this));
	}

	/** Turns on/off the mixed case option */
	public void setIgnoreMixedCase(boolean flag) {
		session.setOption(16, flag);
		PreferenceStore.getInstance().setBoolean(IGNORE_MIXED_CASE_KEY, flag);
		notifyListeners(new SpellingEvent(this));
	}

	/** Turns on/off the ignore urls option */
	public void setIgnoreUrls(boolean flag) {
		session.setOption(65536, flag);
		PreferenceStore.getInstance().setBoolean(IGNORE_URLS_KEY, flag);
		notifyListeners(new SpellingEvent(this));
	}

	/** Returns if the ignore all caps option is set */
	public boolean isIgnoreAllCaps() {
		// Reads the session, not the preference store; the two agree because every setter writes
		// both.
		return session.getOption(2);
	}

	/** Returns if the mixed case option is set */
	public boolean isIgnoreMixedCase() {
		return session.getOption(16);
	}

	/** Returns if the ignore url option is set */
	public boolean isIgnoreUrls() {
		return session.getOption(65536);
	}

	private void loadPreferences() {
		setIgnoreAllCaps(PreferenceStore.getInstance().getBooleanOrDefault(IGNORE_ALL_CAPS_KEY, false));
		setIgnoreMixedCase(PreferenceStore.getInstance().getBooleanOrDefault(IGNORE_MIXED_CASE_KEY, false));
		// URLs are ignored by default, while the two case options default to off.
		setIgnoreUrls(PreferenceStore.getInstance().getBooleanOrDefault(IGNORE_URLS_KEY, true));
	}

	public void addListener(SpellingListener listener) {
		// No duplicate check, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	public void removeListener(SpellingListener listener) {
		listeners.remove(listener);
	}

	/** Returns if spelling checking is enabled. */
	public boolean isEnabled() {
		return this.enabled;
	}

	/** Turns spelling checking on and off */
	public void setEnabled(boolean value) {
		this.enabled = value;
		PreferenceStore.getInstance().setBoolean(ENABLED_KEY, value);
		// Notifies SelectionManager rather than SpellingListeners.
		SelectionManager.getInstance().notifyChange(this);
	}

	/** Returns the current locale */
	public Locale getLocale() {
		return this.currentLocale;
	}

	/** Sets the current locale */
	public void setLocale(Locale newLocale) {
		// Fallback chain: for example, an unsupported fr_CA is replaced by the application's
		// current locale, and if that is also unsupported, by defaultLocale.
		if (supportedLocales.contains(newLocale))
			this.currentLocale = newLocale;
		else {
			// fall back to the app Locale or, if that is unsupported, the
			// default Locale.
			newLocale = LocaleManager.getInstance().getCurrentLocale();
			if (supportedLocales.contains(newLocale))
				this.currentLocale = newLocale;
			else
				this.currentLocale = defaultLocale;
		}
		// The dictionary is reloaded on every call, even when the locale is unchanged.
		loadDictionary(this.currentLocale);

		PreferenceStore.getInstance().setString(LOCALE_KEY, this.currentLocale.toString());
		notifyListeners(new SpellingEvent(this));
	}

	/** Update local Locale if App Locale changes */
	@Override
	public void onLocaleChanged(LocaleEvent evt) {
		// Only events of type 0 cause a reload, and they use the resolved locale, not the event's
		// contents.
		if (evt.getType() == 0) {
			setLocale(LocaleManager.getInstance().getResolvedLocale());
		}
	}

	/** Gets the spell checking session */
	public PropSpellingSession getSession() {
		return this.session;
	}

	/** Sets the spell checking session */
	public void setSession(PropSpellingSession session) {
		// Replacing the session does not re-apply the saved options, unlike loadDictionary.
		this.session = session;
	}

	/** Returns an enumeration of suggested words */
	public Enumeration getSuggestions(String misspelling) {
		// The search uses the session's own minimum depth and comparator, and the result holds at
		// most MAX_SUGGESTIONS (8) words.
		SuggestionSet ss = new SuggestionSet(MAX_SUGGESTIONS);
		session.suggest(misspelling.toString(),
				session.getMinSuggestDepth(),
				session.getComparator(), ss);
		return ss.words();
	}

	/** Returns if a word is spelled correctly */
	public boolean isCorrect(String word) {
		// A check result of 0 counts as correct; any other code counts as misspelled.
		return 0 == session.check(word);
	}

	/** Adds a word to the current session */
	public void addWord2(String word) {
		MemTextLexicon lex = session.getTempLexicon();
		// With option 16384 set, the word goes through stripPossessives first; addReplacement,
		// removeWord and addUserWord do the same, so additions and removals act on the same form.
		if (session.getOption(16384)) {
			word = SpellingSession.stripPossessives(word);
		}
		// Without a temporary lexicon the word is dropped silently; lexicon errors are reported,
		// not thrown.
		if (lex != null) {
			try {
				lex.addWord(word);
			} catch (Exception e) {
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/** Adds an auto-replacement to the current session */
	public void addReplacement(String fromword, String toword) {
		MemTextLexicon lex = session.getTempLexicon();
		if (session.getOption(16384)) {
			fromword = SpellingSession.stripPossessives(fromword);
			toword = SpellingSession.stripPossessives(toword);
		}
		if (lex != null) {
			try {
				// Stores fromword with action code 65 and toword as its paired word in the
				// temporary lexicon.
				lex.addWord(fromword, 65,
						toword);
			} catch (Exception e) {
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/** Removes a word from the current session */
	public void removeWord(String word) {
		MemTextLexicon lex = session.getTempLexicon();
		if (session.getOption(16384)) {
			word = SpellingSession.stripPossessives(word);
		}
		if (lex != null) {
			try {
				lex.deleteWord(word);
			} catch (Exception e) {
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/** Adds a word to the user dictionary */
	public void addUserWord(String word) {
		FileTextLexicon userLexicons[] = this.session.getUserLexicons();
		if (this.session.getOption(16384)) {
			word = SpellingSession.stripPossessives(word);
		}
		if (userLexicons != null) {
			try {
				// Only the first user lexicon receives the word; an empty array throws here and is
				// caught and reported.
				userLexicons[0].addWord(word);
			} catch (Exception e) {
				ExceptionReporter.getInstance().report(e);
			}
		}
	}

	/** Notifies listeners that an event changed */
	public void notifyListeners(SpellingEvent evt) {
		// Iterates the live list, so a listener that adds or removes listeners during notification
		// causes a ConcurrentModificationException.
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			SpellingListener l = (SpellingListener) it.next();
			l.onSpellingChanged(evt);
		}
	}

}
