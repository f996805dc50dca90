/*
 * Keeps the proxy panel's authentication controls in step with its check box by passing the box's
 * current selected state to applyAuthEnabled on each action.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagListener implements ActionListener {

    FlagListener(ProxySettingsPanel panel) {
        this.panel = panel;
    }

    final ProxySettingsPanel panel;

    public void actionPerformed(ActionEvent actionEvent) {
        ProxySettingsPanel.applyAuthEnabled(
                this.panel,
            ProxySettingsPanel.getAuthCheckBox(this.panel).isSelected());
    }

}
