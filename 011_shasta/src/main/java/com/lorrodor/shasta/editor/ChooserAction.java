/*
 * Builds an ItemPickerDialog over the owner's choices, but only while PageManager reports the page
 * dirty, and preselects the owner's current item when there is one. A confirmed choice goes
 * through onDialogResult, which stores it in the owning IconSetting, refreshes the label and flags
 * the owner's view settings as loaded.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.database.ItemPickerDialog;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * Action of an IconSetting; lets the user pick an item in an ItemPickerDialog,
 * which reopens where it was last closed.
 */
class ChooserAction extends BaseAction implements ActionTarget {
    /**
     * Null until the dialog has closed once, so the first opening keeps the dialog's own position.
     */
    private Point location;
    final IconSetting owner;
    private static String[] labels = new String[] { "", "" };

    public ChooserAction(final IconSetting owner) {
        this.owner = owner;

        // The name is labels[1] used as a format pattern, with the owner's label as its one
        // argument.
        setName(ResourceManager.getInstance().formatString(labels[1], (Object) owner.getLabel()));
        setShortDescription(getName4());
        setSmallIcon(owner.getIcon());
    }

    public void actionPerformed(final ActionEvent e) {
        if (!PageManager.getInstance().isDirty())
            return;

        final LinkedList itemList = owner.getChoices();

        final ItemPickerDialog editor = new ItemPickerDialog(Application.getInstance().getFrame(), owner.getLabel(),
                itemList);
        editor.setListener(this);

        final Bundle selectedItem = owner.getItem();
        if (selectedItem != null)
            editor.selectItem(selectedItem);

        if (location != null)
            editor.setLocation(location);

        final boolean status = editor.showModal();
        // Read before dispose so that the next call can place the dialog at this spot.
        location = editor.getLocation();

        editor.dispose();
        editor.setListener((ActionTarget) null);

        if (!status)
            return;

        onDialogResult(editor);
    }

    public void onDialogResult(final Object mBean) {
        final ItemPickerDialog editor = (ItemPickerDialog) mBean;
        owner.setItem((Bundle) editor.getSelectedItem());
        updateState();
        owner.getOwner().getViewSettings().setLoaded(true);
    }

    public void updateState() {
        super.updateState();
        updateLabel();
    }

    private void updateLabel() {
        // Requires a non-null item on the owner; the item's name is fired under labels[0] with no
        // old value.
        firePropertyChange(labels[0], null, owner.getItem().getName2());
    }

    protected void install() {
    }

    protected void uninstall() {
    }
}
