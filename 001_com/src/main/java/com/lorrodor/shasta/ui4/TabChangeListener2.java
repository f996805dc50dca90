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
			FindReplaceDialog.getReplacePanel(owner).storeOptions(FindReplaceDialog.getSearchOptions(owner));
			FindReplaceDialog.getFindPanel(owner).loadOptions(FindReplaceDialog.getSearchOptions(owner));
			if (RichTextDialog.flags == 0)
				return;
		}

		if (FindReplaceDialog.getTabbedPane(owner).getSelectedComponent() == FindReplaceDialog.getReplacePanel(owner)) {
			FindReplaceDialog.getFindPanel(owner).storeOptions(FindReplaceDialog.getSearchOptions(owner));
			FindReplaceDialog.getReplacePanel(owner).loadOptions(FindReplaceDialog.getSearchOptions(owner));
		}
	}

}
