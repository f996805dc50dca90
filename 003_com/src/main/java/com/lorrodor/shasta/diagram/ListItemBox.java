/*
 * Draws a skinned one-line box: a left cap, a tiled middle, a right cap and a marker icon, all
 * taken from a SkinDefinition, with the text of the first TextFlag in its list drawn inside.
 * setAppearance registers the skin with the owning document when there is one, then recomputes the
 * minimum and current size through updateLayout. Serialisation writes each TextFlag as a child
 * element and the skin's name as an attribute. Reading rebuilds the list and then resolves the
 * skin by that name through the document. clone and copyFrom both rebuild the flag list from
 * cloned entries.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.settings.SettingsSection;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ClientNode;
import com.lorrodor.shasta.util.ImageUtil2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ListItemBox extends Item {

    public static final String ITEM_NAME;
    public static final String ITEM_DESCRIPTION;
    public static final String ITEM_DISPLAY_TEXT;
    public static Icon ITEM_ICON;
    public static final String ITEM_ELEMENT_NAME;

    public static final String ITEM_VALUE_ATTRIBUTE;

    /**
     * Starting size only: updateLayout widens it to the minimum width and forces its height to the
     * normal icon's height.
     */
    private static final Dimension ITEM_SIZE = new Dimension(180, 19);

    /**
     * Raw list whose entries every reader casts to TextFlag, so only TextFlag objects may be
     * added.
     */
    private LinkedList items = new LinkedList();
    private SkinDefinition appearance;


    /**
     * The size is set first because setAppearance calls updateLayout, which reads getSize and only
     * grows it.
     */
    public ListItemBox() {
        setSize(ITEM_SIZE);
        setAppearance(ResourceCache.getInstance().getCachedSprite());
    }

    /**
     * Re-applies the current skin after configuration. Once getApplication returns a document, the
     * skin goes through addChild, and this item keeps whatever addChild returns.
     */
    @Override
    public void applyConfig(DocumentItem app) {
        super.applyConfig(app);
        setAppearance(getAppearance());
    }

    /**
     * Gives the copy its own cloned TextFlags and skin, so edits to one box do not reach the
     * other. Under Page.quickMode it returns after the first flag, before the skin is cloned, so
     * the copy still refers to the skin it received from super.clone.
     */
    @Override
    public Object clone() {
        boolean debugMode = Page.quickMode;
        ListItemBox object = (ListItemBox) super.clone();
        object.items = new LinkedList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TextFlag item = (TextFlag) iterator.next();
            object.items.add(item.clone());
            if (debugMode) {
                return object;
            }
        }
        object.appearance = (SkinDefinition) appearance.clone();
        return object;
    }

    @Override
    public String getName() {
        return ITEM_NAME;
    }

    @Override
    public String getDescription() {
        return ITEM_DESCRIPTION;
    }

    @Override
    public String getDisplayName() {
        return ITEM_DISPLAY_TEXT;
    }

    @Override
    public Icon getIcon() {
        return ITEM_ICON;
    }

    /**
     * Does nothing unless the holder has a ClientNode child.
     */
    @Override
    public void loadFromHolder(SettingsSection holder) {
        ClientNode configHolder = (ClientNode) holder.findChild(ClientNode.class);
        if (configHolder != null) {
            setAppearance(configHolder.getNode());
        }
    }

    @Override
    public void saveToHolder(SettingsSection holder) {
        ClientNode configHolder = (ClientNode) holder.findChild(ClientNode.class);
        if (configHolder != null) {
            // A clone is stored, so later changes to this item's skin do not alter the saved one.
            configHolder.setNode((SkinDefinition) getAppearance().clone());
        }
    }

    /**
     * Keeps the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setItems(LinkedList items) {
        this.items = items;
    }

    public LinkedList getItems() {
        return items;
    }

    public SkinDefinition getAppearance() {
        return appearance;
    }

    /**
     * With a document attached, the stored skin is whatever addChild returns, which need not be
     * the argument. updateLayout dereferences it, so it must not be null.
     */
    public void setAppearance(SkinDefinition appearance) {
        if (getApplication() != null) {
            this.appearance = (SkinDefinition) getApplication().addChild(appearance);
        } else {
            this.appearance = appearance;
        }
        updateLayout();
    }

    /**
     * Minimum width is the normal icon width, plus the larger of the pressed width and (mark width
     * + right margin), plus left and right text padding. Example: 10 + max(8, 6+4) + 3 + 3 = 26.
     * Minimum height is the normal icon height.
     */
    protected void updateLayout() {
        Dimension size = new Dimension();
        Icon iconNormal = appearance.getNormalIcon();
        Icon iconPressed = appearance.getPressedIcon();
        Icon iconMark = appearance.getBaseIcon();
        Insets insetsIcon = appearance.getMargin();
        Insets insetsText = appearance.getTextPadding();
        size.width = iconNormal.getIconWidth() + Math.max(iconPressed.getIconWidth(), iconMark.getIconWidth() + insetsIcon.right) + insetsText.left + insetsText.right;
        size.height = iconNormal.getIconHeight();
        setMinimumSize(size);

        Dimension defaultBounds = getSize();
        if (defaultBounds.width < size.width) {
            defaultBounds.width = size.width;
        }
        // Unlike the width, which only grows, the height is always set to exactly the icon height.
        if (defaultBounds.height != size.height) {
            defaultBounds.height = size.height;
        }
        setSize(defaultBounds);
    }

    /**
     * Replaces the flag list with clones of the source's entries only when the source is a
     * ListItemBox. The skin is not copied here. Under Page.quickMode only the first flag is
     * copied.
     */
    @Override
    public void copyFrom(Item widget) {
        boolean debugMode = Page.quickMode;
        super.copyFrom(widget);

        if (widget instanceof ListItemBox) {
            ListItemBox src = (ListItemBox) widget;
            items = new LinkedList();
            Iterator iterator = src.getItems().iterator();
            while (iterator.hasNext()) {
                TextFlag source = (TextFlag) iterator.next();
                items.add(source.clone());

                if (debugMode) {
                    break;
                }
            }
        }
    }

    /**
     * The normal icon is drawn at the left edge, the hover icon is tiled across the gap, the
     * pressed icon is drawn at the right edge, and the mark is drawn inside the right edge offset
     * by the margins. Example: width 180, normal 10, pressed 8 and mark 6 with right margin 4 give
     * a gap of 162, the pressed icon at x+172 and the mark at x+170.
     */
    @Override
    public void paint(Graphics g, int paintFlags) {
        super.paint(g, paintFlags);

        int offsetX = getX();
        int offsetY = getY();

        Icon iconNormal = appearance.getNormalIcon();
        Icon iconHover = appearance.getHoverIcon();
        Icon iconPressed = appearance.getPressedIcon();
        Icon iconMark = appearance.getBaseIcon();
        Insets insetsIcon = appearance.getMargin();

        int gapWidth = getWidth() - (iconNormal.getIconWidth() + iconPressed.getIconWidth());
        if (gapWidth < 0) {
            gapWidth = 0;
        }
        iconNormal.paintIcon(null, g, offsetX, offsetY);
        if (gapWidth > 0) {
            ImageUtil2.tileHorizontally(null, g, iconHover, offsetX + iconNormal.getIconWidth(), offsetY, gapWidth);
        }
        iconPressed.paintIcon(null, g, offsetX + iconNormal.getIconWidth() + gapWidth, offsetY);
        iconMark.paintIcon(null, g,
                offsetX + iconNormal.getIconWidth() + gapWidth + iconPressed.getIconWidth() - iconMark.getIconWidth() - insetsIcon.right,
                offsetY + insetsIcon.top
        );

        // Without flags, only the frame is drawn.
        if (items == null || items.isEmpty()) {
            return;
        }

        Rectangle bounds = getBounds();

        TextFlag text = (TextFlag) items.getFirst();

        g.setColor(appearance.getTextColor());
        Font font = appearance.getFont();
        // In CJK locales the skin's font family is swapped for ITEM_FONT_NAME while its size is
        // kept.
        if (LocaleManager.getInstance().isCjkLocale()) {
            font = new Font(ITEM_FONT_NAME, Font.PLAIN, font.getSize());
        }
        g.setFont(font);
        // Metrics are taken after setFont so the ascent matches the font actually used. The
        // baseline is the top padding plus the ascent below the box's top.
        FontMetrics metrics = g.getFontMetrics();

        Insets insetsText = appearance.getTextPadding();

        // clip so the text does not draw past the box's right border
        Rectangle clip = new Rectangle();
        clip.x = bounds.x + insetsText.left;
        clip.y = bounds.y + insetsText.top;
        // The clip spans only the area between the left and right text padding.
        clip.width = bounds.width - (insetsText.left + insetsText.right);
        clip.height = bounds.height;

        // Drawing on a copy keeps the clip from leaking into the caller's Graphics, and the copy
        // is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setClip(clip);

        g2.drawString(text.getText(), bounds.x + insetsText.left, bounds.y + insetsText.top + metrics.getAscent());
        g2.dispose();
    }

    /////////////////////////////////////////////////////////////////////////
    // XML SERIALIZATION
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void writeItem(DocumentItem application, Element root) {
        // Writes one child element per TextFlag, in list order, and then the skin's name as an
        // attribute so readItem can look it up with application.getItem. Under Page.quickMode it
        // returns after the first child, so the skin attribute is not written.
        boolean debugMode = Page.quickMode;
        super.writeItem(application, root);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextFlag item = (TextFlag) items.get(i);
                Element element = new Element(ITEM_ELEMENT_NAME);
                item.writeItem(application, element);
                root.addContent(element);

                if (debugMode) {
                    return;
                }
            }
        }

        application.removeItem(appearance);
        root.setAttribute(ITEM_VALUE_ATTRIBUTE, appearance.getName());
    }

    /**
     * Builds a fresh list on each call, so reading twice does not duplicate flags. A missing skin
     * attribute keeps the current skin. Under Page.quickMode no flags are read, and the skin
     * attribute is taken from the first child element instead of the root.
     */
    @Override
    public void readItem(DocumentItem application, Element root) throws Exception {
        boolean debugMode = Page.quickMode;
        super.readItem(application, root);

        items = new LinkedList();

        Element source = root;
        List elements = root.getChildren(ITEM_ELEMENT_NAME);
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.get(i);
            if (debugMode) {
                source = element;
                break;
            }
            TextFlag item = new TextFlag();
            item.readItem(application, element);
            items.add(item);
        }

        String object = source.getAttributeValue(ITEM_VALUE_ATTRIBUTE);
        if (object != null) {
            setAppearance((SkinDefinition) application.getItem(object));
        }
    }

    /**
     * Only a one-character value is XORed, using the same key as the fifth slot of xorToString.
     * Empty and longer values are returned unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] result = value.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x48;
        }
        return result;
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5, then interns the
     * result.
     */
    private static String xorToString(char[] xored) {
        for (int i = 0, len = xored.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    xored[i] ^= 0x38;
                    break;
                case 1:
                    xored[i] ^= 0x02;
                    break;
                case 2:
                    xored[i] ^= 0x21;
                    break;
                case 3:
                    xored[i] ^= 0x11;
                    break;
                default:
                    xored[i] ^= 0x48;
                    break;
            }
        }
        return new String(xored).intern();
    }

    /**
     * Font family that paint uses in CJK locales.
     */
    private static final String ITEM_FONT_NAME;

    static {
        // The name, element name and attribute name are used as built. The description and display
        // text are QResourceManager string lookups keyed by the built strings, and the icon is a
        // QResourceManager image lookup.
        String decoded_asrt;
        String asrt;

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_FONT_NAME = decoded_asrt;

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_ELEMENT_NAME = decoded_asrt;

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_NAME = decoded_asrt;

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_VALUE_ATTRIBUTE = decoded_asrt;

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_DESCRIPTION = QResourceManager.getInstance().getString(decoded_asrt);

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_DISPLAY_TEXT = QResourceManager.getInstance().getString(decoded_asrt);

        asrt = "";
        decoded_asrt = xorToString(toXorChars(asrt));
        ITEM_ICON = QResourceManager.getInstance().getImage(decoded_asrt);

    }

}
