/*
 * Keeps a CaptureOverlay spinner's maximum in step with its sign combo. On each combo action, it
 * sets the spinner model's maximum to the panel's positive limit when the first entry is selected,
 * and to the negative limit for the second.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

//----------------------------------------------------------------------------
class SpinnerRangeListener implements ActionListener {
    
    final CaptureOverlay panel;
    
    
    //------------------------------------------------------------------------

    SpinnerRangeListener(CaptureOverlay panel) {
        this.panel = panel;
    }

    
    //------------------------------------------------------------------------
    // ActionListener interface
    //------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        // The cast assumes the spinner was built with a SpinnerNumberModel, as the CaptureOverlay
        // constructor does.
        SpinnerNumberModel model = (SpinnerNumberModel) CaptureOverlay.valueSpinnerOf(this.panel).getModel();
        if (CaptureOverlay.signComboOf(this.panel).getSelectedIndex() == 0) {
            model.setMaximum(new Integer(CaptureOverlay.positiveLimitOf(this.panel)));
            if (!Setting.stopFlag) return;
        }

        model.setMaximum(new Integer(CaptureOverlay.negativeLimitOf(this.panel)));
    }
}
