/*
 * A shared Swing action that starts a new document. When a document is already open, triggering it
 * only asks the document manager to close that document, passing a ViewRefreshListener built on
 * this action. Otherwise it shows a modal template dialog, and an approved template's settings are
 * applied with itemSelected as the callback. That callback marks the model loaded, registers it as
 * the current document and fires a CREATED event. The static initializer must unmask the keys
 * before it builds the instance, because the constructor reads them.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.panel.ItemSelectionListener;
import com.lorrodor.shasta.panel.MultiPageDialog;

import java.awt.event.ActionEvent;
import java.util.List;

public class NewDocumentAction extends BaseAction implements ItemSelectionListener {
    public static NewDocumentAction instance;
    public static int flag;
    /**
     * Holds the four unmasked strings: indices 0 and 2 go to the base constructor, index 3 is the
     * small icon path and index 1 is the disabled icon path.
     */
    private static final String[] keys;

    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // strings are stored XOR-masked
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask depends only on the character position modulo 5, so positions 0, 5 and
                // 10 share mask 83, and position 7 uses mask 110.
                switch (i % 5) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                // XOR with the same mask is its own inverse, so this one pass restores each masked
                // character.
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        keys = decoded;
        // Must come after keys is assigned, since the constructor indexes keys and would otherwise
        // throw a NullPointerException.
        instance = new NewDocumentAction();
    }

    protected NewDocumentAction() {
        super(keys[0], keys[2]);
        setSmallIconFromPath(keys[3]);
        setDisabledIconFromPath(keys[1]);
    }

    /**
     * Executed when the action is triggered
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // The close path does not open the template dialog in this call; anything after the close
        // is left to the listener.
        if (DocumentManager.getInstance().hasDocument()) {
            DocumentManager.getInstance().closeDocument(new ViewRefreshListener(this));
        }
        else {
            showTemplateDialog();
        }
    }

    public void showTemplateDialog() {
        List templates = ProjectManager.getInstance().getListeners();
        MultiPageDialog dialog = new MultiPageDialog(Application.getInstance().getFrame(), templates);
        // showModal blocks until the user closes the dialog, so the approval check below sees the
        // final choice.
        dialog.showModal();
        dialog.dispose();
        // If the user cancels, no model is created and the current state is untouched; the
        // selection is read only after approval, even though the dialog is already disposed.
        if (!dialog.isApproved()) {
            return;
        }
        //the action continues in the itemSelected() method
        dialog.getSelected().getSettings().apply(this::itemSelected);
    }

    /**
     * Creates the document from the template selected by the user.
     * @param model the model that was created from the template
     */
    @Override
    public void itemSelected(Document2 model) {
        //the model is unsaved
        model.setLoaded(true);
        //register the document
        DocumentManager.getInstance().setDocument(model);
        //firing appropriate event action
        DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, model, EventType.CREATED));
    }
}
