/*
 * Defines one settings element kind whose tag name, display label and icon are fixed for the whole
 * class when it loads. getName returns the tag, getTitle and getSummary both return the same
 * resource label, and writeItem only renames the given JDOM element to that tag. readItem takes
 * nothing from the element, so an instance carries no per-item data beyond what ElementType itself
 * holds.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public final class FirstItemType
    extends ElementType
{

    public static final String tagName;
    private static final String label;
    public static final Icon icon;

    public FirstItemType()
    {
    }

    public Object clone()
    {
        return (FirstItemType)super.clone();
    }

    public String getName()
    {
        return tagName;
    }

    public String getTitle()
    {
        return label;
    }

    public String getSummary()
    {
        return label;
    }

    public void writeItem(DocumentItem node, Element element)
    {
        element.setName(tagName);
    }

    public void readItem(DocumentItem node, Element element)
    {
    }

    public Icon getIcon()
    {
        return icon;
    }

    /**
     * Only a one-character input is XORed with 0x10 here; longer inputs pass through unchanged
     * before decodeString applies its own cycle.
     */
    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x10;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            // The key repeats every five positions: position 7 gives 7 % 5 = 2, so that character
            // is XORed with 123.
            switch(i % 5)
            {
            case 0:
                key = 25;
                break;

            case 1:
                key = 20;
                break;

            case 2:
                key = 123;
                break;

            case 3:
                key = 52;
                break;

            default:
                key = 16;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    static 
    {
        tagName = decodeString(xorChars(""));
        label = QResourceManager.getInstance().getString(decodeString(xorChars("")));
        icon = QResourceManager.getInstance().getImage(decodeString(xorChars("")));
    }
}
