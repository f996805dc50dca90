/*
 * Image set whose XML root element name is decoded from an XOR-encoded literal at class load. Its
 * kind is HoverKinds.INSTANCE, and reading and writing are inherited from ImageSetBase.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.document.DocumentType;

public final class HoverImageSet extends ImageSetBase {

    private static final String rootName;

    @Override
    protected String rootElementName() {
        // ImageSetBase.readXml rejects any document whose root name differs from this value.
        return rootName;
    }

    public DocumentType getKind() {
        return HoverKinds.INSTANCE;
    }

    // per-position XOR mask for the encoded string constant
    private static char xorKey(int index) {
        switch (index % 5) {
            case 0:
                return 104;
            case 1:
                return 53;
            case 2:
                return 61;
            case 3:
                return 108;
            default:
                return 15;
        }
    }

    static {
        String s = "";
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        rootName = new String(chars).intern();
    }
}
