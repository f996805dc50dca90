package com.lorrodor.shasta.database;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.lorrodor.yodeler.component.QCardLayout;

/**
 * Shows the card of the page kind chosen in the print options dialog: the
 * order panel for the kind that has one, the blank card (the first) for the
 * others.
 */
class PageKindItemListener implements ItemListener {

    final PrintOptionsDialog dialog;

    PageKindItemListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        QCardLayout layout = PrintOptionsDialog.getCardLayout(dialog);
        JPanel panel = PrintOptionsDialog.getCardPanel(dialog);
        if (layout == null || panel == null) {
            return;
        }
        Object kind = event.getItem();
        if (PrintOptionsDialog.getDefaultPageKindLabel().equals(kind)) {
            layout.show(panel, PrintOptionsDialog.getDefaultPageKindLabel());
        } else {
            layout.show(panel, layout.getNameAt(0));
        }
    }
}
