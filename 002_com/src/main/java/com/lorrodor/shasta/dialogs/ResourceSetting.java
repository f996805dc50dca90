/*
 * A settings item that wraps a TextStyleSettings object and is edited through a FontStyleAction
 * descriptor. Reading and writing handle the base class's fields first and then pass the same
 * element to that object. Four strings are looked up from QResourceManager once, when the class
 * loads, and handed out by package-level getters.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.TextStyleSettings;

import org.jdom.Element;

public class ResourceSetting extends SettingsItem {

	/**
	 * Key returned by getKey, decoded at class load.
	 */
	public static final String TAG = decode(toChars(""));
	/**
	 * Each key holds the resource lookup result, not the decoded name. Since this runs during
	 * static initialisation, QResourceManager must be usable before the class is first touched.
	 */
	private static final String primaryKey = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String secondaryKey = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String tertiaryKey = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String quaternaryKey = QResourceManager.getInstance().getString(decode(toChars("")));

	/**
	 * Replaced as a whole by setSettings; readItem fills the current object in place.
	 */
	private TextStyleSettings settings;

	public ResourceSetting() {
		this(new TextStyleSettings());
	}

	public ResourceSetting(TextStyleSettings theSettings) {
		settings = theSettings;

		setDescriptor(new FontStyleAction(this, null));
	}

	@Override
	public String getKey() {
		return TAG;
	}
	public TextStyleSettings getSettings() {
		return settings;
	}

	public void setSettings(TextStyleSettings theSettings) {
		settings = theSettings;
	}

	@Override
	public void readItem(DocumentItem theDoc, Element theElement) throws Exception {
		super.readItem(theDoc, theElement);
		// Base fields first, then the style fields from the same element.
		settings.readItem(theDoc, theElement);
	}

	@Override
	public void writeItem(DocumentItem theDoc, Element theElement) {
		super.writeItem(theDoc, theElement);
		settings.writeItem(theDoc, theElement);
	}

	static String getPrimaryKey() {
		return primaryKey;
	}

	static String getSecondaryKey() {
		return secondaryKey;
	}

	static String getTertiaryKey() {
		return tertiaryKey;
	}

	static String getQuaternaryKey() {
		return quaternaryKey;
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(char[] theArray) {
		for(int i = 0, l = theArray.length; i < l; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 61;
				break;
			case 3:
				mask = 64;
				break;
			default:
				mask = 97;
				break;
			}
			theArray[i] = (char) (theArray[i] ^ mask);
		}

		return new String(theArray).intern();
	}
	
	// values shorter than two characters get their first character masked in advance
	private static char[] toChars(String theValue) {
		char[] rv = theValue.toCharArray();
		// A one-character value is XORed with 'a' here and again with mask 78 in decode, a
		// combined mask of 97 ^ 78 = 47.
		if (rv.length == 1) {
			rv[0] = (char) (rv[0] ^ 'a');
		}

		return rv;
	}

}
