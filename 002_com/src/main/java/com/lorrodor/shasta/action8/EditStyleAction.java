/*
 * Edits the settings of the selected PortedShape through a modal settings dialog and applies them
 * as one undoable edit. The selection is the event dispatcher's current value, and the action
 * applies only when editing is enabled and that value is a PortedShape. actionPerformed fills the
 * dialog from the shape. On confirmation it calls onDialogResult, which the dialog can also call
 * through its listener.
 */
package com.lorrodor.shasta.action8;


import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.ui3.ShapeEditorDialog;
import com.lorrodor.shasta.ui3.SettingsDialog2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.event.ActionEvent;

public class EditStyleAction
    extends BaseTargetAction
    implements ActionTarget {
    
    public static EditStyleAction instance;

    public EditStyleAction() {
        super(label);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        logExecution();
        
        // Checks applicability again, since the action can be fired while the selection is not a
        // PortedShape.
        if (!isApplicable()) {
            return;
        }

        PortedShape shape = findSelection();
        SettingsDialog2 dialog = new SettingsDialog2(
            QViewletBuilderApp.getInstance().getFrame(),
            false
        );
        // Registers onDialogResult as a method reference, so the dialog can apply values without
        // going through actionPerformed.
        dialog.setListener(this::onDialogResult);
        dialog.setValues(shape);

        // The values are applied before dispose, while the dialog still holds them; the listener
        // is cleared afterwards.
        if (dialog.showModal()) {
            onDialogResult(dialog);
        }
        dialog.dispose();
        dialog.setListener(null);
    }


    @Override
    public void onDialogResult(Object arg) {
        // Reads the selection again; if it is no longer a PortedShape, nothing is applied.
        PortedShape shape = findSelection();
        if (shape == null) {
            return;
        }
        SettingsDialog2 dialog = (SettingsDialog2)arg;

        // Applying the values, updating the selection and notifying the document share one
        // beginEdit/endEdit pair.
        beginEdit();
        dialog.applyValues(shape);
        EventDispatcher.getInstance().setValue(this, shape);
        DocumentManager.getInstance().notifyUpdated(shape);
        endEdit();
    }


    /**
     * Returns null when the current value is null or not a PortedShape.
     */
    private PortedShape findSelection() {
        Object obj = EventDispatcher
            .getInstance()
            .getValue();
        if (obj instanceof PortedShape) {
            return (PortedShape)obj;
        }
        return null;
    }


    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && findSelection() != null;
    }
    
    
    
    
    private static final String label;
    
    static {
        // Builds label with a position-keyed transform before the instance is created, because the
        // constructor passes label to the superclass.
        char ac[] = "".toCharArray();
        for (int j = ac.length, i = 0; j > i; i++) {
            
            int k;
            switch (i % 5) {
            case 0: // '\0'
                k = 105;
                break;

            case 1: // '\001'
                k = 31;
                break;

            case 2: // '\002'
                k = 4;
                break;

            case 3: // '\003'
                k = 82;
                break;

            default:
                k = 39;
                break;
            }
            ac[i] = (char)(ac[i] ^ k);
        }
        label = (new String(ac)).intern();
        instance = new EditStyleAction();
    }
}
