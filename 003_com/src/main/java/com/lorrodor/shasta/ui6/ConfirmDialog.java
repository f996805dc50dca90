/*
 * Server item whose editor is a modal AccountDialog: the dialog is filled from this item and
 * shown, and its values are written back only when the user confirms.
 */
package com.lorrodor.shasta.ui6;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ConfirmDialog extends ServerItem {

    public static final String key = "";

    @Override
    public boolean showEditor(Window owner) {
        AccountDialog dialog = null;
        // AccountDialog needs a Dialog or Frame parent; any other Window, or null, leaves dialog
        // null and the method returns false without showing anything.
        if (owner instanceof Dialog) {
            dialog = new AccountDialog((Dialog)owner, true);
        } else if (owner instanceof Frame) {
            dialog = new AccountDialog((Frame)owner, true);
        }
        if (dialog != null) {
            dialog.bindSettings(this);
            if (dialog.showModal()) {
                dialog.applySettings(this);
                return true;
            }
        }
        return false;
    }

}
