/*
 * Models one page of a page document: a node whose width and height come from its parent ItemList.
 * Its background, optional picture style, optional audio banner and text child shape how it is
 * drawn, labelled and edited, and the label, tool panel and popup menu defer to the first TextItem
 * child when one exists. setLength and getChildExtent decide whether the page is frozen, which
 * tells getPreferredWidth whether to use the page's own length or the extent of its visible
 * children. renderSnapshot paints the page scaled into a small thumbnail, and writeItem and
 * readItem keep the background color and the title-hidden flag in XML.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.sidebar.ColorProperty;
import com.lorrodor.shasta.sidebar.ImageTool;
import com.lorrodor.shasta.sidebar.PropertyHolder;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.MainMenu;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ModalDialogAction;
import com.lorrodor.shasta.util.XmlUtils;

public class PageNode extends Node {

	public static final String typeName = decode("");

	public static final String displayName  = ResourceManager.getInstance().getString(decode(""));

	public static final Icon closedIcon = ResourceManager.getInstance().loadIcon(decode(""));
	public static final Icon openIcon = ResourceManager.getInstance().loadIcon(decode(""));

	public static final String colorAttr = decode("");

	public static final String titleAttr = decode("");

	public static final String visibleAttr = decode("");

	/**
	 * Thumbnail bounds for renderSnapshot; a 1024 by 768 page scales by 0.125 on both axes.
	 */
	public static final Dimension snapshotSize = new Dimension(128, 96);

	/**
	 * readItem keeps this default when no color attribute is present, and a null value skips the
	 * fill in paint.
	 */
	private Color background = Color.WHITE;

	/**
	 * Stored buffer containing snapshot of this page's contents.
	 */
	private BufferedImage snapshot;

	/**
	 * Whether the page title is hidden.
	 */
	private boolean titleHidden = false;

	/**
	 * Copy of the page's title.
	 */
	private String title = "";

	/**
	 * When a page is frozen, its preferred width uses the page's own extent
	 * instead of the children's extent.
	 */
	private boolean frozen = false;

	public PageNode() {
		setMovable(false);
		setResizable(false);
		setName(typeName);
	}

	@Override
	public Object clone() {
		return (PageNode)super.clone();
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
	public void readProperties(PropertyHolder po) {

		ColorProperty color = (ColorProperty)po.getProperty(ColorProperty.class);
		if(color != null) {
			setBackground(color.getColor());
		}

		ImageTool file = (ImageTool)po.getProperty(ImageTool.class);
		if(file != null) {
			// The panel's image is applied only when the page has no PictureItem child yet, so an
			// existing style is never replaced here.
			if(getStyle() == null) setStyle(file.getImage());
		}

	}

	@Override
	public void writeProperties(PropertyHolder po) {

		ColorProperty color = (ColorProperty)po.getProperty(ColorProperty.class);
		if(color != null) {
			color.setColor(getBackground());
		}

	}

	public ItemList getItemList() {
		return (ItemList)getParent();
	}

	@Override
	public String getLabel() {

		String title = super.getLabel();

		// This compares references, so only the exact String instance returned by getDisplayName
		// triggers the fallback, not an equal copy.
		if(title == getDisplayName()) {

			TextItem children = (TextItem)findChild(TextItem.class);
			if(children != null) {
				title = children.getLabel();
				// When LoggerFactory.stopFlag is 0 the text child's label is returned; otherwise
				// the numbering below may replace it.
				if(LoggerFactory.stopFlag == 0) {
					return title;
				}
			}

			ItemList parent = getItemList();
			if(parent != null) {

				int i = parent.indexOf(this);
				// Numbering is one-based: a page at index 2 in its ItemList is labelled with the
				// display name followed by 3.
				if(i != -1) title = getDisplayName() + ' ' + (i + 1);

			}

		}

		return title;

	}

	@Override
	public int getWidth() {
		// The page has no size of its own: a parent that is not an ItemList fails the cast, and a
		// null parent throws NullPointerException.
		return getItemList().getWidth();
	}

	@Override
	public void setWidth(int w) {
	}

	@Override
	public int getHeight() {
		return getItemList().getHeight();
	}

	@Override
	public void setHeight(int h) {
	}

	public void setBackground(Color c) {
		background = c;
	}

	public Color getBackground() {
		return background;
	}

	public PictureItem getStyle() {
		return (PictureItem)findChild(PictureItem.class);
	}

	public void setStyle(PictureItem file) {

		clearStyle();

		if(file != null) {
			// A clone of the given picture is attached to this page's document and added, so the
			// caller's object is not made a child; null only clears.
			file = (PictureItem)file.clone();
			file.attachTo(getDocument());
			addChild(file);
		}

	}

	public void clearStyle() {

		PictureItem file = getStyle();
		if(file != null) removeChild(file);

	}

	public FileLinkNode getBanner() {
		return (FileLinkNode)findChild(FileLinkNode.class);
	}

	public void setBanner(FileLinkNode user) {

		clearBanner();
		addChild(user);

	}

	public void clearBanner() {

		FileLinkNode user = getBanner();
		if(user != null) removeChild(user);

	}

	public boolean isTitleHidden() {
		return titleHidden;
	}

	public void setTitleHidden(boolean b) {
		titleHidden = b;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String s) {
		title = s;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean b) {
		frozen = b;
	}

	/**
	 * Set the page's extent and freeze the page when the extent
	 * is larger than the extent of its visible children.
	 */
	@Override
	public void setLength(int extent) {
		super.setLength(extent);
		// Example: with visible children ending at 500, setLength(800) freezes the page and
		// setLength(400) unfreezes it.
		setFrozen(extent > getChildExtent());
	}

	public int getPreferredWidth() {

		int extent = isFrozen() ? getLength() : getChildExtent();

		// Largest of the chosen extent, the document's page width and the children's extent.
		return Math.max(Math.max(extent, ((PageDocument) getDocument()).getBorders().getWidth()), getChildExtent());

	}

	public int getChildExtent() {

		int cursor = 0;

		for(int i = 0; i < getChildCount(); i++) {

			Node child = getChild(i);
			boolean visible = child.isVisible();

			// When LoggerFactory.stopFlag is nonzero, the loop stops at the first child and
			// returns 1 or 0 by its visibility.
			if(LoggerFactory.stopFlag != 0) return visible ? 1 : 0;

			if(visible) {
				// The result is the largest end among visible children, and 0 when there are none.
				cursor = Math.max(cursor, child.getEnd());
			}

		}

		return cursor;

	}

	@Override
	public void paint(Graphics g) {

		Graphics2D graphics = (Graphics2D)g;

		// The fill covers the page from the origin before super.paint, so children draw on top of
		// it.
		if(background != null) {

			Dimension size = getSize();
			graphics.setPaint(background);
			graphics.fillRect(0, 0, size.width, size.height);

		}

		super.paint(graphics);

	}

	public BufferedImage getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(BufferedImage render) {
		snapshot = render;
	}

	public void renderSnapshot() {

		// Each call replaces the previous snapshot with a new image.
		snapshot = new BufferedImage(snapshotSize.width, snapshotSize.height, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2 = snapshot.createGraphics();

		// Scale contents down to the snapshot size.
		g2.scale(snapshotSize.getWidth() / getWidth(), snapshotSize.getHeight() / getHeight());

		// Antialiasing and fractional metrics soften shapes and text that are shrunk by the scale.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		paint(g2);

	}

	public SelectionBlock getNote() {
		return (SelectionBlock)findChild(SelectionBlock.class);
	}

	@Override
	public void writeItem(com.lorrodor.shasta.document.DocumentItem folder, Element xml) {

		super.writeItem(folder, xml);

		if(background != null) {
			xml.setAttribute(colorAttr, XmlUtils.colorToHex(background));
		}

		// The visibleAttr attribute carries the titleHidden value; readItem reads it back with
		// false as the default.
		xml.setAttribute(visibleAttr, Boolean.toString(titleHidden));

	}

	@Override
	public void readItem(com.lorrodor.shasta.document.DocumentItem folder, Element xml) throws Exception {

		super.readItem(folder, xml);

		String rgb = xml.getAttributeValue(colorAttr);
		if(rgb != null) setBackground(XmlUtils.parseColor(rgb));

		titleHidden = XmlUtils.getAttributeBoolean(xml, visibleAttr, false);

	}

	@Override
	public ToolBarPanel getToolPanel() {

		TextItem children = (TextItem)findChild(TextItem.class);
		if(children != null) return children.getToolPanel();

		return super.getToolPanel();

	}

	@Override
	public ContextPopupMenu getPopupMenu() {

		TextItem children = (TextItem)findChild(TextItem.class);
		if(children != null) return children.getPopupMenu();

		// Without a text child, the main menu instance serves as the popup.
		return MainMenu.getInstance();

	}

	@Override
	public BaseAction getEditorKind() {
		return ModalDialogAction.INSTANCE;
	}

	@Override
	public Icon getIcon() {
		return closedIcon;
	}

	@Override
	public Icon getLargeIcon() {
		return openIcon;
	}

	private static String decode(String in) {

		char[] cc = in.toCharArray();

		// Strings shorter than two characters get an extra XOR on the first character.
		if(cc.length == 1) cc[0] ^= 0x29;

		return decode(cc);

	}

	// XOR each character with a rotating five-character key.
	private static String decode(char[] cc) {

		char keys[] = new char[5];
		keys[0] = 's';
		keys[1] = 'A';
		keys[2] = 0x06;
		keys[3] = '?';
		keys[4] = ')';

		int size = cc.length;

		for(int i = 0; i < size; i++) {
			cc[i] ^= keys[i % keys.length];
		}

		return (new String(cc)).intern();

	}

}
