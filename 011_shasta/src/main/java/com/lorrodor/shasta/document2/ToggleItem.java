/*
 * Models a two-state item whose size and appearance come entirely from a MenuStyle. When checked
 * it paints the style's first icon, otherwise its fourth icon. Width and height always report the
 * fourth icon's size, and the size setters do nothing. The checked flag is saved as a boolean
 * attribute and the style as a name, which readNode resolves through the DocumentItem.
 */
package com.lorrodor.shasta.document2;

import java.awt.Graphics;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.editor.ComponentHost;
import com.lorrodor.shasta.editor.ToggleSource;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Simple item that switches back and forth between two
 * icon images.
 */
public class ToggleItem
        extends BaseItem {
    public static final String KEY =
            xorDecode(toXorChars(""));

    public static final String LABEL =
            ResourceManager.getInstance().getString(
                    xorDecode(toXorChars("")));

    public static final String DESCRIPTION =
            ResourceManager.getInstance().getString(
                    xorDecode(toXorChars("")));

    public static Icon icon =
            ResourceManager.getInstance().loadIcon(
                    xorDecode(toXorChars("")));

    public static final String STATE_ATTR =
            xorDecode(toXorChars(""));
    public static final String STYLE_ATTR =
            xorDecode(toXorChars(""));

    private boolean checked;
    private MenuStyle style;

    /**
     * Marks the item as not resizable, matching the size getters that ignore any stored size, and
     * starts it with the style from the resource cache.
     */
    public ToggleItem() {
        this.setResizable(false);
        this.setStyle(ResourceCache.getInstance().getCachedMap());
    }

    /**
     * Runs the style back through setStyle so that, once a context exists, the field holds what
     * the context's addItem returns.
     */
    @Override
    public void setContext(DocumentItem node) {
        super.setContext(node);
        this.setStyle(this.getStyle());
    }

    /**
     * Gives the copy its own cloned style instead of sharing this one; the checked flag comes
     * along from super.clone.
     */
    @Override
    public Object clone() {
        ToggleItem toggle =
                (ToggleItem) super.clone();
        toggle.style = (MenuStyle) this.style.clone();
        return toggle;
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
     * A host without a ToggleSource returns null from lookup and leaves the style unchanged.
     */
    @Override
    public void loadFrom(ComponentHost host) {
        ToggleSource source = (ToggleSource)
                host.lookup(ToggleSource.class);
        if (source != null) {
            this.setStyle(source.getStyle());
        }
    }

    @Override
    public void saveTo(ComponentHost host) {
        ToggleSource source = (ToggleSource)
                host.lookup(ToggleSource.class);
        if (source != null) {
            source.setStyle(this.getStyle());
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean state) {
        this.checked = state;
    }

    public MenuStyle getStyle() {
        return this.style;
    }

    /**
     * Unlike Dropdown, changing the style here triggers no resize, because the size is always read
     * live from the style's icons.
     */
    public void setStyle(MenuStyle style) {
        if (this.getContext() != null) {
            this.style = (MenuStyle)
                    this.getContext().addItem(style);
        } else {
            this.style = style;
        }
    }

    /**
     * The style must not be null, because every size query goes straight to its fourth icon.
     */
    @Override
    public int getWidth() {
        return this.getStyle().getFourthIcon().getIconWidth();
    }

    @Override
    public int getHeight() {
        return this.getStyle().getFourthIcon().getIconHeight();
    }

    @Override
    public void setWidth(int width) {
        // Not possible, this guy is size controlled by the icons used.
    }

    @Override
    public void setHeight(int height) {
        // Not possible, this guy is size controlled by the icons used.
    }

    /**
     * Copies the base state and, for a ToggleItem source, the checked flag; the style is not
     * copied.
     */
    @Override
    public void copyFrom(BaseItem source) {
        super.copyFrom(source);
        if (source instanceof ToggleItem) {
            this.setChecked(((ToggleItem) source).isChecked());
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        int x = this.getX();
        int y = this.getY();
        // A checked item paints the first icon and returns before the fourth icon is drawn, so
        // only one icon shows at x, y.
        if (this.checked) {
            this.getStyle().getFirstIcon().paintIcon(null, g,
                    x, y);
            if (Element2.flowFlag == 0) {
                return;
            }
        }
        this.getStyle().getFourthIcon().paintIcon(null, g,
                x, y);
    }

    /**
     * The checked flag is written as "true" or "false". The style is stored only by name, after
     * node.removeItem is called with it.
     */
    @Override
    public void writeNode(DocumentItem node, Element xml) {
        super.writeNode(node, xml);
        xml.setAttribute(STATE_ATTR,
                Boolean.toString(this.checked));
        node.removeItem(this.style);
        xml.setAttribute(STYLE_ATTR, this.style.getName());
    }

    @Override
    public void readNode(DocumentItem node, Element xml) throws Exception {
        super.readNode(node, xml);
        // A missing or unreadable state attribute falls back to false, that is, unchecked.
        this.checked =
                XmlUtil.getBooleanAttribute(xml, STATE_ATTR, false);
        // The style name is resolved through node.getItem and stored directly, without going
        // through setStyle, so the context's addItem is not called here. A missing attribute keeps
        // the current style.
        String style = xml.getAttributeValue(STYLE_ATTR);
        if (style != null) {
            this.style = (MenuStyle)
                    node.getItem(style);
        }
    }

    /**
     * A one-character input gets one extra XOR with this class's fixed value; inputs of any other
     * length pass through unchanged.
     */
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    /**
     * Each character is XORed with a value that repeats every five positions, using this class's
     * own five values, and the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0,
                     l = chars.length; i < l; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor =
                            72;
                    break;
                case 1:
                    xor =
                            74;
                    break;
                case 2:
                    xor =
                            93;
                    break;
                case 3:
                    xor =
                            79;
                    break;
                default:
                    xor = 63;
                    break;
            }
            chars[i] ^= (char) xor;
        }
        return new String(chars).intern();
    }

}
