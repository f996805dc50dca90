/*
 * On each combo action, resets the maximum of CountPanel's spinner to the page count for the
 * chosen direction, using the forward and backward counts that applyNode recorded.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

class SpinnerRangeListener implements ActionListener {
    final CountPanel owner;

    SpinnerRangeListener(CountPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SpinnerNumberModel model;
        model = (SpinnerNumberModel) CountPanel.getCountSpinner(owner).getModel();
        // Index 0, the positive option, caps the spinner at the pages ahead, for example 3 when 3
        // pages follow. With a non-zero flag the code falls through, and the backward count
        // replaces that cap.
        if (CountPanel.getModeCombo(owner).getSelectedIndex() == 0) {
            model.setMaximum(new Integer(CountPanel.getForwardCount(owner)));
            if (ElementType.flag == 0) {
                return;
            }
        }
        model.setMaximum(new Integer(CountPanel.getBackwardCount(owner)));
    }

}
