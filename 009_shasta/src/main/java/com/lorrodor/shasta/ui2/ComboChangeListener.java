/*
 * Keeps a spinner's upper bound in step with a direction combo: each combo action sets the spinner
 * model's maximum from the controller's page counts.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

/** Listener for changes of the sign combo box. */
class ComboChangeListener implements ActionListener {
    
    final ComboSpinnerController controller;

    ComboChangeListener(ComboSpinnerController controller) {
        this.controller = controller;
    }
    
    public void actionPerformed(ActionEvent e) {
        SpinnerNumberModel model = (SpinnerNumberModel)ComboSpinnerController.getSpinner(controller).getModel();
        // Index 0 caps the spinner at the pages after; any other index caps it at the pages
        // before.
        if (ComboSpinnerController.getDirectionCombo(controller).getSelectedIndex() == 0) {
            model.setMaximum(new Integer(ComboSpinnerController.getPagesAfter(controller)));
        }
        else {
            model.setMaximum(new Integer(ComboSpinnerController.getPagesBefore(controller)));
        }
    }
}
