/*
 * Holds per-view display settings: a style, visibility and enabled flags, level, count, a layout
 * mode with row or size, and up to two movie asset references. writeNode and readNode map these
 * onto element attributes, and the mode is stored by name using the modeNames table. Which extra
 * attributes are written or read depends on the mode, and for mode 2 also on Element2.flowFlag.
 * Attribute names are built in static initialisers, which must complete before either method runs.
 */
package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.MovieAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

public class ViewSettings implements NodeSerializer, Cloneable {
    public static final String ATTR_KEY = decodeString("".toCharArray());

    public static final String ATTR_SETTING = decodeString("".toCharArray());

    public static final String ATTR_VISIBLE = decodeString("".toCharArray());

    public static final String ATTR_ENABLED = decodeString("".toCharArray());

    /**
     * Starts as the style manager's default, and readNode falls back to it, so after either it is
     * non-null unless setSetting stores null.
     */
    private com.lorrodor.shasta.style.Style setting;

    private boolean visible = true;

    private boolean enabled = true;

    public static final String mainAttribute;
    public static final String levelAttribute;
    public static final String countAttribute;
    public static final String enabledAttribute;
    public static final String activeAttribute;
    public static final String hiddenAttribute;
    public static final String selectedAttribute;
    public static final String modeAttribute;
    public static final String rowAttribute;
    public static final String sizeAttribute;
    public static final String firstRefAttribute;
    public static final String secondRefAttribute;
    /**
     * The mode values double as indexes into modeNames, so they must stay 0 to 3 and in this
     * order.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    private int level;
    private int count;
    private boolean active;
    private boolean hidden;
    private boolean selected;
    private int mode;
    private int row;
    private int size;
    private MovieAsset firstRef;
    private MovieAsset secondRef;
    /**
     * Four names in MODE_DEFAULT to MODE_TRIPLE order; writeNode indexes it with mode, and
     * readNode searches it to turn a name back into an index.
     */
    private static final String[] modeNames;
    /**
     * Kept in memory and copied by clone, but neither writeNode nor readNode handles it.
     */
    private int height;

    public ViewSettings() {
        setting = com.lorrodor.shasta.style.StyleManager.getInstance().getDefaultStyle();
        this.level = 0;
        this.count = 0;
        // This overrides the field initialiser, so new settings start disabled but visible.
        this.enabled = false;
        this.active = false;
        this.hidden = false;
        this.selected = false;
        this.mode = 0;
        this.row = 0;
        this.size = 100;
        this.height = 18;
    }

