/*
 * Defines a list page, a BasePage whose content is an ItemListPanel wrapped in a panel with an
 * icon and a caption. refresh updates the list's buttons after the base refresh. isModified also
 * requires the list to hold items, and getItems hands the list's contents out. The resource keys
 * come from a static table that is filled once.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ListPage2 extends BasePage
{
    public static final String name4;

    private ItemListPanel list;

    /**
     * Resource keys: 1 is the icon, 3, 0 and 2 are the constructor texts, 5 and 6 are the content
     * icon and caption, and 4 is the toString value.
     */
    private static final String[] strings;

    static
    {
        name4 = decode("");
        String[] strs = new String[7];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        strs[4] = decode("");
        strs[5] = decode("");
        strs[6] = decode("");
        strings = strs;
    }


    public ListPage2 ()
    {
        super(name4, QResourceManager.getInstance().getImage(strings[1]),
                QResourceManager.getInstance().getString(strings[3]),
                QResourceManager.getInstance().getString(strings[0]),
                QResourceManager.getInstance().getString(strings[2]),
                false,
                true);
    } // end of ListPage2()


    @Override
    protected JPanel createContent(TwoButtonDialog owner, int height)
    {
        ImageIcon icon = QResourceManager.getInstance().getImage(strings[5]);
        String caption = QResourceManager.getInstance().getString(strings[6]);
        // The list is kept in a field because refresh, isModified and getItems read it later, and
        // the true flag is passed to ItemListPanel as it is.
        list = new ItemListPanel(owner, true);
        return new IconTitledPanel(caption, icon, list, true);
    }

    @Override
    public void refresh()
    {
        super.refresh();

        // The list's buttons are updated after the base refresh has run.
        list.updateButtons();
    }

    @Override
    public boolean isModified()
    {
        // The page counts as modified only when the base class reports a change and list.hasItems
        // is true.
        if (!super.isModified())
            return false;
        return list.hasItems();
    }

    public Vector getItems()
    {
        return list.getItems();
    }

    @Override
    public ViewletAction getSettings()
    {
        // Each call returns a new ListHandler wrapping this page.
        return new ListHandler(this);
    }

    @Override
    public String toString()
    {
        return strings[4];
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 0x5A;
                    break;
                case 1:
                    chars[i] ^= 0x79;
                    break;
                case 2:
                    chars[i] ^= 0x4C;
                    break;
                case 3:
                    chars[i] ^= 0x07;
                    break;
                case 4:
                    chars[i] ^= 0x1C;
                    break;
            }
        }
        return new String(chars).intern();
    }
} // end of class ListPage2
