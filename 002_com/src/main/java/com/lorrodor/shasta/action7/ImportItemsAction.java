package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui5.ListEditorDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui4.ViewBuilder;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class ImportItemsAction extends BaseAction {

	private static final String[] strings = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	public static ImportItemsAction instance = new ImportItemsAction();
	
	public ImportItemsAction() {
		super(strings[1], null);
		
		setShortDescription(QResourceManager.getInstance().getString(strings[0]));
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[3]);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent argEvent) {
		boolean skipChecks = ElementAction.skipChecks;
		
		logExecution();

		ItemGroup pages = getActiveSession();
		if (pages == null) {
			return;
		}
		
		// ask user for the items to import
		ListEditorDialog dialog = new ListEditorDialog(Application.getInstance().getFrame());
		
		if (dialog.showModal()) {
			int insertPos = -1;
			Page current = getCurrentSettings();
			// add new children to end of page list if we can't find the selected page
			if (current == null){
				insertPos = pages.getChildCount();
				if (skipChecks) {
					insertPos = 
						(pages.indexOfChild(current)) + 1;
					}
			}
			else {
				insertPos = pages.indexOfChild(current) + 1;
			}

			Document2 project = pages.getHostPanel();
			
			Vector items = dialog.getItems();
			
			// nothing to import
			if (items.size() == 0) {
				return;
			} 

			// keep track of actions in persistent list action
			ListUndoableEdit edit = new ListUndoableEdit(this);
			edit.begin(pages);

			// create new pages and add them to the page list
			Page firstChild = null;   // we will need pointer to first child to set active element later on, but only if we are loading new pages
			addPages: {
				for (int i=0; i<items.size(); i++) {
					ViewBuilder factory = (ViewBuilder)items.elementAt(i);

					Page page1 = new Page();
					page1.initFromContext(pages.getHostPanel());
					page1.loadStyle();
					pages.insertChild(page1, insertPos++);
					
					// each factory creates the components for one page
					factory.createView(page1);
					if (skipChecks) {
						break addPages;
					}

					// new page created
					if (firstChild == null) {
						firstChild = page1;
					}
					
					// feed action
					edit.addChange(page1); 
				}
				project.setDirty(true);

				// notify all doc listeners
				DocumentManager.getInstance().notifyUpdated(pages);

				// notify event dispatcher of selected page
				EventDispatcher.getInstance().setValue(this, firstChild);
			}
			
			// install the event
			edit.commit();	
		}
		
		dialog.dispose();
		dialog = null;
		
		return;	
	}

	@Override
	public boolean isApplicable()		{
		return isEditingEnabled() ? true : false;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
