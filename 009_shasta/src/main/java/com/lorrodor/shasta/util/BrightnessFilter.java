package com.lorrodor.shasta.util;

import java.awt.image.RGBImageFilter;

class BrightnessFilter extends RGBImageFilter {

	private float alpha;

	public BrightnessFilter(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		// The alpha byte is shifted back to bit 24 on return, so its sign extension here does not
		// change the result.
		int r = (rgb & 0xff0000) >> 16;
		int g = (rgb & 0xff00) >> 8;
		int b = (rgb & 0xff) >> 0;
		int a = (rgb & 0xff000000) >> 24;

		r = scaleChannel(r);
		g = scaleChannel(g);
		b = scaleChannel(b);

		return (a << 24) | (r << 16) | (g << 8) | (b << 0);
	}

	// Moves the channel value towards 255 by the configured factor.
	private int scaleChannel(int v) {
		float x = v;
		x = 255f - ((255f - x) * alpha);
		v = (int) x;
		// Results outside 0..255 (alpha above 1 or below 0) wrap around instead of clamping.
		return v & 0xff;
	}
}
