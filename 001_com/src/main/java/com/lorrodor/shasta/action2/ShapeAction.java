/*
 * Base for actions that change the whole selection in one edit. actionPerformed checks
 * isApplicable, passes the selection list to applyToShapes between beginEdit and endEdit, then
 * fires a selection change and notifies DocumentManager about the current page. Its static flag is
 * read into a local at the start of each method of AlignAction and FlagAction, so a change takes
 * effect from the next call.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

/*
 * Superclass for actions applied to the selected shapes.
 *
 */
public abstract class ShapeAction extends BaseAction {

    /**
     * Looked up once at class load through QResourceManager, using a key that has been passed
     * through decode.
     */
    public final static String label4 = QResourceManager.getInstance().getString(decode(""));

	// Shared switch for the actions of this package; a non-zero value makes their loops stop early.
	static public int flag;
	
	protected ShapeAction(String name,String resPath, String disabledPath) {
		super(name);
		setSmallIconFromPath(resPath);
		setDisabledIconFromPath(disabledPath);
	}

	// Resource keys are stored XOR-encoded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 108; break;
				case 1: key = 117; break;
				case 2: key = 118; break;
				case 3: key = 53; break;
				default: key = 10; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected abstract void applyToShapes(LinkedList<?> shapes);

	/**
	 * Invoked when the action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		logExecution();

		if (!isApplicable())
			return;

		Page shapePage = getCurrentSettings();

		LinkedList selection = SelectionModel.getInstance().getSelectionList();

		// Everything applyToShapes changes falls inside this one edit; the notifications follow
		// after it closes.
		beginEdit();
		
		applyToShapes(selection);
		
		endEdit();
		
		SelectionModel.getInstance().fireChange(this);
		DocumentManager.getInstance().notifyUpdated(shapePage);
	}

	@Override
	public boolean isApplicable() {
		// Needs editing to be enabled and hasMultipleSelected to hold.
		return  isEditingEnabled() && SelectionModel.getInstance().hasMultipleSelected();
	}
}
