package com.lorrodor.shasta.settings;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComboBox;

/**
 * While an element-choice panel is shown, its dialog's OK button is enabled only when
 * the combo offers something to choose (as 006 settings.ComboVisibilityListener /
 * 007 settings.ShowEnablerTwo).
 */
class ContainerResizeListener extends ComponentAdapter {
    final ItemDialog dialog;
    final JComboBox combo;

    ContainerResizeListener(ItemDialog dialog, JComboBox combo) {
        this.dialog = dialog;
        this.combo = combo;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        dialog.getOkButton().setEnabled(combo.getItemCount() > 0);
    }

    @Override
    public void componentHidden(ComponentEvent event) {
        dialog.getOkButton().setEnabled(true);
    }
}
