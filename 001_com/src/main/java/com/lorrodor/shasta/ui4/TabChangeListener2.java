/*
 * Keeps the find and replace tabs of a FindReplaceDialog in step through one shared search options
 * object. When a tab becomes selected, the panel being left writes its fields into the options and
 * the newly selected panel reads them back, so settings entered on one tab appear on the other.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener2 implements ChangeListener {

	final FindReplaceDialog owner;

	TabChangeListener2(FindReplaceDialog o) {
		owner = o;
	}

	public void stateChanged(ChangeEvent e) {
		if (FindReplaceDialog.getTabbedPane(owner).getSelectedComponent() == FindReplaceDialog.getFindPanel(owner)) {
			// The write must happen before the read, or the newly shown panel would load options
			// missing the edits just made on the other tab.
			FindReplaceDialog.getReplacePanel(owner).writeTo(FindReplaceDialog.getSearchOptions(owner));
			FindReplaceDialog.getFindPanel(owner).readFrom(FindReplaceDialog.getSearchOptions(owner));
			if (RichTextDialog.flags == 0)
				return;
		}

		if (FindReplaceDialog.getTabbedPane(owner).getSelectedComponent() == FindReplaceDialog.getReplacePanel(owner)) {
			FindReplaceDialog.getFindPanel(owner).writeTo(FindReplaceDialog.getSearchOptions(owner));
			FindReplaceDialog.getReplacePanel(owner).readFrom(FindReplaceDialog.getSearchOptions(owner));
		}
	}

}
