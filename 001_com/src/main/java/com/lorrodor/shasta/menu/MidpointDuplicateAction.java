/*
 * Adds a new curve point to the selected point's connector, positioned between the selected point
 * and the node that follows it, with the same host and handle as the selected point.
 * actionPerformed reads the selection through getSelectedElement, then builds, positions and
 * inserts the new point inside a beginEdit/endEdit pair. It then makes the new point the selection
 * and reports it to the document manager. isApplicable uses the same selection lookup, so the
 * action is offered only for a selected curve point. The one shared instance is built in the
 * static block.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

public final class MidpointDuplicateAction extends BaseAction {

	/**
	 * Private, so the only instance is the one the static block creates; the body indexes strings,
	 * which must already be filled.
	 */
	private MidpointDuplicateAction() {
		super(strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	public void actionPerformed(ActionEvent e) {
		logExecution();
		CurvePoint curvePoint = getSelectedElement();
		if (curvePoint == null)
			return;
		beginEdit();
		ConnectorTool groupItem = curvePoint.getGroup();
		AbstractGroupItem followingCurvePoint = groupItem
				.findNextNode(curvePoint);
		// When the group has no node after the selected point, there is no segment to split, so no
		// point is added.
		if (followingCurvePoint == null)
			return;
		CurvePoint newFollowingCurvePoint = new CurvePoint();
		// The new point copies host and handle from the selected point; only its position is
		// computed.
		newFollowingCurvePoint.setHost(curvePoint.getHost());
		newFollowingCurvePoint.setHandle(curvePoint.getHandle());
		// Place the new point halfway to the following one
		Point2D midpoint = GeometryUtils.interpolate(
				curvePoint.getLocation(),
				followingCurvePoint.getLocation(), 0.5);
		// The cast to int drops any fractional part, so a midpoint of (12.5, 22.5) gives position
		// (12, 22).
		newFollowingCurvePoint.setPosX((int) midpoint.getX());
		newFollowingCurvePoint.setPosY((int) midpoint.getY());
		groupItem.insertAfter(newFollowingCurvePoint,
				curvePoint);
		// Selecting the new point means a second run splits the segment from the new point onward.
		SelectionModel.getInstance().select(this,
				newFollowingCurvePoint);
		DocumentManager.getInstance().notifyUpdated(newFollowingCurvePoint);
		endEdit();
	}

	// Not applicable to the last point of the connector
	@Override
	public boolean isApplicable() {
		// A null selection or any selection that is not a CurvePoint also makes the action
		// inapplicable.
		AbstractGroupItem curvePoint = getSelectedElement();
		if (curvePoint == null
				|| curvePoint == curvePoint.getGroup()
						.getLastNode())
			return false;
		return true;
	}

	/**
	 * Returns null for no selection or for a selection of another type, and both callers treat
	 * null as nothing to do.
	 */
	private CurvePoint getSelectedElement() {
		Object o = SelectionModel.getInstance().getSelection();
		if (o instanceof CurvePoint)
			return (CurvePoint) o;
		return null;
	}

	/**
	 * Assigned once, at the end of the static block below.
	 */
	public static MidpointDuplicateAction instance;

	private static final String[] strings;

	// XOR-decoded string table
	static {
		String[] values = new String[3];
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\022' : (i % 5) == 1 ? '.' : (i % 5) == 2 ? '?' : (i % 5) == 3 ? 'J' : 'J';
		}
		values[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\022' : (i % 5) == 1 ? '.' : (i % 5) == 2 ? '?' : (i % 5) == 3 ? 'J' : 'J';
		}
		values[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\022' : (i % 5) == 1 ? '.' : (i % 5) == 2 ? '?' : (i % 5) == 3 ? 'J' : 'J';
		}
		values[2] = new String(chars).intern();
		// strings is set before the constructor runs on the next line, because the constructor
		// reads its entries for the name and icon paths.
		strings = values;
		instance = new MidpointDuplicateAction();
	}

}
