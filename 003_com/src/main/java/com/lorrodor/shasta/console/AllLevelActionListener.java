/*
 * Menu action that, when fired, sets the LogManager2 instance's threshold to log4j's ALL level
 * value, the lowest level.
 */
package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Level;

final class AllLevelActionListener implements ActionListener {
    final ConsolePane console;

    AllLevelActionListener(ConsolePane console) {
        this.console = console;
    }

    public void actionPerformed(ActionEvent e) {
        LogManager2.getInstance().setThreshold(Level.ALL_INT);
    }
}
