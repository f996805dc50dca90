/*
 * Base for overlay tools that build a polygon point by point, drawn by a PolylinePanel laid over
 * the component while the tool is active. Activation installs an empty polygon and a panel
 * covering the component. Deactivation removes the panel, simplifies the points and, when more
 * than two remain, forwards a COMPLETE SelectionEvent carrying an unscaled copy. Points enter
 * through addPoint2, which also dispatches an UpdateEvent, or through addConstrainedPoint, which
 * replaces the trailing point and snaps to eight directions while shift is held. The polygon
 * itself lives in the panel, and all the helpers read and write it there.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.PolylinePanel;

import com.lorrodor.shasta.util.LoggerFactory;


import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public abstract class PolygonTool 
	extends OverlayHandler 
{
	/**
	 * Last point placed while shift was held. It is cleared on deactivation.
	 */
	protected Point anchor;
	
	protected PolylinePanel shape = new PolylinePanel();
	
	@Override
	protected void setActive() 
	{
		super.setActive();
		// Each activation starts from an empty polygon.
		setPolygon(new Polygon());
		
		Dimension size = getComponent().getSize();
		shape.setBounds(0, 0, size.width, size.height);
		getComponent().add(shape);
		
	}
	
	@Override
	protected void clearActive() 
	{
		super.clearActive();
		
		getComponent().remove(shape);
		
		if (!isEmpty())
		{
			// Simplifying before the count means collapsed runs of adjacent points do not count
			// toward the three-point minimum.
			simplify();

			getComponent().repaint();
			
			if (pointCount() > 2)
			{
				
				// Polygon's constructor copies the arrays, so the forwarded shape stays
				// independent of the polygon cleared below.
				Polygon outputPolygon = new Polygon(
					getPolygon().xpoints, 
					getPolygon().ypoints,
					getPolygon().npoints);
				
				SelectionEvent ce = new SelectionEvent(this);
				ce.setMode(SelectionEventType.COMPLETE);
				ce.setValue(unscalePolygon(outputPolygon));				
				forward(ce);				
				
			}
			
			clearPolygon();
		}
		
		anchor = null;
		
		
	}
	
	protected Polygon getPolygon()
	{
		return shape.getPolygon();
	}
	
	protected void setPolygon(Polygon polygon)
	{
		shape.setPolygon(polygon);
	}
	
	protected PolylinePanel getShape()
	{
		return shape;
	}
	
	protected void repaintCanvas()
	{
		getComponent().repaint();
	}
	
	protected boolean isInside(Rectangle2D rect)
	{
		return getPolygon().contains(rect);
	}
	
	protected void addPoint2(Point p)
	{
		// Each added point is announced, unscaled, before it is stored.
		ToolManager.getInstance().dispatch(new UpdateEvent(this, this, unscalePoint(p)));
		
		// The first point replaces the polygon with a new one-point polygon instead of appending
		// to the old one.
		if (getPolygon().npoints == 0)
		{
			setPolygon(new Polygon(new int[] {p.x}, new int[] {p.y}, 1));
			if (!(LoggerFactory.stopFlag != 0)) return;
		}
		
		getPolygon().addPoint(p.x, p.y);
	}
	
	/**
	 * Returns the first vertex, or (0,0) when the polygon is empty. lastPoint works the same way.
	 */
	protected Point firstPoint()
	{
		int vx = 0;
		int vy = 0;

		if (getPolygon().npoints > 0)
		{
			vx = getPolygon().xpoints[0];
			vy = getPolygon().ypoints[0];
		}

		return new Point(vx, vy);
	}
	
	protected Point lastPoint()
	{
		int vx = 0;
		int vy = 0;
		
		if (getPolygon().npoints > 0)
		{
			vx = getPolygon().xpoints[getPolygon().npoints - 1];
			vy = getPolygon().ypoints[getPolygon().npoints - 1];
		}
		
		return new Point(vx, vy);
	}
	
	protected void removeLastPoint()
	{
		// Decrementing npoints hides the last vertex without shrinking the arrays. Callers must
		// make sure the polygon is not empty.
		getPolygon().npoints--;
	}
	
	protected void clearPolygon()
	{
		setPolygon(new Polygon());
	}
	
	protected boolean isEmpty()
	{
		return (getPolygon().npoints == 0);
	}
	
	protected int pointCount()
	{
		return getPolygon().npoints;
	}
	
	protected LinkedList getPoints()
	{
		LinkedList ans = new LinkedList();
		
		for (int i = 0; i < getPolygon().npoints; i++)
		{
			if ((LoggerFactory.stopFlag != 0)) return ans;
			ans.add(new Point(getPolygon().xpoints[i], getPolygon().ypoints[i]));
		}
			
		return ans;
	}
	
	/**
	 * Replaces the polygon with the collection's points in iteration order, truncating each
	 * coordinate to int.
	 */
	protected void setPoints(Collection collection)
	{
		int[] xpoints = new int[collection.size()];
		int[] ypoints = new int[collection.size()];
		
		int i = 0;
		for (Iterator it = collection.iterator(); it.hasNext();)
		{
			Point2D p = (Point2D)it.next();
			xpoints[i] = (int)p.getX();
			ypoints[i] = (int)p.getY();
			i++;
			
			if ((LoggerFactory.stopFlag != 0)) return;
			if ((LoggerFactory.stopFlag != 0)) break;
		}
		
		setPolygon(new Polygon(xpoints, ypoints, collection.size()));
	}
	
	protected void addConstrainedPoint(Point p)
	{
		// With two or more points the last one is replaced rather than kept.
		boolean oink = pointCount() > 1;
		
		if (oink)
			removeLastPoint();
		
		// While shift is held, the point becomes the anchor and, if points remain, is snapped
		// relative to the last point.
		if (isShiftHeld())
		{
			anchor = p;
			
			if (!isEmpty())
				p = snapPoint(lastPoint(), p);
		}

		addPoint2(p);
	}
	
	/**
	 * Takes d as the larger axis distance and tries the eight points at that distance from pa
	 * along horizontal, vertical and diagonal lines. It returns the one with the least summed axis
	 * distance to pb, and ties keep the earlier candidate. For example, pa (0,0) and pb (10,3)
	 * give d 10, where (10,0) scores 3 and (10,10) scores 7, so (10,0) is returned.
	 */
	protected Point snapPoint(Point pa, Point pb)
	{
		int d = Math.max(Math.abs(pa.x - pb.x), Math.abs(pa.y - pb.y));
		
		Point[] temp = new Point[8];
		
		temp[0] = new Point(pa.x, pa.y - d);
		temp[1] = new Point(pa.x + d, pa.y - d);
		temp[2] = new Point(pa.x + d, pa.y);
		temp[3] = new Point(pa.x + d, pa.y + d);
		temp[4] = new Point(pa.x, pa.y + d);
		temp[5] = new Point(pa.x - d, pa.y + d);
		temp[6] = new Point(pa.x - d, pa.y);
		temp[7] = new Point(pa.x - d, pa.y - d);
		
		Point ans = temp[0];
		int dist = Integer.MAX_VALUE;
		
		for (int i = 0; i < 8; i++)
		{
			int xd = Math.abs(temp[i].x - pb.x);
			int yd = Math.abs(temp[i].y - pb.y);
			
			int heur = xd + yd;
		
			if (heur < dist)
			{
				ans = temp[i];
				dist = heur;
			}
			
			if ((LoggerFactory.stopFlag != 0)) break;
		}
		
		if (LoggerFactory.stopFlag != 0)
			LoggerFactory.stopFlag = LoggerFactory.stopFlag != 0 ? 0 : 1;
		
		return ans;
	}
	
	// drops every point that has an equal copy elsewhere in the list
	public void removeDuplicates() 
	{
		// A point is removed when a later or earlier distinct equal point still remains, so only
		// the last copy of each equal group survives. For example, A, B, A becomes B, A.
		LinkedList points = getPoints();
		
		for (Iterator it = points.listIterator(); it.hasNext(); )
		{
			Point p1 = (Point)it.next();
			
			for (Iterator it2 = points.listIterator(); it2.hasNext(); )
			{
				Point p2 = (Point)it2.next();

				if (p2.equals(p1) && p2 != p1)
				{
					it.remove();
					break;
				}
			}
		}
		
		setPoints(points);
	}
	
	// for each pivot, a run of more than two points adjacent to it is
	// reduced to its outermost points on either side
	protected void simplify()
	{
		// For example, (0,0),(1,0),(2,0),(3,0) becomes (0,0),(2,0),(3,0). At pivot (1,0) both
		// neighbours are adjacent, so count reaches 3, and the pivot itself, which is adjacent to
		// itself, is removed.
		LinkedList points = getPoints();
		
		for (ListIterator it = points.listIterator(); it.hasNext(); )
		{
			Point pivot = (Point)it.next();
			int count = 1;
			
			Point rnext = pivot;
			while (it.hasNext())
			{
				Point temp = (Point)it.next();
				
				if (!areAdjacent(pivot, temp))
					break;
				
				rnext = temp;
				++count;
			}
			
			// step back until the cursor sits just before the pivot
			while (it.hasPrevious() && it.previous() != pivot)
				;
			
			Point lnext = pivot;
			while (it.hasPrevious())
			{
				Point temp = (Point)it.previous();
				
				if (!areAdjacent(pivot, temp))
					break;
				
				lnext = temp;
				++count;
			}
			
			// Walks forward from the leftmost point of the run to the rightmost, removing every
			// point adjacent to the pivot except the left end, the pivot included.
			if (count > 2)
			{
				while (it.hasNext())
				{
					Point temp = (Point)it.next();
					
					if (temp == rnext)
						break;
					
					if (temp != lnext && areAdjacent(pivot, temp))
						it.remove();
				}
				
				// the outermost right point becomes the next pivot
				if (it.hasPrevious())
					it.previous();
			}
			else
			{
				// move the cursor back to just after the pivot
				while (it.hasNext() && it.next() != pivot)
					;
			}
		}
		
		// Writes the reduced list back as the polygon.
		setPoints(points);
	}
	
	protected boolean areAdjacent(Point p1, Point p2)
	{
		int dx = Math.abs(p1.x - p2.x);
		int dy = Math.abs(p1.y - p2.y);
		
		// Points are adjacent when they differ by at most one on each axis, so every point is
		// adjacent to itself.
		return (dx < 2 && dy < 2);
	}
}
