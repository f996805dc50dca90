package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Applies the state of the authentication check box to the panel. */
class EnableAuthListener implements ActionListener {
    final ProxyPreferencesPanel owner;

    EnableAuthListener(ProxyPreferencesPanel panel) {
        this.owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ProxyPreferencesPanel.setAuthEnabled(owner, ProxyPreferencesPanel.getEnableAuthBox(owner).isSelected());
    }

}
