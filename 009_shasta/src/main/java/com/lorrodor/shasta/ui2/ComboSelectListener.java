/*
 * Switches the item editor's detail card to match the component picked in its combo box, using
 * that component's element name as the card name.
 */
package com.lorrodor.shasta.ui2;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.db.Component2;

class ComboSelectListener implements ActionListener {

    ComboSelectListener(ItemEditorDialog dialog) {
        this.dialog = dialog;
    }

    final ItemEditorDialog dialog;

    public void actionPerformed(ActionEvent event) {
        // The combo must hold only Component2 entries; any other type fails this cast.
        Component2 component = (Component2) ItemEditorDialog.getItemCombo(dialog).getSelectedItem();
        CardLayout layout = ItemEditorDialog.getCardLayout(dialog);
        layout.show(ItemEditorDialog.getDetailPanel(dialog), component.getElementName());
    }

}
