package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the page of the capture mode selected in the ItemChooserDialog's list
 * (as 001 ui5.ModeSelectionListener does for PageChooserDialog).
 */
class SelectionListener2 implements ListSelectionListener {

	final ItemChooserDialog owner;

	SelectionListener2(ItemChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting() || ItemChooserDialog.getList(owner).getModel().getSize() <= 0) {
			return;
		}
		CaptureMode selected = (CaptureMode) ItemChooserDialog.getList(owner).getSelectedValue();
		if (selected == null) {
			return;
		}
		owner.showItem(selected);
	}
}
