/*
 * Shows a TabbedFindDialog loaded from the selected rich text viewlet and, when the user confirms,
 * passes the dialog to handle. handle re-reads the selection, saves the dialog's settings into the
 * viewlet, notifies the document controller and re-selects the viewlet, all inside one undoable
 * edit. Both the action and handle work only when exactly one object is selected and it is a
 * RichTextViewlet.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.PageSettingsDialog;
import com.lorrodor.shasta.dialog4.TabbedFindDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;

public class EditPropertiesAction extends BaseAction implements Callback {

    public static EditPropertiesAction instance;

    private static final String strings;

    static {
        strings = decode("");
        instance = new EditPropertiesAction();
    }

    public EditPropertiesAction() {
        super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // Returning early here means no dialog is built when the selection does not fit.
        if (!isApplicable()) {
            return;
        }

        RichTextViewlet rt = getSelected();

        TabbedFindDialog dialog = new TabbedFindDialog(
            Application.getInstance().getFrame(), true
        );

        dialog.setListener(this);
        dialog.loadSettings(rt);

        if (dialog.showModal()) {
            handle(dialog);
        }

        // The dialog is disposed and its listener cleared after handling, so it keeps no reference
        // to this action.
        dialog.dispose();
        dialog.setListener(null);
    }

    @Override
    public void handle(Object obj) {
        RichTextViewlet rt = getSelected();
        if (rt == null) {
            return;
        }

        // The argument is cast to PageSettingsDialog before its settings are saved.
        PageSettingsDialog dialog = (PageSettingsDialog) obj;

        // beginEdit and endEdit enclose the save and both notifications, so undo restores them
        // together.
        beginEdit();

        dialog.saveSettings(rt);

        DocumentController.getInstance().notifyChangedWith(rt);
        SelectionManager.getInstance().select(this, rt);

        endEdit();
    }

    protected RichTextViewlet getSelected() {
        // With several objects selected, this returns null even when the primary selection is a
        // RichTextViewlet.
        if (!SelectionManager.getInstance().hasMultiple()) {
            Object obj = SelectionManager.getInstance().getSelection();
            if (obj instanceof RichTextViewlet) {
                return (RichTextViewlet) obj;
            }
        }

        return null;
    }

    @Override
    public boolean isApplicable() {
        return getSelected() != null;
    }

    // resource strings are stored XOR-masked
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 10; break;
                case 1: key = 45; break;
                case 2: key = 68; break;
                case 3: key = 108; break;
                default: key = 13; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
