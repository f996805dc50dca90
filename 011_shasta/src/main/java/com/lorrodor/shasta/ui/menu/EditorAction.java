/*
 * Base for actions that attach, replace or remove a sound attribute on some target through a modal
 * editor dialog. Subclasses say where the attribute lives through currentValue and applyValue.
 * actionPerformed seeds the dialog from currentValue. onDialogResult, which the dialog may also
 * call as its listener, writes the result back between beginEdit and endEdit and then notifies
 * listeners about the active page. isRecordable is passed to the dialog and stays false unless a
 * subclass overrides it.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.database.EditorDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;

public abstract class EditorAction extends BaseAction
    implements ActionTarget {

    /**
     * Holds the label at index 0, the disabled-icon path at 1 and the small-icon path at 2, in the
     * order the constructor reads them.
     */
    private static String[] keys;

    static {
        // unmask the stored strings
        String[] masked = { "", "", "" };
        keys = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            // Each character is XORed with one of five keys that cycle by index modulo 5.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            keys[n] = new String(chars).intern();
        }
    }

    protected EditorAction() {
        super(keys[0]);
        setSmallIconFromPath(keys[2]);
        setDisabledIconFromPath(keys[1]);
    }

    /**
     * Returns the attribute currently on the target, or null when there is no target or no
     * attribute.
     */
    protected abstract Attribute2 currentValue();

    /**
     * Stores the attribute on the target; null means remove it.
     */
    protected abstract void applyValue(Attribute2 a);

    // BaseAction overrides

    public void actionPerformed(ActionEvent e) {
        // The returned document is not used here.
        ActiveViews.getActiveDocument();
        EditorDialog dialog = new EditorDialog(
            Application.getInstance().getFrame(), isRecordable());

        Attribute2 current = currentValue();
        // With no current attribute, the dialog opens with no sound.
        if (current != null) {
            dialog.setItem(current.getSound());
            if (SelectionAction.busy != 0) {
                SoundResource sound = null;
                dialog.setItem(sound);
            }
        } else {
            SoundResource sound = null;
            dialog.setItem(sound);
        }

        // Registered only while the dialog is shown, and cleared before disposal so the dialog
        // keeps no reference to this action.
        dialog.setListener(this);
        if (dialog.showModal()) {
            onDialogResult(dialog);
        }

        dialog.setListener(null);
        dialog.dispose();

    }

    // ActionTarget 

    public void onDialogResult(Object result) {

        EditorDialog dialog = (EditorDialog) result;
        // The document owns any newly created attribute and receives the chosen sound below.
        Document2 document = ActiveViews.getActiveDocument();
        Page page = ActiveViews.getActiveView();
        // Without an active page nothing is applied and no edit is opened.
        if (page == null) {
            return;
        }

        beginEdit();

        SoundResource sound = dialog.getItem();
        // A null result clears the attribute on the target.
        if (sound == null) {
            applyValue(null);

            if (SelectionAction.busy == 0) {
                DocumentManager.getInstance().notifyUpdated(page);

                endEdit();

                return;
            }
        }

        Attribute2 attribute = currentValue();

        // Creates a fresh attribute tied to the active document when the target has none.
        if (attribute == null) {
            attribute = new Attribute2();
            attribute.setDocument((DocumentItem) document);
        }

        // Compares references: choosing the same sound object leaves the attribute untouched. A
        // different object is added to the document, and the item returned by the document is what
        // gets stored.
        if (sound != attribute.getSound()) {
            attribute.setSound((SoundResource) document.addItem(sound));
            applyValue(attribute);
        }

        DocumentManager.getInstance().notifyUpdated(page);

        endEdit();

    }

	protected boolean isRecordable() {
        return false;
    }

}
