package com.lorrodor.shasta.ui.align;

import com.lorrodor.shasta.action4.AlignmentBase;
import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Spaces the selected nodes of the current page evenly from left to right: the leftmost and rightmost stay, the others get equal gaps between them.
 */
public class DistributeHorizontallyAction extends AlignmentBase {

	// name and icon resources, hidden like those of the sibling align actions (empty at run time)
	private static final String[] strings = { "", "", "" };

	public static final DistributeHorizontallyAction instance = new DistributeHorizontallyAction();

	private DistributeHorizontallyAction() {
		super(strings[0], strings[1], strings[2]);
	}

	@Override
	protected void align(LinkedList items) {
		List<Node> nodes = new ArrayList<Node>((LinkedList<Node>) items);
		if (nodes.size() < 3)
			return;
		nodes.sort(Comparator.comparingInt((Node node) -> node.getLocation().x));
		int start = nodes.get(0).getLocation().x;
		int end = start;
		int total = 0;
		for (Node node : nodes) {
			end = Math.max(end, node.getLocation().x + node.getWidth());
			total += node.getWidth();
		}
		double gap = (double) (end - start - total) / (nodes.size() - 1);
		double pos = start;
		for (Node node : nodes) {
			Point p = node.getLocation();
			node.setLocation(new Point((int) Math.round(pos), p.y));
			pos += node.getWidth() + gap;
			if (halted)
				break;
		}
	}
}
