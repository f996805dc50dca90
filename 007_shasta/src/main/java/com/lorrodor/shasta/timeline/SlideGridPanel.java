/*
 * Draws the timeline's grid of cells, laid out by SlideGridLayout with a 17-pixel row pitch,
 * 10-pixel cells, a 3-pixel top inset and a 3-pixel default width. Painting layers a selection
 * band, row separators, the cells, a time marker and connector lines for links between the cells'
 * hosts. Scroll steps match the row pitch vertically, and the panel tracks neither viewport
 * dimension.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.selectionpanel.SlideMode;
import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.selectionpanel.ItemCounter;

import com.lorrodor.shasta.layout.GapAnchor;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.FollowAnchor;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.StartAnchor;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class SlideGridPanel extends JPanel implements Scrollable {
	
    private SlideGridLayout gridLayout;
    final TimelineView owner;

	public SlideGridPanel(TimelineView owner) {
		super();
		this.owner = owner;
		this.gridLayout = new SlideGridLayout(17, 10, 3, 3);
		this.setLayout(this.gridLayout);
        this.addMouseListener(new SlideSelectMouseAdapter(this));
	}
	
	
	@Override
	public void paintChildren(Graphics g) {
		int accountingOffset, mask, millis, x, y;
		Color baseColor;
		// The band spans the current slides' visible length from their timeline offset, and it is
		// filled before the children so the cells paint over it.
		if (ZoomManager.getInstance().getViewMode() == TrackEvent.SLIDE_SELECT &&
				this.owner.isContentVisible() && ZoomManager.getInstance().getScope() == SlideMode.ALL_SLIDES) { 

			accountingOffset = ZoomManager.toScreen(TimelineView.getOffset(this.owner));
			mask = ZoomManager.toScreen(TimelineView.getSlides(this.owner).getVisibleCount(false));
			Graphics2D g2 = (Graphics2D)g.create();
			g2.setColor(TimelineView.getSelectionColor());
			g2.translate(accountingOffset, 0);
			g2.fillRect(0, 0, mask, this.getHeight());
			g2.dispose();
		}
		baseColor = g.getColor();
		g.setColor(SystemColor.controlShadow);
		// separator line below each row
		y = 16;
		// Lines fall at y 16, 33, 50 and so on, one per row the owner's slide row reports, just
		// above the next row's top at 20, 37 or 54.
		for (int i = 0; i < TimelineView.getSlideRow(this.owner).getRowCount(); i++) {
			g.drawLine(0, y, this.getWidth(), y);
			y += 17;
		}
		super.paintChildren(g);
		if (ZoomManager.getInstance().getViewMode() == TrackEvent.TIME_SELECT) {
			// The marker sits at the zoom value minus the item count of the owner's slides,
			// converted to pixels.
			millis = ItemCounter.countItems(TimelineView.getSlides(this.owner));
			millis = ZoomManager.getInstance().getZoom() - millis;
			x = ZoomManager.toScreen(millis);
			g.setColor(TimelineView.getAccentColor());
			g.drawLine(x, 0, x, this.getHeight());
		}
		paintConnectors(g);
		g.setColor(baseColor);
	}
	
	
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) 
	{
		// A horizontal unit is 100 pixels; a vertical unit is one 17-pixel row.
		if (orientation == SwingConstants.HORIZONTAL)
		    return  100;
		// it's a vertical scroll event
		return 17;
	}	
	

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	
	public Dimension getPreferredScrollableViewportSize() {
		int width = this.getPreferredSize().width;
		// 34 pixels shows two rows at the grid's pitch.
		int height = 34;
		return new Dimension(width, height);
	}

	
	 public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		 int increment;
			if (orientation == SwingConstants.VERTICAL)
			{
				increment = 17;
			    if (increment > 0)
			    	return Math.max(increment, visibleRect.height / increment * increment);
			    return visibleRect.height;
			}
			return visibleRect.width;
	}
	

	/**
	 * Draws one connector per link whose target track has a panel in this container, choosing the
	 * shape from the link's class; nothing is drawn while RuleManager is disabled.
	 */
	private void paintConnectors(Graphics graphics) {
		graphics.setColor(Color.BLACK);
		Graphics2D g = (Graphics2D)graphics;
		int i, 
			delta,
			x,
			x1,
			x2,
			y1,
			y2;
		HashSet set;
		Component comp;
		BasePanel c, c2;
		Node n, t;
		Rectangle r1, r2;
		List effects;
		LayoutItem link;
	    Object oldAntialiasing;
	    oldAntialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		delta = 5;
		set = new HashSet();
		for (i = 0; i < this.getComponentCount(); i++) {
			comp = this.getComponent(i);
			if (comp instanceof BasePanel) {
				c = (BasePanel)comp;
				n = c.getHost();
				// Host ids are recorded as panels are visited, and a link is drawn only if its
				// target is not yet recorded, so two panels linked both ways get a single
				// connector.
				set.add(n.getNodeId());
				if (!RuleManager.getInstance().isEnabled()) 
					continue;
				effects = n.getLinks();
				if (effects == null) 
					continue;
				for_nodes:
				for (Iterator it = effects.iterator(); it.hasNext(); ) {
					link = (LayoutItem)it.next();
					t = link.resolveTrack();
					if (t == null) 
						continue for_nodes;
					if (!set.contains(t.getNodeId())) {
						c2 = null;
						// The target's panel is found by a linear scan that matches the host by
						// identity.
						for (int i2 = 0; i2 < this.getComponentCount(); i2++) {
						    comp = this.getComponent(i2);
							if ((comp instanceof BasePanel) && ((BasePanel)comp).getHost() == t) {
								c2 = (BasePanel)this.getComponent(i2);
								break;
							}
						}
						if (c2 != null) {
							r1 = c.getBounds();
							r2 = c2.getBounds();
							// GapAnchor joins both left edges to a vertical bar 5 pixels left of
							// the leftmost edge; with x values of 40 and 30, the bar is at 25.
							if (link instanceof GapAnchor) {
								x1 = r1.x;
								y1 = r1.y + r1.height / 2;
								x2 = r2.x;
								y2 = r2.y + r2.height / 2;
								x = Math.min(x1 - delta, x2 - delta);
								g.drawLine(x1, y1, x, y1);
								g.drawLine(x2, y2, x, y2);
								g.drawLine(x, y1, x, y2);
							} else if (link instanceof FollowAnchor) {
								x1 = r1.x;
								y1 = r1.y + r1.height / 2;
								x2 = r2.x + r2.width;
								y2 = r2.y + r2.height / 2;
								g.drawLine(x1, y1, x1 - delta, y1);
								g.drawLine(x2, y2, x2 + delta, y2);
								g.drawLine(x1 - delta, y1, x2 + delta, y2);
							} else if (link instanceof EndAnchor) {									
								x1 = r1.x + r1.width;
								y1 = r1.y + r1.height / 2;
								x2 = r2.x;
								y2 = r2.y + r2.height / 2;
								g.drawLine(x1, y1, x1 + delta, y1);
								g.drawLine(x2, y2, x2 - delta, y2);
								g.drawLine(x1 + delta, y1, x2 - delta, y2);
							} else if (link instanceof StartAnchor) {									
								x1 = r1.x + r1.width;
								y1 = r1.y + r1.height / 2;
								x2 = r2.x + r2.width;
								y2 = r2.y + r2.height / 2;
								x = Math.max(x1 + delta, x2 + delta);
								g.drawLine(x1, y1, x, y1);
								g.drawLine(x2, y2, x, y2);
								g.drawLine(x, y1, x, y2);
							} 
						}
					}
				}
			}
		}
		// The antialiasing hint is restored because this draws on the caller's Graphics, not a
		// copy.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);	
	}
	

	public int getRowCount() {
		return this.gridLayout.rowCount();
	}
}
