package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * First strip button of the colour chooser: puts the chosen colour first in the recent-colours
 * strip (as 002 ui3.ComboSelectListener of its twin ColorChooserDialog).
 */
class ForwardActionListener implements ActionListener {

    final ColorChooserDialog owner;

    ForwardActionListener(ColorChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ColorChooserDialog.getRecentStrip(owner).setColor(owner.getColor());
    }
}
