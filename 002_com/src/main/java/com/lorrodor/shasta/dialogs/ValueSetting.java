/*
 * A settings item pointing to a Skin. Once the item belongs to a document, the Skin is registered
 * with that document, so the item holds whatever instance the document returns. It is edited
 * through a DropdownAction, written as an attribute that carries the Skin's name, and read back by
 * looking that name up in the document.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class ValueSetting extends SettingsItem {

	public static final String ATTR_KEY = decode("");
	public static final String TAG = decode("");

	private Skin value;

	public ValueSetting() {
		// Starts from the cache's current item; with no document yet, it is stored as is.
		setValue(ResourceCache.getInstance().getCachedItem());

		setDescriptor(new DropdownAction(this));
	}

	@Override
	public void setParent(ProjectNode theParent) {
		super.setParent(theParent);
		// Setting the current value again after the parent changes lets setValue register it with
		// the new document.
		setValue(getValue());
	}

	@Override
	public String getKey() {
		return TAG;
	}

	public Skin getValue() {
		return value;
	}

	public void setValue(Skin theValue) {
		if (getDocument() != null) {
			// The stored value is whatever addItem returns, which may be a different instance from
			// the one passed in.
			value = (Skin) getDocument().addItem(theValue);
			if (SettingsItem.guard != 0) {
				value = theValue;
			}
		} else {
			value = theValue;
		}
	}

	@Override
	public void writeItem(DocumentItem theDoc, Element theElement) {
		super.writeItem(theDoc, theElement);
		theDoc.removeItem(value);
		// value has to be non-null here, or getName fails.
		theElement.setAttribute(ATTR_KEY, value.getName());
	}

	@Override
	public void readItem(DocumentItem theDoc, Element theElement) throws Exception {
		super.readItem(theDoc, theElement);
		String key = theElement.getAttributeValue(ATTR_KEY);
		// A missing attribute keeps the current value; a present one is replaced by the document's
		// item under that name.
		if (key != null) {
			value = (Skin) theDoc.getItem(key);
		}
	}

	// XOR-masks each character with a repeating five-value key
	private static String decode(String theValue) {
		char[] rv = theValue.toCharArray();
		for(int i = 0, l = rv.length; i < l; i++) {
			int mask;
			// Example: index 2 gives 2 % 5 = 2, mask 96.
			switch (i % 5) {
			case 0:
				mask = 36;
				break;
			case 1:
				mask = 72;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 59;
				break;
			}
			rv[i] = (char) (rv[i] ^ mask);
		}

		return new String(rv).intern();
	}

}
