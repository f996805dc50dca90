package com.lorrodor.shasta.audio;

import javax.sound.sampled.AudioFormat;

/**
 * Extends the AudioFormat object to provide a scalable sample rate.
 */
public class ScaledAudioFormat extends AudioFormat {
	/**
	 * The sample rate
	 */
	private float sampleRate;

	/**
	 * Create a ScaledAudioFormat object from the given audio format.
	 * 
	 * @param format
	 *            The audio format with attributes from which to start
	 */
	public ScaledAudioFormat(AudioFormat format) {
		super(format.getEncoding(), format.getSampleRate(), format
				.getSampleSizeInBits(), format.getChannels(), (format
				.getChannels() * format.getSampleSizeInBits() / 8), format
				.getSampleRate(), format.isBigEndian());

		this.sampleRate = format.getSampleRate();
	}

	/**
	 * Changes the sample rate. Sample rates less than or equal to zero will be
	 * ignored.
	 * 
	 * @param value
	 *            The new sample rate.
	 */
	public void setSampleRate(float value) {
		if (value > 0) {
			this.sampleRate = value;
		}
	}

	/**
	 * Returns the current sample rate
	 * 
	 * @return The sample rate
	 */
	@Override
	public float getSampleRate() {
		return this.sampleRate;
	}

	/**
	 * Returns a frame rate equal to the sample rate
	 * 
	 * @return The frame rate (which is the same as the sample rate)
	 */
	@Override
	public float getFrameRate() {
		return this.sampleRate;
	}
}
