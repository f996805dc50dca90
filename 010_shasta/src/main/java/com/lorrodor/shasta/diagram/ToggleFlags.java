/*
 * A cloneable set of five boolean flags on a node, saved and restored as attributes of an XML
 * element. anyFlagSet looks only at primary, secondary and tertiary, ignoring nested and hidden.
 * writeItem writes the four attributes for primary, tertiary, secondary and hidden each time, but
 * writes nested only when it is true and a main flag is set. readItem reads every attribute with
 * false as its default, so an omitted attribute comes back false.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class ToggleFlags implements XmlSerializer, Cloneable {
    public static final String primaryFlagAttr;
    public static final String secondaryFlagAttr;

    public static final String tertiaryFlagAttr;
    public static final String nestedFlagAttr;

    public static final String hiddenFlagAttr;
    public static final String extraFlagAttr;

    static {
        hiddenFlagAttr = decode("");
        tertiaryFlagAttr = decode("");
        extraFlagAttr = decode("");
        nestedFlagAttr = decode("");
        primaryFlagAttr = decode("");
        secondaryFlagAttr = decode("");
    }

    private boolean primary = false;
    private boolean secondary = false;

    private boolean tertiary = false;

    private boolean nested = false;

    private boolean hidden = false;

    @Override
    public Object clone() {
        ToggleFlags other = null;
        try {
            other = (ToggleFlags) super.clone();
        } catch (CloneNotSupportedException e) {
            // can't happen
        }
        return other;
    }

    /**
     * True when at least one of primary, tertiary or secondary is set; nested and hidden do not
     * count.
     */
    public boolean anyFlagSet() {
        return isPrimary() || isTertiary() || isSecondary();
    }

    public boolean isTertiary() {
        return tertiary;
    }

    public void setTertiary(boolean tertiary) {
        this.tertiary = tertiary;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    public boolean isNested() {
        return nested;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }
    @Override
    public void writeItem(DocumentItem item, Element parent) {
        parent.setAttribute(primaryFlagAttr, Boolean.toString(primary));
        parent.setAttribute(tertiaryFlagAttr, Boolean.toString(tertiary));
        parent.setAttribute(secondaryFlagAttr, Boolean.toString(secondary));

        // Nested is kept only alongside a main flag: with primary, tertiary and secondary all
        // false and nested true, the attribute is left out and reads back as false.
        if ((primary || tertiary || secondary) && nested) {
            parent.setAttribute(nestedFlagAttr, Boolean.toString(nested));
        }
        parent.setAttribute(hiddenFlagAttr, Boolean.toString(hidden));
    }

    @Override
    public void readItem(DocumentItem item, Element parent) throws Exception {
        // Attributes missing from the element default to false, so reading from an element that
        // lacks them clears the matching flags.
        this.primary = XmlUtils.getAttributeBoolean(parent, primaryFlagAttr, false);
        this.tertiary = XmlUtils.getAttributeBoolean(parent, tertiaryFlagAttr, false);
        this.secondary = XmlUtils.getAttributeBoolean(parent, secondaryFlagAttr, false);
        this.nested = XmlUtils.getAttributeBoolean(parent, nestedFlagAttr, false);
        this.hidden = XmlUtils.getAttributeBoolean(parent, hiddenFlagAttr, false);
    }

    // Strings are stored XOR-masked; this restores them.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
