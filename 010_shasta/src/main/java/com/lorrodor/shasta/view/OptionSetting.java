/*
 * A setting item with a fixed name and key, edited in a modal LoginDialog. The static block
 * unmasks ID, DEFAULT_KEY and two attribute names, then loads DEFAULT_NAME and LABEL from
 * QResourceManager. The constructor and load both force the name and key back to these defaults.
 * save strips two attributes from the element after the base class has written it.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

/**
 * Setting with a fixed name and key, edited with a {@link LoginDialog}.
 */
public class OptionSetting extends SettingItem {

	public static String DEFAULT_KEY;
	private static String DEFAULT_NAME;
	private static final String LABEL;
	public static String ID;
	private static final String[] REMOVED_ATTRIBUTES;
	static {
		// decodes the constants and attribute names, then loads the texts
		String string;
		String[] strings = new String[2];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		// The states run in this order: 1 sets ID, 2 sets DEFAULT_KEY, -1 reaches the default
		// branch and sets the first attribute name, and 0 sets the second attribute name and then
		// the resource texts.
		int state = 1;
		decode : while (true) {
			string = unmaskString(toCharsMasked(encoded));
			switch (state) {
			case 0: {
				target[index] = string;
				REMOVED_ATTRIBUTES = strings;

				QResourceManager resources = QResourceManager
						.getInstance();
				String textKey = "";
				int textState = -1;
				// This inner loop exits only through break decode, so case 0 never falls through
				// into case 1.
				while (true) {
					string = unmaskString(toCharsMasked(textKey));
					switch (textState) {
					case 0:
						LABEL = resources.getString(string);
						// The labelled break ends the whole initializer; an unlabelled break would
						// leave only this switch and loop again.
						break decode;
					default:
						DEFAULT_NAME = resources.getString(string);
						resources = QResourceManager.getInstance();
						textKey = "";
						textState = 0;
					}
				}
			}
			case 1:
				ID = string;
				encoded = "";
				state = 2;
				break;
			case 2:
				DEFAULT_KEY = string;
				encoded = "";
				state = -1;
				break;
			default:
				target[index] = string;
				target = strings;
				index = 1;
				encoded = "";
				state = 0;
			}
		}
	}

	public OptionSetting() {
		setName(DEFAULT_NAME);
		setKey(DEFAULT_KEY);
	}

	@Override
	public String getPathText() {
		return LABEL;
	}

	@Override
	public int getKind() {
		// Kind -1 sets this setting apart from the base SettingItem kind of 0.
		return -1;
	}

	@Override
	public void load(Element node) {
		super.load(node);

		// Reapplies the fixed name and key after the base load, overriding whatever that load read
		// from the node.
		setName(DEFAULT_NAME);
		setKey(DEFAULT_KEY);
	}

	@Override
	public void save(Element node) {
		super.save(node);

		// Runs after super.save, so nodes saved by this class never carry these two attributes.
		node.removeAttribute(REMOVED_ATTRIBUTES[1]);
		node.removeAttribute(REMOVED_ATTRIBUTES[0]);
	}

	@Override
	public boolean showEditor(Window parent) {
		LoginDialog dialog = null;
		if (parent instanceof Dialog) {
			dialog = new LoginDialog((Dialog) parent, true);
		} else if (parent instanceof Frame) {
			dialog = new LoginDialog((Frame) parent, true);
		}
		if (dialog != null) {
			dialog.loadModel(this);
			if (dialog.showModal()) {
				dialog.saveModel(this);
				return true;
			}
		}
		return false;
	}

	private static char[] toCharsMasked(String string) {
		char[] value = string.toCharArray();
		if (value.length == 1) {
			// A one-character input is pre-XORed with 5 before unmaskString runs.
			value[0] = (char) (value[0] ^ '\5');
		}
		return value;
	}

	private static String unmaskString(char[] chars) {
		int number = chars.length;
		char[] decoded = chars;
		int m = 0;

		while ((number = number) > m) {
			char[] buffer = decoded;
			int index = m;
			char c = buffer[m];

			int mask;
			switch (m % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 52;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = '\f';
				break;
			default:
				mask = '\5';
			}
			chars = buffer;
			c = chars[index];
			chars[index] =

			(char) (c ^ mask);

			m++;

		}

		return new String(decoded).intern();
	}
}
