package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;

/**
 * Refreshes the activation data of the manager's document on an activation
 * event of type 0 (as 002 view.ActivationHandler does for its registry).
 */
final class ActivationHandler implements ActivationListener {

    final DocumentManager owner;

    ActivationHandler(DocumentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(ActivationEvent event) {
        if (event.getType() == 0) {
            DocumentManager.refreshActivationFor(owner);
        }
    }
}
