package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.LocaleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jdom.Element;

/**
 * A singleton which manages a shared map from locale onto entries.
 * 
 */
public final class LocaleRegistry {

	private static LocaleRegistry instance;

	/**
	 * Gets a single shared instance.
	 * 
	 * @return the LocaleRegistry object
	 */
	public static LocaleRegistry getInstance() {
		return instance;
	}

	private HashMap<Locale, LocaleEntry> localeMap;

	private LocaleRegistry() {
		loadFromPreferences();
		// Ensure that the current locale entry always exists
		forLocale(LocaleManager.getInstance().getCurrentLocale());
		XmlPreferences.getInstance().addListener(
				new LocalePreferenceListener(this));
	}

	private void loadFromPreferences() {
		localeMap = new HashMap<Locale, LocaleEntry>();
		Element root = XmlPreferences.getInstance().getElement(prefsKey, true);
		if (null != root) {
			for (Element child : (List<Element>) root.getChildren(childTag)) {
				LocaleEntry entry = new LocaleEntry();
				entry.load(child);
				localeMap.put(entry.getLocale(), entry);
			}
		}
	}

	private void saveToPreferences() {
		XmlPreferences instance = XmlPreferences.getInstance();
		Element root = instance.getElement(prefsKey, true);
		root.removeChildren(childTag);
		for (LocaleEntry localeEntry : localeMap.values()) {
			Element child = new Element(childTag);
			localeEntry.save(child);
			root.addContent(child);
			if (CaptureState.interactive) {
				break;
			}
		}
	}

	/**
	 * Gets the entry for a specific locale.
	 * 
	 * @param locale the locale
	 * @return the correct entry, creating one if it does not exist
	 */
	public LocaleEntry forLocale(Locale locale) {
		LocaleEntry entry = localeMap.get(locale);
		if (null == entry) {
			entry = new LocaleEntry();
			entry.setLocale(locale);
			localeMap.put(locale, entry);
		}
		return entry;
	}

	/**
	 * Registers an entry for a locale.
	 * 
	 * @param entry the entry to add to the registry
	 */
	public void add(LocaleEntry entry) {
		localeMap.put(entry.getLocale(), entry);
	}

	/**
	 * Saves the state of the preferences.
	 * 
	 * @param instance the instance of this singleton
	 */
	static void savePreferences(LocaleRegistry instance) {
		instance.saveToPreferences();
	}

	private static final String prefsKey;

	private static final String childTag;

	static {
		// Scramble strings
		char[] strings = "".toCharArray();
		for (int i = 0, stop = strings.length; stop > i; ++i) {
			int c;
			switch (i % 5) {
			case 0:
				c = 64;
				break;
			case 1:
				c = 95;
				break;
			case 2:
				c = 109;
				break;
			case 3:
				c = 37;
				break;
			default:
				c = 111;
				break;
			}
			strings[i] = (char) (strings[i] ^ c);
		}
		childTag = new String(strings).intern();
		strings = "".toCharArray();
		for (int i = 0, stop = strings.length; stop > i; ++i) {
			int c;
			switch (i % 5) {
			case 0:
				c = 64;
				break;
			case 1:
				c = 95;
				break;
			case 2:
				c = 109;
				break;
			case 3:
				c = 37;
				break;
			default:
				c = 111;
				break;
			}
			strings[i] = (char) (strings[i] ^ c);
		}
		prefsKey = new String(strings).intern();
		instance = new LocaleRegistry();
	}
}
