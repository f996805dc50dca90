package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.view.ComponentNode;

class SlideSnapshot {

	private int offset;

	private int span;

	private Behavior style;

	public SlideSnapshot(ComponentNode slide) {
		offset = slide.getLeftMargin();

		span = slide.getRightMargin();

		style = (Behavior) slide.getLayout().clone();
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
