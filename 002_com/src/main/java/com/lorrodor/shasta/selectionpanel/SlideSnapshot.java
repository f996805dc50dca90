/*
 * Holds a node's start offset and span as read at construction, plus a clone of its behaviour,
 * which must be a SpacingRule or the cast throws.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;

class SlideSnapshot {

	private int offset;

	private int span;

	private SpacingRule style;

	public SlideSnapshot(Node slide) {
		offset = slide.getStartOffset();

		span = slide.getSpan();

		style = (SpacingRule) slide.getBehavior().clone();
	}

	public int getOffset() {
		return offset;
	}

	public int getSpan() {
		return span;
	}

	public SpacingRule getStyle() {
		return style;
	}
}
