package com.lorrodor.shasta.ui.align;

import com.lorrodor.shasta.action4.AlignmentBase;
import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Spaces the selected nodes of the current page evenly from top to bottom: the topmost and bottommost stay, the others get equal gaps between them.
 */
public class DistributeVerticallyAction extends AlignmentBase {

	// name and icon resources, hidden like those of the sibling align actions (empty at run time)
	private static final String[] strings = { "", "", "" };

	public static final DistributeVerticallyAction instance = new DistributeVerticallyAction();

	private DistributeVerticallyAction() {
		super(strings[0], strings[1], strings[2]);
	}

	@Override
	protected void align(LinkedList items) {
		List<Node> nodes = new ArrayList<Node>((LinkedList<Node>) items);
		if (nodes.size() < 3)
			return;
		nodes.sort(Comparator.comparingInt((Node node) -> node.getLocation().y));
		int start = nodes.get(0).getLocation().y;
		int end = start;
		int total = 0;
		for (Node node : nodes) {
			end = Math.max(end, node.getLocation().y + node.getHeight());
			total += node.getHeight();
		}
		double gap = (double) (end - start - total) / (nodes.size() - 1);
		double pos = start;
		for (Node node : nodes) {
			Point p = node.getLocation();
			node.setLocation(new Point(p.x, (int) Math.round(pos)));
			pos += node.getHeight() + gap;
			if (halted)
				break;
		}
	}
}
