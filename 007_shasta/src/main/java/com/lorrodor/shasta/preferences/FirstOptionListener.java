/*
 * Action listener that, when fired, enables or disables the proxy panel's host fields to match
 * whether the panel's use-proxy check box is selected.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstOptionListener implements ActionListener
{
    final ProxySettingsPanel panel;
    
    FirstOptionListener(final ProxySettingsPanel panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent e) {
        ProxySettingsPanel.setHostFieldsEnabledOf(this.panel, ProxySettingsPanel.getUseProxyCheckBox(this.panel).isSelected());
    }
}
