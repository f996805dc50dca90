/*
 * An icon item that draws one of two icons from a shared image style and takes its size from that
 * style. The flagged state chooses the icon to paint. The image is registered with the host panel
 * whenever one exists, and it is saved to XML by name and resolved back from the document item by
 * that name. Style load and unload move the image between this item and a LineItem held in the
 * stored properties.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.appearance.LineItem;
import com.lorrodor.shasta.appearance.Properties2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class ImageItem extends IconItemBase {

	public static final String KEY = xorCharsToString(toXorChars("")), DISPLAY_NAME = QResourceManager
			.getInstance().getString(xorCharsToString(toXorChars(""))), DESCRIPTION = QResourceManager
			.getInstance().getString(xorCharsToString(toXorChars(""))), FLAG_ATTRIBUTE = xorCharsToString(toXorChars("")),
			IMAGE_ATTRIBUTE = xorCharsToString(toXorChars(""));
	public static Icon ICON = QResourceManager.getInstance().getImage(
			xorCharsToString(toXorChars("")));
	/**
	 * When true, the first icon is painted instead of the fourth.
	 */
	private boolean flagged;

	private ToolbarStyle image;

	@Override
	public void initFromContext(DocumentItem document) {
		super.initFromContext(document);
		// Calling setImage again after the context is set registers the current image with the
		// host panel that may now exist.
		setImage(getImage());
	}	
	
	@Override
	public Object clone() {
		ImageItem result = (ImageItem) super.clone();
		// The image is cloned so the copy does not share the same style object.
		result.image = (ToolbarStyle) image.clone();
		return result;
	}

	public String getClassName() {
		return KEY;
	}

	@Override
	public String getDefaultName() {
		return DISPLAY_NAME;
	}

	@Override
	public String getLabel() {
		return DESCRIPTION;
	}

	@Override
	public void onStyleLoaded(Properties2 storedItem) {
		LineItem clientSelector = (LineItem) storedItem
				.getItem(LineItem.class);
		// Nothing changes when the stored properties hold no LineItem.
		if (clientSelector != null)
			setImage(clientSelector.getStyle());
	}

	@Override
	public void onStyleUnloaded(Properties2 storedItem) {
		LineItem selectIcon = (LineItem) storedItem
				.getItem(LineItem.class);
		if (selectIcon != null)
			selectIcon.setStyle((ToolbarStyle) getImage().clone());
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public ToolbarStyle getImage() {
		return image;
	}

	/**
	 * With a host panel, the object returned by addItem is kept instead of the argument, so the
	 * item holds the panel's instance.
	 */
	public void setImage(ToolbarStyle image) {
		if (getHostPanel() != null)
			this.image = (ToolbarStyle) getHostPanel().addItem(image);
		else
			this.image = image;
	}

	@Override
	public int getHeight() {
		// Both width and height come from the fourth icon, even while the first icon is being
		// painted.
		return image.getFourthIcon().getIconHeight();
	}

	@Override
	public int getWidth() {
		return image.getFourthIcon().getIconWidth();
	}

	@Override
	public void setHeight(int h) {
		// size follows the image
	}

	@Override
	public void setWidth(int w) {
		// size follows the image
	}

	public ImageItem() {
		setFocusable(false);
		// Starts with the cached texture from ResourceCache, so image is set before any size or
		// paint call.
		setImage(ResourceCache.getInstance().getCachedTexture());
	}

	@Override
	public void copyFrom(IconItemBase source) {
		super.copyFrom(source);
		if (source instanceof ImageItem)
			this.setFlagged(((ImageItem) source).isFlagged());
	}

	@Override
	public void paintIfVisible(Graphics img, int level) {
		// Both icons are painted at the node's position, and exactly one is painted per call.
		super.paintIfVisible(img, level);
		int xofs = getPosX(), yofs = getPosY();

		if (flagged) {
			image.getFirstIcon()
					.paintIcon(null, img, xofs, yofs);
			return;
		}
		image.getFourthIcon()
				.paintIcon(null, img, xofs, yofs);
	}

	@Override
	public void writeItem(DocumentItem parent, Element xelem) {
		super.writeItem(parent, xelem);
		xelem.setAttribute(FLAG_ATTRIBUTE, Boolean.toString(flagged));
		// The image is removed from the parent document item before only its name is written.
		parent.removeItem(image);
		xelem.setAttribute(IMAGE_ATTRIBUTE, image.getName());
	}

	@Override
	public void readItem(DocumentItem parent, Element xelem) throws Exception {
		super.readItem(parent, xelem);
		// A missing flag attribute reads as false.
		flagged = XmlValueConverter.getAttributeBoolean(xelem,
				FLAG_ATTRIBUTE, false);
		final String srcLabel = xelem.getAttributeValue(IMAGE_ATTRIBUTE);
		// With no image attribute, the image from construction is kept.
		if (srcLabel != null) 
			image = (ToolbarStyle) parent.getItem(srcLabel);
	}

	/**
	 * Same scheme as the GroupContainer helper, but with 114 as the single-char key.
	 */
	private static char[] toXorChars(String source) {
		final char[] result = source.toCharArray();
		if (result.length == 1) {
			result[0] ^= 114;
		}
		return result;
	}

	/**
	 * The XOR key depends on the index mod 5, so index 6 falls in case 1 and uses 42. The array is
	 * changed in place.
	 */
	private static String xorCharsToString(char[] primess) {
		int i, len = primess.length;
		char c;
		for (i = 0; i < len; ++i) {
			c = primess[i];
			switch (i % 5) {
			case 4:
				primess[i] = (char) (c ^ 114);
				break;
			case 3:
				primess[i] = (char) (c ^ 84);
				break;
			case 1:
				primess[i] = (char) (c ^ 42);
				break;
			case 2:
				primess[i] = (char) (c ^ 12);
				break;
			case 0:
				primess[i] = (char) (c ^ 92);
				break;
			}
		}
		return new String(primess).intern();
	}


}
