package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class PasteAction2 extends ClipboardAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
	}

	/**
	 * @param contents the elements to check
	 * @return true if all the specified elements are pages
	 */
	protected boolean allAreNodes(Collection contents) {
		for (Iterator i = contents.iterator(); i.hasNext();) {
			Node node = (Node)i.next();
			if (!(node instanceof Page))
				return false;
		}
		return true;
	}

	/**
	 * <p>Inserts the items into the group container.  Items that already follow
	 * each other at the specified index are skipped.  If any items remain, all
	 * items are removed from the group and inserted before the first child at or
	 * after the index that is not one of them, or appended if there is none.</p>
	 * 
	 * @param group The group who should receive the children.
	 * @param index The index to start inserting the children at.
	 * @param contents The actual children to be processed.
	 */
	public void insertItems(ItemGroup group, int index, Vector<Page> contents) {
		boolean insertAtIndex = true;
		Page afterChild = null;

		// Determine which objects are already in the group at the index.
		Vector actualContents = (Vector)contents.clone();
		if (index < group.getChildCount()) {
			while (true) {
				afterChild = group.childAt(index);
				if (!actualContents.contains(afterChild))
					break;
				actualContents.remove(afterChild);
				
				// Move to the next item.
				if (++index >= group.getChildCount())
					break;
			}
		}
		
		// If all items are in the group already, we don't need to do anything.
		if (actualContents.size() == 0)
			return;
		
		ReparentEdit edit = new ReparentEdit(this, this, group);
		edit.setAddedItems(contents);
		if (index >= group.getChildCount())
			insertAtIndex = false;

		// Remove the objects from the group, and add them in the appropriate location.
		for (Iterator i = contents.iterator(); i.hasNext();) {
			group.removeChild((Node)i.next());
		}
		
		// Insert the contents into the group.
		if (insertAtIndex) {
			int insertIndex = group.indexOfChild(afterChild);
			if (insertIndex == -1) {
				insertIndex = 0;
			}
			for (Iterator i = contents.iterator(); i.hasNext();) {
				group.insertChild((Page)i.next(), insertIndex++);
			}
		} else {
			for (Iterator i = contents.iterator(); i.hasNext();) {
				group.addChild((Node)i.next());
			}
		}

		DocumentManager.getInstance().notifyUpdated(group);
		// Select the inserted items.
		EventDispatcher.getInstance().setValues(this, contents);

		edit.setRemovedItems(contents);
	}
	
	protected PasteAction2() {
		super(label, null);
	}
	
	private static final String label = decode("");
	
	public static PasteAction2 instance = new PasteAction2();
	
	// Decodes an encoded label.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 14;
					break;
				default:
					mask = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
