package com.lorrodor.shasta.database;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the options between the tabs when user clicks a tab.
 * 
 */
class TabChangeListener implements ChangeListener{
	final FindReplaceDialog tabs;
	TabChangeListener(FindReplaceDialog f) {
		super();
		tabs = f;
	}
    public void stateChanged(ChangeEvent e){
        if (FindReplaceDialog.getTabPane(tabs).getSelectedComponent() == FindReplaceDialog.getFindTab(tabs)){
        	FindReplaceDialog.getReplaceTab(tabs).storeOptions(FindReplaceDialog.getFindOptions(tabs));
        	FindReplaceDialog.getFindTab(tabs).loadOptions(FindReplaceDialog.getFindOptions(tabs));
        }
        else if (FindReplaceDialog.getTabPane(tabs).getSelectedComponent() == FindReplaceDialog.getReplaceTab(tabs)){
            FindReplaceDialog.getFindTab(tabs).storeOptions(FindReplaceDialog.getFindOptions(tabs));
            FindReplaceDialog.getReplaceTab(tabs).loadOptions(FindReplaceDialog.getFindOptions(tabs));
        }
    }
    
} // end of TabChangeListener
