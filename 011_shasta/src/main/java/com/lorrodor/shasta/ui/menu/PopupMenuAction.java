/*
 * Opens a ColumnSettingsDialog for the CheckableItem held in ValueStore, seeds it with the item's
 * index and Skin selection, and writes both back when the user accepts. Each accepted edit runs
 * between beginEdit and endEdit, then notifies DocumentManager and republishes the item through
 * ValueStore.replaceValue. The dialog's last screen position is kept in lastLocation so later
 * openings reuse it.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.ui3.ColumnSettingsDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PopupMenuAction extends com.lorrodor.shasta.action.BaseAction implements com.lorrodor.shasta.dialog2.ActionTarget {

    static {
        // The string table must be filled before INSTANCE is built, because the constructor reads
        // entries 0 to 2 for its name and icons.
        strings = new String[]{ decode(""), decode(""), decode("") };
        INSTANCE = new PopupMenuAction();
    }

    // Reverses the XOR encoding of the string table
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so index
        // 7 uses the key for remainder 2. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected PopupMenuAction() {
        super(strings[1]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!this.isEnabled())
            return;
        ColumnSettingsDialog dialog = new ColumnSettingsDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame());
        // With no remembered position, the dialog is placed just below the StateButton that fired
        // the event. Other event sources leave the dialog at its default location.
        if (this.lastLocation == null) {
            if (event.getSource() instanceof com.lorrodor.shasta.ui2.StateButton) {
                com.lorrodor.shasta.ui2.StateButton button = (com.lorrodor.shasta.ui2.StateButton)event.getSource();
                Point point = button.getLocation();
                Dimension size = button.getSize();
                // getLocation is relative to the parent, so it is converted with the parent as
                // origin. A button at (10, 40) of size 80x24 inside a parent at screen (200, 100)
                // puts the dialog at (210, 164).
                SwingUtilities.convertPointToScreen(point, button.getParent());
                dialog.setLocation(point.x, point.y + size.height);
                if (SelectionAction.busy != 0) {
                    dialog.setLocation(this.lastLocation);
                }
            }
        } else {
            dialog.setLocation(this.lastLocation);
        }
        dialog.setListener(this);
        dialog.setSelectedCount(this.getIndex());
        dialog.setSelectedItem(this.getSelection());
        boolean accepted = dialog.showModal();
        if (accepted) {
            this.onDialogResult(dialog);
        }
        // The position is stored whether or not the dialog was accepted, so a cancelled dialog
        // also reopens where it was left.
        this.lastLocation = dialog.getLocation();
        dialog.dispose();
    }

    @Override
    public void onDialogResult(Object obj) {
        // The target is read before the edit starts. setSelection and setIndex look it up again
        // and do nothing when ValueStore holds no CheckableItem.
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getTarget();
        beginEdit();
        ColumnSettingsDialog dialog = (ColumnSettingsDialog)obj;
        this.setSelection(dialog.getSelectedItem());
        this.setIndex(dialog.getSelectedCount());
        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(checkable);
        com.lorrodor.shasta.app.ValueStore.getInstance().replaceValue(this, checkable);
        endEdit();
    }

    protected int getIndex() {
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getTarget();
        return checkable == null ? 0 : checkable.getIndex();
    }

    protected void setIndex(int index) {
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getTarget();
        if (checkable != null) {
            checkable.setIndex(index);
        }
    }

    protected com.lorrodor.shasta.cache.Skin getSelection() {
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getTarget();
        return checkable == null ? null : checkable.getSelection();
    }

    protected void setSelection(com.lorrodor.shasta.cache.Skin item) {
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getTarget();
        if (checkable != null) {
            checkable.setSelection(item);
        }
    }

    protected com.lorrodor.shasta.document2.CheckableItem getTarget() {
        // Checks isEmpty before getValue and returns null for any stored value that is not a
        // CheckableItem. isApplicable turns that null into false.
        if (!com.lorrodor.shasta.app.ValueStore.getInstance().isEmpty()) {
            Object obj = com.lorrodor.shasta.app.ValueStore.getInstance().getValue();
            if (obj instanceof com.lorrodor.shasta.document2.CheckableItem)
                return (com.lorrodor.shasta.document2.CheckableItem)obj;
        }
        return null;
    }

    @Override
    public boolean isApplicable() {
        com.lorrodor.shasta.document2.CheckableItem checkable = this.getTarget();
        return checkable != null;
    }

    protected Point lastLocation;
    public static PopupMenuAction INSTANCE;
    private static String[] strings;
}
