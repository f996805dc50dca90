/*
 * A singleton command that opens the statistics page of the selected stats item in a web browser.
 * It is applicable only when exactly one node is selected and that node is a StatsViewletItem.
 * actionPerformed hands off to beforeAction, which repeats the applicability check so that reading
 * and casting the first selected node cannot fail.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.filetree.StatsViewletItem;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class OpenItemAction extends GuardedCommand
{
    public static final OpenItemAction INSTANCE;

    private static final String encodedStrings;

    static
    {
        //--------------------------------------------------------------------------------
        // Decode
        //--------------------------------------------------------------------------------
        String encodedString = "";
        char[] code = encodedString.toCharArray();
        int end = code.length;
        // Rebuilds the command name by XORing each char with a key chosen by position modulo 5; in
        // a 6-char name, position 5 reuses the position-0 key 0x60.
        for (int j = 0; j < end; j++)
        {
            switch(j % 5)
            {
                case 0:
                {
                    code[j] = (char)(code[j] ^ 0x60);
                    break;
                }
                case 1:
                {
                    code[j] = (char)(code[j] ^ 0x7a);
                    break;
                }
                case 2:
                {
                    code[j] = (char)(code[j] ^ 0x6f);
                    break;
                }
                case 3:
                {
                    code[j] = (char)(code[j] ^ 0x2a);
                    break;
                }
                default:
                {
                    code[j] = (char)(code[j] ^ 0x5);
                    break;
                }
            }
        }

        encodedStrings = new String(code).intern();
        // Created after the name is ready, because the constructor passes it to the base class.
        INSTANCE = new OpenItemAction();
    }

    protected OpenItemAction()
    {
        super(encodedStrings);
    }

    @Override
    public boolean isApplicable()
    {
        if (!super.isApplicable()) {
            return false;
        }

        LinkedList selected = Config.getInstance().getSelected();
        // A selection of zero nodes, or of two or more, disables the command; a null list counts
        // as empty.
        if ((selected == null) || (selected.size() != 1)) {
            return false;
        }

        // Only the single selected node is checked; any node that isn't a StatsViewletItem fails.
        TreeNode obj = (TreeNode) selected.getFirst();
        if (!(obj instanceof StatsViewletItem)) {
            return false;
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        beforeAction();
    }

    @Override
    public void beforeAction()
    {
        // Repeats the check so that getFirst and the cast below are reached only with exactly one
        // StatsViewletItem selected.
        if (!isApplicable()) {
            return;
        }

        LinkedList selected = Config.getInstance().getSelected();
        final TreeNode item = (TreeNode) selected.getFirst();
        if (item instanceof StatsViewletItem) {
            // The URL comes from the item itself and is handed unchanged to BrowserLauncher.
            final String url = ((StatsViewletItem) item).getStatsUrl();
            BrowserLauncher.getInstance().openUrl(url);
        }
    }
}
