/*
 * Calls PageStrip.fireSelectionAtFor on its owner with a null target and fixed flags true and
 * false, ignoring the event.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetZoomAction extends AbstractAction {

    final PageStrip owner;

    ResetZoomAction(PageStrip owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PageStrip.fireSelectionAtFor(owner, null, true, false);
    }
}
