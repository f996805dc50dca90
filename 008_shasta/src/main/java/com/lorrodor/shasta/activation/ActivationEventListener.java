/*
 * Listens for application events for ActivationManager2. On code 1 it writes the manager's
 * in-memory activation to its file, if one is held, without triggering a load.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.config.CodeEvent;

class ActivationEventListener implements AppListener {

    final ActivationManager2 manager;

    ActivationEventListener(ActivationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onAppEvent(CodeEvent event) {
        if (event.getCode() == 1 &&
                ActivationManager2.activationOf(manager) != null) {
            ActivationManager2.storeActivation(manager, ActivationManager2.activationOf(manager));
        }
    }

}
