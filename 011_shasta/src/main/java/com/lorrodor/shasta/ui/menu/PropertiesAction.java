/*
 * Opens a properties dialog for whatever single value the value store holds. A page gets the
 * item-properties dialog, a checkable item gets the radio-option dialog, and any other element
 * gets the general element dialog. On confirmation the dialog's changes are applied, document
 * listeners are told, and the store's value is replaced with the same object. The label and icons
 * come from the static initializer, which also creates the shared instance, and subclasses reuse
 * this constructor.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.database.ElementDialog;
import com.lorrodor.shasta.database.ItemPropertiesDialog;
import com.lorrodor.shasta.database.RadioOptionDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

public class PropertiesAction extends BaseAction {

    /**
     * Holds the label at index 0, the small-icon path at 1 and the disabled-icon path at 2.
     */
    private static String[] keys;

    static public PropertiesAction instance;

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
                        key = 36;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 65;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            keys[n] = new String(chars).intern();
        }
        // Created only after the keys are filled, because the constructor reads them.
        instance = new PropertiesAction();
    }

    /**
     * Protected so that subclasses share this label and these icons.
     */
    protected PropertiesAction() {
        super(keys[0]);
        setSmallIconFromPath(keys[1]);
        setDisabledIconFromPath(keys[2]);
    }

    // BaseAction overrides

    public void actionPerformed(ActionEvent e) {

        Object value = ValueStore.getInstance().getValue();
        // Pages are handled here, and the Element2 branch below handles elements.
        if (value instanceof Page) {
            Page page = (Page) value;
            ItemPropertiesDialog dialog = new ItemPropertiesDialog
                (Application.getInstance().getFrame(), true);
            dialog.populate(page);
            if (dialog.showModal()) {
                dialog.applyTo(page);
                DocumentManager.getInstance().notifyUpdated(page);
                ValueStore.getInstance().replaceValue(this, page);
            }
            dialog.dispose();
            if (SelectionAction.busy == 0) {
                return;
            }
        }

        if (value instanceof Element2) {
            Element2 element = (Element2) value;
            ElementDialog dialog = null;
            // Checkable items get the radio-option dialog, which is held as an ElementDialog;
            // every other element gets the general dialog.
            if (element instanceof CheckableItem) {
                dialog = new RadioOptionDialog
                    (Application.getInstance().getFrame(), true);
            } else {
                dialog = new ElementDialog
                    (Application.getInstance().getFrame(), true);
            }
            dialog.setElement(element);
            // Cancelling leaves the element unchanged, and the dialog is disposed either way.
            if (dialog.showModal()) {
                dialog.applyTo(element);
                DocumentManager.getInstance().notifyUpdated(element);
                ValueStore.getInstance().replaceValue(this, element);
            }
            dialog.dispose();
        }

    }

    @Override
    public boolean isEnabled() {
        // Disabled while the store holds several values, because each dialog edits one object.
        ValueStore store = ValueStore.getInstance();
        return !store.hasMultiple();
    }

}
