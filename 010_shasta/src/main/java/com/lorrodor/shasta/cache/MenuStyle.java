/*
 * Specialises the two-group image style with its own root tag, built once at class load, and
 * CursorHand.INSTANCE as its document type.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;

/** Menu style. */
public class MenuStyle extends DualRefStyle
{
    @Override
    protected String getRootTag()
    {
        return tagName;
    }

    @Override
    public DocumentType getType()
    {
        return CursorHand.INSTANCE;
    }

    private static final String tagName;

    static
    {
        // The tag is produced by a position-keyed XOR, with each character's key chosen by its
        // index modulo 5, and is then interned; getRootTag returns this one value for both reading
        // and writing.
        var str = "".toCharArray();
        int i = str.length;
        for(int j = 0; j < i; j++)
            switch(j % 5)
            {
                case 0:
                    str[j] ^= 0x22;
                    break;
                case 1:
                    str[j] ^= 0x4a;
                    break;
                case 2:
                    str[j] ^= 0x4;
                    break;
                case 3:
                    str[j] ^= 0x37;
                    break;
                default:
                    str[j] ^= 0x4b;
                    break;
            }

        tagName = new String(str).intern();
    }
}
