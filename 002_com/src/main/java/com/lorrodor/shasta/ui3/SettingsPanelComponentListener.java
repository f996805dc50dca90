package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Puts the focus on the current-page choice when the page range dialog is shown
 * (as 010 dialog4.DialogResizeListener does for PageRangeDialog3).
 */
class SettingsPanelComponentListener extends ComponentAdapter {
    final SettingsPanel owner;

    SettingsPanelComponentListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        SettingsPanel.getCurrentRadio(owner).requestFocus();
    }
}
