/*
 * Adds one boolean flag, true by default, to the inherited page view and stores it as an XML
 * attribute after the superclass's own data. readXml falls back to true when the attribute is
 * absent, so elements written without it load as enabled. The type key, attribute name and display
 * name key come from a prepare and decode pair like the one in the image viewlet, with different
 * keys.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * A view node with an enabled flag.
 */
public final class ToggleViewlet extends PageView2
{
    /**
     * Decoded once at class load through prepare then decode; DISPLAY_NAME is then localized
     * through QResourceManager.
     */
    public static final String TYPE_KEY  
    = decode(prepare(""));

    public static final String ATTR_ENABLED  
    = decode(prepare(""));

    /**
     * as localized by the resource bundle
     */
    public static final String DISPLAY_NAME  
    = QResourceManager.getInstance().getString(decode(prepare("")));

    private boolean enabled2 = true;

    /**
     * @return Returns the enabled2.
     */
    public boolean isEnabled2()
    {
        return enabled2;
    }
    /**
     * @param enabled2 The enabled2 to set.
     */
    public void setEnabled2(boolean enabled2)
    {
        this.enabled2 = enabled2;
    }

    @Override
    public String getTypeName()
    {
        return TYPE_KEY;
    }

    @Override
    public String getDefaultName()
    {
        return DISPLAY_NAME;
    }

    @Override
    public void writeXml(Node parent, Element elem)
    {
        super.writeXml(parent, elem);

        // Stored as the text produced by Boolean.toString, true or false.
        elem.setAttribute(ATTR_ENABLED, Boolean.toString(enabled2));
    }

    @Override
    public void readXml(Node parent, Element elem) throws Exception
    {
        super.readXml(parent, elem);

        // An absent attribute reads as true, matching the field's initial value.
        enabled2 = XmlUtils.getAttributeBoolean(elem, ATTR_ENABLED, true);
    }

    // converts an encoded string constant to characters for decoding
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        // A one-char input is XORed with 0x78 here and again with 104 in decode, a net XOR of 0x78
        // ^ 104 = 16.
        if (chars.length == 1)
            chars[0] ^= 0x78;
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] chars)
    {
        // Keys cycle 104, 95, 110, 69, 120 by index modulo 5; index 6 gives 6 % 5 = 1 and key 95.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
