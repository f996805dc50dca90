/*
 * Action listener that, on any action event, takes its FrameRateDialog's value list and marks it
 * invalid before repainting it.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueListRepaintListener implements ActionListener {

    ValueListRepaintListener(FrameRateDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // The list is fetched again for each call and invalidated before repaint, so its layout is
        // marked stale before it is redrawn.
        FrameRateDialog.getValueList(owner).invalidate();
        FrameRateDialog.getValueList(owner).repaint();
    }

    private FrameRateDialog owner;
}
