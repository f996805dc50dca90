/*
 * Defines an ElementType whose name, title, summary and icon are fixed static values, with the
 * title and summary sharing one resource string. Writing an item only renames the target JDOM
 * element to the type name, and reading does nothing, so this type stores no data of its own in
 * the element.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public final class XmlNode extends ElementType
{

    public XmlNode()
    {
    }

    @Override
    public Object clone()
    {
        return (XmlNode)super.clone();
    }

    @Override
    public String getName()
    {
        return TYPE_NAME;
    }

    @Override
    public String getTitle()
    {
        return DISPLAY_NAME;
    }

    @Override
    public String getSummary()
    {
        return DISPLAY_NAME;
    }

    @Override
    public void writeItem(DocumentItem node, Element element)
    {
        // Only the element's name is set; the DocumentItem is ignored, and any attributes or
        // children already on the element stay as they are.
        element.setName(TYPE_NAME);
    }

    @Override
    public void readItem(DocumentItem node, Element element)
    {
    }

    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    private static char[] tradesmen(String s)
    {
        char ac[] = s.toCharArray();
        // Only a one-character input is altered, by XOR with 0x48, before decode runs.
        if(ac.length == 1)
        {
            char c = ac[0];
            ac[0] = (char)(c ^ 0x48);
        }
        return ac;
    }

    // Restores an encoded string constant with a repeating five-value XOR key.
    private static String decode(char ac[])
    {
        for(int j = 0; j < ac.length; j++)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 24;
                break;
            case 1:
                key = 86;
                break;
            case 2:
                key = 108;
                break;
            case 3:
                key = 1;
                break;
            default:
                key = 72;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
        }

        return (new String(ac)).intern();
    }

    /**
     * Static initializers run in textual order, so TYPE_NAME is set before ICON and DISPLAY_NAME,
     * and those two need QResourceManager to be ready at class load.
     */
    public static final String TYPE_NAME = decode(tradesmen(""));
    public static final javax.swing.Icon ICON = QResourceManager.getInstance().getImage(decode(tradesmen("")));
    private static final String DISPLAY_NAME = QResourceManager.getInstance().getString(decode(tradesmen("")));
}
