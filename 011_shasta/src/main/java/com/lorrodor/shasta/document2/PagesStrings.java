/*
 * A fixed-size item that draws a row of icons from an ImageTheme, showing the first primaryCount
 * slots with one icon and the remaining slots up to totalCount with another. Width and height come
 * from the theme's first icon, so the explicit size setters do nothing. The theme is registered
 * with the owning document whenever one is attached, and that is also repeated in setDocument.
 * Counts and the theme name go into element attributes, and readNode resolves the name back
 * through the document node.
 */
package com.lorrodor.shasta.document2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.editor.ComponentHost;
import com.lorrodor.shasta.editor.PagesNode;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;

public class PagesStrings extends BaseItem {
    public static final String TYPE_NAME = decodeString(toKeyedChars(""));

    public static final String PRIMARY_ATTR = decodeString(toKeyedChars(""));

    public static final String TOTAL_ATTR = decodeString(toKeyedChars(""));;

    public static final String ITEM_ATTR = decodeString(toKeyedChars(""));

    public static final String DISPLAY_NAME;

    public static final String DESCRIPTION;

    public static Icon ICON;

    private static final Dimension DEFAULT_SIZE = new Dimension(200, 100);

    /**
     * Number of leading slots drawn with the theme's third icon; it defaults to 3 of 5 total
     * slots.
     */
    private int primaryCount;

    private int totalCount;

    private ImageTheme iconItem;

    static {
        DISPLAY_NAME = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        DESCRIPTION = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));
    }

    /**
     * Starts with the cached theme from ResourceCache; no document is attached yet, so setIconItem
     * stores it as is.
     */
    public PagesStrings() {
        setResizable(false);
        primaryCount = 3;
        totalCount = 5;
        setSize(DEFAULT_SIZE);
        setIconItem(ResourceCache.getInstance().getCachedScript());
    }

    /**
     * Passing the current theme back through setIconItem registers it with the newly attached
     * document.
     */
    public void setDocument(DocumentItem node) {
        super.setDocument(node);
        setIconItem(getIconItem());
    }

    public Object clone() {
        return (PagesStrings) super.clone();
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public Icon getPaletteIcon() {
        return ICON;
    }

    /**
     * Loading takes the page item from the host's PagesNode, and saving pushes the current theme
     * back into it; both do nothing if the host has no such node.
     */
    public void loadFrom(ComponentHost host) {
        PagesNode pagesNode = (PagesNode) host.lookup(PagesNode.class);
        if (pagesNode != null) setIconItem(pagesNode.getPageItem());
    }

    public void saveTo(ComponentHost host) {
        PagesNode pagesNode = (PagesNode) host.lookup(PagesNode.class);
        if (pagesNode != null) pagesNode.setItem(getIconItem());
    }

    public int getPrimaryCount() {
        return primaryCount;
    }

    public void setPrimaryCount(int primaryCount) {
        this.primaryCount = primaryCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ImageTheme getIconItem() {
        return iconItem;
    }

    /**
     * While attached to a document, the object returned by the document's addItem is kept instead
     * of the argument.
     */
    public void setIconItem(ImageTheme iconItem) {
        if (getDocument() != null) this.iconItem = (ImageTheme) getDocument().addItem(iconItem); else this.iconItem = iconItem;
    }

    /**
     * Both dimensions need a non-null theme. Example: a 16-pixel-wide first icon with totalCount 5
     * gives a width of 80.
     */
    public int getHeight() {
        return getIconItem().getFirstIcon().getIconHeight();
    }

    public int getWidth() {
        return getIconItem().getFirstIcon().getIconWidth() * totalCount;
    }

    public void setHeight(int n) {
    }

    public void setWidth(int n) {
    }

    /**
     * Only the two counts are copied beyond the inherited state; the theme is not.
     */
    public void copyFrom(BaseItem source) {
        super.copyFrom(source);
        if (source instanceof PagesStrings) {
            PagesStrings other = (PagesStrings) source;
            setPrimaryCount(other.getPrimaryCount());
            setTotalCount(other.getTotalCount());
        }
    }

    /**
     * Icons are drawn from the item's own position, and x advances by the first icon's width after
     * each slot.
     */
    public void paint(Graphics graphics) {
        int flag = Element2.flowFlag;
        super.paint(graphics);
        int r = getX();
        int s = getY();
        ImageTheme iconItem = getIconItem();
        if (iconItem != null) {
            // With primaryCount 3 and totalCount 5, slots 0 to 2 use the third icon and slots 3
            // and 4 the first icon.
            for (int i = 0; i < totalCount; i++) {
                if (flag != 0) return;
                if (i < primaryCount) {
                    iconItem.getThirdIcon().paintIcon(null, graphics, r, s);
                    if (flag != 0) iconItem.getFirstIcon().paintIcon(null, graphics, r, s);
                } else {
                    iconItem.getFirstIcon().paintIcon(null, graphics, r, s);
                }
                r += iconItem.getFirstIcon().getIconWidth();
            }
            if (flag == 0) return;
        }
        // With no theme, a gray 200x100 block is filled at the item's position instead.
        graphics.setColor(Color.GRAY);
        graphics.fillRect(r, s, DEFAULT_SIZE.width, DEFAULT_SIZE.height);
    }

    /**
     * A theme must be present here, since its name is written without a null check after
     * node.removeItem is called on it.
     */
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        element.setAttribute(PRIMARY_ATTR, Integer.toString(primaryCount));
        element.setAttribute(TOTAL_ATTR, Integer.toString(totalCount));
        node.removeItem(iconItem);
        element.setAttribute(ITEM_ATTR, iconItem.getName());
    }

    /**
     * Missing count attributes read as 0, not the constructor's 3 and 5, and a missing theme
     * attribute leaves the current theme.
     */
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        primaryCount = XmlUtil.getIntAttribute(element, PRIMARY_ATTR, 0);
        totalCount = XmlUtil.getIntAttribute(element, TOTAL_ATTR, 0);
        String id = element.getAttributeValue(ITEM_ATTR);
        if (id != null) iconItem = (ImageTheme) node.getItem(id);
    }

    /**
     * Changes only one-character arrays, xoring the single character with a fixed value.
     */
    private static char[] toKeyedChars(final String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) result[0] ^= 120;
        return result;
    }

    /**
     * Xors each character in place with one of five fixed values chosen by index modulo 5 and
     * interns the result.
     */
    private static String decodeString(final char[] string) {
        char[] result = string;
        for (int i = 0, n = result.length; i < n; i++) {
            int key = ' ';
            switch (i % 5) {
                case 0: key = 90; break;
                case 1: key = 34; break;
                case 2: key = 78; break;
                case 3: key = 45; break;
                case 4: default: key = 120; break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
