/*
 * Edits the image-source settings of the selected SwfItem through a modal dialog and applies the
 * result as one undoable edit. The selection is whatever the event dispatcher holds as its current
 * value. The action applies only when editing is enabled and that value is an SwfItem.
 * actionPerformed fills the dialog from the item and, on confirmation, passes the dialog to
 * handle, which is also the dialog's callback.
 */
package com.lorrodor.shasta.action8;


import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.ui3.ImageSourceDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;

public class EditPropertyAction
    extends BaseTargetAction
    implements Callback {
    
    public static EditPropertyAction instance;

    public EditPropertyAction() {
        super(label);
    }
    
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        logExecution();
        
        // Checks applicability again, since the action can be fired while the selection is not an
        // SwfItem.
        if (!isApplicable()) {
            return;
        }

        SwfItem node = findSelection();
        ImageSourceDialog dialog = new ImageSourceDialog(
            QViewletBuilderApp.getInstance().getFrame(),
            false
        );
        dialog.setListener(this);
        dialog.setValues(node);

        // handle runs before dispose, so the values are read from a live dialog; the listener is
        // cleared only afterwards.
        if (dialog.showModal()) {
            handle(dialog);
        }
        dialog.dispose();
        dialog.setListener(null);
    }
    
    
    @Override
    public void handle(Object arg) {
        // Reads the selection again; if it is no longer an SwfItem, nothing is applied.
        SwfItem node = findSelection();
        if (node == null) {
            return;
        }
        ImageSourceDialog dialog = (ImageSourceDialog)arg;

        // Applying the values, updating the selection and notifying the document share one
        // beginEdit/endEdit pair.
        beginEdit();
        dialog.applyValues(node);
        EventDispatcher.getInstance().setValue(this, node);
        DocumentManager.getInstance().notifyUpdated(node);
        endEdit();
    }


    /**
     * Returns null when the current value is null or of any other type.
     */
    private SwfItem findSelection() {
        Object obj = EventDispatcher
            .getInstance()
            .getValue();
        if (obj instanceof SwfItem) {
            return (SwfItem)obj;
        }
        return null;
    }


    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && findSelection() != null;
    }
    
    
    
    
    private static final String label;
    
    static {
        // Builds label with a position-keyed transform over its characters. This must run before
        // the instance is created, because the constructor hands label to the superclass.
        char ac[] = "".toCharArray();
        for (int j = ac.length, i = 0; j > i; i++) {
            
            int k;
            switch (i % 5) {
            case 0: // '\0'
                k = 53;
                break;

            case 1: // '\001'
                k = 124;
                break;

            case 2: // '\002'
                k = 65;
                break;

            case 3: // '\003'
                k = 42;
                break;

            default:
                k = 98;
                break;
            }
            ac[i] = (char)(ac[i] ^ k);
        }
        label = (new String(ac)).intern();
        instance = new EditPropertyAction();
    }
}
