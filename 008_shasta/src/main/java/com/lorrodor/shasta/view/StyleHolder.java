/*
 * Holds one ButtonSkin, defaulting to the SkinCache's current skin at construction. writeItem
 * stores the skin's name in a single attribute, and readItem replaces the skin with the one
 * SkinCache finds for that name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.button.ButtonSkin;
import com.lorrodor.shasta.button.SkinCache;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.Element;

public class StyleHolder implements XmlSerializer, Cloneable {

    public static final String STYLE_KEY;
    public static final String ATTR_STYLE;
    /**
     * Stored by name only, so reading relies on SkinCache still holding a skin with that name.
     */
    private ButtonSkin style;


    static {
        ATTR_STYLE = xorToString("".toCharArray());
        STYLE_KEY = xorToString("".toCharArray());
    }

    // Decodes the encoded constants with a repeating five-value xor key
    private static String xorToString(char[] xor) {
        // Same in-place scheme as the other decoders with its own keys, for example index 3 uses
        // key 24; the array is mutated and the result interned.
        for (int i = 0, sz = xor.length; i < sz; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 43;
            }

            xor[i] = (char) ((int) xor[i] ^ key);
        }

        return new String(xor).intern();
    }

    public StyleHolder() {
        style = SkinCache.getInstance().getCurrentSkin();
    }

    @Override
    public Object clone() {
        StyleHolder copy = null;
        try {
            copy = (StyleHolder) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public ButtonSkin getStyle() {
        return style;
    }

    public void setStyle(ButtonSkin style) {
        this.style = style;
    }

    @Override
    public void writeItem(DocumentItem node, Element element) {
        // style must be non-null here, or style.getName() throws NullPointerException.
        element.setAttribute(ATTR_STYLE, style.getName());
    }

    @Override
    public void readItem(DocumentItem node, Element element) throws Exception {
        // JDOM's getAttributeValue returns null for a missing attribute, and that null is what
        // findSkin receives.
        style = SkinCache.getInstance().findSkin(element.getAttributeValue(ATTR_STYLE));
    }
}
