/*
 * Defines one shared command that moves the application model's current item up to its parent
 * node. `isApplicable` enables it only when the base conditions hold and the current item has a
 * parent. `actionPerformed` reads the parent again and makes it the current item. Its label,
 * tooltip key and icon paths are decoded during class initialization, before the shared instance
 * is built.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

/**
 * Action that selects the parent of the current item.
 */
public class RevertAction extends QueuedAction
{
    // Text and resources
    private static final String toolTip = decode("");
    private static final String disabledIcon = decode("");
    private static final String label = decode("");
    private static final String icon = decode("");

    // Instance

    public static RevertAction instance = new RevertAction();

    protected RevertAction()
    {
        super(label);
        setShortDescription(QResourceManager.getInstance().getString(toolTip));
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
    }

    @Override
    public boolean isApplicable()
    {
        if (!super.isApplicable())
        {
            return false;
        }

        TreeNode node = AppModel.getInstance().getCurrentItem();
        // A root node has no parent, so the command is disabled there.
        return node.getParent() != null;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();

        AppModel appModel = AppModel.getInstance();

        TreeNode node = appModel.getCurrentItem();
        node = node.getParent();
        // The parent is tested again here because `actionPerformed` can run without a preceding
        // `isApplicable` call. At a root the current item stays unchanged.
        if (node != null)
        {
            appModel.setCurrentItem(node);
        }
    }

    // Resource strings are stored XOR-masked
    private static String decode(String text)
    {
        // XOR with five keys chosen by index modulo 5; the same call reverses itself.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
