/*
 * Keeps the card panel in step with the item combo box: on each action event it reads the selected
 * ElementType and shows the card registered under that item's getName().
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

class ComboSelectionListener implements ActionListener
{
    final ItemSelectionDialog owner;

    ComboSelectionListener(ItemSelectionDialog itemSelectionDialog)
    {
        owner = itemSelectionDialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        JComboBox jcombobox = ItemSelectionDialog.getItemCombo(owner);
        ElementType elementtype = (ElementType)jcombobox.getSelectedItem();
        QCardLayout cardswitcher = ItemSelectionDialog.getCardLayout(owner);
        JPanel jpanel = ItemSelectionDialog.getCardPanel(owner);
        // The item's name is the card key, so every item type offered in the combo needs a card
        // added under that same string.
        cardswitcher.show(jpanel, elementtype.getName());
    }
}
