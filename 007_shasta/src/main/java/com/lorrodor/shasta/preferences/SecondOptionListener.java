/*
 * Action listener that, when fired, enables or disables the proxy panel's authentication fields to
 * match whether the panel's auth check box is selected.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondOptionListener implements ActionListener
{
    final ProxySettingsPanel panel;
    
    SecondOptionListener(final ProxySettingsPanel panel) {
        this.panel = panel;
    }
    
    public void actionPerformed(final ActionEvent e) {
        ProxySettingsPanel.setAuthFieldsEnabledOf(this.panel, ProxySettingsPanel.getAuthCheckBox(this.panel).isSelected());
    }
}
