/*
 * Menu action, held as one shared instance, that turns off the layer returned by getLayer on the
 * current page. A missing page or layer ends the call before any edit starts. Otherwise the layer
 * is marked inactive and deactivated inside one beginEdit/endEdit pair, and the page is reselected
 * and announced as updated. isApplicable depends only on a layer being available.
 */
package com.lorrodor.shasta.menu;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.Layer;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.session.SelectionModel;

/**
 * Deactivate Layer
 */
public final class DeactivateAction extends ObjectAction {

    private static final String[] strings = {"", "", ""};

    public static DeactivateAction instance = new DeactivateAction();

    /**
     * Construct Deactivate.
     */
    private DeactivateAction() {
        super(strings[1]);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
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

        this.beginEdit();

        // Both the inactive flag and the deactivation fall inside the same edit, so endEdit closes
        // them together.
        layer.setInactive(true);
        layer.deactivate();

        SelectionModel.getInstance().select(this, page);
        DocumentManager.getInstance().notifyUpdated(page);

        this.endEdit();
    }

    /**
     * Can Deactivate be executed.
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
