/*
 * Keeps the owning SelectorPanel's card area in step with its combo box. On each combo action it
 * shows the card named by the selected node's id as a decimal string, which is the name
 * SelectorPanel gives each TimingPanel when it adds it.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboListener
        implements ActionListener
{
    final SelectorPanel owner;

    ComboListener(SelectorPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        JComboBox comboBox = SelectorPanel.getComboBox(owner);

        Node selItem = (Node) comboBox.getSelectedItem();
        // The combo has no selected item when it is empty; returning then leaves whichever card is
        // showing.
        if (selItem == null)
        {
            return;
        }

        int resultIndex = selItem.getNodeId();
        SelectorPanel.getCards(owner).show(SelectorPanel.getCardPanel(owner), String.valueOf(resultIndex));
    }
}
