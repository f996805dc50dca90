package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.database.ItemPickerDialog;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

/**
 * Action of a {@link ViewNode}: lets the user pick one of the cached skins in an
 * ItemPickerDialog, which reopens where it was last closed (as {@link ChooserAction}
 * does for an IconSetting).
 */
class ViewEditor extends BaseAction implements ActionTarget {
    private Point location;
    final ViewNode owner;

    ViewEditor(final ViewNode owner) {
        this.owner = owner;
        setName(owner.getTitle());
        setShortDescription(getName4());
    }

    public void actionPerformed(final ActionEvent e) {
        if (!PageManager.getInstance().isDirty())
            return;

        final LinkedList itemList = new LinkedList(ResourceCache.getInstance().getItems());

        final ItemPickerDialog editor = new ItemPickerDialog(Application.getInstance().getFrame(), owner.getTitle(),
                itemList);
        editor.setListener(this);

        final Skin selectedItem = owner.getSource();
        if (selectedItem != null)
            editor.selectItem(selectedItem);

        if (location != null)
            editor.setLocation(location);

        final boolean status = editor.showModal();
        location = editor.getLocation();

        editor.dispose();
        editor.setListener((ActionTarget) null);

        if (!status)
            return;

        onDialogResult(editor);
    }

    public void onDialogResult(final Object mBean) {
        final ItemPickerDialog editor = (ItemPickerDialog) mBean;
        owner.setSource((Skin) editor.getSelectedItem());
        updateState();
        owner.getOwner().getViewSettings().setLoaded(true);
    }
}
