/*
 * Fixed snapshot of a node's start offset and span, taken at construction and used by
 * ChainBehavior to remember layout between runs. Later changes to the node are not reflected.
 * getEnd derives start plus length, so start 40 and length 25 give 65. clone copies the numbers
 * and keeps the same target node.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Node;

class Extent implements Cloneable {

	private Node target;
	private int start;
	private int length;

	public Extent(Node target) {
		this.target = target;
		start = target.getStartOffset();
		length = target.getSpan();
	}

	@Override
	public Object clone() {
		Extent copy = null;
		try {
			copy = (Extent) super.clone();
		} catch (CloneNotSupportedException cloneFailed) {
			ExceptionReporter.getInstance().report(cloneFailed);
		}
		return copy;
	}

	public Node getTarget() {
		return target;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public int getEnd() {
		return start + length;
	}

}
