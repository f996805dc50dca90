/*
 * Passes activation changes to the owning ProjectIntegrityChecker: only an event whose state is 0
 * calls activateProjectOf with the owner, and every other state is ignored.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationEvent;

class ProjectActivationListener implements com.lorrodor.shasta.activation.ActivationListener {

    final ProjectIntegrityChecker owner;

    ProjectActivationListener(ProjectIntegrityChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onActivationChanged(ActivationEvent event) {
        if (event.getState() == 0) {
            ProjectIntegrityChecker.activateProjectOf(owner);
        }
    }

}
