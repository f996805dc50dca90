package com.lorrodor.shasta.ui.align;

import com.lorrodor.shasta.action4.AlignmentBase;
import com.lorrodor.shasta.view.Node;

import java.util.LinkedList;

/**
 * Gives the selected nodes of the current page the width of the first one.
 */
public class SameWidthAction extends AlignmentBase {

	// name and icon resources, hidden like those of the sibling align actions (empty at run time)
	private static final String[] strings = { "", "", "" };

	public static final SameWidthAction instance = new SameWidthAction();

	private SameWidthAction() {
		super(strings[0], strings[1], strings[2]);
	}

	@Override
	protected void align(LinkedList items) {
		// the first selected node is the reference the others are matched to
		Node reference = null;
		for (Node node : (LinkedList<Node>) items) {
			if (reference == null)
				reference = node;
			else
				node.setWidth(reference.getWidth());
			if (halted)
				break;
		}
	}
}
