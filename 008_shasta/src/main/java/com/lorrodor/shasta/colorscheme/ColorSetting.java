/*
 * Holds a single Color, edited through a ColorPropertyEditor section and persisted as one XML
 * attribute. readItem and writeItem run the base node's handling first. Writing then stores the
 * color as hex through XmlUtils, and reading parses it back with Color.GRAY passed as the
 * fallback.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;

import org.jdom.Element;

public class ColorSetting extends ColorSchemeNode {

	private Color color;

	/**
	 * A new node defaults to blue, while reading an element passes gray as its fallback, so these
	 * two defaults differ.
	 */
	public ColorSetting() {
		this(Color.BLUE);
	}
	
    public static final String TAG = key1().intern();

	@Override
	public String getKey() {
		return TAG;
	}
	
	public ColorSetting(Color color) {
		this.color = color;
		// The editor is built with this node and a null second argument.
		setSection(new ColorPropertyEditor(this, null));
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}

	  // attributes
	  private static final String ATTR_NAME = key2().intern();
	  
	  /**
	   * Calls the base readItem before reading its own attribute, matching the order writeItem
	   * uses.
	   */
	  public void readItem(DocumentItem document, Element element) throws Exception {
	      super.readItem(document, element);
	      String s = element.getAttributeValue(ATTR_NAME);
	      setColor(XmlUtils.parseColorOrDefault(s, Color.GRAY));
	  }
	  
	  @Override
	  public void writeItem(DocumentItem document, Element element) {
	      super.writeItem(document, element);
	      element.setAttribute(ATTR_NAME, XmlUtils.colorToHex(getColor()));
	  }

	/**
	 * XORs each char of a literal with one of five values cycled by position modulo 5. The result
	 * becomes TAG.
	 */
	private static strictfp String key1() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x5a;
				break;

			case 1: // '\001'
				c ^= 0x16;
				break;

			case 2: // '\002'
				c ^= 0x65;
				break;

			case 3: // '\003'
				c ^= 0x47;
				break;

			default:
				c ^= 0x59;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

	/**
	 * Same transform as key1. The result becomes ATTR_NAME, the attribute holding the hex color.
	 */
	private static strictfp String key2() {
		char ac[] = "".toCharArray();
		for (int i = 0, j = (ac = ac).length; i < j; i++) {
			char c = ac[i];
			switch (i % 5) {
			case 0: // '\0'
				c ^= 0x5a;
				break;

			case 1: // '\001'
				c ^= 0x16;
				break;

			case 2: // '\002'
				c ^= 0x65;
				break;

			case 3: // '\003'
				c ^= 0x47;
				break;

			default:
				c ^= 0x59;
				break;
			}
			ac[i] = c;
		}

		return new String(ac);
	}

}
