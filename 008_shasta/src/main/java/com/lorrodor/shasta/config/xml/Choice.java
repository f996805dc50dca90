package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attribute.type.Alignment;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Represents a choice.
 * 
 */
public class Choice extends ConfigNode implements Configurable {

	/** attribute key */
	private static final String KEY = fromXorChars(toXorChars(""));

	/** the custom element name */
	public static final String NAME = fromXorChars(toXorChars(""));

	private static Logger logger = LogHelper.getLogger(fromXorChars(toXorChars("")));

	/** choice value */
	private Alignment choice;

	/** columns */
	private ArrayList<ValueBox> columns = new ArrayList<ValueBox>();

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
		choice = (Alignment) readEnum(element, KEY, Alignment.other);
		if (choice == Alignment.other) {
			String choiceStr = XmlUtils.getAttributeString(element, KEY, "");
			choice.setOtherValue(choiceStr);
		}

		// Load children elements
		loadChildren(element);

	}

	/**
	 * Provides a means for adding child elements.
	 * 
	 * @param child
	 *            the child configuration element
	 */
	@Override
	protected void addChild(ConfigNode child) {
		if (child instanceof ValueBox) {
			columns.add((ValueBox) child);
		}
	}

	private static char[] toXorChars(String input) {
		char[] xorChars = input.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= 'Q';
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		for (int i = 0, n = xorChars.length; n > i; ++i)
			xorChars[i] = (char) (xorChars[i]
					^ (1 == i % 5 ? 28 : 2 == i % 5
							? 37 : 3 == i % 5 ? 88 : 4 == i % 5 ? 81 : 74));
		return new String(xorChars).intern();
	}

}
