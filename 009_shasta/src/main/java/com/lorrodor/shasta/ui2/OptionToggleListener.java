/*
 * Relays action events to a ProxySettingsPanel, enabling or disabling its host fields to match the
 * current state of its proxy check box.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionToggleListener implements ActionListener {

    private final ProxySettingsPanel sand;

    OptionToggleListener(ProxySettingsPanel panel) {
        this.sand = panel;
    }

    public void actionPerformed(ActionEvent event) {
        ProxySettingsPanel.updateHostFields(sand, ProxySettingsPanel.getProxyCheckBox(sand).isSelected());
    }

}
