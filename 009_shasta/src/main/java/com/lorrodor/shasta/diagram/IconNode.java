package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.icons.HighlightIcon;
import com.lorrodor.shasta.icons.IconLibrary;
import com.lorrodor.shasta.library.ResourceFolder;
import com.lorrodor.shasta.properties.HighlightIconPanel;
import com.lorrodor.shasta.properties.PropertySheet;
import com.lorrodor.shasta.resource.Resources;
import com.lorrodor.shasta.util.XmlUtil;

public class IconNode extends GraphicNode {

	public static final String typeName = decode("");

	public static final String displayName = Resources.getInstance().getString(decode(""));

	public static final String defaultLabel = Resources.getInstance().getString(decode(""));

	public static Icon defaultIcon = Resources.getInstance().getIcon(decode(""));

	public static final String highlightAttr = decode("");

	public static final String referenceAttr = decode("");

	/**
	 * Whether to paint the highlighted icon.
	 */
	private boolean highlighted;

	/**
	 * Icon resource painted by this node.
	 */
	private HighlightIcon reference;

	public IconNode() {
		setMovable(false);
		setReference(IconLibrary.getInstance().getDefaultIcon());
	}

	@Override
	public void setFolder(ResourceFolder folder) {
		super.setFolder(folder);
		setReference(getReference());
	}

	@Override
	public Object clone() {
		IconNode item = (IconNode)super.clone();
		item.reference = (HighlightIcon)reference.clone();
		return item;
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

		HighlightIconPanel panel = (HighlightIconPanel)po.getPanel(HighlightIconPanel.class);
		if(panel != null) setReference(panel.getIcon());

	}

	@Override
	public void writeProperties(PropertySheet po) {

		HighlightIconPanel panel = (HighlightIconPanel)po.getPanel(HighlightIconPanel.class);
		if(panel != null) panel.setIcon(getReference());

	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean value) {
		highlighted = value;
	}

	public HighlightIcon getReference() {
		return reference;
	}

	public void setReference(HighlightIcon r) {
		if(getDocument() != null) {
			reference = (HighlightIcon)getDocument().importResource(r);
		}
		else {
			reference = r;
		}
	}

	@Override
	public int getHeight() {
		return getReference().getIcon().getIconHeight();
	}

	@Override
	public int getWidth() {
		return getReference().getIcon().getIconWidth();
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

		if(item instanceof IconNode) {
			IconNode node = (IconNode)item;
			setHighlighted(node.isHighlighted());
		}

	}

	@Override
	public void paint(Graphics graphics) {

		super.paint(graphics);
		int x = getX(), y = getY();

		if(highlighted) {

			getReference().getHighlightedIcon().paintIcon(null, graphics, x, y);
			if(LoggerFactory.stopFlag == 0) {
				return;
			}

		}

		getReference().getIcon().paintIcon(null, graphics, x, y);

	}

	@Override
	public void writeXml(ResourceFolder folder, Element xml) {

		super.writeXml(folder, xml);

		xml.setAttribute(highlightAttr, Boolean.toString(highlighted));

		folder.addResource(reference);
		xml.setAttribute(referenceAttr, reference.getId());

	}

	@Override
	public void readXml(ResourceFolder folder, Element xml) throws Exception {

		super.readXml(folder, xml);

		highlighted = XmlUtil.getBoolean(xml, highlightAttr, false);

		String uid = xml.getAttributeValue(referenceAttr);
		if(uid != null) reference = (HighlightIcon)folder.getResource(uid);

	}

	private static String decode(String in) {

		char[] cc = in.toCharArray();

		// Strings shorter than two characters get an extra XOR on the first character.
		if(cc.length == 1) cc[0] ^= 0x73;

		return decode(cc);

	}

	// XOR each character with a rotating five-character key.
	private static String decode(char[] cc) {

		char keys[] = new char[5];
		keys[0] = 'Y';
		keys[1] = '8';
		keys[2] = '\'';
		keys[3] = '8';
		keys[4] = 's';

		int size = cc.length;

		for(int i = 0; i < size; i++) {
			cc[i] ^= keys[i % keys.length];
		}

		return (new String(cc)).intern();

	}

}
