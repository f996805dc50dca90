/*
 * Shows an image from a ShadedIconSet as a fixed-size panel. It paints the fourth icon normally
 * and the first icon when highlighted, and takes its width and height from the fourth icon. The
 * icon set starts as the AssetManager's module and goes through the host panel's resolve whenever
 * a host exists. applyPage and storePage exchange it with the NetworkSettings child of a
 * SettingsPage. It is saved by name: writeItem adds the set to the document and records its name,
 * and readItem looks it up again by that name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.colorscheme.NetworkSettings;
import com.lorrodor.shasta.colorscheme.SettingsPage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ShadedIconSet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

public class IconAnnotation extends AbstractPanel {

	/**
	 * DESCRIPTION, TOOLTIP and ICON are fetched through QResourceManager, while NAME and the two
	 * attribute names are used as unmask returns them.
	 */
	public static final String NAME = unmask(prepare(""));
	public static final String DESCRIPTION = QResourceManager.getInstance().getString(unmask(prepare("")));
	public static final String TOOLTIP = QResourceManager.getInstance().getString(unmask(prepare("")));
	public static Icon ICON = QResourceManager.getInstance().getImage(unmask(prepare("")));

	public static final String ATTR_HIGHLIGHTED = unmask(prepare(""));
	public static final String ATTR_NODE = unmask(prepare(""));

	private boolean highlighted;
	private ShadedIconSet node;

	/**
	 * getWidth and getHeight read the node, so it is set here before any sizing.
	 * setResizable(false) ties the panel's size to the icon.
	 */
	public IconAnnotation() {

		setResizable(false);

		setNode(AssetManager.getInstance().getModule());
	}

	/**
	 * Setting the current node again after the superclass attaches context sends it through
	 * setNode, which passes it to the host panel's resolve if a host is now present.
	 */
	@Override
	public void initFromContext(DocumentItem node) {
		super.initFromContext(node);
		setNode(getNode());
	}

	/**
	 * The icon set is cloned so the copy does not share its node object with the original.
	 */
	@Override
	public Object clone() {
		IconAnnotation copy = (IconAnnotation)super.clone();
		copy.node = (ShadedIconSet)node.clone();
		return copy;
	}

	@Override
	public String getClassName() {
		return NAME;
	}

	@Override
	public String getDefaultName() {
		return DESCRIPTION;
	}

	@Override
	public Icon createIcon() {
		return ICON;
	}

	@Override
	public String getLabel() {
		return TOOLTIP;
	}

	/**
	 * Takes the profile from the page's NetworkSettings child. If the page has no such child, the
	 * current node is kept.
	 */
	@Override
	public void applyPage(SettingsPage page) {
		NetworkSettings settings =
			(NetworkSettings)page.findChild(NetworkSettings.class);
		if (settings != null) {
			setNode(settings.getProfile());
		}
	}

	/**
	 * Stores a clone, so later changes to this annotation's node do not alter the page's profile.
	 */
	@Override
	public void storePage(SettingsPage page) {
		NetworkSettings settings =
			(NetworkSettings)page.findChild(NetworkSettings.class);
		if (settings != null) {
			settings.setProfile((ShadedIconSet)getNode().clone());
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public ShadedIconSet getNode() {
		return node;
	}

	/**
	 * With a host panel, whatever the host's resolve returns is stored; without one, the given set
	 * is stored as is.
	 */
	public void setNode(ShadedIconSet node) {
		if (getHostPanel() != null) {
			this.node = (ShadedIconSet)getHostPanel().resolve(node);
		}
		else {
			this.node = node;
		}
	}

	@Override
	public int getHeight() {
		return getNode().getFourthIcon().getIconHeight();
	}

	@Override
	public int getWidth() {
		return getNode().getFourthIcon().getIconWidth();
	}

	/**
	 * The size comes from the icon, so both setters ignore their argument.
	 */
	@Override
	public void setHeight(int height) {
	}

	@Override
	public void setWidth(int width) {
	}

	/**
	 * Copies only the highlighted flag beyond what the superclass copies; the node is not taken
	 * from the source.
	 */
	@Override
	public void copyFrom(AbstractPanel source) {
		super.copyFrom(source);

		if (source instanceof IconAnnotation) {
			IconAnnotation sourceImage = (IconAnnotation)source;
			setHighlighted(sourceImage.isHighlighted());
		}
	}

	/**
	 * Paints at the panel's position after the superclass paint. When highlighted, it draws the
	 * first icon and returns if LoggerFactory.stopFlag is zero; otherwise it also draws the fourth
	 * icon over it.
	 */
	@Override
	public void paintIfVisible(Graphics g, int level) {

		super.paintIfVisible(g, level);

		int x = getPosX();
		int y = getPosY();

		// if highlighted, paint the highlight icon instead
		if (highlighted) {

			getNode().getFirstIcon().paintIcon(null, g, x, y);
			if (!(LoggerFactory.stopFlag != 0)) return;
		}

		// show the image
		getNode().getFourthIcon().paintIcon(null, g, x, y);
	}

	/**
	 * The icon set is added to the document before its name is recorded, so readItem can look it
	 * up by that name.
	 */
	@Override
	public void writeItem(DocumentItem document, Element element) {

		super.writeItem(document, element);

		element.setAttribute(ATTR_HIGHLIGHTED, Boolean.toString(highlighted));

		document.addItem(node);
		element.setAttribute(ATTR_NODE, node.getName());
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {

		super.readItem(document, element);

		highlighted =
			XmlUtils.getAttributeBoolean(
					element,
					ATTR_HIGHLIGHTED,
					false);

		String imageName = element.getAttributeValue(ATTR_NODE);

		// If the attribute is absent, the node set in the constructor stays in place.
		if (imageName != null) {
			node = (ShadedIconSet)document.getItem(imageName);
		}
	}

	// first step of reversing the masking applied to the embedded strings
	private static char[] prepare(String s) {
		// Applies an extra XOR with 0x27 only to single-character strings.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x27;
		}
		return chars;
	}

	// second step of reversing the masking applied to the embedded strings
	private static String unmask(char[] chars) {
		// XORs in place with keys chosen by index modulo 5 (40, 54, 39, 80, 39), then interns the
		// result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 40; break;
				case 1: key = 54; break;
				case 2: key = 39; break;
				case 3: key = 80; break;
				default: key = 39; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
