/*
 * A settings item that holds an integer level and a Skin value and is edited through a
 * LabelStyleEditor descriptor. Its overrides of readItem and writeItem add only the level. The
 * level is stored as text, with TextViewlet mapping between that text and the index.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.TextViewlet;

import org.jdom.Element;

public class LevelSetting extends SettingsItem {

	/**
	 * Returned by getKey.
	 */
	public static final String TAG = decode("");
	/**
	 * Attribute that holds the level's kind name.
	 */
	private static final String ATTR_KEY = decode("");

	private int level;
	private Skin value;

	public LevelSetting() {
		// Default level 0.
		this(0);
	}

	public LevelSetting(int theLevel) {
		level = theLevel;
		// Starts with the cache's current item.
		value = ResourceCache.getInstance().getCachedItem();

		setDescriptor(new LabelStyleEditor(this));
	}

	@Override
	public String getKey() {
		return TAG;
	}

	public Skin getValue() {
		return value;
	}

	public void setValue(Skin theValue) {
		value = theValue;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int theLevel) {
		level = theLevel;
	}

	@Override
	public void readItem(DocumentItem theDoc, Element theElement) throws Exception {
		// Base fields are read first. The level then becomes the index that TextViewlet gives for
		// the attribute's text.
		super.readItem(theDoc, theElement);
		setLevel(TextViewlet.indexOfKind(theElement.getAttributeValue(ATTR_KEY)));
	}

	@Override
	public void writeItem(DocumentItem theDoc, Element theElement) {
		super.writeItem(theDoc, theElement);
		// The reverse of readItem: the level index is turned back into its kind name.
		theElement.setAttribute(ATTR_KEY, TextViewlet.getKindName(level));
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// Example: index 3 gives 3 % 5 = 3, mask 119.
			switch (i % 5) {
			case 0:
				mask = 42;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 58;
				break;
			case 3:
				mask = 119;
				break;
			default:
				mask = 36;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}

}
