/*
 * Defines a TimedItem node kind with a fixed element name, tooltip separators, label and icon, all
 * set once in the class initializer; the label and icon are looked up through QResourceManager.
 * Its tooltip joins the label with the attached ViewNode's display name and inserts the node's tag
 * when the application's system flag is set. When no view node is attached, it falls back to the
 * label alone.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ViewNode;

import javax.swing.Icon;

public final class ToolNode extends TimedItem
{
    /**
     * Class loading depends on QResourceManager already being usable, since the label and icon are
     * fetched here once and kept for the life of the class.
     */
    static
    {
        String value[] = new String[2];
        TYPE_NAME = decode(tradesmen(""));
        value[0] = decode(tradesmen(""));
        value[1] = decode(tradesmen(""));
        SEPARATORS = value;
        DISPLAY_NAME = QResourceManager.getInstance().getString(decode(tradesmen("")));
        ICON = QResourceManager.getInstance().getImage(decode(tradesmen("")));
    }

    public ToolNode()
    {
    }

    public ToolNode(int i)
    {
        super(i);
    }

    @Override
    public Object clone()
    {
        return (ToolNode)super.clone();
    }

    @Override
    public String getElementName()
    {
        return TYPE_NAME;
    }

    @Override
    public String getLabel()
    {
        return DISPLAY_NAME;
    }

    @Override
    public String getTooltip()
    {
        ViewNode vn = getViewNode();
        String s;
        if(vn != null)
        {
            // Flagged form: label, SEPARATORS[1], tag, SEPARATORS[0], display name; the plain form
            // drops the tag and SEPARATORS[0].
            if(BaseApplication.getInstance().hasSystemFlag())
                s = (new StringBuilder()).append(DISPLAY_NAME).append(SEPARATORS[1]).append(vn.getTag()).append(SEPARATORS[0]).append(vn.getDisplayName()).toString();
            else
                s = (new StringBuilder()).append(DISPLAY_NAME).append(SEPARATORS[1]).append(vn.getDisplayName()).toString();
        } else
        {
            s = DISPLAY_NAME;
        }
        return s;
    }

    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    private static char[] tradesmen(String s)
    {
        char ac[] = s.toCharArray();
        // Only a one-character input is altered, by XOR with 88, before decode runs over it.
        if(ac.length == 1)
        {
            char c = ac[0];
            ac[0] = (char)(c ^ 88);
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
                key = 40;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 124;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 88;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
        }

        return (new String(ac)).intern();
    }

    public static final String TYPE_NAME;
    private static final String DISPLAY_NAME;
    public static final javax.swing.Icon ICON;
    private static final String SEPARATORS[];
}
