/*
 * Forwards, on each action event, whether Ctrl was held to the ControlPanel given at construction,
 * through its static setCtrlState.
 */
package com.lorrodor.shasta.index;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

class CtrlKeyListener implements ActionListener {

    final ControlPanel panel;

    CtrlKeyListener(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // Only the Ctrl bit is tested, so other modifiers held at the same time do not matter.
        boolean ctrlOn = (actionevent.getModifiers() & InputEvent.CTRL_MASK) != 0;
        ControlPanel.setCtrlState(panel, ctrlOn);
    }

}
