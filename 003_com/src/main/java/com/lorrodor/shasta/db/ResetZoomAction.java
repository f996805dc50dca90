package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetZoomAction extends AbstractAction {

    final ZoomPanel owner;

    ResetZoomAction(ZoomPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ZoomPanel.resetZoom(owner, null, true, false);
    }
}
