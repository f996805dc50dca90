/*
 * Duplicates the current selection by running the copy action and then the paste action with the
 * same event. It also finds the Page holding the first selected node and gives it to the event
 * dispatcher around those two steps. The action is applicable exactly when the copy action is.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class ToolAction extends BaseAction {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};

	public static ToolAction instance = new ToolAction();
	
	private ToolAction() {
		super(STRINGS[3], STRINGS[2]);
		setSmallIconFromPath(STRINGS[1]);
		setDisabledIconFromPath(STRINGS[0]);
	}

	// Decodes an entry of the XOR-encoded string table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		LinkedList values = EventDispatcher.getInstance().getValues();
		if (values != null && !values.isEmpty()) {
			Object first = values.getFirst();
			Page page = null;
			if (first instanceof Node) {
				if (first instanceof Page) {
					page = (Page) first;					
				} else {
					// A node that is not itself a Page is swapped for its enclosing Page, which is
					// set as the dispatcher's value before copy and paste run.
					page = (Page) ((Node) first).findAncestor(Page.class);
					EventDispatcher.getInstance().setValue(this, page);				
				}
			}
			// Copy and paste still run when the first value is not a Node; page then stays null.
			CopyAction.instance.actionPerformed(e);
			PasteAction.instance.actionPerformed(e);
			if (page != null) {
				// This also runs for a Page selected directly, which got no immediate setValue
				// above.
				EventDispatcher.getInstance().setValueLater(this, page);				
			}
		}
	}
	
	@Override
	public boolean isApplicable() {
		return CopyAction.instance.isApplicable();
	}
}
