package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.ImageDocument;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Skin made of two groups of three images, read from and written to an
 * XML document whose root element name is given by the subclass.
 */
public abstract class IconSet
	extends AbstractSkin {

	private final static String includeRootAttr,
		includeNameAttr, includeMatteAttr,
		iconGroupTag, borderGroupTag,
		secondaryIncludeRootAttr, mismatch;

	static {

		mismatch = decode("");
		secondaryIncludeRootAttr = decode("");
		includeNameAttr = decode("");
		iconGroupTag = decode("");
		borderGroupTag = decode("");
		includeRootAttr = decode("");
		includeMatteAttr = decode("");
	}

	private ImageDocument matte;
	private ImageDocument shaded;
	private ImageDocument unpressed;
	private ImageDocument pressed;
	private ImageDocument hover;
	private ImageDocument disabled;


	protected abstract String rootElementName();

	public Object clone() {

		IconSet clone = (IconSet) super.clone();
		HashMap cached = clone.getComponentMap();

		clone.matte = (ImageDocument)
			cached.get(matte.getName());

		clone.shaded = (ImageDocument)
			cached.get(shaded.getName());

		clone.unpressed = (ImageDocument)
			cached.get(unpressed.getName());

		clone.pressed = (ImageDocument)
			cached.get(pressed.getName());

		clone.hover = (ImageDocument)
			cached.get(hover.getName());

		clone.disabled = (ImageDocument)
			cached.get(disabled.getName());

		return clone;
	}

	protected void load(Document doc)
		throws Exception {

		Element root = doc.getRootElement();

		if (!root.getName().equals(rootElementName())) {
			throw new Exception(
				mismatch + root.getName());
		}

		setName(root.getAttributeValue(includeNameAttr));

		Element group = root.getChild(iconGroupTag);

		matte = (ImageDocument)
			getEntry(group.getAttributeValue(includeRootAttr));

		shaded = (ImageDocument)
			getEntry(group.getAttributeValue(secondaryIncludeRootAttr));

		unpressed = (ImageDocument)
			getEntry(group.getAttributeValue(includeMatteAttr));

		group = root.getChild(borderGroupTag);

		pressed = (ImageDocument)
			getEntry(group.getAttributeValue(includeRootAttr));

		hover = (ImageDocument)
			getEntry(group.getAttributeValue(secondaryIncludeRootAttr));

		disabled = (ImageDocument)
			getEntry(group.getAttributeValue(includeMatteAttr));
	}

	protected void save(Document doc)
		throws Exception {

		Element root = new Element(rootElementName());
		doc.setRootElement(root);

		root.setAttribute(includeNameAttr, getName());

		Element group = new Element(iconGroupTag);
		root.addContent(group);

		registerEntry(matte);
		group.setAttribute(includeRootAttr, matte.getName());

		registerEntry(shaded);
		group.setAttribute(secondaryIncludeRootAttr, shaded.getName());

		registerEntry(unpressed);
		group.setAttribute(includeMatteAttr, unpressed.getName());

		group = new Element(borderGroupTag);
		root.addContent(group);

		registerEntry(pressed);
		group.setAttribute(includeRootAttr, pressed.getName());

		registerEntry(hover);
		group.setAttribute(
			secondaryIncludeRootAttr, hover.getName());

		registerEntry(disabled);
		group.setAttribute(includeMatteAttr, disabled.getName());
	}

	public Icon getFirstIcon() {
		return matte.getIcon();
	}

	public BufferedImage getFirstImage() {
		return matte.getImage();
	}

	public Icon getSecondIcon() {
		return shaded.getIcon();
	}

	public BufferedImage getSecondImage() {
		return shaded.getImage();
	}

	public Icon getThirdIcon() {
		return unpressed.getIcon();
	}

	public BufferedImage getThirdImage() {
		return unpressed.getImage();
	}

	public Icon getFourthIcon() {
		return pressed.getIcon();
	}

	public BufferedImage getFourthImage() {
		return pressed.getImage();

	}

	public Icon getFifthIcon() {
		return hover.getIcon();
	}

	public BufferedImage getFifthImage() {
		return hover.getImage();
	}

	public Icon getSixthIcon() {
		return disabled.getIcon();
	}

	public BufferedImage getSixthImage() {
		return disabled.getImage();
	}

	/**
	 * Removes the XOR mask from a string stored masked in the class.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int mask;

			switch (index % 5) {
				case 0:
					mask = 94;
					break;

				case 1:
					mask = 110;
					break;

				case 2:
					mask = 27;
					break;

				case 3:
					mask = 98;
					break;

				default:
					mask = 105;
					break;
			}

			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}
}
