/*
 * Passes the stored item name to SpellChecker.addUserWord, then refreshes the selected text box,
 * if there is one, so the change shows. setItemName has to run first: it stores the name and sets
 * the action's display name by formatting the resource string with that name.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class RemoveItemAction extends BaseTargetAction {
    public static RemoveItemAction instance = new
        RemoveItemAction();
    /**
     * Stays null until setItemName runs, and in that case null is what reaches the spell checker.
     */
    String itemName = null;

    private static final String strings = "";

    public RemoveItemAction() { super(strings, null); }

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
        spellChecker.addUserWord(itemName);
        TextViewlet selected = findSelectedTextBox();
        if (selected != null) selected.refresh();
    }
}
