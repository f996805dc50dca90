/*
 * Keeps the combo box in step with its popup: each selection change in the popup list becomes the
 * combo box's selected item, and an empty selection passes null.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionSync implements ListSelectionListener {

    final ComboPopupBase owner;

    ListSelectionSync(ComboPopupBase owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent evt) {
        owner.comboBox.setSelectedItem(owner.popupList.getSelectedValue());
    }

}
