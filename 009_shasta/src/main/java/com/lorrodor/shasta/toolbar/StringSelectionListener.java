package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.kb.actions.FontMenuAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * StringSelectionListener listens to the name changes in the 
 * format toolbar and dispatches this to the application actions. 
 *<br><br>
 */
class StringSelectionListener implements ItemListener {
	/**
	 * The owner is the parent of this object
	 */
	final FormatToolBar owner;
	
	/**
	 * Creates a new <code>StringSelectionListener</code> with
	 * a specified owner.
	 *
	 *@param owner the parent of this object
	 */
	StringSelectionListener(FormatToolBar owner) {
		this.owner = owner;
	}

	/**
	 * Called whenever an item's state changes.
	 *@param e an <code>ItemEvent</code>
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (!FormatToolBar.isUpdating(owner)) {
				String fontName = FormatToolBar.getFontChooser(owner).getSelectedFontName();
				FontMenuAction.INSTANCE.setFontName(fontName);
			}
		}
	}
}
