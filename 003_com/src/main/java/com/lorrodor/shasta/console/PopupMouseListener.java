/*
 * Mouse listener that shows the console pane's popup menu on a right-button press.
 */
package com.lorrodor.shasta.console;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseListener extends MouseAdapter {
    final ConsolePane console;

    PopupMouseListener(ConsolePane console) {
        this.console = console;
    }

    public void mousePressed(MouseEvent e) {
        // Reacts to the button press itself rather than the platform popup trigger, so it opens on
        // press on every platform.
        if (e.getButton() == MouseEvent.BUTTON3) {
            ConsolePane.setPopupMenu(console, ConsolePane.buildPopupMenuOf(console));
            // Shown at the click point, in coordinates relative to the component that received the
            // event.
            ConsolePane.popupMenuOf(console).show(((Component) e.getSource()), e.getPoint().x, e.getPoint().y);
        }
    }
}
