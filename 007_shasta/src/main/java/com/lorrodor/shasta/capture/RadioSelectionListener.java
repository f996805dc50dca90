/*
 * Ties a ModeChooser's annotation check box to its mode radios. Choosing the simulation radio
 * ticks the box, any other source clears it, and then the chooser refreshes its controls.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioSelectionListener implements ActionListener {
    final ModeChooser owner;

    RadioSelectionListener(ModeChooser owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ModeChooser.getSimulationRadio(owner)) {
            ModeChooser.getAnnotationCheckBox(owner)
                .setSelected(true);
        } else {
            ModeChooser.getAnnotationCheckBox(owner)
                .setSelected(false);
        }    
        
        // The refresh runs after the check box changes, so it sees the new state.
        ModeChooser.refreshControls(owner);
    }
}
