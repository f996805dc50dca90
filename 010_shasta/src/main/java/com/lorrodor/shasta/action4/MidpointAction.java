/*
 * Inserts a new curve point halfway between the selected point and the next point on its motion
 * path, with the work bracketed by beginEdit and endEdit. canRun enables the action only when the
 * selected point is not the path's last point, because the last point has no successor. The new
 * point copies the selected point's distance, document and shape, and it is inserted after the
 * selected point. It then becomes the selection, and the path is reported as changed.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.util.GeometryUtils;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

public class MidpointAction extends BaseAction
{
	public static MidpointAction INSTANCE;
	
	private static final int[] mask = {21, 121, 107, 25, 68};
	private static final String[] strings39;
	
	//	XOR-decode the stored strings, then create the shared instance
	static
	{
		String[] tmpStrings = {"", "", ""};
		strings39 = new String[tmpStrings.length];
		for(int n = 0; n < tmpStrings.length; n += 1)
		{
			char[] dst = tmpStrings[n].toCharArray();
			char[] src = tmpStrings[n].toCharArray();
			for(int inx = 0; inx < src.length; inx += 1)
				dst[inx] = (char)(src[inx] ^ mask[inx%5]);
			strings39[n] = new String(dst).intern();
		}
		// Created last because the constructor reads strings39, which must already be filled.
		INSTANCE = new MidpointAction();
	}
	
	private MidpointAction()
	{
		super(strings39[2]);
		this.setSmallIconFromPath(strings39[0]);
		setDisabledIconFromPath(strings39[1]);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		logExecution();
		
		CurvePoint target = getSelectedShape();
		if(target == null)
			return;
		beginEdit();
		MotionPath owner = target.getOwner();
		CurvePoint after = owner.getNext(target);
		if(after == null)
			return;	//	sanity check
		CurvePoint point = new CurvePoint();
		point.setDistance(target.getDistance());
		point.attachTo(target.getDocument());
		point.setShape(target.getShape());
		Point2D good = GeometryUtils.interpolate(target.getLocation(), after.getLocation(), 0.5);
		// The cast truncates toward zero, so a midpoint x of 20.5 becomes 20 and one of -20.5
		// becomes -20.
		point.setX((int)good.getX());
		point.setY((int)good.getY());
		// Inserting after target keeps the path in order, so the new point sits between target and
		// its former successor.
		owner.insertAfter(point, target);
		SelectionManager.getInstance().select(this, point);
		DocumentController.getInstance().notifyChangedWith(owner);
		endEdit();
	}
	
	public boolean canRun()
	{
		CurvePoint target = getSelectedShape();
		if(target != null)
		{
			// This is an identity comparison with the path's last point; any earlier point has a
			// next point to split toward.
			if(target != target.getOwner().getLast())
				return true;
		}
		return false;
	}
	
	
	private CurvePoint getSelectedShape()
	{
		// Only a CurvePoint selection qualifies, and anything else, including null, gives null.
		Object shape = SelectionManager.getInstance().getSelection();
		if(shape instanceof CurvePoint)
			return (CurvePoint)shape;
		return null;
	}
}
