/*
 * Defines one shared command that asks the application model for its current tree node, has that
 * node reload itself, and then sends a change event carrying the node to the model's listeners.
 * The label, tooltip key and icon paths are decoded once during class initialization. Those static
 * fields are declared above `instance`, so they are already set when its constructor runs; moving
 * `instance` above them would hand the constructor null values.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

/**
 * Application command action <code>CloseDocumentAction</code> reloads the current item
 * and fires a change event for it.
 */
public class CloseDocumentAction extends QueuedAction
{
    // Text and resources
    private static final String icon = decode("");
    private static final String toolTip = decode("");
    private static final String label = decode("");
    private static final String disabledIcon = decode("");

    // Instance

    public static CloseDocumentAction instance = new CloseDocumentAction();

    /**
     * Protected, so callers use the shared `instance`. The tooltip is looked up through the
     * resource manager by its decoded key, while the icon fields are used directly as paths.
     */
    protected CloseDocumentAction()
    {
        super(label);
        setShortDescription(QResourceManager.getInstance().getString(toolTip));
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();

        TreeNode node = AppModel.getInstance().getCurrentItem();

        // The reload comes before the event, so listeners that react to it already see the
        // refreshed node.
        node.reload();
        // Fire change event for the reloaded node
        AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, node));
    }

    // Resource strings are stored XOR-masked
    private static String decode(String text)
    {
        // Each character is XORed with one of five keys picked by its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and takes the case-2 key, so indices 2, 7, 12 share it. Applying
        // the same XOR twice restores the input, and the result is interned so equal strings share
        // one instance.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
