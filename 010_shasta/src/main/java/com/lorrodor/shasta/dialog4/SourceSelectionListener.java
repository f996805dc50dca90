package com.lorrodor.shasta.dialog4;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Shows the scope options card of a {@link PageRangeDialog} while its source combo
 * holds the default option, and the first (blank) card for the other sources.
 */
class SourceSelectionListener implements ItemListener {

    final PageRangeDialog owner;

    SourceSelectionListener(PageRangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        QCardLayout layout = PageRangeDialog.getPanelLayout(owner);
        JPanel panel = PageRangeDialog.getOptionsPanel(owner);
        if (layout == null || panel == null) {
            // the combo is filled before the options panel is made
            return;
        }
        if (PageRangeDialog.getDefaultOptionLabel().equals(event.getItem())) {
            layout.show(panel, PageRangeDialog.getDefaultOptionLabel());
        } else {
            layout.show(panel, layout.getNameAt(0));
        }
    }
}
