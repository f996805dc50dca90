package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.kb.actions.IntegerMenuAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * IndexSelectionListener listens to the selection changes
 * and dispatches this to the application actions.
 *<br><br>
 */
class IndexSelectionListener implements ItemListener {
	/**
	 * The owner is the parent of this object
	 */
	final FormatToolBar owner;
	
	/**
	 * Creates a new <code>IndexSelectionListener</code> with
	 * a specified owner.
	 *
	 *@param owner the parent of this object
	 */
	IndexSelectionListener(FormatToolBar owner) {
		this.owner = owner;
	}
	
	/**
	 * Called whenever an item's state changes.
	 *@param e an <code>ItemEvent</code>
	 */
	public void itemStateChanged(ItemEvent e) {
		
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (!FormatToolBar.isUpdating(owner)) {
				int value = FormatToolBar.getValueChooser(owner).getSelectedValue();
				IntegerMenuAction.INSTANCE.setValue(value);
			}
		}
	}
}
