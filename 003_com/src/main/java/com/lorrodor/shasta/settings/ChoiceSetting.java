/*
 * Holds a setting whose value is one BaseSkin picked from a list that subclasses supply through
 * getItems, together with the title and icon used by the ChooseAction component that the
 * constructor installs. The value is saved to XML as the skin's name in a single attribute. It is
 * restored by looking that name up in the document root, so reading depends on the root already
 * holding the item.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ChoiceSetting extends ColorSectionBase {
	public static final String attributeName = decode("");
	private static final String keyName = decode("");

	public ChoiceSetting() {
		setComponent(new ChooseAction(this));
	}
	
	public void setSection(SettingsSection section) {
		super.setSection(section);
		// Runs setValue again with the current value after the section changes, so the scheme
		// branch there sees whatever getScheme returns for the new section.
		setValue(getValue());
	}
	
	public BaseSkin getValue() {
		return value;
	}

	public void setValue(BaseSkin value) {
		if (getScheme() != null) {
			this.value = (BaseSkin)getScheme().addItem(value);
			if (!useSchemeColors) {return;}
		}
		this.value = value;
	}
	
	public abstract String getTitle4();
	
	public abstract Icon getIcon();
	
	public abstract List getItems();
	
	public void writeItem(DocumentItem root, Element element) {
		super.writeItem(root, element);
		root.removeItem(value);
		element.setAttribute(attributeName, value.getName());
	}

	public void readItem(DocumentItem root, Element element) throws Exception {
		super.readItem(root, element);
		String key = element.getAttributeValue(attributeName);
		if (key != null) {
			// A missing attribute leaves the current value unchanged; otherwise the value becomes
			// whatever root.getItem returns for the key.
			value = (BaseSkin)root.getItem(key);
		}
	}

	protected BaseSkin value;
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// Each character is XORed with one of five fixed values chosen by its index mod 5, and the
		// result is interned so equal constants share one instance.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 56; break;
			case 1: key = 89; break;
			case 2: key = 115; break;
			case 3: key = 10; break;
			default: key = 118; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
