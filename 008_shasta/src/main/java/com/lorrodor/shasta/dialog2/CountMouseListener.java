/*
 * Reacts to selection changes of ExportFormat items by driving the panel's card display: when a
 * format is selected it shows the card named by that format's label and tells that card's
 * EntryPanel; when a format is deselected it tells the EntryPanel stored under that format's
 * label. Card names must equal format labels for the lookup to succeed.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export.ExportFormat;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CountMouseListener implements ItemListener {

    final ExportFormatPanel panel;

    CountMouseListener(ExportFormatPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            ExportFormat format = (ExportFormat) event.getItem();
            ExportFormatPanel.getCardLayout(panel).show(ExportFormatPanel.getCardPanel(panel), format.getLabel());
            EntryPanel entryPanel = (EntryPanel) ExportFormatPanel.getCardLayout(panel).getCard(format.getLabel());
            entryPanel.formatSelected(format);
        }
        // The lookup uses the deselected item's own label, so the card notified here is the one
        // for the format being left, not necessarily the card now showing.
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            ExportFormat format = (ExportFormat) event.getItem();
            EntryPanel entryPanel = (EntryPanel) ExportFormatPanel.getCardLayout(panel).getCard(format.getLabel());
            entryPanel.formatDeselected(format);
        }
    }
}
