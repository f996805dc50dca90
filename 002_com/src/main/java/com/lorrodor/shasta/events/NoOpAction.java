/*
 * Do-nothing action that HistoryMarker binds to registry keystrokes, so those keys are absorbed
 * while its text pane has focus.
 */
package com.lorrodor.shasta.events;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
    final HistoryMarker owner;

    NoOpAction(HistoryMarker history) {owner = history;}

    public void actionPerformed(ActionEvent e) {}
}
