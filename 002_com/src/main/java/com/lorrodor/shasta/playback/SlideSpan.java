/*
 * Snapshot of one slide taken when a transition starts: the page, its visibility, its start and
 * its length. getEnd is start plus length, so start 100 with length 40 ends at 140.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.view.Page;

class SlideSpan {
	
	private Page slide;
	private boolean enabled;
	private int start;
	private int length;
	
	public SlideSpan(Page slide, boolean enabled, int start, int length) {
		this.slide = slide;
		this.enabled = enabled;
		this.start = start;
		this.length = length;
	}
	
	public Page getSlide() {
		return slide;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getLength() {
		return length;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return start + length;
	}
}
