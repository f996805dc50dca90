/*
 * Text value node that leaves all loading to ValueNode and adds only its own kind string, decoded
 * once at class initialisation.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.model.config.elements.base.ValueNode;

import org.jdom.Element;

public class TextParam extends ValueNode {
    public static final String kind = decodeString("".toCharArray());
    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void load(Element root) throws Exception {
        super.load(root);
    }

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // Writes back into the caller's array. At index 4, 4%5 = 4 fails every test and falls
        // through to the last key, 0x31.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x28 : (i%5 == 2 ? 0x11 : (i%5 == 1 ? 0x24 : (i%5 == 0 ? 0x05 : 0x31)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
