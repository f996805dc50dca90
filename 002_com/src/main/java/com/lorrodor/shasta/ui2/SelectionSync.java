/*
 * Copies the popup list's selected value into the owning combo box on every selection change,
 * including adjusting events, since getValueIsAdjusting is not checked.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionSync implements ListSelectionListener {

    SelectionSync(AbstractComboPopup owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        owner.comboBox.setSelectedItem(owner.popupList.getSelectedValue());
    }

    final AbstractComboPopup owner;
}
