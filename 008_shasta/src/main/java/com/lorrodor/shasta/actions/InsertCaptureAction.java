/*
 * Inserts the items picked in an import dialog into the active group, just after the currently
 * selected page or at the end of the group when no page is selected. The new children are recorded
 * in one undoable batch, which is opened before the insert and committed after the document is
 * marked dirty, listeners are told of the update and the first new page is published as the
 * current value. Messages collected for the document are then shown.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui3.ImportDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.event.ActionEvent;
import java.util.List;

/** Action to insert the items chosen in a dialog into the active group.
  */
public class InsertCaptureAction extends BaseAction {

	private static final String actionName = decode("");
	
	/**
	 * Shared instance created at class load; the constructor is public, so further instances can
	 * still be made.
	 */
	public static InsertCaptureAction instance = new InsertCaptureAction();
	
	
	/** Constructor.
	 */
	public InsertCaptureAction()
	{
		super(actionName, null);
	}
	
	
	/** Invoked when the action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		ItemGroup group = getActiveSession();
		if (group == null)
			return;
		
		ImportDialog dlg = new ImportDialog(AppConfig.getInstance().getFrame(),true);
		if (dlg.showModal()) {
			// Index just after the selected page, or the end of the group when none is selected.
			// Example: selected page at index 2 gives 3; no selection in a group of 5 children
			// gives 5.
			int insertIndex = -1;
			Page selected = getCurrentSettings();
			if (selected == null)
				insertIndex = group.getChildCount();
			else 
				insertIndex = group.indexOfChild(selected) + 1;
			
			Document2 doc = group.getHostPanel();

			List items = dlg.getSelectedItems();
			// An empty selection or a group with no host panel ends the action before any undo
			// batch is opened, so nothing is recorded.
			if ((doc == null) || (items.size() == 0))
				return;
			
			ListUndoableEdit batch = new ListUndoableEdit(this);
			// The batch starts on the group before the insert so that the insert falls inside it.
			batch.begin(group);
			
			doc.insertItems(items,insertIndex);
			int size = items.size();
			// Records every inserted child: with insertIndex 3 and two items, children 3 and 4 are
			// added to the batch.
			for (int i = insertIndex; i < insertIndex + size; ++i) {
				batch.addChange(group.childAt(i));
			}
			// First inserted child; the cast assumes items become pages.
			Page startItem = (Page)group.getChildAt(insertIndex);

			doc.setDirty(true);
			DocumentManager.getInstance().notifyUpdated(group);
			EventDispatcher.getInstance().setValue(this,startItem);
			batch.commit();
			
			ProjectManager.getInstance().showMessages(doc);
		}
		
		// Reached when the dialog is cancelled and after a completed insert.
		dlg.dispose();
	}


	/** Called to find out if this action can be enabled.
	 */
	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled();
	}


	/** Decodes an obfuscated string constant.
	 */
	private static String decode(String text)
	{
		// Each character is XORed with one of five keys, chosen by its position modulo 5, so a
		// second call on the result gives back the input; the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0: key = 106; break;
			case 1: key = 28; break;
			case 2: key = 36; break;
			case 3: key = 91; break;
			default: key = 124; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
