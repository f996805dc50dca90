/*
 * Keeps the find and replace tabs of a FindReplaceDialog in step. When a tab is selected, the
 * panel being left saves its settings into the dialog's shared search options, and the selected
 * panel then loads them.
 */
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
        // Saving comes before loading; otherwise the newly shown panel would display stale
        // options.
        if (FindReplaceDialog.getTabbedPane(tabs).getSelectedComponent() == FindReplaceDialog.getFindPanel(tabs)){
        	FindReplaceDialog.getReplacePanel(tabs).save(FindReplaceDialog.getSearchOptions(tabs));
        	FindReplaceDialog.getFindPanel(tabs).load(FindReplaceDialog.getSearchOptions(tabs));
        }
        else if (FindReplaceDialog.getTabbedPane(tabs).getSelectedComponent() == FindReplaceDialog.getReplacePanel(tabs)){
            FindReplaceDialog.getFindPanel(tabs).save(FindReplaceDialog.getSearchOptions(tabs));
            FindReplaceDialog.getReplacePanel(tabs).load(FindReplaceDialog.getSearchOptions(tabs));
        }
    }
    
} // end of TabChangeListener
