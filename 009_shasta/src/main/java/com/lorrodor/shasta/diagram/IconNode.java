/*
 * Paints a single icon taken from a MenuStyle resource at the node's position, and the node's size
 * is fixed to that icon. The style comes from ResourceCache at construction and is swapped through
 * the MetaItemTool sidebar panel. setReference registers the style with the owning document, and
 * attachTo reruns it, so a style chosen before attachment is added once a document exists. On save
 * the style is written by name, and on load it is looked up by that name in the folder.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sidebar.MetaItemTool;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

public class IconNode extends Node {

	public static final String typeName = decode("");

	public static final String displayName = ResourceManager.getInstance().getString(decode(""));

	public static final String defaultLabel = ResourceManager.getInstance().getString(decode(""));

	public static Icon defaultIcon = ResourceManager.getInstance().loadIcon(decode(""));

	public static final String highlightAttr = decode("");

	public static final String referenceAttr = decode("");

	/**
	 * Whether to paint the highlighted icon.
	 */
	private boolean highlighted;

	/**
	 * Icon resource painted by this node.
	 */
	private MenuStyle reference;

	public IconNode() {
		setMovable(false);
		// No document is attached yet, so this only stores the cached style; attachTo registers it
		// later.
		setReference(ResourceCache.getInstance().getCachedMap());
	}

	@Override
	public void attachTo(DocumentItem folder) {
		super.attachTo(folder);
		setReference(getReference());
	}

	@Override
	public Object clone() {
		IconNode item = (IconNode)super.clone();
		// The copy gets its own MenuStyle clone so the two nodes do not share one style; a null
		// reference throws NullPointerException here.
		item.reference = (MenuStyle)reference.clone();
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
	public String getDefaultName() {
		return defaultLabel;
	}

	@Override
	public Icon getIcon() {
		return defaultIcon;
	}

	@Override
	public void readProperties(PropertyHolder po) {

		MetaItemTool panel = (MetaItemTool)po.getProperty(MetaItemTool.class);
		if(panel != null) setReference(panel.getMetaStore());

	}

	@Override
	public void writeProperties(PropertyHolder po) {

		MetaItemTool panel = (MetaItemTool)po.getProperty(MetaItemTool.class);
		if(panel != null) panel.setItem(getReference());

	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean value) {
		highlighted = value;
	}

	public MenuStyle getReference() {
		return reference;
	}

	/**
	 * When attached, the field keeps whatever addItem returns rather than the argument, so callers
	 * should read getReference afterwards.
	 */
	public void setReference(MenuStyle r) {
		if(getDocument() != null) {
			reference = (MenuStyle)getDocument().addItem(r);
		}
		else {
			reference = r;
		}
	}

	@Override
	public int getHeight() {
		// Size always follows the fourth icon, so the empty setters below discard any requested
		// size.
		return getReference().getFourthIcon().getIconHeight();
	}

	@Override
	public int getWidth() {
		return getReference().getFourthIcon().getIconWidth();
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

		if(item instanceof IconNode) {
			IconNode node = (IconNode)item;
			// Only the highlight flag is copied; the style reference stays as it was.
			setHighlighted(node.isHighlighted());
		}

	}

	@Override
	public void paint(Graphics graphics) {

		super.paint(graphics);
		int x = getX(), y = getY();

		// When highlighted the first icon is drawn; if LoggerFactory.stopFlag is 0 the method
		// returns there, otherwise the fourth icon is painted over it as for an unhighlighted
		// node.
		if(highlighted) {

			getReference().getFirstIcon().paintIcon(null, graphics, x, y);
			if(LoggerFactory.stopFlag == 0) {
				return;
			}

		}

		getReference().getFourthIcon().paintIcon(null, graphics, x, y);

	}

	@Override
	public void writeItem(DocumentItem folder, Element xml) {

		super.writeItem(folder, xml);

		xml.setAttribute(highlightAttr, Boolean.toString(highlighted));

		// The style is removed from the folder before its name is written, and reference must not
		// be null here.
		folder.removeItem(reference);
		xml.setAttribute(referenceAttr, reference.getName());

	}

	@Override
	public void readItem(DocumentItem folder, Element xml) throws Exception {

		super.readItem(folder, xml);

		highlighted = XmlUtils.getAttributeBoolean(xml, highlightAttr, false);

		String uid = xml.getAttributeValue(referenceAttr);
		// This assigns the field directly, without addItem; with no attribute the constructor's
		// cached style stays.
		if(uid != null) reference = (MenuStyle)folder.getItem(uid);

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
