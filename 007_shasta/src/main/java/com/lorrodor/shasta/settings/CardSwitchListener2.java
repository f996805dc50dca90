/*
 * Switches a card panel to follow a combo box: on each action it takes the selected Node from the
 * owner ItemListPanel and shows the card named by that node's id.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//----------------------------------------------------------------------------
class CardSwitchListener2 implements ActionListener {
    
    final ItemListPanel owner;
    

    //------------------------------------------------------------------------

    CardSwitchListener2(ItemListPanel owner) {
        this.owner = owner;
    }

    
    //------------------------------------------------------------------------
    // ActionListener interface
    //------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // Cards must be registered under String.valueOf(nodeId) for show to find them. With no
        // selection, nothing changes.
        Node vn = (Node) ItemListPanel.getCombo(this.owner).getSelectedItem();
        if (vn != null) {
        	ItemListPanel.getCardLayout(this.owner).show(ItemListPanel.getCardPanel(this.owner), String.valueOf(vn.getNodeId()));
        }
    }
}
