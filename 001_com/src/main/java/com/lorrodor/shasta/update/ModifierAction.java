/*
 * Listener that forwards each action to UpdateDialog.handleAction with a flag telling whether Ctrl
 * was held, so a Ctrl-click passes true and a plain click passes false.
 */
package com.lorrodor.shasta.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifierAction implements ActionListener {

    final UpdateDialog owner;

    ModifierAction(UpdateDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        boolean flag = false;
        int modifiers = e.getModifiers();
        flag = (modifiers & ActionEvent.CTRL_MASK) != 0;
        UpdateDialog.handleAction(owner, flag);
    }
}
