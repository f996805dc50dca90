/*
 * Menu action, held as one shared instance, that activates the layer returned by getLayer on the
 * current page. actionPerformed stops quietly when there is no page or no layer. Otherwise it
 * wraps the activation in a beginEdit/endEdit pair, then reselects the page and reports it as
 * updated to the document manager. isApplicable offers the action only while a layer is available.
 */
package com.lorrodor.shasta.menu;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.Layer;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.session.SelectionModel;

/**
 * Action that activates the current layer.
 */
public final class ActivateAction extends ObjectAction {

    private static final String[] strings = {"", "", ""};

    public static ActivateAction instance = new ActivateAction();

    /**
     * Construct ActivateAction.
     */
    private ActivateAction() {
        super(strings[0]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    /**
     * Implementation of ActionListener.actionPerformed().
     *
     * @param e the action event
     */
    @SuppressWarnings({"WeakerAccess"})
    public void actionPerformed(ActionEvent e) {
        Page page;
        Layer layer;

        logExecution();

        if ((page = this.getCurrentSettings()) == null) {
            return;
        }

        if ((layer = this.getLayer()) == null) {
            return;
        }

        // Reached only after both checks pass, so every beginEdit here is matched by the endEdit
        // below; the early returns open no edit.
        this.beginEdit();

        layer.activate(true, null, true);

        SelectionModel.getInstance().select(this, page);
        DocumentManager.getInstance().notifyUpdated(page);

        this.endEdit();
    }

    /**
     * Can the action be executed.
     *
     * @return true if the action can be executed
     */
    @Override
    @SuppressWarnings({"WeakerAccess", "RedundantIfStatement"})
    public boolean isApplicable() {
        if (this.getLayer() != null) {
            return true;
        }
        return false;
    }
}
