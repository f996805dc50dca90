/*
 * Action listener that, when fired, disables both buttons of the ConfirmPanel it was built with,
 * reaching them through ConfirmPanel's static accessors.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener2 implements ActionListener {

    final ConfirmPanel owner;

    DisableButtonsListener2(ConfirmPanel panel) {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ConfirmPanel.getFirstButton(owner).setEnabled(false);
        ConfirmPanel.getSecondButton(owner).setEnabled(false);
    }
}
