/*
 * An abstract profile item that carries a key, a value, a default value and an enabled flag. The
 * three strings are persisted as attributes of a JDOM element, and their attribute names are held
 * in ATTRIBUTE_NAMES. load reads each attribute with an empty-string default, and save writes only
 * the fields that are non-null. The static block unmasks the three attribute names into slots 0, 1
 * and 2, then loads the three icons from QResourceManager. Subclasses supply showEditor.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Base class for settings made of a key, a value and a default value.
 */
public abstract class SettingItem extends ProfileItem {

	public static Icon NORMAL_ICON;
	public static Icon SECONDARY_ICON;
	public static final Icon SELECTED_ICON;
	private String key;
	private String value;
	private String defaultValue;
	private boolean enabled;
	/**
	 * Index 0 names the default-value attribute, 1 the key attribute and 2 the value attribute;
	 * load and save must both use this mapping.
	 */
	private static final String[] ATTRIBUTE_NAMES;
	static {
		// decodes the XML attribute names, then loads the icons
		String strings[] = new String[3];
		String target[] = strings;
		int index = 0;
		String encoded = "";
		// The default branch fills slot 0 first, state 0 fills slot 1, and state 1 fills slot 2
		// and then loads NORMAL_ICON, SECONDARY_ICON and SELECTED_ICON, in that order.
		int state = -1;
		decode : while (true) {
			int currentState = state;

			String string = unmaskString(toCharsMasked(encoded));
			switch (currentState) {
			case 0:
				target[index] = string;
				target = strings;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = string;
				ATTRIBUTE_NAMES = strings;

				QResourceManager resources = QResourceManager
						.getInstance();
				String iconKey = "";
				int iconState = -1;
				// Exits only through break decode, so case 1 never falls through into the default
				// branch.
				while (true) {
					currentState = iconState;
					string = unmaskString(toCharsMasked(iconKey));
					switch (currentState) {
					case 0:
						SECONDARY_ICON = resources.getImage(string);
						resources = QResourceManager.getInstance();
						iconKey = "";
						iconState = 1;
						break;
					case 1:
						SELECTED_ICON = resources.getImage(string);
						break decode;
					default:
						NORMAL_ICON = resources.getImage(string);
						resources = QResourceManager.getInstance();
						iconKey = "";
						iconState = 0;
					}
				}
			default:
				target[index] = string;
				target = strings;
				index = 1;
				encoded = "";
				state = 0;
			}

		}
	}

	public SettingItem() {
		this.key = "";
		this.value = "";
		this.defaultValue = "";
		this.enabled = false;
	}

	/**
	 * Unlike the no-argument constructor, this one stores the values as given, nulls included;
	 * enabled stays at its field default of false.
	 */
	public SettingItem(String name, String key, String value, String defaultValue) {
		super(name);
		this.key = key;
		this.value = value;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String id) {
		this.key = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String paramValue) {
		this.value = paramValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String v) {
		this.defaultValue = v;
	}

	/**
	 * True only when the key, the value and the default value are all non-empty according to
	 * StringUtils2.isEmpty.
	 */
	public boolean isComplete() {
		return !StringUtils2.isEmpty(getKey()) && !StringUtils2.isEmpty(getValue())
				&& !StringUtils2.isEmpty(getDefaultValue());
	}

	@Override
	public void load(Element node) {
		super.load(node);

		this.key = XmlUtils.getAttributeString(node, ATTRIBUTE_NAMES[1], "");
		this.value = XmlUtils.getAttributeString(node, ATTRIBUTE_NAMES[2], "");
		this.defaultValue = XmlUtils.getAttributeString(node, ATTRIBUTE_NAMES[0], "");
	}

	@Override
	public void save(Element node) {
		super.save(node);
		// A null field is skipped rather than written, so any attribute the node already holds for
		// that field is left as it is.
		if (this.key != null) {
			node.setAttribute(ATTRIBUTE_NAMES[1], key);
		}
		if (this.value != null) {
			node.setAttribute(ATTRIBUTE_NAMES[2], value);
		}
		if (this.defaultValue != null) {
			node.setAttribute(ATTRIBUTE_NAMES[0], this.defaultValue);
		}
	}

	@Override
	public String getPathText() {
		return getKey();
	}

	@Override
	public Icon getIcon() {
		return NORMAL_ICON;
	}

	@Override
	public Icon getAltIcon() {
		return SELECTED_ICON;
	}

	@Override
	public int getKind() {
		// Kind 0 is the base kind; OptionSetting overrides it with -1.
		return 0;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private static String unmaskString(char[] chars) {
		int count = chars.length;
		char[] decoded = chars;
		int m = 0;

		while ((count = count) > m) {
			char[] buffer = decoded;
			int index = m;
			char c = buffer[m];

			int mask;
			switch (m % 5) {
			case 0:
				mask = 62;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 76;
				break;
			default:
				mask = 93;
			}
			chars = buffer;
			c = chars[index];
			chars[index] =

			(char) (c ^ mask);

			m++;

		}

		return new String(decoded).intern();
	}

	private static char[] toCharsMasked(String string) {
		char[] value = string.toCharArray();
		if (value.length == 1) {
			// A one-character input is pre-XORed with 0x5D before unmaskString runs.
			value[0] = (char) (value[0] ^ '\u005D');
		}
		return value;
	}
}
