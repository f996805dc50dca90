/*
 * Applies the zoom slider's percentage to the viewer's zoom target and stores the same value in
 * XmlPreferences, but only once the slider stops adjusting.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.preferences.XmlPreferences;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZoomSliderListener implements ChangeListener {

    private final static String prefKey = "".intern();
    final ViewerPanel owner;

    ZoomSliderListener(ViewerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        // This skips the intermediate drag events, so the scale is set and the preference written
        // only once per release.
        if (!source.getValueIsAdjusting()) {
            int scaleValue = source.getValue();
            // A value of 150 gives a scale of 1.5.
            ViewerPanel.zoomTarget(owner).setScale(scaleValue / 100f);
            XmlPreferences.getInstance().setInt(prefKey, scaleValue);
        }
    }
}
