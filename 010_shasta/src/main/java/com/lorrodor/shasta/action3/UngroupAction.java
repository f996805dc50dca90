/*
 * Finds a GroupShape child of the first page and, inside one edit, calls afterLoad on it. It then
 * announces the group as changed and selects the page. The action is applicable only while such a
 * group can be found, and instance holds a shared object.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;

public class UngroupAction extends BaseAction {
    public void actionPerformed(ActionEvent e) {
        logExecution();
        GroupShape group = getSelectedGroup();
        // When no group is found, nothing is edited and no edit is opened.
        if (group == null) return;
        Page cM = SelectionResolver.getFirstPage();
        if (cM == null) return;
        beginEdit();
        // afterLoad is the only change this action makes to the group.
        group.afterLoad();
        DocumentController.getInstance().notifyChangedWith(group);
        // Selecting the page moves the selection off the group once it has been handled.
        SelectionManager.getInstance().select(this, cM);
        endEdit();
    }

    private GroupShape getSelectedGroup() {
        Page cM = SelectionResolver.getFirstPage();
        // The group is looked up by class under the first page, not taken from the current
        // selection. With no first page the result is null.
        if (cM != null) return (GroupShape) cM.findChild(GroupShape.class);
        return null;
    }

    public boolean isApplicable() {
        // Depends only on finding a group; isEditingEnabled is not consulted here.
        return getSelectedGroup() != null;
    }

    private static final String[] TEXTS = {decode(""), decode(""), decode("")};

    // Strings are stored XOR-encoded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public UngroupAction() {
        // TEXTS supplies the label, the small icon path and the disabled icon path, in the order
        // 1, 0, 2.
        super(TEXTS[1]);
        setSmallIconFromPath(TEXTS[0]);
        setDisabledIconFromPath(TEXTS[2]);
    }

    /**
     * Declared after TEXTS, so the constructor reads an initialised array.
     */
    public static UngroupAction instance = new UngroupAction();
}
