/*
 * Handles selection events from a TypingSettingsPanel. It first refreshes the panel's enabled
 * state, then sets the add-text-annotations box depending on whether the simulation button sent
 * the event.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener implements ActionListener {
    
	final TypingSettingsPanel owner;
    
    SelectionListener(final TypingSettingsPanel owner) {
        this.owner= owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // Runs before the box is touched, so enabled flags reflect the new selection first.
        TypingSettingsPanel.callUpdateEnabledState (owner);
        
        if (event.getSource() == TypingSettingsPanel.getSimulationButton (owner) ) {
			TypingSettingsPanel.getAddTextAnnotationsBox (owner) .
                setSelected (true);
            
            if (!CaptureSettingsPanel.interactive) return;
		}

		TypingSettingsPanel.getAddTextAnnotationsBox(owner).setSelected(false);
    }
}
