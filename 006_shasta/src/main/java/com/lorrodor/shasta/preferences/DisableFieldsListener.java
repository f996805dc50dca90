/*
 * Handles the path radio's action by disabling the owning panel's path field and browse button
 * through its static accessors, without inspecting the event.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableFieldsListener implements ActionListener {
    final CachePreferencesPanel owner;

    DisableFieldsListener(final CachePreferencesPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        CachePreferencesPanel.getPathField(this.owner).setEnabled(false);
        CachePreferencesPanel.getIconButton(this.owner).setEnabled(false);
    }
}
