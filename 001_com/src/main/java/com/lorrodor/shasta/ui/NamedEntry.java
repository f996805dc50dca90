package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.view.Node;

import javax.swing.Icon;

/**
 * Indexed setting whose summary names the node it refers to.
 *
 */

public final class NamedEntry
extends IndexedSetting
{

    /**
     * The name of the setting type.
     *
     */

    public static final String typeName = decodeText(encodeChars(""));

    /**
     * Label for the setting type.
     *
     */

    private static final String label = QResourceManager.getInstance().getString(decodeText(encodeChars("")));

    /**
     * The icon associated with the setting type.
     *
     */

    public static final Icon icon = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));

    /**
     * Separators used when building the summary.
     *
     */

    private static final String[] decodedStrings = { decodeText(encodeChars("")),
                                                     decodeText(encodeChars("")) };


    /**
     * Create an entry.
     *
     */

    public NamedEntry()
    {
    }


    /**
     * Create an entry at the specified index.
     *
     * @param index position of the entry
     */

    public NamedEntry(int index)
    {
        super(index);
    }


    /**
     * Duplicate this entry.
     *
     * @return Object clone
     */

    @Override
    public Object clone()
    {
        NamedEntry entry       = (NamedEntry) super.clone();
        return entry;
    }


    /**
     * Return the type name of this setting.
     *
     * @return String setting name
     */

    @Override
    public String getName()
    {
        return typeName;
    }


    /**
     * Return the title associated with this setting.
     *
     * @return String setting title
     */

    @Override
    public String getTitle()
    {
        return label;
    }


    /**
     * Return the text summary of this setting.
     *
     * @return String summary text
     */

    @Override
    public String getSummary()
    {
        Node node         = getNode();
        if (node != null)
        {
            if (BaseApplication.getInstance().hasDebugProperty())
                return label + decodedStrings[0] + node.getNodeId() + decodedStrings[1] + node.getDisplayName();
            else
                return label + decodedStrings[0] + node.getDisplayName();
        }
        else
            return label;
    }


    /**
     * Return the icon associated with this setting.
     *
     * @return Icon setting icon
     */

    @Override
    public Icon getIcon()
    {
        return icon;
    }


    /**
     * Returns an XORed-array substitute for hard-coded text.
     *
     * @param text String text to XOR
     * @return char[] array of encoded characters
     */

    private static char[] encodeChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '\024';
        return chars;
    }


    /**
     * Returns an interned hard-coded string decoded from XOR-ed bytes.
     *
     * @param chars char[] of XOR-ed values
     * @return String hard-coded string to use
     */

    private static String decodeText(char[] chars)
    {
        for (int index = 0, len = chars.length; len > index; index ++)
        {
            char value          = chars[index];
            switch (index % 5)
            {
                case 0:
                    value      ^= '\003';
                    break;
                case 1:
                    value      ^= '1';
                    break;
                case 2:
                    value      ^= 'R';
                    break;
                case 3:
                    value      ^= '\030';
                    break;
                default:
                    value      ^= '\024';
                    break;
            }
            chars[index]        = value;
        }
        return new String(chars).intern();
    }

}
