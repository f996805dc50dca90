/*
 * Makes the page named by the panel's combo selection the current page, looking it up through
 * PageManager.findPage. Events are ignored while NavigationPanel.isUpdating is true for the panel.
 */
package com.lorrodor.shasta.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboBoxListener implements ActionListener {
    final NavigationPanel panel;

    ComboBoxListener(NavigationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        if (!NavigationPanel.isUpdating(panel)) {
            ViewSettings settings = PageManager.getInstance().findPage((String) NavigationPanel.getPageCombo(panel).getSelectedItem());
            PageManager.getInstance().setCurrent(settings);
        }

    }
}
