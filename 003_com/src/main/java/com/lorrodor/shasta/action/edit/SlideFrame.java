package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.diagram.Page;

/**
 * A slide of a slide show with its visibility, its start and its length.
 */
class SlideFrame {

	private Page slide;
	private boolean visible;
	private int start;
	private int length;

	public SlideFrame(Page slide, boolean visible, int start, int length) {
		this.slide = slide;
		this.visible = visible;
		this.start = start;
		this.length = length;
	}

	public Page getSlide() {
		return slide;
	}

	public boolean isVisible() {
		return visible;
	}

	// the frames a hidden slide is skipped by
	public int getDuration() {
		return start + length;
	}

	// the frames the slide takes up in the show
	public int getSpan() {
		return length;
	}
}
