package com.lorrodor.shasta.util;

import java.awt.image.RGBImageFilter;

class FadeFilter extends RGBImageFilter {
	private float fade;

	public FadeFilter(float fade) {
		super();
		this.fade = fade;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int r = (rgb & 0xff0000) >> 16 & 0xff;
		int g = (rgb & 0xff00) >> 8 & 0xff;
		int b = (rgb & 0xff) >> 0 & 0xff;
		int a = (rgb & 0xff000000) >> 24 & 0xff;
		return fadeChannel(r) << 16 | fadeChannel(g) << 8 | fadeChannel(b) << 0 | a << 24;
	}

	// Scales the channel's distance from white by the fade factor; alpha is left as is.
	private int fadeChannel(int chan) {
		int diff = 0xff - chan;
		return (int)(0xff - diff * fade) & 0xff;

	}
}
