package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Third of the distribute trio of the align tool bar (after 001 ui.align's
 * DistributeHorizontallyAction and DistributeVerticallyAction), as AlignCenterBoth
 * is of the centering trio: spaces the centers of the selected nodes of the current
 * page evenly on both axes; the outermost centers stay, the others get equal steps
 * between them.
 */
public class DistributeCenterAction extends AlignmentBase {

	// name and icon resources, hidden like those of the sibling align actions (empty at run time)
	private static final String[] strings = { "", "", "" };

	public static final DistributeCenterAction INSTANCE = new DistributeCenterAction();

	private DistributeCenterAction() {
		super(strings[0], strings[1], strings[2]);
	}

	@Override
	protected void align(LinkedList items) {
		List<Node> nodes = new ArrayList<Node>((LinkedList<Node>) items);
		if (nodes.size() < 3)
			return;
		nodes.sort(Comparator.comparingDouble((Node node) -> node.getBounds().getCenterX()));
		double first = nodes.get(0).getBounds().getCenterX();
		double step = (nodes.get(nodes.size() - 1).getBounds().getCenterX() - first) / (nodes.size() - 1);
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			Point p = node.getLocation();
			node.setLocation(new Point((int) Math.round(first + i * step - node.getWidth() / 2.0), p.y));
			if (halted)
				return;
		}
		nodes.sort(Comparator.comparingDouble((Node node) -> node.getBounds().getCenterY()));
		first = nodes.get(0).getBounds().getCenterY();
		step = (nodes.get(nodes.size() - 1).getBounds().getCenterY() - first) / (nodes.size() - 1);
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			Point p = node.getLocation();
			node.setLocation(new Point(p.x, (int) Math.round(first + i * step - node.getHeight() / 2.0)));
			if (halted)
				return;
		}
	}
}
