/*
 * Config node that reuses TextNode's loading unchanged and reports a fixed kind string, built once
 * at class initialisation by passing a literal through decodeString.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.model.config.elements.base.TextNode;

import org.jdom.Element;

public class BoolParam extends TextNode {
    public static final String kind = decodeString("".toCharArray());
    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void load(Element root) throws Exception {
        super.load(root);
        root.getTextTrim();
    }

    private String value;

    // XOR-decodes a string literal with a five-value key
    private static String decodeString(char[]src) {
        // dst aliases src, so the caller's array is rewritten in place; the key is picked by
        // position, e.g. index 7 gives 7%5 = 2 and key 0x64.
        char[] dst = src;
        for (int i=0, len=src.length; i<len; i++) {
            dst[i] = (char)(dst[i]^(i%5 == 3 ? 0x78 : (i%5 == 2 ? 0x64 : (i%5 == 1 ? 0x10 : (i%5 == 0 ? 0x21 : 0x64)))));
        }

        String s = new String(dst);
        return s.intern();
    }

}
