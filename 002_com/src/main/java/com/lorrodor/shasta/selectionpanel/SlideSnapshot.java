package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.view.Node;

class SlideSnapshot {

	private int offset;

	private int span;

	private Behavior style;

	public SlideSnapshot(Node slide) {
		offset = slide.getStartOffset();

		span = slide.getSpan();

		style = (Behavior) slide.getBehavior().clone();
	}

	public int getOffset() {
		return offset;
	}

	public int getSpan() {
		return span;
	}

	public Behavior getStyle() {
		return style;
	}
}
