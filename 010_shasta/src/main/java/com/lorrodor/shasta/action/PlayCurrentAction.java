/*
 * Moves the model's current item up to its parent. The action is enabled only when the current
 * item has a parent, and running it makes that parent the current item.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

/**
 * Opens the node associated with the current item.
 */
public class PlayCurrentAction extends GuardedAction {
    
    /** singleton instance */
    public static PlayCurrentAction INSTANCE;
    private static final String[] strings;

    // strings are stored XOR-masked and decoded once when the class loads
    static {
        // Index 1 is the name given to the superclass, 3 the short description key, 2 the small
        // icon path and 0 the disabled icon path.
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
        // Created after strings is set, because the constructor reads it.
        INSTANCE = new PlayCurrentAction();
    }

    protected PlayCurrentAction() {
        super(strings[1]);
        
        String shortDescription = QResourceManager.getInstance().getString(strings[3]); 
        setShortDescription(shortDescription);
        
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }
    
    @Override
    public boolean isApplicable() {
        if (!super.isApplicable())
            return false;
        
        final AppModel manager = AppModel.getInstance();
        final TreeNode item = manager.getCurrentItem();
        final TreeNode node = item.getParent();
        // A current item at the top, with no parent, disables the action.
        return node != null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        
        final AppModel manager = AppModel.getInstance();
        // The parent is read again at run time, and the null test keeps a top-level item from
        // replacing the current item with null.
        final TreeNode item = manager.getCurrentItem().getParent();
        if (item != null) {
            manager.setCurrentItem(item);
        }
    }

    /**
     * XORs each char with a key cycling by index % 5, so index 3 uses 2 and index 4 uses 123; the
     * result is interned.
     */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 85;
                break;
            case 1:
                key = 51;
                break;
            case 2:
                key = 30;
                break;
            case 3:
                key = 2;
                break;
            default:
                key = 123;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
