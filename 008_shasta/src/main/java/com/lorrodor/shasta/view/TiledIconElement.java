/*
 * Paints a horizontal row of repeatCount icons from an IconSkin, drawing the first highlightCount
 * with getIcon3 and the rest with getIcon1. Width and height are derived from the icon size, and
 * the size setters do nothing, so the element cannot be resized. The icon set is exchanged with a
 * Page's LogSettings profile through applyStyle and saveStyle. When there is a parent, the set is
 * passed through the parent's importNode. Serialization writes the two counts plus the set's name,
 * and reading resolves that name with parentNode.getItem.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.colorscheme.LogSettings;
import com.lorrodor.shasta.colorscheme.Page;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.IconSkin;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class TiledIconElement extends AbstractPanel {

    // key for decoding the static strings; must be set up before them
    private static final int DELIM = 0x37;
    private static final int[] XOR = {0x3f, 0x1c, 0x4f, 0x79, 0x37};

    public static final String label = $($(""));
    public static final String description = QResourceManager.getInstance().getString($($("")));
    public static final String tooltip = QResourceManager.getInstance().getString($($("")));
    public static Icon icon = QResourceManager.getInstance().getImage($($("")));

    public static final String highlightAttr = $($(""));
    public static final String repeatAttr = $($(""));
    public static final String iconSetAttr = $($(""));

    private static final Dimension defaultSize = new Dimension(200, 100);

    private int highlightCount;
    private int repeatCount;
    private IconSkin iconSet;

    public TiledIconElement() {
        // The defaults tile 5 icons with the first 3 highlighted. The initial set comes from
        // AssetManager.
        setResizable(false);

        this.highlightCount = 3;
        this.repeatCount = 5;

        setSize(defaultSize);
        setIconSet(AssetManager.getInstance().getSound());
    }

    @Override
    public void initFromContext(DocumentItem parent) {
        super.initFromContext(parent);

        // Re-applying the current set after super.initFromContext lets setIconSet take its
        // importNode branch if getParent() is now non-null.
        setIconSet(getIconSet());
    }

    @Override
    public Object clone() {
        // Clones share the same IconSkin instance.
        return (TiledIconElement) super.clone();
    }

    @Override
    public String getClassName() {
        return label;
    }

    @Override
    public String getDefaultName() {
        return description;
    }

    @Override
    public String getLabel() {
        return tooltip;
    }

    @Override
    public Icon createIcon() {
        return icon;
    }

    @Override
    public void applyStyle(Page page) {
        LogSettings logSettings = (LogSettings) page.findChild(LogSettings.class);
        // A page without LogSettings leaves the current set in place.
        if (logSettings != null) {
            setIconSet(logSettings.getProfile());
        }
    }

    @Override
    public void saveStyle(Page page) {
        LogSettings logSettings = (LogSettings) page.findChild(LogSettings.class);
        if (logSettings != null) {
            // A clone is stored so the page's profile is separate from this element's set. A null
            // icon set throws NullPointerException here.
            logSettings.setProfile((IconSkin) getIconSet().clone());
        }
    }

    /**
     * @return the highlightCount
     */
    public int getHighlightCount() {
        return highlightCount;
    }

    /**
     * @param highlightCount the highlightCount to set
     */
    public void setHighlightCount(int highlightCount) {
        this.highlightCount = highlightCount;
    }

    /**
     * @return the repeatCount
     */
    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * @param repeatCount the repeatCount to set
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * @return the iconSet
     */
    public IconSkin getIconSet() {
        return iconSet;
    }

    /**
     * @param iconSet the iconSet to set
     */
    public void setIconSet(IconSkin iconSet) {
        // With a parent, the stored set is whatever importNode returns, which is not necessarily
        // the argument.
        if (getParent() != null) {
            this.iconSet = (IconSkin) getParent().importNode(iconSet);
        } else {
            this.iconSet = iconSet;
        }
    }

    @Override
    public int getHeight() {
        // For 16x16 icons and repeatCount 5, the element is 80 wide and 16 high. Both getters need
        // a non-null icon set.
        return getIconSet().getIcon1().getIconHeight();
    }

    @Override
    public int getWidth() {
        return getIconSet().getIcon1().getIconWidth() * repeatCount;
    }

    @Override
    public void setHeight(int v) {
        // do nothing
    }

    @Override
    public void setWidth(int v) {
        // do nothing
    }

    @Override
    public void copyFrom(AbstractPanel other) {
        super.copyFrom(other);

        // Only the counts are copied. The icon set is left as it is.
        if (other instanceof TiledIconElement) {
            TiledIconElement element = (TiledIconElement) other;

            setHighlightCount(element.getHighlightCount());
            setRepeatCount(element.getRepeatCount());
        }
    }

    @Override
    public void paintIfVisible(Graphics g, int paintLevel) {
        boolean debugMode = (LoggerFactory.stopFlag != 0);
        super.paintIfVisible(g, paintLevel);

        int x = getPosX();
        int y = getPosY();

        IconSkin iconSet = getIconSet();
        if (iconSet != null) {
            // With highlightCount 3 and repeatCount 5, tiles 0 to 2 use getIcon3 and tiles 3 and 4
            // use getIcon1. A highlightCount at or above repeatCount highlights every tile.
            for (int i = 0; i < repeatCount; ++i) {
                if (debugMode) return;
                if (i < highlightCount) {
                    iconSet.getIcon3().paintIcon(null, g, x, y);
                    if (debugMode) iconSet.getIcon1().paintIcon(null, g, x, y);
                } else {
                    iconSet.getIcon1().paintIcon(null, g, x, y);
                }

                // Tiles are always spaced by getIcon1's width, even when getIcon3 was drawn.
                x += iconSet.getIcon1().getIconWidth();
            }
            if (!debugMode) return;
        }
        // When there is no icon set, a gray 200x100 block is filled at the element's position.
        g.setColor(Color.GRAY);
        g.fillRect(x, y, defaultSize.width, defaultSize.height);
    }

    @Override
    public void writeItem(DocumentItem parentNode, org.jdom.Element e) {
        super.writeItem(parentNode, e);

        e.setAttribute(highlightAttr, Integer.toString(highlightCount));
        e.setAttribute(repeatAttr, Integer.toString(repeatCount));

        parentNode.removeItem(iconSet);
        // Only the set's name is written. readItem looks it up again by that name.
        e.setAttribute(iconSetAttr, iconSet.getName());
    }

    @Override
    public void readItem(DocumentItem parentNode, org.jdom.Element e) throws Exception {
        super.readItem(parentNode, e);

        // Missing counts read as 0, which tiles nothing and makes the width 0.
        highlightCount = XmlUtils.getAttributeInt(e, highlightAttr, 0);
        repeatCount = XmlUtils.getAttributeInt(e, repeatAttr, 0);
        String iconSetRef = e.getAttributeValue(iconSetAttr);
        if (iconSetRef != null) {
            // This assigns directly, without going through setIconSet's importNode step. A missing
            // reference keeps the current set.
            iconSet = (IconSkin) parentNode.getItem(iconSetRef);
        }
    }

    // decodes an obfuscated string
    private static String $(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= XOR[i % XOR.length];
        }
        return new String(chars).intern();
    }

    // prepares an obfuscated string for decoding
    private static char[] $(String value) {
        // Same scheme as in PolygonShape: a single-character input is XORed with DELIM before the
        // key-based $ is applied.
        char c[] = value.toCharArray();
        if (c.length == 1) {
            c[0] ^= DELIM;
        }
        return c;
    }
}
