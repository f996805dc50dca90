package com.lorrodor.shasta.editor.action;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.view.ListTransferable;

/**
 * Puts copies of the selected elements onto the application clipboard, where
 * PasteAction finds them (as the copy actions of the other models, e.g. 002
 * action4.CopyAction). Subclasses extend prepareItems.
 */
public class ItemsAction extends ClipboardAction {

    protected ItemsAction(String name, String binding) {
        super(name, binding);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        LinkedList selected = ValueStore.getInstance().getValues();
        if (selected == null || selected.isEmpty()) {
            return;
        }
        prepareItems(new LinkedList(selected));
    }

    /**
     * Puts copies of the given elements onto the clipboard.
     */
    protected void prepareItems(LinkedList items) {
        ListTransferable transferable = new ListTransferable(copyItems(items));
        getClipboard().setContents(transferable, transferable);
        PasteAction.instance.updateState();
    }

    @Override
    public boolean isApplicable() {
        LinkedList selected = ValueStore.getInstance().getValues();
        return selected != null && !selected.isEmpty();
    }
}
