/*
 * Adds one or more pages to the active page container after the user confirms entries in a
 * list-editor dialog. An insertion index is worked out from the current page. Then, for each
 * chosen ViewBuilder, a Page is initialised from the container's host panel, inserted and handed
 * to the builder to fill. All insertions go into one ListUndoableEdit, which is begun before the
 * loop and committed after it. On a full run the first new page is selected. The constructor reads
 * its label and icon paths from strings33, which the static initialiser fills before the shared
 * instance is built.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.ui5.ListEditorDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui4.ViewBuilder;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Action for adding pages to the viewlet.
 */
public class AddPagesAction extends BaseAction {
	public AddPagesAction() {
		super(strings33[2], null);
		setShortDescription(QResourceManager.getInstance().getString(strings33[3]));
		setSmallIconFromPath(strings33[1]);
		setDisabledIconFromPath(strings33[0]);
	}

	/**
	 * Shared instance, assigned at the end of the static initialiser once strings33 is filled.
	 */
	public static AddPagesAction instance;

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Read once at the start, so the index choice and the loop both see the same flag value.
		boolean bFlagBF = com.lorrodor.shasta.actions3.AbstractZoneAction.mode != 0;
		logExecution();
		
		ItemGroup movieContainer = getActiveSession();
		if (movieContainer == null) {
			return;
		}
		
		ListEditorDialog dlg = new ListEditorDialog(Application.getInstance().getFrame());
		// A cancelled dialog releases its window and adds nothing.
		if (dlg.showModal() == false) {
			dlg.dispose();
			return;
		}
		
		int index = -1;
		
		Page workspace = getCurrentSettings();
		if (workspace == null) {
			// No page selected: the new pages go to the end
			index = movieContainer.getChildCount();
			if (bFlagBF) {
				index = movieContainer.indexOfChild(workspace) + 1;
			}
		} else {
			// The new pages go after the selected page
			index = movieContainer.indexOfChild(workspace) + 1;
		}
		
		Document2 document = movieContainer.getHostPanel();
		
		Vector values = dlg.getItems();
		if (values.size() == 0) {
			return;
		}
		
		// The edit is begun on the container before any insertion and then receives each new page
		// through addChange.
		ListUndoableEdit command = new ListUndoableEdit(this);
		command.begin(movieContainer);
		
		Page pageFirst = null;
		boolean completed = true;
		for (int k=0; k<values.size(); k++) {
			ViewBuilder dimension = (ViewBuilder) values.elementAt(k);
			
			Page item = new Page();
			item.initFromContext((DocumentItem)movieContainer.getHostPanel());
			item.loadStyle();
			
			// Because index is incremented after each insert, the pages keep the dialog's order,
			// each placed after the previous one.
			movieContainer.insertChild(item, index++);
			
			dimension.createView(item);
			// When the flag is set, the loop stops after the first page is inserted and built,
			// without adding it to the edit and without the selection and notification below.
			if (bFlagBF) {
				completed = false;
				break;
			}
			if (pageFirst == null) pageFirst = item;
			command.addChange(item);
		}
		
		// pageFirst is non-null here because values was non-empty and the loop ran to the end
		// without breaking.
		if (completed) {
			document.setLoaded(true);
			DocumentManager.getInstance().notifyUpdated(movieContainer);
			SelectionManager.getInstance().select(this, pageFirst);
		}
		
		// The edit is committed in both cases, so it is closed even when the loop stopped early.
		command.commit();
		
		dlg.dispose();
	}

	/**
	 * Returns true if this action is currently available.
	 */
	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}

	private static final String[] strings33;
	static {
		// Each pass XORs the characters of encoded with a key chosen by position modulo 5, interns
		// the result and stores it at idx. value then moves to the next slot, so slots fill in the
		// order 0, 1, 2, 3, and case 2 ends the loop.
		String[] decoded = new String[4];
		String[] strings = decoded;
		int idx = 0;
		String encoded = "";
		int value = -1;
		do {
			final char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int index = 0; length > index; ++index) {
				char c = chars[index];
				switch (index % 5) {
				case 0:
					c = (char) (c ^ 59);
					break;
				case 1:
					c = (char) (c ^ 51);
					break;
				case 2:
					c = (char) (c ^ 36);
					break;
				case 3:
					c = (char) (c ^ 15);
					break;
				default:
					c = (char) (c ^ 42);
					break;
				}
				chars[index] = c;
			}
			final String result = new String(chars).intern();
			switch (value) {
			case 0:
				strings[idx] = result;
				strings = decoded;
				idx = 2;
				encoded = "";
				value = 1;
				continue;
			case 1:
				strings[idx] = result;
				strings = decoded;
				idx = 3;
				encoded = "";
				value = 2;
				continue;
			case 2:
				strings[idx] = result;
				break;
			default:
				strings[idx] = result;
				strings = decoded;
				idx = 1;
				encoded = "";
				value = 0;
				continue;
			}
			break;
		}while (true);
		strings33 = decoded;
		// Built last because the constructor reads strings33.
		instance = new AddPagesAction();
	}
}
