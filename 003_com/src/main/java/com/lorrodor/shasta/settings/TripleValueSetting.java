/*
 * Keeps three ShapeStyle values and saves each one as its own child element under the setting's
 * XML element, using the first, second and third keys as element names. Writing always creates all
 * three children after the base class output. Reading loads each child that exists into the style
 * object already held, so a missing child leaves that style as it was. Resource labels are looked
 * up once at class load and reach TripleValueAction through static accessors, alongside static
 * read and assign methods for the three fields.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

/**
 * Has three ShapeStyle settings.
 */
public class TripleValueSetting extends ColorSectionBase {
	public static final String typeKey = decode("");
	/**
	 * These lookups run during class initialisation, so QResourceManager must be usable before
	 * this class is first used.
	 */
	private static final String titleKey = QResourceManager.getInstance().getString(decode(""));
	private static final String labelOne = QResourceManager.getInstance().getString(decode(""));
	private static final String labelTwo = QResourceManager.getInstance().getString(decode(""));
	private static final String labelThree = QResourceManager.getInstance().getString(decode(""));
	private static final String labelFour = QResourceManager.getInstance().getString(decode(""));
	public static final String firstKey = decode("");
	public static final String secondKey = decode("");
	public static final String thirdKey = decode("");
	
	private ShapeStyle first;
	private ShapeStyle second;
	private ShapeStyle third;
	
	public TripleValueSetting() {
		// Each style starts as its own new ShapeStyle instance, so the three fields never share
		// one object at construction.
		this(new ShapeStyle(), new ShapeStyle(), new ShapeStyle());
	}
	
	public TripleValueSetting(ShapeStyle first, ShapeStyle second, ShapeStyle third) {
		this.first = first;
		this.second = second;
		this.third = third;
		// The action keeps this reference and reaches the three fields through the static read and
		// assign methods below.
		setComponent(new TripleValueAction(this));
	}
	
	public String getTitle() {return typeKey;}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ColorSectionBase#readItem(DocumentItem, Element)
	 */
	public void readItem(DocumentItem root, Element element) throws Exception {
		super.readItem(root, element);
		/* load first shapestyle */
		Element f = element.getChild(firstKey);
		if (f != null) {
			// The existing style object loads the child itself; the field is not reassigned, so a
			// missing child keeps the current style.
			first.readItem(root, f);
		}
		/* load second shapestyle */
		Element s = element.getChild(secondKey);
		if (s != null) {
			second.readItem(root, s);
		}
		/* load third shapestyle */
		Element t = element.getChild(thirdKey);
		if (t != null) {
			third.readItem(root, t);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.ColorSectionBase#writeItem(DocumentItem, Element)
	 */
	public void writeItem(DocumentItem root, Element element) {
		super.writeItem(root, element);
		/* save first shapestyle */
		Element f = new Element(firstKey);
		// Each child is attached before its style writes into it, and the three children are
		// always appended in first, second, third order.
		element.addContent(f);
		first.writeItem(root, f);
		/* save second shapestyle */
		Element s = new Element(secondKey);
		element.addContent(s);
		second.writeItem(root, s);
		/* save third shapestyle */
		Element t = new Element(thirdKey);
		element.addContent(t);
		third.writeItem(root, t);
	}
	
	public ShapeStyle getFirst() {return first;}
	
	public void setFirst(ShapeStyle first) {this.first = first;}
	
	public ShapeStyle getSecond() {return second;}
	
	public void setSecond(ShapeStyle second) {this.second = second;}
	
	public ShapeStyle getThird() {return third;}
	
	public void setThird(ShapeStyle third) {this.third = third;}

	/**
	 * Package-level access used by TripleValueAction; each assign method returns the style it
	 * stored.
	 */
	static ShapeStyle assignFirst(TripleValueSetting setting, ShapeStyle style) {return setting.first = style;}
	
	static ShapeStyle assignSecond(TripleValueSetting setting, ShapeStyle style) {return setting.second = style;}
	
	static ShapeStyle assignThird(TripleValueSetting setting, ShapeStyle style) {return setting.third = style;}
	
	static ShapeStyle readFirst(TripleValueSetting setting) {return setting.first;}
	
	static ShapeStyle readSecond(TripleValueSetting setting) {return setting.second;}
	
	static ShapeStyle readThird(TripleValueSetting setting) {return setting.third;}

	static String getTitle3() {return titleKey;}

	static String getLabelOne() {return labelOne;}

	static String getLabelTwo() {return labelTwo;}

	static String getLabelThree() {return labelThree;}

	static String getLabelFour() {return labelFour;}
	
	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(String s) {
		final char[] c = s.toCharArray();
		// A one-character input gets an extra XOR with 0x6b before the loop, so that character
		// ends up XORed with both 0x6b and the loop's index-0 value of 4.
		if (c.length == 1) {
			c[0] ^= 0x6b;
		}
		// Each character is then XORed with one of five fixed values chosen by its index mod 5,
		// and the result is interned.
		for (int n = 0; n < c.length; n++) {
			int key;
			switch (n % 5) {
			case 0: key = 4; break;
			case 1: key = 48; break;
			case 2: key = 34; break;
			case 3: key = 82; break;
			default: key = 107; break;
			}
			c[n] = (char)(c[n] ^ key);
		}
		return new String(c).intern();
	}
}
