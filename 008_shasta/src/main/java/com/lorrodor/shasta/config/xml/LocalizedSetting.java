package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.settings.xml.option.TextListSetting;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * Implements a localized setting.
 * 
 */
public class LocalizedSetting extends TextListSetting {

	/** the custom element name */
	public static final String NAME = fromXorChars(toXorChars(""));

	/** value */
	private String value;

	/** locale */
	private Locale locale;

	/** attribute keys */
	private static final String[] KEYS = new String[] { fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	/** accepted locale format */
	private static final Pattern LOCALE_PATTERN = Pattern
			.compile(fromXorChars(toXorChars("")));

	/**
	 * Returns the name of this type.
	 * 
	 * @return the type name
	 */
	@Override
	public String getTypeName() {
		return NAME;
	}

	/**
	 * Loads this element from the specified JDOM element.
	 * 
	 * @param element
	 *            the JDOM element to load
	 * @throws Exception
	 */
	@Override
	public void load(Element element) throws Exception {
		int flag = ConfigNode.depth;
		super.load(element);
		value = XmlUtils.getAttributeString(element, KEYS[0], "");
		String localeName = XmlUtils.getAttributeString(element, KEYS[1],
				Locale.US.toString());
		if (LOCALE_PATTERN.matcher(localeName).matches()) {
			String[] tokens = localeName.split("");
			if (tokens.length == 1) {
				this.locale = new Locale(tokens[0]);
			} else if (tokens.length == 2) {
				this.locale = new Locale(tokens[0], tokens[1]);
			} else if (tokens.length == 3) {
				this.locale = new Locale(tokens[0], tokens[1], tokens[2]);
			} else {
				this.locale = Locale.US;
			}
		} else {
			this.locale = Locale.US;
		}
		if (flag != 0) {
			this.locale = Locale.US;
		}

	}

	private static char[] toXorChars(String input) {
		char[] xorChars = input.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= '0';
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		for (int i = 0, n = xorChars.length; n > i; ++i)
			xorChars[i] = (char) (xorChars[i]
					^ (1 == i % 5 ? 59 : 2 == i % 5
							? 103 : 3 == i % 5 ? 53 : 4 == i % 5 ? 48 : 114));
		return new String(xorChars).intern();
	}

}
