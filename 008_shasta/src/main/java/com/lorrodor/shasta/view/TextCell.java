/*
 * A panel that shows text items inside a WindowSkin frame, with multiline, editable and read-only
 * flags and a highlight mode. setStyle resolves the skin through the parent and calls fitToStyle,
 * which grows the cell to at least the skin's size. paintIfVisible draws the skin's icons and then
 * the first item. writeItem and readItem map the fields to XML attributes and item elements,
 * storing the skin by name and finding it again through the parent node.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.WindowSkin;
import com.lorrodor.shasta.colorscheme.Page;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class TextCell extends AbstractPanel {
    /*-------------------------------------------------------------------
	 * Statics
	 */

    public static final String typeName;
    public static final String description;
    public static final String label;
    public static Icon icon;

    @Override
    public String getClassName() {
	return typeName;
    }

    @Override
    public String getDefaultName() {
	return description;
    }

    @Override
    public String getLabel() {
	return label;
    }

    @Override
    public Icon createIcon() {
	return icon;
    }

    /**
     * Takes the skin from the page's PrefsPage child, if there is one, and passes it through
     * setStyle so it is resolved and the size refitted. With no such child the current skin stays.
     */
    @Override
    public void applyStyle(Page styleRoot) {
	// check for page prefs override
	com.lorrodor.shasta.colorscheme.PrefsPage pagePrefs = (com.lorrodor.shasta.colorscheme.PrefsPage) styleRoot
		.findChild(com.lorrodor.shasta.colorscheme.PrefsPage.class);
	if (pagePrefs != null)
	    setStyle(pagePrefs.getTypedNode());
    }

    /**
     * The reverse of applyStyle: stores a clone of this cell's skin into the page's PrefsPage, and
     * does nothing when that child is absent.
     */
    @Override
    public void getOffsetFrom(Page Page) {
	com.lorrodor.shasta.colorscheme.PrefsPage pagePrefs = (com.lorrodor.shasta.colorscheme.PrefsPage) Page
		.findChild(com.lorrodor.shasta.colorscheme.PrefsPage.class);
	if (pagePrefs != null) {
	    pagePrefs.setTypedNode((WindowSkin) getStyle().clone());
	}
    }

    /*-------------------------------------------------------------------
    * Data
    */

    private LinkedList<String> items = new LinkedList<String>();
    private boolean multiline = false;
    private boolean editable = false;
    private boolean readOnly = false;
    private HighlightMode mode = HighlightMode.NONE;

	/*-----------------------------------------------------------------------
	 * Properties
	 */

    public LinkedList<String> getItems() {
	return items;
    }

    public void setItems(LinkedList<String> items) {
	this.items = items;
    }

    public boolean isMultiline() {
	return multiline;
    }

    public void setMultiline(boolean multiline) {
	this.multiline = multiline;
    }

    public boolean isEditable() {
	return editable;
    }

    public void setEditable(boolean editable) {
	this.editable = editable;
    }

    /**
     * @return the readOnly
     */
    public boolean isReadOnly() {
	return readOnly;
    }

    /**
     * @param readOnly the readOnly to set
     */
    public void setReadOnly(boolean readOnly) {
	this.readOnly = readOnly;
    }

    public HighlightMode getMode() {
	return mode;
    }

    public void setMode(HighlightMode mode) {
	this.mode = mode;
    }


	/*-------------------------------------------------------------------------
	 * Style
	 */
    private WindowSkin style;

    /**
     * @return the style
     */
    public WindowSkin getStyle() {
	return style;
    }

    /**
     * @param style the style to set
     */
    public void setStyle(WindowSkin style) {
	// With a parent, the cell keeps whatever node the parent resolves the given skin to; without
	// one, it keeps the skin as given.
	if (getParent() != null)
	    this.style = (WindowSkin) getParent().resolveNode(style);
	else
	    this.style = style;
	fitToStyle();
    }

    /**
     * Only grows, never shrinks. For example, a 250x17 cell with a 40x20 skin becomes 250x20, and
     * the skin size also becomes the minimum size. A null skin changes nothing.
     */
    protected void fitToStyle() {
	if (style != null) {
	    final Dimension sizeFromStyle = style.getSize();

	    setMinimumSize(sizeFromStyle);

	    // use larger size if given
	    final Dimension size = getSize();
	    if (size.width < sizeFromStyle.width)
		size.width = sizeFromStyle.width;
	    if (size.height < sizeFromStyle.height)
		size.height = sizeFromStyle.height;
	    setSize(size);
	}
    }


	/*-------------------------------------------------------------------
	 * Methods
	 */

    public TextCell() {
	super();
	setSize(defaultSize);

	// set default style
	setStyle(AssetManager.getInstance().getPlugin());
    }

    @Override
    public void initFromContext(DocumentItem parentNode) {
	super.initFromContext(parentNode);
	// Re-applies the current skin now that the parent is known, so setStyle can resolve it through
	// that parent.
	setStyle(getStyle());
    }

    @Override
    public Object clone() {
	boolean debug = (LoggerFactory.stopFlag != 0);
	TextCell copy = (TextCell) super.clone();
	// The item list is rebuilt line by line, so the copy does not share the original's list
	// object.
	copy.items = new LinkedList<String>();
	for (String line : items) {
	    copy.items.add(line);
	    if (debug)
		return copy;
	}

	// clone style
	copy.style = (WindowSkin) style.clone();
	return copy;
    }

    @Override
    public void copyFrom(AbstractPanel component) {
	super.copyFrom(component);
	if (component instanceof TextCell) {
	    TextCell copyFrom = (TextCell) component;
	    // The source's list is cloned (a shallow LinkedList copy), so adding or removing items in
	    // either cell does not affect the other.
	    setItems((LinkedList<String>) copyFrom.getItems().clone());
	    setMultiline(copyFrom.isMultiline());
	    setEditable(copyFrom.isEditable());
	    setMode(copyFrom.getMode());
	}
    }

    @Override
    public void paintIfVisible(Graphics g, int level) {
	super.paintIfVisible(g, level);

	// paint background
	Rectangle bounds = getBounds();
	// The background is the skin's nine icons, laid over the cell bounds by ImageUtils.
	ImageUtils.paintCornerIcons(null,
		g, bounds,
		style.getIcon1(), style.getIcon2(), style.getIcon3(),
		style.getIcon4(), style.getIcon5(), style.getIcon6(),
		style.getIcon7(), style.getIcon8(), style.getIcon9());

	// paint text
	style.getInsets();
	// Draws only the first item, 3 pixels in from the left and top. The baseline is top + 3 +
	// ascent, so y=10 with ascent 12 gives a baseline at 25.
	if (items != null && !items.isEmpty()) {
	    String aText = items.getFirst();
	    g.setColor(style.getColor());
	    Font font = style.getFont();
	    // In a CJK locale the skin's font family is replaced by fontName in plain style, keeping
	    // the skin's point size.
	    if (LocaleManager.getInstance().isCjkLocale()) {
		font = new Font(fontName, Font.PLAIN, font.getSize());
	    }
	    g.setFont(font);
	    FontMetrics fi = g.getFontMetrics();

	    g.drawString(aText, bounds.x + 3, bounds.y + 3 + fi.getAscent());
	}
    }

	/*-------------------------------------------------------------------
	* Defaults
	 */

    private static final Dimension defaultSize;

	/*-----------------------------------------------------------------------
    * XML support
	 */

    public static final String multilineAttr;
    public static final String editableAttr;
    public static final String readOnlyAttr;
    public static final String modeAttr;
    public static final String itemTag;
    public static final String styleAttr;

    private static final String fontName;

    @Override
    public void writeItem(DocumentItem parentNode, Element child) {
	boolean debug = (LoggerFactory.stopFlag != 0);
	super.writeItem(parentNode, child);

	// Flags are written as "true"/"false" and the mode by its getName(), which is what readItem
	// parses back.
	child.setAttribute(multilineAttr, Boolean.toString(multiline));
	child.setAttribute(editableAttr, Boolean.toString(editable));
	child.setAttribute(readOnlyAttr, Boolean.toString(readOnly));
	child.setAttribute(modeAttr, mode.getName());
	if (items != null) {
	    for (String aText : items) {
		// Each item becomes its own itemTag child with the text in CDATA, so markup characters in
		// the text need no escaping.
		Element aElem = new Element(itemTag);
		aElem.addContent(new CDATA(aText));
		child.addContent(aElem);
		if (debug)
		    return;
	    }
	}

	// The skin is removed from the parent node and only its name is written; readItem looks it up
	// again by that name with parentNode.getItem.
	parentNode.removeItem(style);
	child.setAttribute(styleAttr, style.getName());
    }

    @Override
    public void readItem(DocumentItem parentNode, Element child) throws Exception {
	boolean debug = (LoggerFactory.stopFlag != 0);
	super.readItem(parentNode, child);
	multiline = XmlUtils.getAttributeBoolean(child, multilineAttr, false);
	editable = XmlUtils.getAttributeBoolean(child, editableAttr, false);
	readOnly = XmlUtils.getAttributeBoolean(child, readOnlyAttr, false);
	String modeName = child.getAttributeValue(modeAttr);
	// The mode stays NONE when the attribute is missing or matches no HighlightMode name.
	mode = HighlightMode.NONE;
	search:
	{
	    if (modeName != null) {
		for (HighlightMode testMode : HighlightMode.values()) {
		    if (debug)
			break search;
		    if (testMode.getName().equals(modeName)) {
			mode = testMode;
			break;
		    }
		}
	    }
	    // The list is reset before loading, so reading into an existing cell replaces its items
	    // instead of appending.
	    items = new LinkedList<String>();
	}

	@SuppressWarnings("unchecked")
	List<Element> aElements = child.getChildren(itemTag);
	Element styleElement;
	readItems:
	{
	    if (aElements != null) {
		for (Element aElem : aElements) {
		    if (debug) {
			styleElement = aElem;
			break readItems;
		    }
		    // getTextTrim drops surrounding whitespace, so padding spaces in an item are not
		    // restored.
		    items.add(aElem.getTextTrim());
		}
	    }
	    styleElement = child;
	}

	// get style node
	final String attributeStrE = styleElement.getAttributeValue(styleAttr);
	// Without a style attribute the current skin is kept. With one, the named node from the parent
	// replaces it and the size is refitted.
	if (attributeStrE != null) {
	    style = (WindowSkin) parentNode.getItem(attributeStrE);
	    fitToStyle();
	}
    }

    static {
	fontName = xorToString(toXorChars(""));
	multilineAttr = xorToString(toXorChars(""));
	typeName = xorToString(toXorChars(""));
	modeAttr = xorToString(toXorChars(""));
	editableAttr = xorToString(toXorChars(""));
	itemTag = xorToString(toXorChars(""));
	readOnlyAttr = xorToString(toXorChars(""));
	styleAttr = xorToString(toXorChars(""));
	QResourceManager rm = QResourceManager.getInstance();
	description = rm.getString(xorToString(toXorChars("")));
	rm = QResourceManager.getInstance();
	label = rm.getString(xorToString(toXorChars("")));
	rm = QResourceManager.getInstance();
	icon = rm.getImage(xorToString(toXorChars("")));

	defaultSize = new Dimension(250, 17);
    }

    /**
     * A one-character string has its only character flipped by a fixed value before xorToString;
     * longer strings pass through unchanged.
     */
    private static char[] toXorChars(String s) {
	char[] data = s.toCharArray();
	if (data.length == 1)
	    data[0] ^= 0x47;
	return data;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5. The result is
     * interned, so equal results share one String instance.
     */
    private static String xorToString(char[] c) {
	for (int i = 0, length = c.length; i < length; ++i) {
	    int key;
	    switch (i % 5) {
		case 0:
		    key = 61;
		    break;
		case 1:
		    key = 127;
		    break;
		case 2:
		    key = 36;
		    break;
		case 3:
		    key = 55;
		    break;
		default:
		    key = 71;
		    break;
	    }
	    c[i] ^= key;
	}
	return new String(c).intern();
    }

}
