/*
 * Models a dropdown control on a page: it holds a list of ItemRecord entries and a SkinDefinition
 * whose icons fix its minimum size and draw it. Setting a style always ends in updateSize, so the
 * constructor, setContext, loadFrom and readNode all route through setStyle to keep the size in
 * step with the skin. paint builds the control from a left cap, a tiled middle, a right cap and an
 * arrow, then writes the first item's name over it. writeNode and readNode persist the items as
 * child elements and the style as a name, which readNode resolves against the DocumentItem.
 */
package com.lorrodor.shasta.document2;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.editor.ComponentHost;
import com.lorrodor.shasta.editor.DropdownSource;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

public class Dropdown
        extends BaseItem {
    public static final String KEY =
            xorDecode(toXorChars(""));

    public static final String LABEL =
            ResourceManager.getInstance().getString(
                    xorDecode(toXorChars("")));

    public static final String DESCRIPTION =
            ResourceManager.getInstance().getString(
                    xorDecode(toXorChars("")));

    /**
     * Unlike the other constants this field is not final, so it can be reassigned after the class
     * loads; getIcon returns whatever it holds at the time.
     */
    public static Icon icon =
            ResourceManager.getInstance().loadIcon(
                    xorDecode(toXorChars("")));

    public static final String ITEM_TAG =
            xorDecode(toXorChars(""));
    public static final String STYLE_ATTR =
            xorDecode(toXorChars(""));

    /**
     * Only the width survives construction, because updateSize forces the height to the skin's
     * base icon height.
     */
    private static final Dimension DEFAULT_SIZE =
            new Dimension(180, 19);

    /**
     * Raw list of ItemRecord objects; only the first one is ever painted, but all are cloned,
     * copied and saved.
     */
    private LinkedList items =
            new LinkedList();
    private SkinDefinition style;

    /**
     * setSize must come before setStyle, because updateSize starts from the current size and only
     * widens it, so 180 is kept unless the skin needs more.
     */
    public Dropdown() {
        this.setSize(DEFAULT_SIZE);
        this.setStyle(ResourceCache.getInstance().getCachedSprite());
    }

    /**
     * Runs the current style back through setStyle so that, now that a context exists, the field
     * holds the object returned by the context's addItem rather than the one set before
     * attachment.
     */
    @Override
    public void setContext(DocumentItem node) {
        super.setContext(node);
        this.setStyle(this.getStyle());
    }

    /**
     * super.clone leaves the copy sharing this list and style, so both are replaced: each
     * ItemRecord is cloned into a new list and the style is cloned as well.
     */
    @Override
    public Object clone() {
        int flag = Element2.flowFlag;
        Dropdown dropdown =
                (Dropdown) super.clone();
        dropdown.items = new LinkedList();

        Iterator i = this.items.iterator();
        while (i.hasNext()) {
            ItemRecord item = (ItemRecord) i.next();
            dropdown.items.add(item.clone());
            if (flag != 0) {
                return dropdown;
            }
        }
        dropdown.style = (SkinDefinition) this.style.clone();

        return dropdown;
    }

    /**
     * Get the key that identifies this kind of item.
     */
    @Override
    public String getTypeName() {
        return KEY;
    }

    /**
     * Get a label that may be used in menus or on toolbars.
     */
    @Override
    public String getLabel() {
        return LABEL;
    }

    /**
     * Get a description that may be used for status messages and tooltips.
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Get an icon that may be used on menus or toolbars.
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * A host without a DropdownSource returns null from lookup, and the current style is then kept
     * unchanged.
     */
    @Override
    public void loadFrom(ComponentHost host) {
        DropdownSource source = (DropdownSource)
                host.lookup(DropdownSource.class);
        if (source != null) {
            this.setStyle(source.getStyle());
        }
    }

    @Override
    public void saveTo(ComponentHost host) {
        DropdownSource source = (DropdownSource)
                host.lookup(DropdownSource.class);
        if (source != null) {
            source.setStyle(this.getStyle());
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show up in paint and
     * writeNode.
     */
    public void setItems(LinkedList items) {
        this.items = items;
    }

    public LinkedList getItems() {
        return this.items;
    }

    public SkinDefinition getStyle() {
        return style;
    }

    /**
     * The style must not be null, because updateSize reads its icons right away; with a context,
     * the stored style is whatever addItem returns for it.
     */
    public void setStyle(SkinDefinition style) {
        if (this.getContext() != null) {
            this.style = (SkinDefinition) this.getContext().addItem(style);
        } else {
            this.style = style;
        }
        this.updateSize();
    }

    /**
     * The minimum width is the base icon, plus the wider of the pressed icon or the base icon and
     * getMargin().right, plus the left and right text padding. For example, base 4, pressed 16,
     * arrow 9, right margin 3 and text padding 5+5 give 4 + max(16, 12) + 10 = 30. The height
     * comes from the base icon alone.
     */
    protected void updateSize() {
        Dimension min = new Dimension();

        Icon baseIcon = this.style.getNormalIcon();
        Icon rightIcon = this.style.getPressedIcon();
        Icon arrowIcon = this.style.getBaseIcon();

        Insets padding = this.style.getMargin();
        Insets margin = this.style.getTextPadding();

        min.width =
                baseIcon.getIconWidth()
                        + Math.max(rightIcon.getIconWidth(),
                                   arrowIcon.getIconWidth()
                                           + padding.right)
                        + margin.left
                        + margin.right;
        min.height =
                baseIcon.getIconHeight();

        this.setMinimumSize(min);

        // The width only grows, to at least the minimum, but the height is always reset to the
        // icon height, so the control cannot be stretched vertically.
        Dimension size = this.getSize();
        if (size.width < min.width) {
            size.width = min.width;
        }
        if (size.height != min.height) {
            size.height = min.height;
        }
        this.setSize(size);
    }

    /**
     * Copies the base state, then deep-copies the item list only when the source is also a
     * Dropdown; the style is not taken from the source.
     */
    @Override
    public void copyFrom(BaseItem source) {
        int flag = Element2.flowFlag;
        super.copyFrom(source);
        if (!(source instanceof Dropdown)) {
            return;
        }
        Dropdown dropdown =
                (Dropdown) source;
        this.items = new LinkedList();

        Iterator i = dropdown.getItems().iterator();
        while (i.hasNext()) {
            ItemRecord item =
                    (ItemRecord) i.next();
            this.items.add(item.clone());
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        int x = this.getX();
        int y = this.getY();

        Icon baseIcon = this.style.getNormalIcon();
        Icon centerIcon = this.style.getHoverIcon();
        Icon rightIcon = this.style.getPressedIcon();
        Icon arrowIcon = this.style.getBaseIcon();

        Insets padding = this.style.getMargin();

        // The middle strip fills whatever the two caps leave, clamped at zero. At width 180 with
        // caps of 4 and 16 it is 160, and a width of 15 would give 0 and skip the tiling.
        int width =
                this.getWidth()
                        - (baseIcon.getIconWidth()
                                   + rightIcon.getIconWidth());
        if (width < 0) {
            width = 0;
        }

        baseIcon.paintIcon(null, g,
                           x, y);

        if (width > 0) {
            ImageUtils.tileIconHorizontally(null, g,
                                            centerIcon,
                                            x + baseIcon.getIconWidth(), y,
                                            width);
        }

        rightIcon.paintIcon(null, g,
                            x + baseIcon.getIconWidth()
                                    + width, y);
        // The arrow is right-aligned within the right cap, inset by getMargin().right and moved
        // down by getMargin().top. With the numbers above it lands at x + 4 + 160 + 16 - 9 - 3 = x
        // + 168.
        arrowIcon.paintIcon(null, g,
                            x + baseIcon.getIconWidth()
                                    + width + rightIcon.getIconWidth()
                                    - arrowIcon.getIconWidth()
                                    - padding.right, y + padding.top);

        // Text is drawn only when at least one item exists, and only the first item's name is
        // shown.
        if (this.items != null && !this.items.isEmpty()) {
            Rectangle bounds = this.getBounds();
            ItemRecord item = (ItemRecord) this.items.getFirst();

            g.setColor(this.style.getTextColor());
            g.setFont(this.style.getFont());

            FontMetrics metrics = g.getFontMetrics();
            Insets margin = this.style.getTextPadding();

            // The clip is inset horizontally by the text padding so that a long name is cut off
            // before it reaches the right cap area.
            Rectangle orig = new Rectangle();
            orig.x = bounds.x + margin.left;
            orig.y = bounds.y + margin.top;
            orig.width = bounds.width - (margin.left + margin.right);
            orig.height = bounds.height;

            // Clipping and drawing use a copy of the graphics context, disposed afterwards, so the
            // clip does not carry over to later painting with g.
            Graphics2D g2d =
                    (Graphics2D) g.create();
            g2d.setClip(orig);

            // The baseline sits the font ascent below the top padding, so the top of the text
            // lines up with the padding edge.
            g2d.drawString(item.getName(),
                           bounds.x + margin.left,
                           bounds.y + margin.top
                                   + metrics.getAscent());

            g2d.dispose();
        }
    }

    /**
     * Each item is written as its own ITEM_TAG child element through ItemRecord.writeNode, in list
     * order. The style is stored only as its name in STYLE_ATTR, after node.removeItem is called
     * with it.
     */
    @Override
    public void writeNode(DocumentItem node, Element xml) {
        int flag = Element2.flowFlag;
        super.writeNode(node, xml);
        if (this.items != null) {
            int i = 0;
            while (i < this.items.size()) {
                ItemRecord item =
                        (ItemRecord) this.items.get(i);

                Element child = new Element(ITEM_TAG);
                item.writeNode(node, child);
                xml.addContent(
                        child);

                i++;
                if (flag != 0) {
                    return;
                }
            }
        }
        node.removeItem(this.style);
        xml.setAttribute(STYLE_ATTR, this.style.getName());
    }

    /**
     * The item list is always rebuilt from scratch, so any items held before the read are dropped
     * even if the element has no ITEM_TAG children.
     */
    @Override
    public void readNode(DocumentItem node, Element xml) throws Exception {
        int flag = Element2.flowFlag;
        super.readNode(node, xml);

        this.items =
                new LinkedList();

        Iterator i = xml.getChildren(ITEM_TAG).iterator();
        Element child;
        while (true) {
            if (i.hasNext()) {
                child =
                        (Element) i.next();
                if (flag != 0) {
                    break;
                }
                ItemRecord item = new ItemRecord();
                item.readNode(node, child);

                this.items.add(item);
                if (flag == 0) {
                    continue;
                }
            }
            // Once the children run out, child is pointed back at the dropdown's own element, so
            // the style attribute is read from the same element writeNode put it on.
            child = xml;
            break;
        }
        // The style name is looked up through node.getItem and passed to setStyle, which also
        // resizes the control. A missing attribute keeps the current style.
        String style = child.getAttributeValue(STYLE_ATTR);
        if (style != null) {
            this.setStyle((SkinDefinition) node.getItem(style));
        }
    }

    /**
     * A one-character input gets one extra XOR with a fixed value before xorDecode handles it.
     * Inputs of any other length are passed through unchanged.
     */
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five fixed values picked by its index modulo 5, so the
     * pattern repeats every five characters. The result is interned, so equal results share one
     * String instance.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0,
                     l = chars.length; i < l; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor =
                            122;
                    break;
                case 1:
                    xor =
                            101;
                    break;
                case 2:
                    xor =
                            99;
                    break;
                case 3:
                    xor =
                            44;
                    break;
                default:
                    xor = 22;
                    break;
            }
            chars[i] ^= (char) xor;
        }
        return new String(chars).intern();
    }

}
