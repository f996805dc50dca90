/*
 * Represents a signed count as a document property: it keeps one int, writes it to and reads it
 * from an XML attribute, and renders it for display with text loaded from the resource manager.
 * The element name, attribute name, separator and display strings are fixed once in the static
 * block, each built by running a literal through prepare and then decode; the resource-backed ones
 * are looked up with the resulting key. getDescription picks a positive or negative prefix and a
 * singular or plural word from the count's sign and size.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class CountedRef extends Property {

	/**
	 * Defaults to 1, the same value readItem passes as its fallback, so a fresh instance and one
	 * read without the attribute agree.
	 */
	private int count = 1;

	// Constant Data
	public static final String elementName;
	public static final Icon icon;
	public static final String countAttribute;
	private static final String separator;
	private static final String zeroText;
	private static final String positivePrefix;
	private static final String pluralText;
	private static final String unitText;
	private static final String negativePrefix;

	static {
		// Runs once at class load, so every resource lookup happens only here and later calls read
		// these final fields. Each key is built by prepare and then decode before use.
		separator = decode(prepare(""));
		countAttribute = decode(prepare(""));
		elementName = decode(prepare(""));
		QResourceManager resmgr = QResourceManager.getInstance();
		icon = resmgr.getImage(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		zeroText = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		positivePrefix = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		negativePrefix = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		pluralText = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		unitText = resmgr.getString(decode(prepare("")));
	}

	public CountedRef() {
	}

	public CountedRef(int count) {
		this.count = count;
	}

	@Override
	public Object clone() {
		return (CountedRef) super.clone();
	}

	@Override
	public String getXmlName() {
		return CountedRef.elementName;
	}

	@Override
	public String getTitle() {
		return CountedRef.zeroText;
	}

	@Override
	public String getDescription() {
		// The mode is read once so that every branch below tests the same value.
		int state = Property.mode;

		// plural unit text when more than one unit, singular otherwise
		StringBuffer buffer = new StringBuffer();
		// With mode 0 and a non-negative count the method returns inside this block. For example,
		// count 3 gives positivePrefix, separator, "3 " and pluralText, and count 1 gives the same
		// prefix, "1 " and unitText.
		if (count >= 0) {
			buffer.append(CountedRef.positivePrefix);
			buffer.append(CountedRef.separator);
			buffer.append(count);
			buffer.append(" ");
			if (count > 1) {
				buffer.append(CountedRef.pluralText);
				if (state == 0) {
					return buffer.toString();
				}
			}
			buffer.append(CountedRef.unitText);
			if (state == 0) {
				return buffer.toString();
			}
		}
		// Negative counts print their magnitude after the negative prefix. With mode 0, count -5
		// gives negativePrefix, separator, "5 " and pluralText, while count -1 gives "1 " and
		// unitText.
		buffer.append(CountedRef.negativePrefix);
		buffer.append(CountedRef.separator);
		buffer.append(-count);
		buffer.append(" ");
		if (count < -1) {
			buffer.append(CountedRef.pluralText);
			if (state != 0) {
				buffer.append(CountedRef.unitText);
			}
		} else {
			buffer.append(CountedRef.unitText);
		}
		return buffer.toString();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		element.setName(CountedRef.elementName);
		element.setAttribute(CountedRef.countAttribute, Integer.toString(count));
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
		// Goes through setCount, passing 1 to the XML helper as the fallback value.
		setCount(XmlUtils.getAttributeInt(element, CountedRef.countAttribute, 1));
	}

	@Override
	public Icon getIcon() {
		return CountedRef.icon;
	}

	/**
	 * Changes only a one-character input, XORing it with the constant that decode applies at
	 * positions 4, 9 and so on; empty and longer inputs pass through unchanged.
	 */
	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x6b);
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five constants, picked by its index modulo 5, so
	 * the input array is overwritten; it then returns the interned string.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 0x2d);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 0x32);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 0x72);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 0x41);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 0x6b);
					break;
			}
		}
		return new String(chars).intern();
	}
}
