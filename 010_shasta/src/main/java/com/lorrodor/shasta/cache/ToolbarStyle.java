/*
 * Specialises the two-group image style with its own root tag, built once at class load, and
 * CursorEraser.INSTANCE as its document type.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;

/** Toolbar style. */
public class ToolbarStyle extends DualRefStyle
{
    @Override
    protected String getRootTag()
    {
        return tagName;
    }

    @Override
    public DocumentType getType()
    {
        return CursorEraser.INSTANCE;
    }

    private static final String tagName;

    static
    {
        // The tag is produced by a position-keyed XOR using this class's five keys, each chosen by
        // the character's index modulo 5, and is then interned for getRootTag.
        var str = "".toCharArray();
        int i = str.length;
        for(int j = 0; j < i; j++)
            switch(j % 5)
            {
                case 0:
                    str[j] ^= 0x47;
                    break;
                case 1:
                    str[j] ^= 0x66;
                    break;
                case 2:
                    str[j] ^= 0x1;
                    break;
                case 3:
                    str[j] ^= 0x76;
                    break;
                default:
                    str[j] ^= 0x7f;
                    break;
            }

        tagName = new String(str).intern();
    }
}
