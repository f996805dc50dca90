/*
 * Menu action for the clear item; it calls clear on the LogManager2 instance and does not touch
 * the pane itself.
 */
package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener {
    final ConsolePane console;

    ClearActionListener(ConsolePane console) {
        this.console = console;
    }

    public void actionPerformed(ActionEvent e) {
        LogManager2.getInstance().clear();
    }
}
