/*
 * Forwards each focus-lost event it receives to ButtonPanel.handleFocusLost for the owner given at
 * construction; focus gains are ignored.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ButtonPanelFocusAdapter extends FocusAdapter {
    final ButtonPanel owner;

    ButtonPanelFocusAdapter(ButtonPanel owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) { ButtonPanel.handleFocusLost(owner); }
}
