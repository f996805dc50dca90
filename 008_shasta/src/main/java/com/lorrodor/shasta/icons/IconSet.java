/*
 * Maps a skin to XML and back. The root element is checked against the subclass's rootElementName
 * and carries the skin's name. Each of two child groups carries three attributes naming entries in
 * the inherited item map. readDocument resolves those names into six CachedImage fields,
 * writeDocument passes each of the six to removeItem and then records its name, and the getters
 * hand out each image or its icon.
 */
package com.lorrodor.shasta.icons;

import com.lorrodor.shasta.document.CachedImage;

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

	private CachedImage matte;
	private CachedImage shaded;
	private CachedImage unpressed;
	private CachedImage pressed;
	private CachedImage hover;
	private CachedImage disabled;


	/**
	 * Subclasses return a fixed name; readDocument refuses any document whose root element differs
	 * from it.
	 */
	protected abstract String rootElementName();

	/**
	 * The clone's six fields are looked up by name in the clone's own item map, so they point at
	 * the clone's entries rather than the original's.
	 */
	public Object clone() {

		IconSet clone = (IconSet) super.clone();
		HashMap cached = clone.getItems();

		clone.matte = (CachedImage)
			cached.get(matte.getName());

		clone.shaded = (CachedImage)
			cached.get(shaded.getName());

		clone.unpressed = (CachedImage)
			cached.get(unpressed.getName());

		clone.pressed = (CachedImage)
			cached.get(pressed.getName());

		clone.hover = (CachedImage)
			cached.get(hover.getName());

		clone.disabled = (CachedImage)
			cached.get(disabled.getName());

		return clone;
	}

	protected void readDocument(Document doc)
		throws Exception {

		Element root = doc.getRootElement();

		if (!root.getName().equals(rootElementName())) {
			// The message ends with the root element name actually found.
			throw new Exception(
				mismatch + root.getName());
		}

		setName(root.getAttributeValue(includeNameAttr));

		Element group = root.getChild(iconGroupTag);

		matte = (CachedImage)
			getItem(group.getAttributeValue(includeRootAttr));

		shaded = (CachedImage)
			getItem(group.getAttributeValue(secondaryIncludeRootAttr));

		unpressed = (CachedImage)
			getItem(group.getAttributeValue(includeMatteAttr));

		// The second group reuses the same three attribute names, so which field an image lands in
		// depends only on which group it was read from.
		group = root.getChild(borderGroupTag);

		pressed = (CachedImage)
			getItem(group.getAttributeValue(includeRootAttr));

		hover = (CachedImage)
			getItem(group.getAttributeValue(secondaryIncludeRootAttr));

		disabled = (CachedImage)
			getItem(group.getAttributeValue(includeMatteAttr));
	}

	protected void writeDocument(Document doc)
		throws Exception {

		Element root = new Element(rootElementName());
		doc.setRootElement(root);

		root.setAttribute(includeNameAttr, getName());

		Element group = new Element(iconGroupTag);
		root.addContent(group);

		// Each item goes through removeItem before its name is written, and the XML records only
		// that name.
		removeItem(matte);
		group.setAttribute(includeRootAttr, matte.getName());

		removeItem(shaded);
		group.setAttribute(secondaryIncludeRootAttr, shaded.getName());

		removeItem(unpressed);
		group.setAttribute(includeMatteAttr, unpressed.getName());

		group = new Element(borderGroupTag);
		root.addContent(group);

		removeItem(pressed);
		group.setAttribute(includeRootAttr, pressed.getName());

		removeItem(hover);
		group.setAttribute(
			secondaryIncludeRootAttr, hover.getName());

		removeItem(disabled);
		group.setAttribute(includeMatteAttr, disabled.getName());
	}

	/**
	 * Each getter goes through CachedImage, so it may read from disk and throws a WrappedException
	 * if that load fails.
	 */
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

			// Same five-step repeating mask as elsewhere; for example, index 9 gives 9 % 5 = 4 and
			// falls to the default mask of 105.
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
