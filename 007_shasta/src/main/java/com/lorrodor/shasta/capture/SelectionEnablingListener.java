/*
 * Keeps a panel's dependent control enabled only while its toggle button is selected, re-checked
 * on each action event.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionEnablingListener
    implements ActionListener {

    final ToggleOptionsPanel target;

    SelectionEnablingListener(ToggleOptionsPanel target) {
        super();
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        // Selection is read at event time.
        ToggleOptionsPanel.getDependentControl(this.target)
            .setEnabled(ToggleOptionsPanel.getToggleButton(this.target).isSelected());
    }

}
