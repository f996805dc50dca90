/*
 * Edits the properties of the current page through a modal clip-properties dialog, and also lets
 * callers set the page's span directly. Both paths follow the same order: fetch the current page,
 * change it between beginEdit and endEdit, notify the document manager and republish the page
 * through the event dispatcher. A singleton instance is built in the static block. The action is
 * applicable only while the dispatcher does not report several active items.
 */
package com.lorrodor.shasta.action8;


import com.lorrodor.shasta.ui3.ClipPropertiesDialog;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;

import java.awt.event.ActionEvent;

public class EditValueAction extends BaseTargetAction implements ActionTarget {

    //------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------

    public static EditValueAction instance;

    //------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------

    protected EditValueAction() {
        super(actionName);
    }

    //------------------------------------------------------------------
    // Init implementation
    //------------------------------------------------------------------

    static {
        actionName = "".intern();
        // actionName is assigned before the instance is built, because the constructor passes it
        // to the superclass.
        instance = new EditValueAction();
    }

    private static final String actionName;

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        Page node = getCurrentSettings();
        if (node == null) {
            return;
        }

        ClipPropertiesDialog d = new ClipPropertiesDialog(Application.getInstance().getFrame(), true);
        d.setListener(this);
        // The dialog is filled from the page before it is shown; its values reach the page only
        // through onDialogResult, and only when showModal returns true.
        d.load(node);
        if (d.showModal()) {
            onDialogResult(d);
        }
        d.dispose();
        d.setListener(null);
    }

    //------------------------------------------------------------------
    // ActionTarget implementation
    //------------------------------------------------------------------

    @Override
    public void onDialogResult(Object dialog) {
        // The page is fetched again here; if none is current, the dialog's values are discarded.
        Page node = getCurrentSettings();
        if (node == null) {
            return;
        }

        beginEdit();
        ClipPropertiesDialog d = (ClipPropertiesDialog) dialog;
        d.save(node);
        DocumentManager.getInstance().notifyUpdated(node);
        EventDispatcher.getInstance().setValue(this, node);
        endEdit();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    public void setLevel(int level) {
        // level goes straight to setSpan with no range check here.
        Page node = getCurrentSettings();
        if (node == null) {
            return;
        }

        beginEdit();
        node.setSpan(level);
        DocumentManager.getInstance().notifyUpdated(node);
        EventDispatcher.getInstance().setValue(this, node);
        endEdit();
    }

    //------------------------------------------------------------------
    // BaseEditAction overrides
    //------------------------------------------------------------------

    @Override
    public boolean isApplicable() {
        return !EventDispatcher.getInstance().hasMultipleActive();
    }

}
