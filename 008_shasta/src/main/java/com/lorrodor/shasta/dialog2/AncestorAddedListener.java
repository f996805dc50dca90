/*
 * Calls SettingsPanel.updateState each time the watched component gains an ancestor, such as when
 * it joins a shown hierarchy; removals and moves are ignored.
 */
package com.lorrodor.shasta.dialog2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorAddedListener implements AncestorListener {
    final SettingsPanel panel;

    AncestorAddedListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        panel.updateState();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
