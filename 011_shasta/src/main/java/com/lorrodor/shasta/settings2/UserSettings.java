/*
 * Holds one record (position, folder, title, source and either a locale list or an enabled marker)
 * and moves it to and from a java.util.Properties stream under five fixed keys. load parses a
 * stream into the fields and store writes them back; each closes the stream it is given. The
 * public static state counter and BaseAction.toggled are read and changed by load and store, and
 * the branch each takes depends on state at the time of the call.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * User settings that are read from and written to a properties stream.
 */
public class UserSettings {
	/**
	 * Shared by every instance and by SettingsManager; load and store copy it once on entry, and
	 * load increments it when BaseAction.toggled is set.
	 */
	public static int state = 0;

	/**
	 * -1 until set; load replaces it with the parsed position.
	 */
	private int position = -1;

	private String folder = "";

	private String title = "";

	private String source = "";

	/** Locale list */
	private LinkedList locales = new LinkedList();

	/** Set when the stored locale value is the marker value instead of a list */
	private boolean enabled = false;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean a_enabled) {
		this.enabled = a_enabled;
	}

	public LinkedList getLocales() {
		return locales;
	}

	public void setLocales(LinkedList a_locales) {
		this.locales = a_locales;
	}

	/**
	 * Property keys decoded once at class load, with the same scheme as the strings table below.
	 */
	private static final String titleKey = stringXorDecode("".toCharArray());

	private static final String positionKey = stringXorDecode("".toCharArray());

	private static final String folderKey = stringXorDecode("".toCharArray());

	private static final String sourceKey = stringXorDecode("".toCharArray());

	private static final String localesKey = stringXorDecode("".toCharArray());

	/**
	 * Closes a_in in every case. A missing position key makes Integer.parseInt throw
	 * NumberFormatException, and a missing locales key causes a NullPointerException, after title
	 * has already been set.
	 */
	public void load(InputStream a_in) throws IOException {
		int i5 = state;
		Properties props = new Properties();
		try {
			props.load(a_in);
		} finally {
			StreamUtils.closeQuietly(a_in);
		}
		setTitle(props.getProperty(titleKey));
		setPosition(Integer.parseInt(props.getProperty(positionKey)));
		setFolder(props.getProperty(folderKey));
		setSource(props.getProperty(sourceKey));

		String locs = props.getProperty(localesKey);
		do {
			// The marker value strings[0] sets enabled and, with state 0, skips locale parsing, so
			// the list stays as it was.
			if (locs.equals(strings[0])) {
				enabled = true;
				if (i5 == 0) {
					break;
				}
			}
			// Each token is parsed and appended; the list is not cleared first, so loading into
			// the same object twice accumulates locales.
			StringTokenizer stok = new StringTokenizer(locs, "");
			while (true) {
				if (!stok.hasMoreTokens()) {
					break;
				}
				String loc = stok.nextToken();
				Locale locale = LocaleManager.parseLocale(loc);
				this.locales.add(locale);
				if (i5 != 0) {
					break;
				}
			}
		} while (false);
		// Runs after parsing: when BaseAction.toggled is set, state becomes the entry value plus
		// one (0 becomes 1), which changes the branches taken by later load and store calls.
		if (BaseAction.toggled) {
			i5++;
			state = i5;
		}
	}

	/**
	 * Writes five properties and closes a_out; a null field makes Properties.put throw
	 * NullPointerException before anything is written.
	 */
	public void store(OutputStream a_out) throws IOException {
		int i1 = state;
		Properties props = new Properties();
		props.put(titleKey, this.title);
		props.put(positionKey, Integer.toString(this.position));
		props.put(folderKey, this.folder);
		props.put(sourceKey, this.source);

		do {
			// An enabled record stores the marker in place of a list; with state 0 the locale list
			// is not written even if it has entries.
			if (isEnabled()) {
				props.put(localesKey, strings[0]);
				if (i1 == 0) {
					break;
				}
				BaseAction.toggled = !BaseAction.toggled;
			}
			StringBuffer locs = new StringBuffer();
			Iterator itr = this.locales.iterator();
			while (true) {
				if (itr.hasNext()) {
					Locale locale = (Locale) itr.next();
					if (i1 != 0) {
						break;
					}
					// The separator goes only between entries, so [en, de] is written as two
					// tokens with one separator between them.
					if (locs.length() != 0) {
						locs.append("");
					}
					locs.append(locale.toString());
					if (i1 == 0) {
						continue;
					}
				}
				props.put(localesKey, locs.toString());
				break;
			}
		} while (false);

		try {
			// strings[1] becomes the comment line that Properties.store writes ahead of its
			// timestamp line and the entries.
			props.store(a_out, strings[1]);
		} finally {
			StreamUtils.flushAndCloseQuietly(a_out);
		}
	}

	/**
	 * Applies the same per-index XOR as SettingsManager.xorDecode with its own five key values,
	 * changing the passed array in place.
	 */
	private static String stringXorDecode(char[] a_chars) {
		for (int i = 0; i < a_chars.length; i++) {
			a_chars[i] ^= (i % 5) == 0 ? 102 : (i % 5) == 1 ? 61 : (i % 5) == 2 ? 59 : (i % 5) == 3 ? 25 : 7;
		}
		return new String(a_chars).intern();
	}

	private static String[] strings;

	static {
		strings = new String[] { stringXorDecode("".toCharArray()), stringXorDecode("".toCharArray()) };
	}
}
