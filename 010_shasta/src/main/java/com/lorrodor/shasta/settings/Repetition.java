package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class Repetition extends Property {
	public static final String elementName;
	public static final String attributeName;
	public static final Icon icon11;

	private static final String title;
	private static final String positiveLabel;
	private static final String negativeLabel;
	private static final String pluralSuffix;
	private static final String singularSuffix;
	private final static String separator;

	static {
		elementName = xorToString(toXorChars(""));
		attributeName = xorToString(toXorChars(""));

		QResourceManager res = QResourceManager.getInstance();
		title = res.getString(xorToString(toXorChars("")));
		positiveLabel = res.getString(xorToString(toXorChars("")));
		negativeLabel = res.getString(xorToString(toXorChars("")));
		pluralSuffix = res.getString(xorToString(toXorChars("")));
		singularSuffix = res.getString(xorToString(toXorChars("")));

		icon11 = res.getImage(xorToString(toXorChars("")));
		separator = xorToString(toXorChars(""));
	}

	private int value = 1;

	/**
	 *  Creates a repetition with a count of one.
	 **/
	public Repetition() {
	}

	/**
	 *  Constructor.
	 **/
	public Repetition(int value) {
		this.value = value;
	}
	
	@Override
	public Object clone() {
	    return super.clone();
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++ Property implementation

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getKey() {
		return elementName;
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 *  Override base description query.
	 **/
	@Override
	public String getDescription() {
		StringBuffer description = new StringBuffer();
		if (value >= 0) {
			description.append(positiveLabel);
			description.append(separator);
			description.append(value);
			description.append(" ");
			if (value > 1) {
				description.append(pluralSuffix);
				if (!abort)
					return description.toString();
			}
			description.append(singularSuffix);
			if (!abort)
				return description.toString();
		}
		description.append(negativeLabel);
		description.append(separator);
		description.append(-value);
		description.append(" ");
		if (value < 1) {
			description.append(pluralSuffix);
			if (abort)
				description.append(singularSuffix);
		}
		else {
			description.append(singularSuffix);
		}
		return description.toString();
	}

	/**
	 *  Getter for value.
	 *
	 *@return    The value.
	 */
	public int getValue() {
		return value;
	}

	/**
	 *  Setter for value.
	 *
	 *@param  value  The value to be set.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++ XML item implementation

	/**
	 * 	Write the item data.
	 *
	 *@param  di  The document being written.
	 *@param  e   The element to fill from the item.
	 */
	@Override
	public void writeItem(DocumentItem di, Element e) {

		// Write the element name and the count.
		e.setName(elementName);

		e.setAttribute(attributeName, Integer.toString(value));
	}

	/**
	 * 	Parse the item data.
	 *
	 *@param  di  The document being read.
	 *@param  e   The element to parse.
	 */
	@Override
	public void readItem(DocumentItem di, Element e) throws Exception {
		setValue(XmlUtils.getAttributeInt(e, attributeName, 1));
	}

	/**
	 *  Getter for icon.
	 *
	 *@return    The icon.
	 */
	@Override
	public Icon getIcon() {
		return icon11;
	}
	
	private static final char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length== 1)
			chars[0] = (char)(chars[0]^0x5a);
		return chars;
	}

	private static final String xorToString(char[] xorData) {
		char[] xorKey = { 0x0d, 0x1e, 0x43, 0x74, 0x5a };
		int count = xorData.length;
		for (int i=0; i<count; i++)
			xorData[i] = (char)(xorData[i]^xorKey[i%xorKey.length]);
		return new String(xorData).intern();
	}
}
