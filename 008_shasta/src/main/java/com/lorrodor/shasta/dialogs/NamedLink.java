/*
 * A ViewLink kind that reports its own tag as kind and a resource string as name. getCaption
 * combines that label with the linked view's display name and adds the view's index between the
 * two separators when the application runs in development mode. Index storage, view lookup and
 * persistence come from ViewLink.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Target;

import javax.swing.Icon;

public class NamedLink extends ViewLink
{
    // Key for the XOR-encoded string literals; initialised before the fields that decode with it.
    private static final char[] XOR_KEY2 = { '\017', ' ', ' ', '0', 'J' };

    public static final String tagName = decodeString(decodeChars(""));

    /**
     * The first separator follows the label. The second sits between the index and the display
     * name in development mode.
     */
    private static final String[] separators = { decodeString(decodeChars("")), decodeString(decodeChars("")) };

    private static final String label = QResourceManager.getInstance().getString(
            decodeString(decodeChars("")));

    public static final Icon icon = QResourceManager.getInstance().getImage(
            decodeString(decodeChars("")));

    /**
     * Leaves the index at ViewLink's default of -1, meaning no view.
     */
    public NamedLink()
    {
    }

    public NamedLink(int index)
    {
        super(index);
    }

    @Override
    public Object clone()
    {
        return (NamedLink) super.clone();
    }

    @Override
    public String getKind()
    {
        return tagName;
    }

    @Override
    public String getName()
    {
        return label;
    }

    @Override
    public String getCaption()
    {
        Target view = getView();
        // When getView resolves nothing, only the label is returned. In development mode a view
        // with index 4 produces the label, the first separator, 4, the second separator, then the
        // display name.
        if (view != null)
        {
            if (AppConfig.getInstance().isDevelopmentMode())
            {
                return label + separators[0] + view.getIndex() + separators[1] + view.getDisplayName();
            }
            return label + separators[0] + view.getDisplayName();
        }
        return label;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    // XORs each character with the repeating key.
    private static String decodeString(char[] chars)
    {
        int i = 0;
        for (int length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ XOR_KEY2[(i % XOR_KEY2.length)]);
        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR before decoding.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 74);
        return chars;
    }
}
