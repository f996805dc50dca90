/*
 * Holds the layout and look of a menu button skin: its size, fonts, colours, paddings, gaps and
 * about thirty image references. readContent fills these fields from a JDOM document in a fixed
 * tree of sections (button, second level, sub items, bottom bar). writeContent writes the same
 * tree back using the same element and attribute names, so the two stay symmetric. Image fields
 * hold ImageFile objects looked up by name through getItem, and clone remaps them by name into the
 * clone's own resource map. The getters hand out the stored objects or the images and icons behind
 * the ImageFile references.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

public class SkinSettings extends SkinItem {

	/**
	 * XML element names, decoded once when the class loads. readContent and writeContent both use
	 * these constants, so the names read and the names written can never drift apart.
	 */
	private static final String rootName = decode("");
	private static final String buttonElement = decode("");
	private static final String mainElement = decode("");
	private static final String fontElement = decode("");
	private static final String imagesElement = decode("");
	private static final String secondElement = decode("");
	private static final String subElement = decode("");
	private static final String subImagesElement = decode("");
	private static final String altSubImagesElement = decode("");
	private static final String iconElement = decode("");
	private static final String barElement = decode("");
	private static final String barImageElement = decode("");
	private static final String barAltElement = decode("");
	private static final String barTextElement = decode("");
	private static final String barIconElement = decode("");

	/**
	 * XML attribute names. Several of them, such as upRefAttr, topAttr and refAttr, are reused
	 * under different parent elements, so an attribute's meaning depends on the element it sits
	 * on.
	 */
	private static final String nameAttr = decode("");
	private static final String sizeAttr = decode("");
	private static final String refAttr = decode("");
	private static final String fontNameAttr = decode("");
	private static final String fontSizeAttr = decode("");
	private static final String boldAttr = decode("");
	private static final String italicAttr = decode("");
	private static final String topAttr = decode("");
	private static final String leftAttr = decode("");
	private static final String rightAttr = decode("");
	private static final String bottomAttr = decode("");
	private static final String offsetAttr = decode("");
	private static final String spacingAttr = decode("");
	private static final String flatOverRefAttr = decode("");
	private static final String upRefAttr = decode("");
	private static final String downRefAttr = decode("");
	private static final String flatUpRefAttr = decode("");
	private static final String overRefAttr = decode("");
	private static final String flatDownRefAttr = decode("");
	private static final String altUpRefAttr = decode("");
	private static final String altOverRefAttr = decode("");
	private static final String altDownRefAttr = decode("");
	private static final String gapAttr = decode("");
	private static final String subGapAttr = decode("");
	private static final String colorAttr = decode("");
	private static final String hoverColorAttr = decode("");

	/**
	 * Prepended to the actual root element name in the exception readContent throws when the root
	 * does not match rootName.
	 */
	private static final String errorPrefix = decode("");

	/**
	 * Read from, and written to, an attribute on the root element through XmlValueConverter's
	 * dimension conversion.
	 */
	private Dimension size;
	/**
	 * Every ImageFile field refers to an entry of the resource map resolved by name through
	 * getItem. The getters below delegate to it for both the image and the icon.
	 */
	private ImageFile mainImage;
	/**
	 * Only top and right are read and written; left and bottom stay 0 from the Insets constructor.
	 */
	private Insets mainPadding;
	private Font mainFont;
	private int mainFontSpacing;
	private Insets mainTextPadding;
	private Color mainColor;
	private ImageFile mainUpImage;
	private ImageFile mainOverImage;
	private ImageFile mainDownImage;
	private Insets bottomPadding;
	private int gap;
	private ImageFile flatUpImage;
	private ImageFile flatOverImage;
	private ImageFile flatDownImage;
	private ImageFile altUpImage;
	private ImageFile altOverImage;
	private ImageFile altDownImage;
	/**
	 * Filled from the alt-named attributes of the second-level images element, while the alt*
	 * fields above take that element's plain up, over and down attributes.
	 */
	private ImageFile focusUpImage;
	private ImageFile focusOverImage;
	private ImageFile focusDownImage;
	/**
	 * Sub-item spacing and gap come from attributes on the sub element itself, not from its font
	 * child.
	 */
	private int subSpacing;
	private int subGap;
	private Insets subPadding;
	private ImageFile subUpImage;
	private ImageFile subOverImage;
	private ImageFile subDownImage;
	private ImageFile subAltUpImage;
	private ImageFile subAltOverImage;
	private ImageFile subAltDownImage;
	private Font subFont;
	private int subFontSpacing;
	private Insets subTextPadding;
	/**
	 * Kept apart from subTextPadding and serialised as its own offset attribute on the sub font
	 * element.
	 */
	private int subFontOffset;
	private Color subTextColor;
	private Color subTextHoverColor;
	private Insets subIconPadding;
	private int subIconOffset;
	/**
	 * Only top, bottom and right are stored for the bar padding; left stays 0.
	 */
	private Insets bottomBarPadding;
	private ImageFile barImage;
	/**
	 * Taken from the bar text element's flatOver, over and altOver attributes, in that order,
	 * rather than from up, over and down.
	 */
	private ImageFile barUpImage;
	private ImageFile barOverImage;
	private ImageFile barDownImage;
	private ImageFile barAltImage;
	private Insets barPadding;
	private ImageFile barIconImage;
	private Insets barIconPadding;

	// Reverses the XOR encoding of the string constants (5-character key cycle).
	private static String decode(String encoded) {
		// toCharArray returns a new array, so the caller's string is left unchanged while chars
		// are rewritten in place.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo 5. For example, index 7 gives 7 % 5 = 2
			// and key 45, and index 9 gives remainder 4, so it falls to the default key 57.
			// Because XOR undoes itself, running the same cycle twice returns the input.
			switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning makes every equal decoded constant the same String instance. The name
		// comparison in readContent still uses equals.
		return new String(chars).intern();
	}

	@Override
	public DocumentType getType() {
		// Returns the same shared instance for every SkinSettings, whatever its content.
		return MenuButtonKind.INSTANCE;
	}

	@Override
	public Object clone() {
		// super.clone gives a shallow copy, so each mutable field is replaced below. Fonts, ints
		// and the sub colours are not reassigned and stay shared with or copied from the original.
		SkinSettings clone = (SkinSettings)super.clone();
		// Image references are remapped by name into the clone's own resource map, so the clone
		// points at its own ImageFile objects. A name missing from that map yields null from
		// HashMap.get, and a null field on this object throws NullPointerException at getName.
		HashMap<String, ImageFile> areas = clone.getResourceMap();

		// Dimension and Insets are mutable and the getters return them directly, so each one is
		// cloned to keep edits on one copy from reaching the other.
		clone.size = (Dimension)this.size.clone();

		clone.mainImage = areas.get(this.mainImage.getName());
		clone.mainPadding = (Insets)this.mainPadding.clone();
		clone.mainTextPadding = (Insets)this.mainTextPadding.clone();
		// Color is immutable, so sharing the reference is enough.
		clone.mainColor = this.mainColor;
		clone.mainUpImage = areas.get(this.mainUpImage.getName());
		clone.mainOverImage = areas.get(this.mainOverImage.getName());
		clone.mainDownImage = areas.get(this.mainDownImage.getName());

		clone.bottomPadding = (Insets)this.bottomPadding.clone();
		clone.flatUpImage = areas.get(this.flatUpImage.getName());
		clone.flatOverImage = areas.get(this.flatOverImage.getName());
		clone.flatDownImage = areas.get(this.flatDownImage.getName());
		clone.altUpImage = areas.get(this.altUpImage.getName());
		clone.altOverImage = areas.get(this.altOverImage.getName());
		clone.altDownImage = areas.get(this.altDownImage.getName());
		clone.focusUpImage = areas.get(this.focusUpImage.getName());
		clone.focusOverImage = areas.get(this.focusOverImage.getName());
		clone.focusDownImage = areas.get(this.focusDownImage.getName());

		clone.subPadding = (Insets)this.subPadding.clone();
		clone.subUpImage = areas.get(this.subUpImage.getName());
		clone.subOverImage = areas.get(this.subOverImage.getName());
		clone.subDownImage = areas.get(this.subDownImage.getName());
		clone.subAltUpImage = areas.get(this.subAltUpImage.getName());
		clone.subAltOverImage = areas.get(this.subAltOverImage.getName());
		clone.subAltDownImage = areas.get(this.subAltDownImage.getName());
		clone.subTextPadding = (Insets)this.subTextPadding.clone();
		clone.subIconPadding = (Insets)this.subIconPadding.clone();

		clone.bottomBarPadding = (Insets)this.bottomBarPadding.clone();
		clone.barImage = areas.get(this.barImage.getName());
		clone.barUpImage = areas.get(this.barUpImage.getName());
		clone.barOverImage = areas.get(this.barOverImage.getName());
		clone.barDownImage = areas.get(this.barDownImage.getName());
		clone.barAltImage = areas.get(this.barAltImage.getName());
		clone.barPadding = (Insets)this.barPadding.clone();
		clone.barIconImage = areas.get(this.barIconImage.getName());
		clone.barIconPadding = (Insets)this.barIconPadding.clone();

		return clone;
	}

	@Override
	protected void readContent(Document document) throws Exception {
		Element root = document.getRootElement();
		// The root element name must equal rootName exactly. Anything else aborts loading before
		// any field is touched, and the exception message carries the name that was found.
		if (!root.getName().equals(rootName)) {
			throw new Exception(errorPrefix + root.getName());
		}
		// A missing attribute makes JDOM's getAttributeValue return null, which is passed to
		// setName as is.
		setName(root.getAttributeValue(nameAttr));
		this.size = XmlValueConverter.getAttributeDimension(root, sizeAttr);

		// JDOM's getChild returns null for a missing child, so a document lacking any section
		// below fails with a NullPointerException on the next attribute read.
		Element button = root.getChild(buttonElement);

		Element main = button.getChild(mainElement);
		// The cast throws ClassCastException if the named item is not an ImageFile.
		this.mainImage = (ImageFile)getItem(main.getAttributeValue(refAttr));
		// A fresh zeroed Insets is built so that missing attributes fall back to 0 through the
		// converter defaults.
		this.mainPadding = new Insets(0, 0, 0, 0);
		this.mainPadding.right = XmlValueConverter.getAttributeInt(main, rightAttr, 0);
		this.mainPadding.top = XmlValueConverter.getAttributeInt(main, topAttr, 0);

		Element font = button.getChild(fontElement);
		// Missing font attributes fall back to an empty name, size 0, and neither bold nor italic.
		String fontName = XmlValueConverter.getAttributeString(font, fontNameAttr, "");
		int fontSize = XmlValueConverter.getAttributeInt(font, fontSizeAttr, 0);
		boolean fontBold = XmlValueConverter.getAttributeBoolean(font, boldAttr, false);
		boolean fontItalic = XmlValueConverter.getAttributeBoolean(font, italicAttr, false);
		// The two flags are ORed into an AWT style. For example, bold and italic both true give
		// Font.BOLD | Font.ITALIC = 1 | 2 = 3, and both false leave 0, which is Font.PLAIN.
		int fontStyle = 0;
		if (fontBold) {
			fontStyle |= Font.BOLD;
		}
		if (fontItalic) {
			fontStyle |= Font.ITALIC;
		}
		this.mainFont = new Font(fontName, fontStyle, fontSize);
		this.mainFontSpacing = XmlValueConverter.getAttributeInt(font, spacingAttr, 0);
		this.mainTextPadding = new Insets(0, 0, 0, 0);
		this.mainTextPadding.left = XmlValueConverter.getAttributeInt(font, leftAttr, 0);
		this.mainTextPadding.right = XmlValueConverter.getAttributeInt(font, rightAttr, 0);
		this.mainTextPadding.top = XmlValueConverter.getAttributeInt(font, topAttr, 0);
		// Missing colour falls back to black.
		this.mainColor = XmlValueConverter.getAttributeColor(font, colorAttr, Color.BLACK);

		// This images element is the child of button. The later images lookups call getChild on
		// other parents, so elements sharing this tag do not clash.
		Element images = button.getChild(imagesElement);
		this.mainUpImage = (ImageFile)getItem(images.getAttributeValue(upRefAttr));
		this.mainOverImage = (ImageFile)getItem(images.getAttributeValue(overRefAttr));
		this.mainDownImage = (ImageFile)getItem(images.getAttributeValue(downRefAttr));

		// The second-level section sits directly under the root, next to the button element.
		Element second = root.getChild(secondElement);
		this.bottomPadding = new Insets(0, 0, 0, 0);
		this.bottomPadding.top = XmlValueConverter.getAttributeInt(second, topAttr, 0);
		this.bottomPadding.bottom = XmlValueConverter.getAttributeInt(second, bottomAttr, 0);
		this.gap = XmlValueConverter.getAttributeInt(second, gapAttr, 0);

		// Same tag as the button's images element, but looked up under second, so it is a
		// different element.
		images = second.getChild(imagesElement);
		this.flatUpImage = (ImageFile)getItem(images.getAttributeValue(flatUpRefAttr));
		this.flatOverImage = (ImageFile)getItem(images.getAttributeValue(flatOverRefAttr));
		this.flatDownImage = (ImageFile)getItem(images.getAttributeValue(flatDownRefAttr));
		// The plain up, over and down attributes fill the alt* fields here, while the alt-named
		// attributes fill the focus* fields.
		this.altUpImage = (ImageFile)getItem(images.getAttributeValue(upRefAttr));
		this.altOverImage = (ImageFile)getItem(images.getAttributeValue(overRefAttr));
		this.altDownImage = (ImageFile)getItem(images.getAttributeValue(downRefAttr));
		this.focusUpImage = (ImageFile)getItem(images.getAttributeValue(altUpRefAttr));
		this.focusOverImage = (ImageFile)getItem(images.getAttributeValue(altOverRefAttr));
		this.focusDownImage = (ImageFile)getItem(images.getAttributeValue(altDownRefAttr));

		// Sub-item section; spacing and subGap are attributes of this element itself.
		Element sub = root.getChild(subElement);
		this.subSpacing = XmlValueConverter.getAttributeInt(sub, spacingAttr, 0);
		this.subGap = XmlValueConverter.getAttributeInt(sub, subGapAttr, 0);
		this.subPadding = new Insets(0, 0, 0, 0);
		this.subPadding.top = XmlValueConverter.getAttributeInt(sub, topAttr, 0);
		this.subPadding.bottom = XmlValueConverter.getAttributeInt(sub, bottomAttr, 0);

		// Two image groups under sub are told apart only by their element names, and each uses the
		// same up, over and down attribute names.
		images = sub.getChild(subImagesElement);
		this.subUpImage = (ImageFile)getItem(images.getAttributeValue(upRefAttr));
		this.subOverImage = (ImageFile)getItem(images.getAttributeValue(overRefAttr));
		this.subDownImage = (ImageFile)getItem(images.getAttributeValue(downRefAttr));
		images = sub.getChild(altSubImagesElement);
		this.subAltUpImage = (ImageFile)getItem(images.getAttributeValue(upRefAttr));
		this.subAltOverImage = (ImageFile)getItem(images.getAttributeValue(overRefAttr));
		this.subAltDownImage = (ImageFile)getItem(images.getAttributeValue(downRefAttr));

		// Parsed like the button font above, with an offset and a hover colour added; both colours
		// default to black when absent.
		font = sub.getChild(fontElement);
		fontName = XmlValueConverter.getAttributeString(font, fontNameAttr, "");
		fontSize = XmlValueConverter.getAttributeInt(font, fontSizeAttr, 0);
		fontBold = XmlValueConverter.getAttributeBoolean(font, boldAttr, false);
		fontItalic = XmlValueConverter.getAttributeBoolean(font, italicAttr, false);
		fontStyle = 0;
		if (fontBold) {
			fontStyle |= Font.BOLD;
		}
		if (fontItalic) {
			fontStyle |= Font.ITALIC;
		}
		this.subFont = new Font(fontName, fontStyle, fontSize);
		this.subFontSpacing = XmlValueConverter.getAttributeInt(font, spacingAttr, 0);
		this.subTextPadding = new Insets(0, 0, 0, 0);
		this.subTextPadding.left = XmlValueConverter.getAttributeInt(font, leftAttr, 0);
		this.subTextPadding.right = XmlValueConverter.getAttributeInt(font, rightAttr, 0);
		this.subTextPadding.top = XmlValueConverter.getAttributeInt(font, topAttr, 0);
		this.subFontOffset = XmlValueConverter.getAttributeInt(font, offsetAttr, 0);
		this.subTextColor = XmlValueConverter.getAttributeColor(font, colorAttr, Color.BLACK);
		this.subTextHoverColor = XmlValueConverter.getAttributeColor(font, hoverColorAttr, Color.BLACK);
		// Only left and right are kept for the sub icon padding, plus a separate offset.
		Element icon = sub.getChild(iconElement);
		this.subIconPadding = new Insets(0, 0, 0, 0);
		this.subIconPadding.left = XmlValueConverter.getAttributeInt(icon, leftAttr, 0);
		this.subIconPadding.right = XmlValueConverter.getAttributeInt(icon, rightAttr, 0);
		this.subIconOffset = XmlValueConverter.getAttributeInt(icon, offsetAttr, 0);

		// Bottom bar section; its own padding lives on the bar element, and each child element
		// holds one or more image references.
		Element bar = root.getChild(barElement);
		this.bottomBarPadding = new Insets(0, 0, 0, 0);
		this.bottomBarPadding.top = XmlValueConverter.getAttributeInt(bar, topAttr, 0);
		this.bottomBarPadding.bottom = XmlValueConverter.getAttributeInt(bar, bottomAttr, 0);
		this.bottomBarPadding.right = XmlValueConverter.getAttributeInt(bar, rightAttr, 0);

		Element image = bar.getChild(barImageElement);
		this.barImage = (ImageFile)getItem(image.getAttributeValue(refAttr));

		// The text element supplies three state images and its own top and bottom padding.
		Element text = bar.getChild(barTextElement);
		this.barUpImage = (ImageFile)getItem(text.getAttributeValue(flatOverRefAttr));
		this.barOverImage = (ImageFile)getItem(text.getAttributeValue(overRefAttr));
		this.barDownImage = (ImageFile)getItem(text.getAttributeValue(altOverRefAttr));
		this.barPadding = new Insets(0, 0, 0, 0);
		this.barPadding.top = XmlValueConverter.getAttributeInt(text, topAttr, 0);
		this.barPadding.bottom = XmlValueConverter.getAttributeInt(text, bottomAttr, 0);

		Element alt = bar.getChild(barAltElement);
		this.barAltImage = (ImageFile)getItem(alt.getAttributeValue(refAttr));

		icon = bar.getChild(barIconElement);
		this.barIconImage = (ImageFile)getItem(icon.getAttributeValue(refAttr));
		this.barIconPadding = new Insets(0, 0, 0, 0);
		this.barIconPadding.top = XmlValueConverter.getAttributeInt(icon, topAttr, 0);
		this.barIconPadding.bottom = XmlValueConverter.getAttributeInt(icon, bottomAttr, 0);
	}

	@Override
	protected void writeContent(Document document) throws Exception {
		// A new root replaces whatever root the document had, so writing starts from an empty
		// tree.
		Element root = new Element(rootName);
		document.setRootElement(root);
		root.setAttribute(nameAttr, getName());
		root.setAttribute(sizeAttr, XmlValueConverter.dimensionToString(this.size));

		Element button = new Element(buttonElement);
		root.addContent(button);
		Element main = new Element(mainElement);
		button.addContent(main);
		removeItem(this.mainImage);
		// Each image is stored only by its name, which readContent later resolves again through
		// getItem.
		main.setAttribute(refAttr, this.mainImage.getName());
		// Only right and top are written, matching what readContent reads for the main padding.
		main.setAttribute(rightAttr, Integer.toString(this.mainPadding.right));
		main.setAttribute(topAttr, Integer.toString(this.mainPadding.top));

		Element font = new Element(fontElement);
		button.addContent(font);
		// Style is split back into two boolean attributes, the inverse of the ORing in
		// readContent.
		font.setAttribute(fontNameAttr, this.mainFont.getFontName());
		font.setAttribute(fontSizeAttr, Integer.toString(this.mainFont.getSize()));
		font.setAttribute(boldAttr, Boolean.toString(this.mainFont.isBold()));
		font.setAttribute(italicAttr, Boolean.toString(this.mainFont.isItalic()));
		font.setAttribute(spacingAttr, Integer.toString(this.mainFontSpacing));
		font.setAttribute(leftAttr, Integer.toString(this.mainTextPadding.left));
		font.setAttribute(rightAttr, Integer.toString(this.mainTextPadding.right));
		font.setAttribute(topAttr, Integer.toString(this.mainTextPadding.top));
		font.setAttribute(colorAttr, XmlValueConverter.colorToString(this.mainColor));

		// Element nesting mirrors readContent: the images element goes under button, the next one
		// under second.
		Element images = new Element(imagesElement);
		button.addContent(images);
		removeItem(this.mainUpImage);
		images.setAttribute(upRefAttr, this.mainUpImage.getName());
		removeItem(this.mainOverImage);
		images.setAttribute(overRefAttr, this.mainOverImage.getName());
		removeItem(this.mainDownImage);
		images.setAttribute(downRefAttr, this.mainDownImage.getName());

		Element second = new Element(secondElement);
		root.addContent(second);
		second.setAttribute(topAttr, Integer.toString(this.bottomPadding.top));
		second.setAttribute(bottomAttr, Integer.toString(this.bottomPadding.bottom));
		second.setAttribute(gapAttr, Integer.toString(this.gap));

		images = new Element(imagesElement);
		second.addContent(images);
		removeItem(this.flatUpImage);
		// Attribute pairs follow the same mapping as readContent (flat*, plain up/over/down for
		// alt*, alt-named for focus*), so a written document reads back into the same fields.
		images.setAttribute(flatUpRefAttr, this.flatUpImage.getName());
		removeItem(this.flatOverImage);
		images.setAttribute(flatOverRefAttr, this.flatOverImage.getName());
		removeItem(this.flatDownImage);
		images.setAttribute(flatDownRefAttr, this.flatDownImage.getName());
		removeItem(this.altUpImage);
		images.setAttribute(upRefAttr, this.altUpImage.getName());
		removeItem(this.altOverImage);
		images.setAttribute(overRefAttr, this.altOverImage.getName());
		removeItem(this.altDownImage);
		images.setAttribute(downRefAttr, this.altDownImage.getName());
		removeItem(this.focusUpImage);
		images.setAttribute(altUpRefAttr, this.focusUpImage.getName());
		removeItem(this.focusOverImage);
		images.setAttribute(altOverRefAttr, this.focusOverImage.getName());
		removeItem(this.focusDownImage);
		images.setAttribute(altDownRefAttr, this.focusDownImage.getName());

		Element sub = new Element(subElement);
		root.addContent(sub);
		sub.setAttribute(spacingAttr, Integer.toString(this.subSpacing));
		sub.setAttribute(subGapAttr, Integer.toString(this.subGap));
		sub.setAttribute(topAttr, Integer.toString(this.subPadding.top));
		sub.setAttribute(bottomAttr, Integer.toString(this.subPadding.bottom));

		// Written in the same order readContent looks them up, though getChild finds them by name,
		// so their order does not matter for reading.
		images = new Element(subImagesElement);
		sub.addContent(images);
		removeItem(this.subUpImage);
		images.setAttribute(upRefAttr, this.subUpImage.getName());
		removeItem(this.subOverImage);
		images.setAttribute(overRefAttr, this.subOverImage.getName());
		removeItem(this.subDownImage);
		images.setAttribute(downRefAttr, this.subDownImage.getName());
		images = new Element(altSubImagesElement);
		sub.addContent(images);
		removeItem(this.subAltUpImage);
		images.setAttribute(upRefAttr, this.subAltUpImage.getName());
		removeItem(this.subAltOverImage);
		images.setAttribute(overRefAttr, this.subAltOverImage.getName());
		removeItem(this.subAltDownImage);
		images.setAttribute(downRefAttr, this.subAltDownImage.getName());

		// A new font element under sub; the name matches the button's font element but the parent
		// differs.
		font = new Element(fontElement);
		sub.addContent(font);
		font.setAttribute(fontNameAttr, this.subFont.getFontName());
		font.setAttribute(fontSizeAttr, Integer.toString(this.subFont.getSize()));
		font.setAttribute(boldAttr, Boolean.toString(this.subFont.isBold()));
		font.setAttribute(italicAttr, Boolean.toString(this.subFont.isItalic()));
		font.setAttribute(spacingAttr, Integer.toString(this.subFontSpacing));
		font.setAttribute(leftAttr, Integer.toString(this.subTextPadding.left));
		font.setAttribute(rightAttr, Integer.toString(this.subTextPadding.right));
		font.setAttribute(topAttr, Integer.toString(this.subTextPadding.top));
		// The offset and hover colour are written only for the sub font; the button font has
		// neither.
		font.setAttribute(offsetAttr, Integer.toString(this.subFontOffset));
		font.setAttribute(colorAttr, XmlValueConverter.colorToString(this.subTextColor));
		font.setAttribute(hoverColorAttr, XmlValueConverter.colorToString(this.subTextHoverColor));
		// The sub icon element carries only left, right and offset.
		Element icon = new Element(iconElement);
		sub.addContent(icon);
		icon.setAttribute(leftAttr, Integer.toString(this.subIconPadding.left));
		icon.setAttribute(rightAttr, Integer.toString(this.subIconPadding.right));
		icon.setAttribute(offsetAttr, Integer.toString(this.subIconOffset));

		Element bar = new Element(barElement);
		root.addContent(bar);
		// Top, bottom and right, the same three sides readContent fills for bottomBarPadding.
		bar.setAttribute(topAttr, Integer.toString(this.bottomBarPadding.top));
		bar.setAttribute(bottomAttr, Integer.toString(this.bottomBarPadding.bottom));
		bar.setAttribute(rightAttr, Integer.toString(this.bottomBarPadding.right));

		Element image = new Element(barImageElement);
		bar.addContent(image);
		removeItem(this.barImage);
		image.setAttribute(refAttr, this.barImage.getName());

		Element text = new Element(barTextElement);
		bar.addContent(text);
		removeItem(this.barUpImage);
		// barUpImage goes back under flatOverRefAttr and barDownImage under altOverRefAttr,
		// mirroring the reads in readContent.
		text.setAttribute(flatOverRefAttr, this.barUpImage.getName());
		removeItem(this.barOverImage);
		text.setAttribute(overRefAttr, this.barOverImage.getName());
		removeItem(this.barDownImage);
		text.setAttribute(altOverRefAttr, this.barDownImage.getName());
		text.setAttribute(topAttr, Integer.toString(this.barPadding.top));
		text.setAttribute(bottomAttr, Integer.toString(this.barPadding.bottom));

		Element alt = new Element(barAltElement);
		bar.addContent(alt);
		removeItem(this.barAltImage);
		// The alternate bar image is a single reference attribute on its own element.
		alt.setAttribute(refAttr, this.barAltImage.getName());

		icon = new Element(barIconElement);
		bar.addContent(icon);
		removeItem(this.barIconImage);
		// The icon reference and its top and bottom padding share one element, as in readContent.
		icon.setAttribute(refAttr, this.barIconImage.getName());
		icon.setAttribute(topAttr, Integer.toString(this.barIconPadding.top));
		icon.setAttribute(bottomAttr, Integer.toString(this.barIconPadding.bottom));

		if (LoggerFactory.stopFlag != 0) {
			SkinItem.defaultGap++;
		}
	}

	/**
	 * Returns the stored Dimension itself, so a caller changing it changes this object's size.
	 */
	public Dimension getSize() {
		return this.size;
	}

	/**
	 * The image and icon getters for the same field both come from one ImageFile, so they describe
	 * the same resource.
	 */
	public BufferedImage getMainImage() {
		return this.mainImage.getImage();
	}

	public Icon getMainIcon() {
		return this.mainImage.getIcon();
	}

	/**
	 * This and the other Insets getters return the internal object rather than a copy.
	 */
	public Insets getMainPadding() {
		return this.mainPadding;
	}

	/**
	 * The font was built from the name, style and size read in readContent.
	 */
	public Font getMainFont() {
		return this.mainFont;
	}

	public int getMainFontSpacing() {
		return this.mainFontSpacing;
	}

	public Insets getMainTextPadding() {
		return this.mainTextPadding;
	}

	public Color getMainColor() {
		return this.mainColor;
	}

	public BufferedImage getMainUpImage() {
		return this.mainUpImage.getImage();
	}

	public BufferedImage getMainOverImage() {
		return this.mainOverImage.getImage();
	}

	public BufferedImage getMainDownImage() {
		return this.mainDownImage.getImage();
	}

	public Icon getMainUpIcon() {
		return this.mainUpImage.getIcon();
	}

	public Icon getMainOverIcon() {
		return this.mainOverImage.getIcon();
	}

	public Icon getMainDownIcon() {
		return this.mainDownImage.getIcon();
	}

	public Insets getBottomPadding() {
		return this.bottomPadding;
	}

	/**
	 * Gap between items of the second level, read from the second section's gap attribute.
	 */
	public int getGap() {
		return this.gap;
	}

	public BufferedImage getFlatUpImage() {
		return this.flatUpImage.getImage();
	}

	public BufferedImage getFlatOverImage() {
		return this.flatOverImage.getImage();
	}

	public BufferedImage getFlatDownImage() {
		return this.flatDownImage.getImage();
	}

	public BufferedImage getAltUpImage() {
		return this.altUpImage.getImage();
	}

	public BufferedImage getAltOverImage() {
		return this.altOverImage.getImage();
	}

	public BufferedImage getAltDownImage() {
		return this.altDownImage.getImage();
	}

	/**
	 * Focus images come from the alt-named attributes of the second-level images element.
	 */
	public BufferedImage getFocusUpImage() {
		return this.focusUpImage.getImage();
	}

	public BufferedImage getFocusOverImage() {
		return this.focusOverImage.getImage();
	}

	public BufferedImage getFocusDownImage() {
		return this.focusDownImage.getImage();
	}

	/**
	 * Spacing and gap read from the sub element itself, defaulting to 0.
	 */
	public int getSubSpacing() {
		return this.subSpacing;
	}

	public int getSubGap() {
		return this.subGap;
	}

	public Insets getSubPadding() {
		return this.subPadding;
	}

	public BufferedImage getSubUpImage() {
		return this.subUpImage.getImage();
	}

	public BufferedImage getSubOverImage() {
		return this.subOverImage.getImage();
	}

	public BufferedImage getSubDownImage() {
		return this.subDownImage.getImage();
	}

	public BufferedImage getSubAltUpImage() {
		return this.subAltUpImage.getImage();
	}

	public BufferedImage getSubAltOverImage() {
		return this.subAltOverImage.getImage();
	}

	public BufferedImage getSubAltDownImage() {
		return this.subAltDownImage.getImage();
	}

	public Font getSubFont() {
		return this.subFont;
	}

	public int getSubFontSpacing() {
		return this.subFontSpacing;
	}

	public Insets getSubTextPadding() {
		return this.subTextPadding;
	}

	/**
	 * Offset read from the sub font element, kept apart from the text padding.
	 */
	public int getSubFontOffset() {
		return this.subFontOffset;
	}

	public Color getSubTextColor() {
		return this.subTextColor;
	}

	/**
	 * Defaults to black when the hover attribute is absent.
	 */
	public Color getSubTextHoverColor() {
		return this.subTextHoverColor;
	}

	public Insets getSubIconPadding() {
		return this.subIconPadding;
	}

	/**
	 * Offset read from the sub icon element.
	 */
	public int getSubIconOffset() {
		return this.subIconOffset;
	}

	public Insets getBottomBarPadding() {
		return this.bottomBarPadding;
	}

	public BufferedImage getBarImage() {
		return this.barImage.getImage();
	}

	/**
	 * Comes from the bar text element's flatOver attribute.
	 */
	public BufferedImage getBarUpImage() {
		return this.barUpImage.getImage();
	}

	public BufferedImage getBarOverImage() {
		return this.barOverImage.getImage();
	}

	/**
	 * Comes from the bar text element's altOver attribute.
	 */
	public BufferedImage getBarDownImage() {
		return this.barDownImage.getImage();
	}

	public BufferedImage getBarAltImage() {
		return this.barAltImage.getImage();
	}

	public Insets getBarPadding() {
		return this.barPadding;
	}

	/**
	 * Image from the bar icon element; its padding is returned by getBarIconPadding.
	 */
	public BufferedImage getBarIconImage() {
		return this.barIconImage.getImage();
	}

	public Insets getBarIconPadding() {
		return this.barIconPadding;
	}
}
