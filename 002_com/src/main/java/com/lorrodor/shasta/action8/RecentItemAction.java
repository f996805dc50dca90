/*
 * Passes the stored item name to SpellChecker.addWord2, then refreshes the selected text box, if
 * there is one, so the change shows. setItemName has to run first: it stores the name and sets the
 * action's display name by formatting the resource string with that name.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class RecentItemAction extends BaseTargetAction {
    public static RecentItemAction instance = new
    RecentItemAction();
    /**
     * Stays null until setItemName runs, and in that case null is what reaches the spell checker.
     */
    protected String itemName = null;

    private static final String strings = "";

    public RecentItemAction() { super(strings); }

    public void setItemName(String name) {
        itemName = name;
        String formattedKey =
            QResourceManager.getInstance().
            getFormattedString(strings, itemName);
        setName(formattedKey);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        logExecution();
        SpellChecker spellChecker =
            SpellChecker.getInstance();
        spellChecker.addWord2(itemName);
        TextViewlet selected = findSelectedTextBox();
        if (selected != null) selected.refresh();
    }
}
