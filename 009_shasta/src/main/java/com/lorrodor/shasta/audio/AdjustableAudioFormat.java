package com.lorrodor.shasta.audio;

import javax.sound.sampled.AudioFormat;

/**
 * Audio format implementation that allows you to set the new sample rate.
 */
public class AdjustableAudioFormat extends AudioFormat {

    private float sampleRate;

    public AdjustableAudioFormat(AudioFormat format) {
        super(format.getEncoding(), format.getSampleRate(), format.getSampleSizeInBits(), format.getChannels(), format.getChannels() * format.getSampleSizeInBits() / 8,
                format.getSampleRate(), format.isBigEndian());
        this.sampleRate = format.getSampleRate();
    }

    /**
     * Set new sample rate. Values not greater than zero are ignored.
     *
     * @param sampleRate
     *            - new sample rate
     */
    public void setSampleRate(float sampleRate) {
        if (sampleRate > 0)
            this.sampleRate = sampleRate;
    }

    /**
     * Get current sample rate.
     */
    @Override
    public float getSampleRate() {
        return sampleRate;
    }

    /**
     * Get current frame rate, which equals the sample rate.
     */
    @Override
    public float getFrameRate() {
        return sampleRate;
    }
}
