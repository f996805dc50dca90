/*
 * ChangeListener for FindReplaceDialog's tabbed pane that carries search state between the find
 * and replace panels through the dialog's static accessors and shared search options. When the
 * find tab becomes selected, the replace panel's replaceWithWrap runs first, then the find panel's
 * replaceSelection; selecting the replace tab runs the same two calls with the panels swapped.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

    TabChangeListener(FindReplaceDialog caller) {
        super();
        owner = caller;
    }

    public void stateChanged(ChangeEvent e) {
        if (FindReplaceDialog.getTabbedPane(owner).getSelectedComponent() == FindReplaceDialog.getFindPanel(owner)) {
            FindReplaceDialog.getReplacePanel(owner).replaceWithWrap(FindReplaceDialog.getSearchOptions(owner));
            FindReplaceDialog.getFindPanel(owner).replaceSelection(FindReplaceDialog.getSearchOptions(owner));
            if (ControlFlags.flag == 0) {
                return;
            }
        }

        if (FindReplaceDialog.getTabbedPane(owner).getSelectedComponent() == FindReplaceDialog.getReplacePanel(owner)) {
            FindReplaceDialog.getFindPanel(owner).replaceWithWrap(FindReplaceDialog.getSearchOptions(owner));
            FindReplaceDialog.getReplacePanel(owner).replaceSelection(FindReplaceDialog.getSearchOptions(owner));
        }
    }

    final FindReplaceDialog owner;
}
