package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Applies the state of the proxy check box to the panel. */
class EnableProxyListener implements ActionListener {
    final ProxyPreferencesPanel owner;

    EnableProxyListener(ProxyPreferencesPanel panel) {
        this.owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        ProxyPreferencesPanel.setProxyEnabled(owner, ProxyPreferencesPanel.getEnableProxyBox(owner).isSelected());
    }

}
