/*
 * Reads one colour entry from an XML element: an integer index, four doubles for the colour
 * channels and an OffsetSpec read from the same element. Attribute names come from the strings
 * table, which the static block fills at class initialisation, before any load can run. Missing
 * attributes fall back to the defaults passed to XmlValueConverter.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.model.config.Configurable;
import com.lorrodor.shasta.schema.model.config.Styled;
import com.lorrodor.shasta.schema.model.config.attributes.groups.OffsetSpec;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ColorParam extends ConfigNode implements Styled, Configurable {
    private OffsetSpec offset;
    private int index;
    private double red;
    private double green;
    private double blue;
    private double alpha;

    @Override
    public void load(Element root) throws Exception {
        // Defaults are index 0, 0 for the first two channels and 1 for blue and alpha, so an
        // element with none of these attributes loads with those values.
        index = XmlValueConverter.getAttributeInt(root, strings[0], 0);
        red = XmlValueConverter.getAttributeDouble(root, "", 0);
        green = XmlValueConverter.getAttributeDouble(root, "", 0);
        blue = XmlValueConverter.getAttributeDouble(root, strings[2], 1);
        alpha = XmlValueConverter.getAttributeDouble(root, strings[1], 1);

        // A new OffsetSpec is built on every load, so reloading replaces the offset rather than
        // merging into the old one.
        offset = new OffsetSpec();
        offset.load(root);
    }

    private static final String[] strings = new String[3];
    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
        strings[2] = decodeString("".toCharArray());
    }

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // Each param class carries its own key values, so a literal in this table must go through
        // this class's decodeString and no other.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x75 : (i%5 == 2 ? 0x5E : (i%5 == 1 ? 0x3E : (i%5 == 0 ? 0x45 : 0x34)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
