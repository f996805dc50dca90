/*
 * Holds a width and a height read as doubles from an element's attributes. Unlike its siblings,
 * load reads no children and declares no checked exception.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class SizeParam extends ConfigNode {
    public static final String kind = decodeString("".toCharArray());
    private double width;
    private double height;

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void load(Element root) {
        // A missing width defaults to 1 and a missing height to 0, so an element with neither
        // attribute gives width 1 and height 0.
        this.width = XmlValueConverter.getAttributeDouble(root, strings[1], 1);
        this.height = XmlValueConverter.getAttributeDouble(root, strings[0], 0);
    }

    private static final String[] strings = new String[2];
    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
    }

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // Rewrites the given array in place; for example, index 5 gives 5%5 = 0 and key 0x60.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x3A : (i%5 == 2 ? 0x58 : (i%5 == 1 ? 0x79 : (i%5 == 0 ? 0x60 : 0x69)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
