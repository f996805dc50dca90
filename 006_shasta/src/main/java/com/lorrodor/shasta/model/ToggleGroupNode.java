/*
 * A group node that adds an enabled switch, true by default, alongside the inherited flagged state
 * and saves both as XML attributes. All of GroupNode's grouping and bounds behavior is kept,
 * because the empty constructor runs GroupNode's constructor implicitly.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ToggleGroupNode extends GroupNode
{
  
    public static final String title = decode(toChars(""));
    public static final String description = QResourceManager.getInstance().getString(decode(toChars("")));
    /**
     * Public and separate from GroupNode's private attribute name, so the enabled value is written
     * under this class's own name next to the inherited flagged attribute.
     */
    public static final String flagAttributeName = decode(toChars(""));

    private boolean enabled = true;

    public ToggleGroupNode()
    {
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(
        boolean flag)
    {
        enabled = flag;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDefaultName()
    {
        return description;
    }

    @Override
    public void writeItem(
        DocumentItem parent, 
        Element xmlElement)
    {
        super.writeItem(parent, xmlElement);
        // Written after super.writeItem has stored flagged and the base node attributes.
        xmlElement.setAttribute(flagAttributeName, Boolean.toString(enabled));
    }

    @Override
    public void readItem(
        DocumentItem parent, 
        Element xmlElement) throws Exception
    {
        super.readItem(parent, xmlElement);
        
        // A missing attribute yields true, matching the field's default, so elements without it
        // read as enabled.
        enabled = XmlValueConverter.getAttributeBoolean(xmlElement, flagAttributeName, true);
    }

    private static char[] toChars(String s)
    {
        // Only a single-character string is altered, by an XOR with 0x6e, before decode's own key.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Decodes the encoded string constants of this class.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
