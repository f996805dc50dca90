/*
 * Repositions the contents of each PageView so they fit inside a target rectangle, reporting
 * progress to an optional Job. arrangeAll walks the pages, clears any page marker that no longer
 * meets bounds, and passes each top-level child to arrangeItem. arrangeItem shifts the child by
 * the negated bounds origin, clamps it into the rectangle and recurses into plain containers.
 * SlideGroup nodes go to arrangeGroup, which moves the group relative to bounds, crops each
 * SlideViewlet image to the part inside bounds and removes those fully outside.
 * LoggerFactory.stopFlag is read at each level and, when set, ends the walks after the first item.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ArrangeLayout
{
	private Job owner;
	private List<PageView> items;
	private Dimension defaultSize;
	/**
	 * Target rectangle in the pages' current coordinates; its origin is subtracted from every
	 * moved position.
	 */
	private Rectangle bounds;
	
	public ArrangeLayout( Job owner, List<PageView> items, Dimension size,
		Rectangle bounds )
	{
		this.owner = owner;
		this.items = items;
		defaultSize = size;
		this.bounds = bounds;
	}
	
	public void arrangeAll()
	{
		boolean flag = (LoggerFactory.stopFlag != 0);
		for( PageView page : items )
		{
			SlideGroup marker = page.getMarker();
			Dimension size =
				( marker != null ) ? marker.getSize() : defaultSize;
			
			// Position page in upper-left corner.
			int x0 = -bounds.x,
				y0 = -bounds.y;
			
			int x1 = bounds.width - size.width,
				y1 = bounds.height - size.height;
			
			int offsetX = 0,
				offsetY = 0;
			
			float scalex = 1;
			
			// A marker whose bounds do not meet the target rectangle is cleared before the
			// children are moved.
			if( page.getMarker() != null && !page.getMarker().getBounds().intersects( bounds ) )
				page.clearMarker();
		
			for( ViewNode child : page.getChildren() )
			{
				arrangeItem( child, bounds, x0, y0, scalex, offsetX, offsetY );
				
				if( flag )
					return;
			}
			
			// Update counter.
			
			if( owner != null )
			{
				owner.incrementCount();
				String message =
					MessageFormat.format(
						ResetAction.getTitle(),
						owner.getCount(),
						owner.getMax() );
				owner.setMessage( message );
			}
			
			if( flag )
				break;
		}
	}
	
	private void arrangeItem( ViewNode node, Rectangle bounds,
		int x0, int y0, float scale, int x1, int y1 )
	{
		boolean flag = (LoggerFactory.stopFlag != 0);
		// MotionPath nodes keep their position. SlideGroup and PageLayout are not walked into by
		// default; a SlideGroup is handed to arrangeGroup and never moved here.
		boolean reshape = ( !( node instanceof MotionPath ) );
		boolean recurse = ( !( node instanceof SlideGroup ) && !( node instanceof PageLayout ) );
		
		if( node instanceof SlideGroup )
		{
			reshape = false;
			
			arrangeGroup( (SlideGroup) node, bounds );
		}
		
		if( reshape )
		{
			int x = node.getX(),
				y = node.getY(),
				width = node.getWidth(),
				height = node.getHeight();
			
			// dx and dy start as the offset from (x1, y1), which arrangeAll passes as (0, 0).
			int dx = x - x1,
				dy = y - y1;
			
			boolean anchored = node instanceof TextViewlet &&
				((TextViewlet) node).isAnchored();
			// For anchored text the scale applies to the anchor point rather than the corner: dx
			// 10, anchor.x 4 and scale 2 give round(14 * 2) - 4 = 24.
			if( anchored )
			{
				Point anchor = ((TextViewlet) node).getAnchor();
				dx = Math.round( ( dx + anchor.x ) * scale );
				dy = Math.round( ( dy + anchor.y ) * scale );
				dx -= anchor.x;
				dy -= anchor.y;
			}
			
			if( !anchored || flag )
			{
				if( node instanceof CurvePoint )
				{
					Point anchor = ((CurvePoint) node).getAnchor();
					dx = Math.round( ( dx + anchor.x ) * scale );
					dy = Math.round( ( dy + anchor.y ) * scale );
					dx -= anchor.x;
					dy -= anchor.y;
					
					if( flag )
					{
						dx = Math.round( dx * scale );
						dy = Math.round( dy * scale );
					}
				}
				else
				{
					// arrangeAll passes scale 1, so from there this rounding leaves dx and dy
					// unchanged.
					dx = Math.round( dx * scale );
					dy = Math.round( dy * scale );
				}
			}

			// Adding x0, which is -bounds.x, moves into the rectangle's frame: node x 150 with
			// bounds.x 100 gives 50.
			x = x0 + dx;
			y = y0 + dy;
		
			// Clamping first pulls the node back from the right and bottom edges, then floors at
			// 0. A node wider than bounds therefore ends at 0 and still overflows, which the check
			// below tests.
			if( x + width > bounds.width )
				x = bounds.width - width;
			
			if( y + height > bounds.height )
				y = bounds.height - height;
			
			if( x < 0 )
				x = 0;
			
			if( y < 0 )
				y = 0;
			
			// A layout that still does not fit is arranged through its children instead.
			
			if( x + width > bounds.width || y + height > bounds.height )
				if( node instanceof PageLayout )
				{
					recurse = true;
					
					if( !flag )
						reshape = false;
				}
			
			if( reshape )
			{
				node.setX( x );
				node.setY( y );
			}
		}
		
		if( recurse )
			for( ViewNode child : node.getChildren() )
			{
				arrangeItem( child, bounds, x0, y0, scale, x1, y1 );
			
				if( flag )
					break;
			}
	}
	
	private void arrangeGroup( SlideGroup group, Rectangle bounds )
	{
		boolean flag = (LoggerFactory.stopFlag != 0);
		BasePage doc =
			(BasePage) AppController.getInstance().getDocument();
		DisplayMode mode = group.getLayout();
		// Groups laid out as NONE are left untouched.
		if( mode == DisplayMode.NONE )
			return;
		
		Point p = group.getLocation();
		
		if( mode == DisplayMode.CENTER )
		{
			// For CENTER, the group's size is centred in a canvas built from the document's zoom
			// and offset values, and the local bounds is fitted to that result for the rest of
			// this method.
			Dimension canvas = new Dimension( doc.getZoom(), doc.getOffset() );
			bounds = GeometryUtils.fitRectangle( bounds, GeometryUtils.centerIn( group.getSize(), canvas ) );
		}
		
		if( mode != DisplayMode.CENTER || flag )
		{
			// Convert root of drawing to page origin.
			
			group.setLayout( DisplayMode.NONE );
			
			group.setLocation( new Point( Math.max( p.x - bounds.x, 0 ), Math.max( p.y - bounds.y, 0 ) ) );
		}
		
		List<SlideViewlet> removals =
			new ArrayList<SlideViewlet>();
		Iterator children = group.getChildren().iterator();
		boolean intersects = false;
		while( children.hasNext() )
		{
			SlideViewlet mark = (SlideViewlet) children.next();
			
			// Each child's rectangle is moved by the group's old location so it shares a frame
			// with bounds.
			Rectangle rect = mark.getBounds();
			rect.x += p.x;
			rect.y += p.y;
			
			intersects = rect.intersects( bounds );
			if( flag )
			{
				if( intersects )
					group.removeChild( (SlideViewlet) children.next() );
				else
					group.relayout2();
				return;
			}
			
			// Children wholly outside are gathered and removed after the loop rather than while
			// the iterator is live.
			if( !intersects )
			{
				removals.add( mark );
				
				continue;
			}
			
			// Clip away pieces that are out of page.
			
			Rectangle clip = rect.intersection( bounds );
			mark.setImage( doc.addImage(
				mark.getImage().getBufferedImage().getSubimage(
					clip.x - rect.x,
					clip.y - rect.y,
					clip.width,
					clip.height ),
				mark.getImage().getType() ) );
			// clip then becomes group-local by subtracting the bounds origin and the group's
			// current position.
			clip.x -= bounds.x;
			clip.y -= bounds.y;
			clip.x -= group.getX();
			clip.y -= group.getY();

			mark.setBounds( clip );
		}
		
		for( SlideViewlet removal : removals )
			group.removeChild( removal );
		
		// Relayout runs once, after all cropping and removals.
		group.relayout2();
	}
}
