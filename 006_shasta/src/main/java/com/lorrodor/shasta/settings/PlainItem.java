/*
 * A settings item that carries no data of its own. writeItem only renames the element to the class
 * key, and readItem leaves the item unchanged. The title and description are one resource label,
 * and getIcon returns one image. The key is built at class load by toXorChars and decodeString,
 * and the same helpers build the resource keys for the label and icon.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class PlainItem extends Property
{
    public static final String name;
    public static final Icon icon23;
    private static final String label;

    @Override
    public Object clone()
    {
        // The cast throws ClassCastException if super.clone returns anything other than a
        // PlainItem.
        return (PlainItem) super.clone();
    }

    @Override
    public String getKey()
    {
        return name;
    }

    @Override
    public String getTitle()
    {
        return label;
    }

    @Override
    public String getDescription()
    {
        return label;
    }

    @Override
    public Icon getIcon()
    {
        return icon23;
    }

    @Override
    public void writeItem(DocumentItem config, Element element)
    {
        // Nothing beyond the element name is stored, which is why readItem has no body.
        element.setName(name);
    }

    @Override
    public void readItem(DocumentItem config, Element element)
            throws Exception
    {
    }

    static
    {
        // The key is built before the resource lookups, through the same pair of helpers.
        String encodedStr = "";
        name = decodeString(toXorChars(encodedStr));

        QResourceManager qResourceManager = QResourceManager.getInstance();
        label = qResourceManager.getString(decodeString(toXorChars("")));
        qResourceManager = QResourceManager.getInstance();
        icon23 = qResourceManager.getImage(decodeString(toXorChars("")));
    }

    /**
     * Only a one-char string is changed, by XOR with 0x7d. decodeString then XORs that char with
     * 46, so a single char c becomes c ^ 0x7d ^ 46.
     */
    private static char[] toXorChars(String encodedStr)
    {
        char[] charBuf = encodedStr.toCharArray();
        if (charBuf.length == 1)
        {
            charBuf[0] ^= 0x7d;
        }
        return charBuf;
    }

    /**
     * XORs each char in place with a mask chosen by index mod 5 (46, 86, 110, 120, 125, then
     * repeating), overwriting the given array. The result is interned.
     */
    private static String decodeString(char[] charBuf)
    {
        int i = 0;
        int len = charBuf.length;
        char[] charBuf2 = charBuf;

        for (; len > i; i++)
        {
            char copy1 = charBuf2[i];
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 120;
                    break;

                default:
                    mask = 125;
                    break;
            }
            charBuf2[i] = (char) (copy1 ^ mask);
        }

        return (new String(charBuf2)).intern();
    }

}
