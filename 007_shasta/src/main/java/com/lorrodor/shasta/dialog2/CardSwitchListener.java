/*
 * Keeps a ModePanel's visible card in step with site selection. When a SiteItem is selected, the
 * owner shows the card named by its getCardName, and that card, cast to SiteListener, receives
 * onSiteAdded. When a SiteItem is deselected, the same card receives onSiteRemoved. Every card
 * reached this way must implement SiteListener, or the cast fails.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export2.SiteItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the card of the selected site and notifies its listener.
 */
class CardSwitchListener implements ItemListener
{
    final ModePanel owner;
    
    CardSwitchListener(ModePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        SiteItem site = null;
        if (e.getStateChange() == ItemEvent.SELECTED) {
            site = (SiteItem) e.getItem();
            ModePanel.getCards(this.owner).show(ModePanel.getPanel(
                    this.owner), site.getCardName());
            SiteListener listener = (SiteListener) ModePanel.getCards(
                    this.owner).getCard(site.getCardName());
            listener.onSiteAdded(site);
            if (!BaseEntry.debugMode) {
                return;
            }
        }
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            site = (SiteItem) e.getItem();
            SiteListener listener = (SiteListener) ModePanel.getCards(
                    this.owner).getCard(site.getCardName());
            listener.onSiteRemoved(site);
        }
    }
}
