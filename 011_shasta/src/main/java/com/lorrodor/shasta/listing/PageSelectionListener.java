/*
 * Shows the selected page in its dialog once a selection change settles. It skips adjusting
 * events, an empty list and a cleared selection.
 */
package com.lorrodor.shasta.listing;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PageSelectionListener implements ListSelectionListener {

    final PageChooserDialog dialog;

    PageSelectionListener(PageChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        JList list = PageChooserDialog.getPageList(dialog);
        if (list.getModel().getSize() > 0) {
            SettingsPageItem selectedPage = null;
            // Null when the selection was cleared, for example by selectPage before it falls back
            // to the first page.
            selectedPage = (SettingsPageItem) list.getSelectedValue();
            if (selectedPage != null) {
                dialog.showPage(selectedPage);
            }
        }
    }
}
