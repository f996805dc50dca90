package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;

/**
 * Records a node's start and length as they were when the span was taken,
 * so that a constraint can tell what the user changed since.
 */
public class SegmentSpan implements Cloneable {

	private Node node;
	private int savedStart;
	private int savedLength;

	/**
	 * Records the current start and length of a node.
	 */
	public SegmentSpan(Node node) {
		this.node = node;
		this.savedStart = node.getStart();
		this.savedLength = node.getLength();
	}

	public Node getNode() {
		return node;
	}

	public int getSavedStart() {
		return savedStart;
	}

	public int getSavedLength() {
		return savedLength;
	}

	public int getSavedEnd() {
		return savedStart + savedLength;
	}

	@Override
	public Object clone() {
		SegmentSpan copy = null;
		try {
			copy = (SegmentSpan) super.clone();
		} catch (CloneNotSupportedException ex) {
			ExceptionHandler.getInstance().reportException(ex);
		}
		return copy;
	}
}
