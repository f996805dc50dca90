/*
 * Action that selects the first page of the active root container and does nothing when there is
 * no root or it has no pages. Its enabled state comes from the shared PreviousItemAction instance
 * instead of being computed here. The static initializer builds the only instance.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;

public class FirstPageAction extends BaseAction {

    /**
     * Private, so the static instance is the only object. It reads strings[0] to strings[3], so
     * the array must be filled before it runs.
     */
    private FirstPageAction() {
        super(strings[0], strings[3]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // Both a null root and an empty root leave the selection unchanged.
        ItemContainer root = SelectionResolver.getActiveRoot();
        if (root != null && root.getChildCount() > 0) {
            Page page = root.getItemAt(0);
            SelectionManager.getInstance().select(this, page);
        }
    }

    @Override
    public boolean isApplicable() {
        return com.lorrodor.shasta.action.edit.PreviousItemAction.instance.isApplicable();
    }
    public static FirstPageAction instance;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        // This must come after the loop. If the instance were constructed earlier, it would see
        // strings as null and fail with a NullPointerException on the array index.
        instance = new FirstPageAction();
    }
}
