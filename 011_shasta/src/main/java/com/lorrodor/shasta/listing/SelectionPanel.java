/*
 * Page that hosts an ItemBrowserPanel under a heading, hands that panel's items to callers, and
 * disables the dialog's confirm button when shown. Its title, heading and resource keys are
 * computed during class initialization by passing literals through toCharsXor and then
 * decodeString. The constructor and buildPanel then look them up through ResourceManager.
 */
package com.lorrodor.shasta.listing;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

public class SelectionPanel extends BasePanel
{

    /**
     * Assigned only in buildPanel, which getItems depends on.
     */
    private ItemBrowserPanel model;
    public static final String title;
    private static final String heading;

    public SelectionPanel()
    {
        super(title, ResourceManager.getInstance().loadIcon(strings[1]), ResourceManager.getInstance().getString(strings[2]), ResourceManager.getInstance().getString(strings[4]), ResourceManager.getInstance().getString(strings[3]), false, true);
    }

    public void onShow(PageChooserDialog dialog)
    {
        super.onShow(dialog);
        // Disables confirm after the base onShow, so the page starts with this state whatever the
        // base call set.
        dialog.getConfirmButton().setEnabled(false);
    }

    public void onSelect(PageChooserDialog dialog)
    {
        // Adds nothing to the base behaviour.
        super.onSelect(dialog);
    }

    public Vector getItems()
    {
        return model.getItems();
    }

    protected JPanel buildPanel(PageChooserDialog dialog, int configuration)
    {
        model = new ItemBrowserPanel(dialog, false);
        ImageIcon icon = ResourceManager.getInstance().loadIcon(strings[0]);
        return new LabeledRowPanel(heading, icon, model);
    }

    private static char[] toCharsXor(String string) {
        char[] x1 = string.toCharArray();
        // Only one-character input is changed, with its character XORed with 83; empty and longer
        // strings pass through unchanged.
        if ((x1.length == 1)) {
            x1[0] ^= 83;
        }
        return x1;

    }

    private static String decodeString(char[] string) {
        int y = 0;
        y = string.length;
        for(int z = 0; z < y; z++)
        {
            char t = string[z];
            int k = 0;
            // The key follows the position modulo 5, so a one-character string gets 49 here on top
            // of the 83 from toCharsXor.
            switch(z % 5)
            {
            case 0: // '\0'
                k = 49;
                break;

            case 1: // '\001'
                k = 17;
                break;

            case 2: // '\002'
                k = 70;
                break;

            case 3: // '\003'
                k = 54;
                break;

            default:
                k = 83;
                break;
            }
            string[z] = (char)(t ^ k);
        }

        return new String(string).intern();
    }

    private static String[] strings = new String[5];
    static {
        title = decodeString(toCharsXor(""));
        strings[0] = decodeString(toCharsXor(""));
        strings[1] = decodeString(toCharsXor(""));
        strings[2] = decodeString(toCharsXor(""));
        strings[3] = decodeString(toCharsXor(""));
        strings[4] = decodeString(toCharsXor(""));

        // heading is resolved when the class loads, so ResourceManager must be usable when this
        // class is first initialized.
        heading = ResourceManager.getInstance().getString(decodeString(toCharsXor("")));
    }

}
