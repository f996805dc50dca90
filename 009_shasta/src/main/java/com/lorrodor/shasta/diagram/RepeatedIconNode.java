/*
 * Draws a horizontal row of icons from an ImageTheme. The row holds repeatCount icons: the first
 * normalCount use the theme's third icon and the rest use its first icon. Width is the first
 * icon's width times repeatCount and height is that icon's height, so requested sizes are ignored.
 * The theme is set from ResourceCache at construction, exchanged through the DictItemTool sidebar
 * panel, and registered with the document by setImage, which attachTo reruns. The counts and the
 * theme name are written to and read from XML.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.sidebar.DictItemTool;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

public class RepeatedIconNode extends Node {

	public static final String typeName = decode("");

	public static final String displayName = ResourceManager.getInstance().getString(decode(""));

	public static final String defaultLabel = ResourceManager.getInstance().getString(decode(""));

	public static Icon defaultIcon =ResourceManager.getInstance().loadIcon(decode(""));;

	public static final String normalCountAttr = decode("");

	public static final String repeatCountAttr = decode("");

	public static final String iconAttr = decode("");

	private static final Dimension defaultSize = new Dimension(200, 100);

	private int normalCount;

	private int repeatCount;

	private ImageTheme icon;

	public RepeatedIconNode() {

		setMovable(false);

		// New nodes start with three normal icons in a row of five; readItem instead falls back to
		// 0 for a missing attribute.
		normalCount = 3;
		repeatCount = 5;

		// The size set here does not drive layout, since getWidth and getHeight are computed from
		// the icon and the size setters do nothing.
		setSize(defaultSize);
		setImage(ResourceCache.getInstance().getCachedScript());

	}

	@Override
	public void attachTo(DocumentItem r) {
		super.attachTo(r);
		setImage(getImage());
	}

	@Override
	public Object clone() {
		return (RepeatedIconNode)super.clone();
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getDefaultName() {
		return defaultLabel;
	}

	@Override
	public Icon getIcon() {
		return defaultIcon;
	}

	@Override
	public void readProperties(PropertyHolder po) {

		DictItemTool panel = (DictItemTool)po.getProperty(DictItemTool.class);
		if(panel != null) setImage(panel.getDictStore());

	}

	@Override
	public void writeProperties(PropertyHolder po) {

		DictItemTool panel = (DictItemTool)po.getProperty(DictItemTool.class);
		if(panel != null) panel.setItem(getImage());

	}

	public int getNormalCount() {
		return normalCount;
	}

	public void setNormalCount(int number) {
		normalCount = number;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int number) {
		repeatCount = number;
	}

	public ImageTheme getImage() {
		return icon;
	}

	public void setImage(ImageTheme i) {
		if(getDocument() != null) {
			// When attached, the node keeps the instance addItem returns rather than the argument.
			icon = (ImageTheme)getDocument().addItem(i);
		}
		else {
			icon = i;
		}
	}

	@Override
	public int getHeight() {
		return getImage().getFirstIcon().getIconHeight();
	}

	@Override
	public int getWidth() {
		// Example: a first icon 20 pixels wide and a repeat count of 5 give a width of 100.
		return getImage().getFirstIcon().getIconWidth() * repeatCount;
	}

	@Override
	public void setHeight(int value) {
	}

	@Override
	public void setWidth(int value) {
	}

	@Override
	public void copyFrom(Node item) {

		super.copyFrom(item);

		if(item instanceof RepeatedIconNode) {
			RepeatedIconNode node = (RepeatedIconNode)item;
			// Both counts are copied; the theme stays as it was.
			setNormalCount(node.getNormalCount());
			setRepeatCount(node.getRepeatCount());
		}

	}

	@Override
	public void paint(Graphics g) {

		super.paint(g);
		int x = getX(), y = getY();

		ImageTheme icon = getImage();

		if(icon != null) {

			for(int i = 0; i < repeatCount; i++) {

				if(LoggerFactory.stopFlag != 0) return;

				// Example with LoggerFactory.stopFlag at 0: normalCount 3, repeatCount 5, an icon
				// 20 wide and x at 10 put third icons at 10, 30 and 50 and first icons at 70 and
				// 90.
				if(i < normalCount) {
					icon.getThirdIcon().paintIcon(null, g, x, y);
					if(LoggerFactory.stopFlag != 0) icon.getFirstIcon().paintIcon(null, g, x, y);
				}
				else {
					icon.getFirstIcon().paintIcon(null, g, x, y);
				}

				// The step always uses the first icon's width, whichever icon was drawn.
				x += icon.getFirstIcon().getIconWidth();

			}

			if(LoggerFactory.stopFlag == 0) return;

		}

		// This gray block at the default size is reached when there is no theme, or when the row
		// loop finishes with LoggerFactory.stopFlag nonzero.
		g.setColor(Color.GRAY);
		g.fillRect(x, y, defaultSize.width, defaultSize.height);

	}

	@Override
	public void writeItem(DocumentItem folder, Element xml) {

		super.writeItem(folder, xml);

		xml.setAttribute(normalCountAttr, Integer.toString(normalCount));
		xml.setAttribute(repeatCountAttr, Integer.toString(repeatCount));

		// The theme is removed from the folder before its name is written, and icon must not be
		// null here.
		folder.removeItem(icon);
		xml.setAttribute(iconAttr, icon.getName());

	}

	@Override
	public void readItem(DocumentItem folder, Element xml) throws Exception {

		super.readItem(folder, xml);

		normalCount = XmlUtils.getAttributeInt(xml, normalCountAttr, 0);
		repeatCount = XmlUtils.getAttributeInt(xml, repeatCountAttr, 0);

		String uid = xml.getAttributeValue(iconAttr);
		// The field is set directly without addItem; a missing attribute keeps the current theme.
		if(uid != null) icon = (ImageTheme)folder.getItem(uid);

	}

	private static String decode(String in) {

		char[] cc = in.toCharArray();

		// Strings shorter than two characters get an extra XOR on the first character.
		if(cc.length == 1) cc[0] ^= 0x4D;

		return decode(cc);

	}

	// XOR each character with a rotating five-character key.
	private static String decode(char[] cc) {

		char keys[] = new char[5];
		keys[0] = 0x0B;
		keys[1] = '#';
		keys[2] = 0x7F;
		keys[3] = 0x1D;
		keys[4] = 'M';

		int size = cc.length;

		for(int i = 0; i < size; i++) {
			cc[i] ^= keys[i % keys.length];
		}

		return (new String(cc)).intern();

	}

}
