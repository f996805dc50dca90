package com.lorrodor.shasta.database;

import javax.sound.sampled.Clip;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the clip of an AudioRecordingPanel to the place the user dragged its
 * position slider to (0 to the slider maximum over the clip's frames), once the
 * drag ends; the values the panel sets while playing are not drags (as 003
 * audio.PlayerPanel.stateChanged).
 */
class SeekSliderListener implements ChangeListener {
    final AudioRecordingPanel panel;
    private boolean adjusting;

    SeekSliderListener(AudioRecordingPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent event) {
        JSlider slider = (JSlider) event.getSource();
        if (!slider.getValueIsAdjusting() && adjusting) {
            Clip clip = AudioRecordingPanel.getClipOf(panel);
            if (clip != null) {
                clip.setFramePosition((int) ((long) clip.getFrameLength() * slider.getValue() / slider.getMaximum()));
                panel.updatePlaybackDisplay();
            }
        }
        adjusting = slider.getValueIsAdjusting();
    }
}
