package com.lorrodor.shasta.view;

import com.lorrodor.shasta.config.ToolItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the card of the target item chosen in the report selector, loading the
 * item into it, and stores the card into the item left (as 006 view.CardSwitchListener).
 */
class SelectorItemListener implements ItemListener {
	final ReportSelectorPanel owner;

	SelectorItemListener(ReportSelectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			ToolItem item = (ToolItem)e.getItem();
			ReportSelectorPanel.getCardLayout(owner).show(ReportSelectorPanel.getCardPanel(owner),
					item.getTitle());
			ItemEditor panel = (ItemEditor) ReportSelectorPanel.getCardLayout(owner)
					.getComponentByName(item.getTitle());
			panel.load(item);
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			ToolItem item = (ToolItem)e.getItem();
			ItemEditor panel = (ItemEditor) ReportSelectorPanel.getCardLayout(owner)
					.getComponentByName(item.getTitle());
			panel.store(item);
		}
	}
}
