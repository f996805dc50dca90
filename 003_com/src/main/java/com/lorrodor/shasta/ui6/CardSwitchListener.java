/*
 * Reacts to ExportFormat items being selected or deselected by driving the card panel of a
 * ViewletModePanel. On selection it shows the card registered under the format's title and tells
 * that card's SchemeManager to select the format. On deselection it tells the same card to
 * deselect it. Every card must therefore be registered under its format's title and be a
 * SchemeManager.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.export2.ExportFormat;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Keeps no state of its own beyond the panel it was built for. The card layout and its container
 * are fetched through ViewletModePanel's static accessors on every event.
 */
final class CardSwitchListener implements ItemListener {
    
    final ViewletModePanel cardPanel;
    
    CardSwitchListener(ViewletModePanel panel) {
        super();
        cardPanel = panel;
    }
    
    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            ExportFormat format = (ExportFormat) itemEvent.getItem();
            ViewletModePanel.getCardPanel(cardPanel).show(ViewletModePanel.getViewletPanel(cardPanel), format.getTitle());
            ((SchemeManager) ViewletModePanel.getCardPanel(cardPanel).getCard(format.getTitle())).select(format);
            if (!ProfileItem.enabled) {
                return;
            }
        }
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
            ExportFormat format = (ExportFormat) itemEvent.getItem();
            ((SchemeManager) ViewletModePanel.getCardPanel(cardPanel).getCard(format.getTitle())).deselect(format);
        }
    }

}
