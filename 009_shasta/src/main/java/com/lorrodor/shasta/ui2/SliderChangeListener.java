package com.lorrodor.shasta.ui2;

import javax.sound.sampled.Clip;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the playback clip of an AudioRecorderPanel to the place the user dragged
 * its position slider to (0 to the slider maximum over the clip's frames), once the
 * drag ends; the values the panel sets while playing are not drags. As the copy
 * 011 database.SeekSliderListener.
 */
class SliderChangeListener implements ChangeListener {

    final AudioRecorderPanel panel;

    private boolean adjusting;

    SliderChangeListener(AudioRecorderPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent event) {
        JSlider slider = (JSlider) event.getSource();
        if (!slider.getValueIsAdjusting() && adjusting) {
            Clip clip = AudioRecorderPanel.getClipOf(panel);
            if (clip != null) {
                clip.setFramePosition((int) ((long) clip.getFrameLength() * slider.getValue() / slider.getMaximum()));
                panel.updateTimeDisplay();
            }
        }
        adjusting = slider.getValueIsAdjusting();
    }
}
