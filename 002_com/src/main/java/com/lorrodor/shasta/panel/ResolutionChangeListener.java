/*
 * Switches the owning ResolutionPanel's card area to the card whose key belongs to the PanelKind
 * chosen in its selector combo.
 */
package com.lorrodor.shasta.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResolutionChangeListener implements ActionListener {
    final ResolutionPanel owner;

    ResolutionChangeListener(ResolutionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PanelKind selectedType = (PanelKind) ResolutionPanel.getSelector(this.owner).getSelectedItem();
        // A null selection, such as a combo with nothing selected, leaves the visible card
        // unchanged.
        if (selectedType != null) {
            ResolutionPanel.getCardLayout(this.owner).show(ResolutionPanel.getCardPanel(this.owner), selectedType.getKey());
        }

    }

}
