/*
 * Listens for activation events and, for events of type 0 only, calls ProjectManager.activateFor
 * with the registry passed to its constructor.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;

class ListRenderer
        implements ActivationListener {
    final ProjectManager owner;

    ListRenderer(ProjectManager registry) {
        owner = registry;
    }

    @Override
    public void onChange(ActivationEvent e) {
        if (e.getType() == 0)
            ProjectManager.activateFor(owner);
    }
}
