package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the page chosen in the list of a {@link PageChooserDialog} (as 006
 * panel.PageSelectionListener for MultiPageDialog, whose name this package already holds).
 */
class PageListSelectionListener implements ListSelectionListener {

    final PageChooserDialog dialog;

    PageListSelectionListener(PageChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
            return;
        }
        if (PageChooserDialog.getPageList(dialog).getModel().getSize() > 0) {
            Configurable page = (Configurable) PageChooserDialog.getPageList(dialog).getSelectedValue();
            if (page != null) {
                dialog.showPage(page);
            }
        }
    }
}
