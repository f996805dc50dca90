/*
 * Action listener shared by controls of an OptionsPanel. After any action it refreshes the panel's
 * enabled states, then ticks the click-annotations box only when the simulation radio fired. Any
 * other source clears that box.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxToggleListener implements ActionListener {
    final OptionsPanel owner;

    CheckBoxToggleListener(OptionsPanel owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent ev) {
        OptionsPanel.refreshEnabled(owner);
        
        if (ev.getSource() == OptionsPanel.getSimulationRadio(owner)) {
            OptionsPanel.getClickAnnotationsBox(owner)
                .setSelected(true);
        } else {
            OptionsPanel.getClickAnnotationsBox(owner)
                .setSelected(false);
        }
    }       
}
