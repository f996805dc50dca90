/*
 * Starts a ShowHistoryTask for a single selected file. The action is enabled only when exactly one
 * item is selected and it is a viewable FileItemNode. The task receives this action, the folder
 * found from the model's current item and the selected node's slide count. The selected item and
 * the current item are read separately, so they need not be the same node.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class SingleItemAction extends GuardedAction {
    
    public static SingleItemAction INSTANCE;
    private static final String[] strings;

    // strings are stored XOR-masked and decoded once when the class loads
    static {
        // Index 0 is the name given to the superclass and index 1 the short description key.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
        INSTANCE = new SingleItemAction();
    }

    public SingleItemAction() {
        super(strings[0]);
        
        String shortDescription = QResourceManager.getInstance().getString(strings[1]); 
        setShortDescription(shortDescription);
    }
    
    @Override
    public boolean isApplicable() {
        if (!super.isApplicable())
            return false;
    
        final AppModel panel = AppModel.getInstance();
        final LinkedList<TreeNode> list = panel.getItems();
        // A null list, an empty one or two selected items all disable the action.
        if (list == null || list.size() != 1)
            return false;

        final TreeNode item = list.getFirst();
        // isViewable is called on any TreeNode, before the type test.
        final boolean enabled = item.isViewable() && item instanceof FileItemNode;
        return enabled;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        beforeAction();
    }

    @Override
    public void beforeAction() {
        // The repeated check guarantees that the first item is a FileItemNode for the cast below.
        if (!isApplicable())
            return;
        
        final AppModel manager = AppModel.getInstance();
        final FileItemNode node = (FileItemNode) manager.getItems().getFirst();
        final TreeNode currentItem = manager.getCurrentItem();
        // If the current item is not a FileItemNode, no task is started and nothing is shown.
        if (currentItem instanceof FileItemNode) {
            final FolderNode root = ((FileItemNode) currentItem).findFolder();
            new ShowHistoryTask(this, root, node.getSlideCount()).start();
        }
    }

    /**
     * XORs each char with a key cycling by index % 5, e.g. index 6 uses 62, then interns the
     * result.
     */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 101;
                break;
            case 1:
                key = 62;
                break;
            case 2:
                key = 22;
                break;
            case 3:
                key = 32;
                break;
            default:
                key = 109;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
