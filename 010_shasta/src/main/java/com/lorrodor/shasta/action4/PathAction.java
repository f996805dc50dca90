package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Node;

/**
 * Base of the actions that work on the selected point of a motion path.
 */
public abstract class PathAction extends BaseAction {

	public PathAction(String name) {
		super(name);
	}

	/**
	 * The selected path point, when it is the only selected item.
	 * @return the point, or null
	 */
	protected CurvePoint getSelected() {
		SelectionManager manager = SelectionManager.getInstance();
		if (!manager.hasMultiple()) {
			Object selection = manager.getSelection();
			if (selection instanceof CurvePoint) {
				return (CurvePoint) selection;
			}
		}
		return null;
	}

	/**
	 * The motion path that holds the selected point.
	 * @return the path, or null
	 */
	protected MotionPath getSelectedPath() {
		CurvePoint point = getSelected();
		if (point == null) {
			return null;
		}
		Node parent = point.getParent();
		return (parent instanceof MotionPath) ? (MotionPath) parent : null;
	}
}
