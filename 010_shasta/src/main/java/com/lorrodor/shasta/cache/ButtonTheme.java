/*
 * Holds the look of a themed button: a text font, margin, text color, a border flag and nine
 * images for the normal, hover and pressed looks of the plain, selected and disabled states.
 * readContent fills these fields from a JDOM document whose root carries the theme name, one font
 * element and three icon-group elements, resolving each image by name through the bundle's
 * getItem. writeContent builds the same elements and passes each image to addItem before writing
 * its name. The icon fields must be set before clone, writeContent or any icon getter runs,
 * because each of these dereferences them.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

// *****************************************************************************
public class ButtonTheme extends BaseSkin {
// *****************************************************************************

	// === Definitions =========================================================

	private static final String rootTag = decodeString("");
	private static final String nameAttr = decodeString("");

	/**
	 * These four tag names are for the root's child elements: the font element and one element per
	 * icon group.
	 */
	private static final String fontTag = decodeString("");
	private static final String normalIconsTag = decodeString("");
	private static final String selectedIconsTag = decodeString("");
	private static final String disabledIconsTag = decodeString("");

	private static final String fontNameAttr = decodeString("");
	private static final String fontSizeAttr = decodeString("");
	private static final String boldAttr = decodeString("");
	private static final String italicAttr = decodeString("");
	private static final String marginAttr = decodeString("");
	private static final String colorAttr = decodeString("");
	private static final String borderedAttr = decodeString("");

	/**
	 * The same three attribute names are read from every icon-group element, so the parent
	 * element, not the attribute, decides which button state an image belongs to.
	 */
	private static final String iconAttr = decodeString("");
	private static final String hoverIconAttr = decodeString("");
	private static final String pressedIconAttr = decodeString("");

	/**
	 * readContent puts this before the unexpected root name in the message of the exception it
	 * throws.
	 */
	private static final String loadErrorPrefix = decodeString("");

	/**
	 * Reverses the character masking applied to embedded strings.
	 */
	private static String decodeString(String str) {
		// Each character is XORed with one of five masks chosen by its index modulo 5, so index 7
		// uses the third mask (7 % 5 = 2). XOR with the same mask twice restores the character, so
		// masking and unmasking are the same operation.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	
	// === Variables ===========================================================

	/** Text font. */
	private Font font;
	
	/** Insets to be used for button's margin. */
	private Insets margin;
	
	/** Color to be used for text. */
	private Color color;
	
	/** To create bordered buttons (no border by default). */
	private boolean bordered;
	
	/** Image to be used for normal button state. */
	private CachedImage normalIcon;
	/** Image to be used for hover button state. */
	private CachedImage hoverIcon;
	/** Image to be used for pressed button state. */
	private CachedImage pressedIcon;
	
	/** Image to be used for normal selected button state. */
	private CachedImage selectedIcon;
	/** Image to be used for hover selected button state. */
	private CachedImage selectedHoverIcon;
	/** Image to be used for pressed selected button state. */
	private CachedImage selectedPressedIcon;
	
	/** Image to be used for normal disabled button state. */
	private CachedImage disabledIcon;
	/** Image to be used for hover disabled button state. */
	private CachedImage disabledHoverIcon;
	/** Image to be used for pressed disabled button state. */
	private CachedImage disabledPressedIcon;
	
	
	// === Inherited Behavior ==================================================

	@Override
	public DocumentType getType() {
		// getType returns the shared CursorBrush.INSTANCE value as this theme's document type.
		return CursorBrush.INSTANCE;
	}
	
	
	// === Operations ==========================================================

	@Override
	public Object clone() {
		// After super.clone(), the lines below repoint each icon field at the entry with the same
		// name in the copy's own item map. A null icon field throws NullPointerException at
		// getName(), and a name that is missing from the map leaves that field null in the copy.
		ButtonTheme mirror = (ButtonTheme)super.clone();
		HashMap items = mirror.getItems();
		(mirror.normalIcon) = ((CachedImage)items.get(normalIcon.getName()));
		(mirror.hoverIcon) = ((CachedImage)items.get(hoverIcon.getName()));
		(mirror.pressedIcon) = ((CachedImage)items.get(pressedIcon.getName()));
		(mirror.selectedIcon) = ((CachedImage)items.get(selectedIcon.getName()));
		(mirror.selectedHoverIcon) = ((CachedImage)items.get(selectedHoverIcon.getName()));
		(mirror.selectedPressedIcon) = ((CachedImage)items.get(selectedPressedIcon.getName()));
		(mirror.disabledIcon) = ((CachedImage)items.get(disabledIcon.getName()));
		(mirror.disabledHoverIcon) = ((CachedImage)items.get(disabledHoverIcon.getName()));
		(mirror.disabledPressedIcon) = ((CachedImage)items.get(disabledPressedIcon.getName()));
		return mirror;
	}
	
	
	// === Bundle ==============================================================

	@Override
	protected void readContent(Document document) throws Exception {
		Element rootElement = document.getRootElement();
		// Any other root name stops loading with an exception naming that root, and no field has
		// been changed at that point.
		if (!rootElement.getName().equals(rootTag))
			throw new Exception(loadErrorPrefix + rootElement.getName());

		setName2(rootElement.getAttributeValue(nameAttr));

		Element element = rootElement.getChild(fontTag);
		String name = XmlUtils.getAttributeString(element, fontNameAttr, "");
		int size = XmlUtils.getAttributeInt(element, fontSizeAttr, 0);
		boolean bold = XmlUtils.getAttributeBoolean(element, boldAttr, false);
		boolean italic = XmlUtils.getAttributeBoolean(element, italicAttr, false);
		// This builds the AWT style mask from the two flags: neither flag gives 0 (plain), bold
		// alone gives Font.BOLD (1), and both give 1 | 2 = 3, which is bold italic.
		int style = 0;
		if (bold)
			style |= Font.BOLD;
		if (italic)
			style |= Font.ITALIC;
		(this.font) = (new Font(name, style, size));
		(this.margin) = (XmlUtils.getAttributeInsets(element, marginAttr));
		(this.color) = (XmlUtils.getAttributeColor(element, colorAttr, Color.BLACK));
		(this.bordered) = (XmlUtils.getAttributeBoolean(element, borderedAttr, false));

		// Each image is fetched by getItem under the name stored in the attribute and then cast to
		// CachedImage, so an item of another type throws ClassCastException. If this group element
		// is missing, getChild returns null and reading its attributes throws
		// NullPointerException.
		element = rootElement.getChild(normalIconsTag);
		(this.normalIcon) = ((CachedImage)getItem(element.getAttributeValue(iconAttr)));
		(this.hoverIcon) = ((CachedImage)getItem(element.getAttributeValue(hoverIconAttr)));
		(this.pressedIcon) = ((CachedImage)getItem(element.getAttributeValue(pressedIconAttr)));
		
		element = rootElement.getChild(selectedIconsTag);
		(this.selectedIcon) = ((CachedImage)getItem(element.getAttributeValue(iconAttr)));
		(this.selectedHoverIcon) = ((CachedImage)getItem(element.getAttributeValue(hoverIconAttr)));
		(this.selectedPressedIcon) = ((CachedImage)getItem(element.getAttributeValue(pressedIconAttr)));
		
		element = rootElement.getChild(disabledIconsTag);
		(this.disabledIcon) = ((CachedImage)getItem(element.getAttributeValue(iconAttr)));
		(this.disabledHoverIcon) = ((CachedImage)getItem(element.getAttributeValue(hoverIconAttr)));
		(this.disabledPressedIcon) = ((CachedImage)getItem(element.getAttributeValue(pressedIconAttr)));
	}

	/**
	 * Each image is passed to addItem just before its name is written, so the bundle holds every
	 * image the document refers to and readContent can later resolve each one by that name.
	 */
	@Override
	protected void writeContent(Document document) throws Exception {
		Element rootElement = new Element(rootTag);
		document.setRootElement(rootElement);
		rootElement.setAttribute(nameAttr, getName2());

		Element element = new Element(fontTag);
		rootElement.addContent(element);
		element.setAttribute(fontNameAttr, font.getFontName());
		element.setAttribute(fontSizeAttr, Integer.toString(font.getSize()));
		element.setAttribute(boldAttr, Boolean.toString(font.isBold()));
		element.setAttribute(italicAttr, Boolean.toString(font.isItalic()));
		element.setAttribute(marginAttr, XmlUtils.insetsToString(margin));
		element.setAttribute(colorAttr, XmlUtils.colorToHex(color));

		element = new Element(normalIconsTag);
		rootElement.addContent(element);
		addItem(normalIcon);
		element.setAttribute(iconAttr, normalIcon.getName());
		addItem(hoverIcon);
		element.setAttribute(hoverIconAttr, hoverIcon.getName());
		addItem(pressedIcon);
		element.setAttribute(pressedIconAttr, pressedIcon.getName());
		
		element = new Element(selectedIconsTag);
		rootElement.addContent(element);
		addItem(selectedIcon);
		element.setAttribute(iconAttr, selectedIcon.getName());
		addItem(selectedHoverIcon);
		element.setAttribute(hoverIconAttr, selectedHoverIcon.getName());
		addItem(selectedPressedIcon);
		element.setAttribute(pressedIconAttr, selectedPressedIcon.getName());
		
		element = new Element(disabledIconsTag);
		rootElement.addContent(element);
		addItem(disabledIcon);
		element.setAttribute(iconAttr, disabledIcon.getName());
		addItem(disabledHoverIcon);
		element.setAttribute(hoverIconAttr, disabledHoverIcon.getName());
		addItem(disabledPressedIcon);
		element.setAttribute(pressedIconAttr, disabledPressedIcon.getName());
	}

	
	// === Operations ==========================================================

	public Color getColor() {
		return color;
	}
	
	public Font getFont() {
		return font;
	}
	
	/**
	 * These getters return the stored objects themselves. Insets is mutable, so a caller that
	 * changes the returned margin also changes this theme's margin.
	 */
	public Insets getMargin() {
		return margin;
	}
	
	public boolean isBordered() {
		return bordered;
	}
	
	/**
	 * Each icon getter calls getIcon() on the image set by readContent or clone and throws
	 * NullPointerException if that image was never resolved.
	 */
	public Icon getNormalIcon() {
		return normalIcon.getIcon();
	}

	public Icon getHoverIcon() {
		return hoverIcon.getIcon();
	}

	public Icon getPressedIcon() {
		return pressedIcon.getIcon();
	}
	
	public Icon getSelectedIcon() {
		return selectedIcon.getIcon();
	}

	public Icon getSelectedHoverIcon() {
		return selectedHoverIcon.getIcon();
	}

	public Icon getSelectedPressedIcon() {
		return selectedPressedIcon.getIcon();
	}
	
	public Icon getDisabledIcon() {
		return disabledIcon.getIcon();
	}

	public Icon getDisabledHoverIcon() {
		return disabledHoverIcon.getIcon();
	}

	public Icon getDisabledPressedIcon() {
		return disabledPressedIcon.getIcon();
	}
	
	
}
// *****************************************************************************
