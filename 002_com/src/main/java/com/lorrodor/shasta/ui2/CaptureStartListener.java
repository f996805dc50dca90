/*
 * Starts shortcut capture on the owning shortcut field whenever the attached control fires an
 * action.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CaptureStartListener implements ActionListener {

    CaptureStartListener(ShortcutField owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ShortcutField.beginCapture(owner);
    }

    final ShortcutField owner;

}
