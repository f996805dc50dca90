/*
 * An ElementType variant whose element name, title and icon are fixed once in a static
 * initializer, with the title and icon loaded through QResourceManager. Each string is built by
 * passing a literal through encodeChars and then decodeText. Writing only renames the supplied
 * JDOM element to the fixed name and adds no attributes or children, reading ignores the element,
 * and the summary repeats the title.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;

import javax.swing.Icon;

import org.jdom.Element;

public final class EmptyTagItem extends ElementType
{
    /**
     * The same string is returned by getName and set as the element name in writeItem, so the
     * item's card key and its XML tag are identical.
     */
    public static final String elementName = decodeText(encodeChars(""));
    private static final String title;
    public static final Icon icon;
    static
    {
        title = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
        icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
    }

    @Override
    public Object clone()
    {
        return (EmptyTagItem)super.clone();
    }

    @Override
    public String getName()
    {
        return elementName;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getSummary()
    {
        return title;
    }

    @Override
    public void writeItem(DocumentItem xmlcontext, Element element)
    {
        element.setName(elementName);
    }

    /**
     * No state comes from the element, so a read leaves the item as it was constructed.
     */
    @Override
    public void readItem(DocumentItem xmlcontext, Element element)
        throws Exception
    {
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    /**
     * Only a one-character input is changed, XORed with 0x4a. Longer or empty input passes through
     * unchanged.
     */
    private static char[] encodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x4a;
        return ac;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeText(char ac[])
    {
        int i = ac.length;
        int j = 0;
        char ac1[] = ac;
        for(int k = i; j < k; j++)
        {
            char ac2[] = ac1;
            int l = j;
            // The array is changed in place. The key by position is 10, 23, 86, 124, 74, so index
            // 7 gives 7 % 5 = 2 and is XORed with 86.
            ac2[l] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 74 : 124 : 86 : 23 : 10;
        }

        // The result is interned, so equal decoded names share one String instance.
        return (new String(ac1)).intern();
    }

}
