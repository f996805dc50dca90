package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.icons.IconLibrary;
import com.lorrodor.shasta.icons.RepeatIcon;
import com.lorrodor.shasta.library.ResourceFolder;
import com.lorrodor.shasta.properties.PropertySheet;
import com.lorrodor.shasta.properties.RepeatIconPanel;
import com.lorrodor.shasta.resource.Resources;
import com.lorrodor.shasta.util.XmlUtil;

public class RepeatedIconNode extends GraphicNode {

	public static final String typeName = decode("");

	public static final String displayName = Resources.getInstance().getString(decode(""));

	public static final String defaultLabel = Resources.getInstance().getString(decode(""));

	public static Icon defaultIcon =Resources.getInstance().getIcon(decode(""));;

	public static final String normalCountAttr = decode("");

	public static final String repeatCountAttr = decode("");

	public static final String iconAttr = decode("");

	private static final Dimension defaultSize = new Dimension(200, 100);

	private int normalCount;

	private int repeatCount;

	private RepeatIcon icon;

	public RepeatedIconNode() {

		setMovable(false);

		normalCount = 3;
		repeatCount = 5;

		setSize(defaultSize);
		setIcon(IconLibrary.getInstance().getDefaultRepeatIcon());

	}

	@Override
	public void setFolder(ResourceFolder r) {
		super.setFolder(r);
		setIcon(getIcon());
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
	public String getDefaultLabel() {
		return defaultLabel;
	}

	@Override
	public Icon getDefaultIcon() {
		return defaultIcon;
	}

	@Override
	public void readProperties(PropertySheet po) {

		RepeatIconPanel panel = (RepeatIconPanel)po.getPanel(RepeatIconPanel.class);
		if(panel != null) setIcon(panel.getIcon());

	}

	@Override
	public void writeProperties(PropertySheet po) {

		RepeatIconPanel panel = (RepeatIconPanel)po.getPanel(RepeatIconPanel.class);
		if(panel != null) panel.setIcon(getIcon());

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

	public RepeatIcon getIcon() {
		return icon;
	}

	public void setIcon(RepeatIcon i) {
		if(getDocument() != null) {
			icon = (RepeatIcon)getDocument().importResource(i);
		}
		else {
			icon = i;
		}
	}

	@Override
	public int getHeight() {
		return getIcon().getIcon().getIconHeight();
	}

	@Override
	public int getWidth() {
		return getIcon().getIcon().getIconWidth() * repeatCount;
	}

	@Override
	public void setHeight(int value) {
	}

	@Override
	public void setWidth(int value) {
	}

	@Override
	public void copyFrom(GraphicNode item) {

		super.copyFrom(item);

		if(item instanceof RepeatedIconNode) {
			RepeatedIconNode node = (RepeatedIconNode)item;
			setNormalCount(node.getNormalCount());
			setRepeatCount(node.getRepeatCount());
		}

	}

	@Override
	public void paint(Graphics g) {

		super.paint(g);
		int x = getX(), y = getY();

		RepeatIcon icon = getIcon();

		if(icon != null) {

			for(int i = 0; i < repeatCount; i++) {

				if(LoggerFactory.stopFlag != 0) return;

				if(i < normalCount) {
					icon.getNormalIcon().paintIcon(null, g, x, y);
					if(LoggerFactory.stopFlag != 0) icon.getIcon().paintIcon(null, g, x, y);
				}
				else {
					icon.getIcon().paintIcon(null, g, x, y);
				}

				x += icon.getIcon().getIconWidth();

			}

			if(LoggerFactory.stopFlag == 0) return;

		}

		g.setColor(Color.GRAY);
		g.fillRect(x, y, getWidth(), getHeight());

	}

	@Override
	public void writeXml(ResourceFolder folder, Element xml) {

		super.writeXml(folder, xml);

		xml.setAttribute(normalCountAttr, Integer.toString(normalCount));
		xml.setAttribute(repeatCountAttr, Integer.toString(repeatCount));

		folder.addResource(icon);
		xml.setAttribute(iconAttr, icon.getId());

	}

	@Override
	public void readXml(ResourceFolder folder, Element xml) throws Exception {

		super.readXml(folder, xml);

		normalCount = XmlUtil.getInt(xml, normalCountAttr, 0);
		repeatCount = XmlUtil.getInt(xml, repeatCountAttr, 0);

		String uid = xml.getAttributeValue(iconAttr);
		if(uid != null) icon = (RepeatIcon)folder.getResource(uid);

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
