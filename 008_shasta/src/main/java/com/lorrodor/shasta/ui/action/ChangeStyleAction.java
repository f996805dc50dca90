/*
 * Edits the current page's properties through a modal EventPropertiesDialog and applies the result
 * as one change. actionPerformed fills the dialog from the page returned by getUndoFactory and,
 * when the dialog is confirmed, hands it to onDialogResult. onDialogResult wraps applyTo between
 * createUndoEdit and discardUndoEdit, then notifies DocumentManager and EventDispatcher. setIndex
 * uses the same steps to change the page count.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui2.EventPropertiesDialog;

import java.awt.event.ActionEvent;

/**
 * Change Element's style
 */
public class ChangeStyleAction extends StyleBaseAction implements ActionTarget {
	
	/**
	 * Declared before instance, so it is already set when the static initializer below runs the
	 * constructor; with the two lines swapped, super would receive null.
	 */
	private final static String menuKey = decode("");
	public static ChangeStyleAction instance = new ChangeStyleAction();

	protected ChangeStyleAction() {
		super(menuKey);
	}

	/** Decodes a string stored in encrypted form */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys picked by its position modulo 5, so
			// positions 2 and 7 share key 84; XOR is its own inverse.
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Returns the pooled canonical instance of the result.
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logName();
		// With no page, nothing happens and no dialog is shown.
		Page page = getUndoFactory();
		if (page == null)
			return;
		
		EventPropertiesDialog dialog = new EventPropertiesDialog(AppConfig.getInstance().getFrame(), true);
		dialog.setHandler(this);
		
		dialog.populate(page);
		// onDialogResult runs only when showModal returns true, so cancelling changes nothing.
		if (dialog.showModal())
			onDialogResult(dialog);

		// After disposal the handler is cleared, so the dialog no longer refers to this action.
		dialog.dispose();
		dialog.setHandler(null);
		}

	@Override
	public void onDialogResult(Object result) {
		// The page is fetched again because this method is also the ActionTarget callback and may
		// be reached without actionPerformed.
		Page page = getUndoFactory();
		if (page == null)
			return;

		createUndoEdit();
		
		EventPropertiesDialog dialog = (EventPropertiesDialog) result;
		dialog.applyTo(page);
		
		DocumentManager.getInstance().notifyUpdated(page);
		EventDispatcher.getInstance().setValue(this, page);
		
		discardUndoEdit();
	}

	/** 
	 * Set the count of the current page.
	 */
	public void setIndex(int index) {
		Page page = getUndoFactory();
		if (page == null)
			return;
		
		createUndoEdit();

		// The index is stored unchanged, with no range check here.
		page.setCount(index);
		
		// Modified
		DocumentManager.getInstance().notifyUpdated(page);

		EventDispatcher.getInstance().setValue(this, page);
		
		discardUndoEdit();
	}
	
	
	/** 
	 * Action is only applicable if a single element is selected
	 */
	@Override
	public boolean canEnable() {
		// Enabled unless the dispatcher reports a multiple selection.
		return !EventDispatcher.getInstance().hasMultiple();
		}
	
}