    /**
     * Object.clone makes a shallow copy, so the style and both movie asset references are shared
     * with the original; the catch cannot fire because the class implements Cloneable.
     */
    public Object clone() {
        ViewSettings vs = null;
        try {
            vs = (ViewSettings) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return vs;
    }

    public com.lorrodor.shasta.style.Style getSetting() {
        return setting;
    }

    public void setSetting(com.lorrodor.shasta.style.Style setting) {
        this.setting = setting;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return this.active;
    }
    
    public void setActive(final boolean active) {
        this.active = active;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public boolean isHidden() {
        return this.hidden;
    }
    
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public void setLevel(final int level) {
        this.level = level;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public int getRow() {
        return this.row;
    }
    
    public void setRow(final int row) {
        this.row = row;
    }
    
    public int getSize() {
        return this.size;
    }
    
    public void setSize(final int size) {
        this.size = size;
    }
    
    public MovieAsset getFirstRef() {
        return this.firstRef;
    }
    
    public void setFirstRef(final MovieAsset firstRef) {
        this.firstRef = firstRef;
    }
    
    public MovieAsset getSecondRef() {
        return this.secondRef;
    }
    
    public void setSecondRef(final MovieAsset secondRef) {
        this.secondRef = secondRef;
    }
    
    public int getKind() {
        return 6;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public void setHeight(final int height) {
        this.height = height;
    }
    
    /**
     * The style must be non-null because its value is formatted without a check, and mode must be
     * 0 to 3 or the modeNames lookup throws ArrayIndexOutOfBoundsException.
     */
    public void writeNode(com.lorrodor.shasta.document.DocumentItem node, Element element) {
        element.setAttribute(ATTR_SETTING, com.lorrodor.shasta.util.ValueFormat.format(setting.getValue()));
        element.setAttribute(ATTR_VISIBLE, Boolean.toString(visible));
        element.setAttribute(ViewSettings.levelAttribute, Integer.toString(this.level));
        element.setAttribute(ViewSettings.countAttribute, Integer.toString(this.count));
        element.setAttribute(ViewSettings.enabledAttribute, Boolean.toString(this.enabled));
        element.setAttribute(ViewSettings.activeAttribute, Boolean.toString(this.active));
        element.setAttribute(ViewSettings.hiddenAttribute, Boolean.toString(this.hidden));
        element.setAttribute(ViewSettings.selectedAttribute, Boolean.toString(this.selected));
        element.setAttribute(ViewSettings.modeAttribute, ViewSettings.modeNames[this.mode]);
        // Mode 2 writes its row; when flowFlag is zero it then writes whichever references exist
        // and returns, so no size is written.
        if (this.mode == 2) {
            element.setAttribute(ViewSettings.rowAttribute, Integer.toString(this.row));
            if (Element2.flowFlag == 0) {
                if (this.firstRef != null) {
                    node.removeItem(this.firstRef);
                    element.setAttribute(ViewSettings.firstRefAttribute, this.firstRef.getName());
                }
                if (this.secondRef != null) {
                    node.removeItem(this.secondRef);
                    element.setAttribute(ViewSettings.secondRefAttribute, this.secondRef.getName());
                    return;
                }
                return;
            }
        }
        // Only mode 3 stores size; modes 0 and 1 go straight to the reference attributes.
        if (this.mode == 3) {
            element.setAttribute(ViewSettings.sizeAttribute, Integer.toString(this.size));
        }
        // Each reference is passed to node.removeItem and then saved by name, the same scheme
        // Attribute2 uses for its sound.
        if (this.firstRef != null) {
            node.removeItem(this.firstRef);
            element.setAttribute(ViewSettings.firstRefAttribute, this.firstRef.getName());
        }
        if (this.secondRef != null) {
            node.removeItem(this.secondRef);
            element.setAttribute(ViewSettings.secondRefAttribute, this.secondRef.getName());
        }
    }

    /**
     * Restores fields in the same order writeNode saved them; missing boolean attributes read as
     * false and missing level and count read as 0.
     */
    public void readNode(com.lorrodor.shasta.document.DocumentItem node, Element element) throws Exception {
        setting = null;
        String value = element.getAttributeValue(ATTR_SETTING);
        if (!com.lorrodor.shasta.util.StringUtils.isBlank(value)) setting = com.lorrodor.shasta.style.StyleManager.getInstance().findStyle(value);
        // A blank attribute or an unknown style name both fall back to the default style, so
        // setting is not left null here.
        if (setting == null) setting = com.lorrodor.shasta.style.StyleManager.getInstance().getDefaultStyle();
        visible = com.lorrodor.shasta.markup.XmlUtil.getBooleanAttribute(element, ATTR_VISIBLE, false);
        final int flowState = Element2.flowFlag;
        this.level = XmlUtil.getIntAttribute(element, ViewSettings.levelAttribute, 0);
        this.count = XmlUtil.getIntAttribute(element, ViewSettings.countAttribute, 0);
        this.enabled = XmlUtil.getBooleanAttribute(element, ViewSettings.enabledAttribute, false);
        this.active = XmlUtil.getBooleanAttribute(element, ViewSettings.activeAttribute, false);
        this.hidden = XmlUtil.getBooleanAttribute(element, ViewSettings.hiddenAttribute, false);
        this.selected = XmlUtil.getBooleanAttribute(element, ViewSettings.selectedAttribute, false);
        this.mode = 0;
        // A missing mode attribute yields the first name, and a name that matches none of the
        // entries leaves mode at 0.
        final String attributeValue = element.getAttributeValue(ViewSettings.modeAttribute, ViewSettings.modeNames[0]);
        for (int i = 0; i < ViewSettings.modeNames.length; ++i) {
            if (attributeValue.equals(ViewSettings.modeNames[i])) {
                this.mode = i;
                if (flowState == 0) {
                    break;
                }
            }
        }
        // Mode 2 reads its row (default 1) and, when flowFlag is zero, both references and then
        // returns, skipping size.
        if (this.mode == 2) {
            this.row = XmlUtil.getIntAttribute(element, ViewSettings.rowAttribute, 1);
            if (flowState == 0) {
                this.firstRef = (MovieAsset)node.getItem(element.getAttributeValue(ViewSettings.firstRefAttribute));
                this.secondRef = (MovieAsset)node.getItem(element.getAttributeValue(ViewSettings.secondRefAttribute));
                return;
            }
        }
        // A mode 3 element without a size attribute gets 50, not the constructor's 100; other
        // modes keep the current size.
        if (this.mode == 3) {
            this.size = XmlUtil.getIntAttribute(element, ViewSettings.sizeAttribute, 50);
        }
        // Both references are looked up by the names read from the element, and each result is
        // cast to MovieAsset.
        this.firstRef = (MovieAsset)node.getItem(element.getAttributeValue(ViewSettings.firstRefAttribute));
        this.secondRef = (MovieAsset)node.getItem(element.getAttributeValue(ViewSettings.secondRefAttribute));
    }

    static {
        mainAttribute = decodeKeyedString(toKeyedChars(""));
        levelAttribute = decodeKeyedString(toKeyedChars(""));
        countAttribute = decodeKeyedString(toKeyedChars(""));
        enabledAttribute = decodeKeyedString(toKeyedChars(""));
        activeAttribute = decodeKeyedString(toKeyedChars(""));
        hiddenAttribute = decodeKeyedString(toKeyedChars(""));
        selectedAttribute = decodeKeyedString(toKeyedChars(""));
        modeAttribute = decodeKeyedString(toKeyedChars(""));
        rowAttribute = decodeKeyedString(toKeyedChars(""));
        sizeAttribute = decodeKeyedString(toKeyedChars(""));
        firstRefAttribute = decodeKeyedString(toKeyedChars(""));
        secondRefAttribute = decodeKeyedString(toKeyedChars(""));
        // Entry order must follow the MODE_ constants, since the array position is the stored mode
        // value.
        final String[] array = { decodeKeyedString(toKeyedChars("")), decodeKeyedString(toKeyedChars("")), decodeKeyedString(toKeyedChars("")), decodeKeyedString(toKeyedChars("")) };
        modeNames = array;
    }
    
    /**
     * Only a one-character array is changed, by xoring its character with a fixed value.
     */
    private static char[] toKeyedChars(final String text) {
        final char[] charArray = text.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x24;
        }
        return charArray;
    }
    
    // xors each character with a five-value rotating key
    private static String decodeKeyedString(final char[] array) {
        final int length = array.length;
        for (int i = 0; length > i; ++i) {
            final char[] chars = array;
            final int index = i;
            chars[index] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 36 : 116) : 104) : 41) : 59);
        }
        return new String(array).intern();
    }

    /**
     * Xors each character in place with one of five fixed values picked by index modulo 5, then
     * interns the string.
     */
    private static String decodeString(final char[] string) {
        char[] result = string;
        for (int i = 0, n = result.length; i < n; i++) {
            int key = ' ';
            switch (i % 5) {
                case 0: key = 58; break;
                case 1: key = 87; break;
                case 2: key = 4; break;
                case 3: key = 9; break;
                case 4: default: key = 64; break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
