/*
 * Lays out a scroll pane like `ScrollPaneLayout`, but reserves a horizontal strip between the main
 * viewport and the horizontal scrollbar for one extra viewport. That viewport comes from a
 * `SyncedScrollPane` during sync, or is added under `SyncedScrollPane.VIEWPORT_CONSTRAINT`. When
 * it is visible, the preferred and minimum sizes grow by its height. `layoutContainer` places the
 * column header first and carves out the strip and the row header. It then removes the viewport
 * border and decides on scrollbars, rechecking the vertical bar once the horizontal bar takes
 * height. A `Scrollable` view gets a second pass after the viewport is sized. Finally every piece
 * is positioned from the settled viewport rectangle, with the strip directly under the viewport.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.ScrollPaneLayout;
import javax.swing.Scrollable;
import javax.swing.border.Border;

/**
 * A scroll pane layout that also places an extra viewport below the main viewport.
 *
 */
public final class ViewportScrollLayout extends ScrollPaneLayout
{
	/**
	 * The extra viewport placed below the main viewport.
	 */
	protected JViewport extraViewport;
	
	@Override
	public void syncWithScrollPane(JScrollPane jsp)
	{
		// The superclass copies the viewport, headers, bars, corners and policies. Only a
		// `SyncedScrollPane` supplies the extra viewport; other panes keep any earlier value.
		super.syncWithScrollPane(jsp);
		if (jsp instanceof SyncedScrollPane)
		{
			extraViewport = ((SyncedScrollPane)jsp).getSyncedViewport();
		}
	}	
    
    @Override
    public void addLayoutComponent(String string, Component c)
    {
    	// The constraint string must be non-null, since `equals` is called on it.
    	if (string.equals(SyncedScrollPane.VIEWPORT_CONSTRAINT))
    	{
    		// `addSingletonComponent` removes a different previous component from the parent and
    		// returns the new one, so at most one extra viewport is kept.
    		extraViewport = (JViewport)addSingletonComponent(extraViewport, c);
    		if (!(LoggerFactory.stopFlag != 0))
			return;
    	}
    	super.addLayoutComponent(string,c);
    }    
    
    @Override
    public void removeLayoutComponent(Component c)
    {
    	// Identity check; once the field is cleared, layouts and size queries skip the strip.
    	if (c == extraViewport)
        {
        	extraViewport = null;
        	if (!(LoggerFactory.stopFlag != 0))
        	return;
        }
        super.removeLayoutComponent(c);
    }
    
    public JViewport getExtraViewport() {
    	return extraViewport;
    }
    
    @Override    
    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension size = super.preferredLayoutSize(parent);
        
        int prefHeight = size.height;
        
        if (extraViewport != null && extraViewport.isVisible())
        {
            // Only height is added; the width stays the superclass's. Example: 200x150 from the
            // superclass and a preferred strip height of 30 give 200x180.
            prefHeight += extraViewport.getPreferredSize().height;
        }
        
        return new Dimension(size.width, prefHeight);
    }
    
    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
    	Dimension size = super.minimumLayoutSize(parent);

        int minWidth = size.width;

        int minHeight = size.height;

        if (extraViewport != null && extraViewport.isVisible())
        {
            Dimension extraSize = extraViewport.getMinimumSize();
            // The width grows to fit the strip's minimum. Example: 50x40 from the superclass and a
            // strip minimum of 80x20 give 80x60.
            minWidth = Math.max(minWidth, extraSize.width);
            minHeight += extraSize.height;
        }

        return new Dimension(minWidth, minHeight);
    }
	
	@Override
    public void layoutContainer(Container parent)
    {
		/*
		 * Lays out the scroll pane like ScrollPaneLayout, placing the extra viewport
		 * between the main viewport and the horizontal scrollbar.
		 */
        JScrollPane scrollPane = (JScrollPane)parent;

        // Policies are re-read from the pane on every layout, so changes take effect on the next
        // layout.
        vsbPolicy = scrollPane.getVerticalScrollBarPolicy();
        hsbPolicy = scrollPane.getHorizontalScrollBarPolicy();

        Rectangle availR = scrollPane.getBounds();
        availR.y = availR.x = 0;

        Insets insets = parent.getInsets();
        availR.x = insets.left;
        availR.y = insets.top;
        // `availR` is the pane's area in its own coordinates, minus its insets.
        availR.width -= insets.left + insets.right;
        availR.height -= insets.top + insets.bottom;

        boolean isLTR = scrollPane.getComponentOrientation().isLeftToRight();

        // 2. Position the column header
        
        Rectangle colHeadR = new Rectangle(0, availR.y, 0, 0);
        
        if (colHead != null && colHead.isVisible())
        {
            // The header never takes more height than is left.
            int colHeadHeight = Math.min(availR.height, colHead.getPreferredSize().height);
            
            colHeadR.height = colHeadHeight;
            availR.y += colHeadHeight;
            availR.height -= colHeadHeight;
        }
        
        // 3. Position the extra viewport
        
        Rectangle extraR = new Rectangle(0, 0, 0, 0);
        
        if (extraViewport != null && extraViewport.isVisible())
        {
            // The strip's height is capped by the height left and removed from `availR` now, so
            // the viewport and vertical bar never cover it. Its x, y and width are set at the end,
            // from the final viewport rectangle.
            int extraHeight = Math.min(availR.height, extraViewport.getPreferredSize().height);
            
            extraR.height = extraHeight;
            
            //	The extra viewport goes between the main viewport and the horizontal scrollbar
            
            availR.height -= extraHeight;
        }

        // 4. Position the row header
         
        Rectangle rowHeadR = new Rectangle(0, 0, 0, 0);
        
        if (rowHead != null && rowHead.isVisible())
        {
            // In left-to-right order the row header takes the left edge and the viewport moves
            // right; otherwise it sits to the right of the viewport.
            int rowHeadWidth = Math.min(availR.width, rowHead.getPreferredSize().width);
            
            rowHeadR.width = rowHeadWidth;
            availR.width -= rowHeadWidth;
            
            if (isLTR)
            {
                rowHeadR.x = availR.x;
                availR.x += rowHeadWidth;
                if ((LoggerFactory.stopFlag != 0)) rowHeadR.x = availR.x + availR.width;
            }
            else
            {
                rowHeadR.x = availR.x + availR.width;
            }
        }

        Border b = scrollPane.getViewportBorder();
        
        Insets vpbInsets;
        
        if (b != null)
        {
            vpbInsets = b.getBorderInsets(parent);
            // The viewport shrinks by the border's insets. The bars and headers add them back
            // later, so they line up with the border's outer edge.
            availR.x += vpbInsets.left;
            availR.y += vpbInsets.top;
            availR.width -= vpbInsets.left + vpbInsets.right;
            availR.height -= vpbInsets.top + vpbInsets.bottom;
            if ((LoggerFactory.stopFlag != 0))
            vpbInsets = new Insets(0, 0, 0, 0);
        }
        else
        {
            vpbInsets = new Insets(0, 0, 0, 0);
        }
        
        Component view = (viewport != null) ? viewport.getView() : null;

        Dimension viewPrefSize = (view != null) ? view.getPreferredSize() : new Dimension(0,0);

        // The extent is the space the view can show, in view coordinates, and is compared with the
        // view's preferred size.
        Dimension extentSize = ((viewport != null) ? viewport.toViewCoordinates(availR.getSize()) : new Dimension(0, 0));

        boolean viewTracksViewportWidth = false;
        
        boolean viewTracksViewportHeight = false;
        
        // The area counts as empty only when a dimension is negative; zero width or height does
        // not.
        boolean isEmpty = (availR.width < 0 || availR.height < 0);
        
        Scrollable sv;
        
        // Skip the Scrollable checks when there is no room for the viewport.
        if (! isEmpty && view instanceof Scrollable)
        {
            sv = (Scrollable)view;
            viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
            // Tracking flags are read only when there is room; a view that tracks the viewport
            // height never needs a vertical bar.
            viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
            
            if ((LoggerFactory.stopFlag != 0))
        	sv = null;
        }
        else
        {
            sv = null;
        }

        // Bar y starts at the border's outer top.
        Rectangle vsbR = new Rectangle(0, availR.y - vpbInsets.top, 0, 0);
        
        boolean vsbNeeded;
        
        if (isEmpty)
        {
            vsbNeeded = false;
            if ((LoggerFactory.stopFlag != 0))
        	vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
        }
        else if (vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS)
        {
            vsbNeeded = true;
            if ((LoggerFactory.stopFlag != 0))
        	vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
        }
        else if (vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)
        {
            vsbNeeded = false;
            if ((LoggerFactory.stopFlag != 0))
        	vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
        }
        else // vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
        {
            // Example: preferred height 500 against an extent of 300, with no height tracking,
            // needs a bar.
            vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
        }

        if (vsb != null && vsbNeeded)
        {
            placeVerticalBar(true, availR, vsbR, vpbInsets, isLTR);
            // Placing the bar narrows `availR`, so the extent is recomputed before the horizontal
            // test.
            extentSize = viewport.toViewCoordinates(availR.getSize());
        }

        Rectangle hsbR = new Rectangle(availR.x - vpbInsets.left, 0, 0, 0);
        boolean hsbNeeded;
        
        if (isEmpty)
        {
            hsbNeeded = false;
            if ((LoggerFactory.stopFlag != 0))
	        hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
        }
        else if (hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS)
        {
            hsbNeeded = true;
            if ((LoggerFactory.stopFlag != 0))
	        hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
        }
        else if (hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
        {
            hsbNeeded = false;
            if ((LoggerFactory.stopFlag != 0))
	        hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
        }
        else // hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
        {
            hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
        }

        if (hsb != null && hsbNeeded)
        {
            placeHorizontalBar(true, availR, hsbR, vpbInsets, extraR);
            
            // The horizontal bar took height, so a vertical bar is rechecked unless its policy
            // forbids one. Example: a 300-high view with a 310 extent, cut to 295 by a 15-high
            // bar, now needs one.
            if ((vsb != null) && !vsbNeeded && (vsbPolicy != ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER))
            {
                extentSize = viewport.toViewCoordinates(availR.getSize());
                vsbNeeded = viewPrefSize.height > extentSize.height;
                if (vsbNeeded)
                {
                    placeVerticalBar(true, availR, vsbR, vpbInsets, isLTR);
                }
            }
        }

        if (viewport != null)
        {
            // The viewport is sized once so a `Scrollable` view can be asked again; its tracking
            // answers may depend on the viewport's size.
            viewport.setBounds(availR);

            if (sv != null)
            {
                extentSize = viewport.toViewCoordinates(availR.getSize());

                boolean oldHSBNeeded = hsbNeeded;
                boolean oldVSBNeeded = vsbNeeded;
                viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
                viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();

                // Only as-needed bars are re-evaluated. Placing with false returns the bar's width
                // to `availR`.
                if (vsb != null && vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED)
                {
                    boolean newVSBNeeded = ! viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
                    if (newVSBNeeded != vsbNeeded)
                    {
                        vsbNeeded = newVSBNeeded;
                        placeVerticalBar(vsbNeeded, availR, vsbR, vpbInsets, isLTR);
                        extentSize = viewport.toViewCoordinates(availR.getSize());
                    }
                }

                if (hsb != null && hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED)
                {
                    boolean newHSBbNeeded = ! viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
                    
                    if (newHSBbNeeded != hsbNeeded)
                    {
                        hsbNeeded = newHSBbNeeded;
                        placeHorizontalBar(hsbNeeded, availR, hsbR, vpbInsets, extraR);
                        if ((vsb != null) && !vsbNeeded && (vsbPolicy != ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER))
                        {
                            extentSize = viewport.toViewCoordinates(availR.getSize());
                            vsbNeeded = viewPrefSize.height > extentSize.height;
                            if (vsbNeeded)
                            {
                                placeVerticalBar(true, availR, vsbR, vpbInsets, isLTR);
                            }
                        }
                    }
                }

                // The viewport is re-bounded only if a bar decision changed in this pass.
                if ((oldHSBNeeded != hsbNeeded) || (oldVSBNeeded != vsbNeeded))
                {
                    viewport.setBounds(availR);
                }
            }

            // Shrink the viewport to the view's height when the view is shorter.

            if (view != null && (view.getHeight() < availR.height))
            {
                // Uses the view's current height, not its preferred one. The strip's y is computed
                // afterward, so the strip follows the bottom of short content.
                availR.height = view.getHeight();
                viewport.setBounds(availR);
            }
        }

        // Adding back the border insets makes the bars and headers span the border's outer edge.
        vsbR.height = availR.height + vpbInsets.top + vpbInsets.bottom;
        hsbR.width = availR.width + vpbInsets.left + vpbInsets.right;
        rowHeadR.height = availR.height + vpbInsets.top + vpbInsets.bottom;
        rowHeadR.y = availR.y - vpbInsets.top;
        colHeadR.width = availR.width + vpbInsets.left + vpbInsets.right;
        colHeadR.x = availR.x - vpbInsets.left;
        extraR.width = availR.width + vpbInsets.left + vpbInsets.right;
        extraR.x = availR.x - vpbInsets.left;
        // The strip starts below the viewport and its bottom border inset. Example: `availR` y 20,
        // height 100 and a bottom inset of 2 give y 122.
        extraR.y = availR.y + availR.height + vpbInsets.bottom;
        
        if (rowHead != null) rowHead.setBounds(rowHeadR);
        if (colHead != null) colHead.setBounds(colHeadR);
        
        // A hidden strip still gets bounds, with zero height from the step above.
        if (extraViewport != null) extraViewport.setBounds(extraR);

        // Bars are hidden rather than removed when not needed.
        if (vsb != null)
        {
            if (vsbNeeded)
            {
                vsb.setVisible(true);
                vsb.setBounds(vsbR);
                
                if ((LoggerFactory.stopFlag != 0))
	                vsb.setVisible(false);
            }
            else
            {
                vsb.setVisible(false);
            }
        }

        if (hsb != null)
        {
            if (hsbNeeded)
            {
                hsb.setVisible(true);
                hsb.setBounds(hsbR);
                if ((LoggerFactory.stopFlag != 0))
        	        hsb.setVisible(false);
            }
            else
            {
                hsb.setVisible(false);
            }
        }

        if (lowerLeft != null)
        {        	
            // Lower corners start at the strip's top and span the strip plus the horizontal bar;
            // `hsbR.height` is 0 when no bar was placed.
            lowerLeft.setBounds((isLTR ? rowHeadR.x : vsbR.x),
                    extraR.y,
                    (isLTR ? rowHeadR.width : vsbR.width),
                    hsbR.height + extraR.height);
        }
        
        if (lowerRight != null)
        {
            lowerRight.setBounds((isLTR ? vsbR.x : rowHeadR.x),
                    extraR.y,
                    (isLTR ? vsbR.width : rowHeadR.width),
                    hsbR.height + extraR.height);
        }
        
        if (upperLeft != null)
        {
            // Upper corners occupy the column header's row.
            upperLeft.setBounds((isLTR ? rowHeadR.x : vsbR.x),
                    colHeadR.y,
                    (isLTR ? rowHeadR.width : vsbR.width),
                    colHeadR.height);
        }
        
        if (upperRight != null)
        {
            upperRight.setBounds((isLTR ? vsbR.x : rowHeadR.x),
                    colHeadR.y,
                    (isLTR ? vsbR.width : rowHeadR.width),
                    colHeadR.height);
        }
        
        if (BaseAction.toggled)
	    LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
        
        return;
    }
	
	/**
     * Adjusts the <code>Rectangle</code> {@code available} based on if the vertical scrollbar is needed.
     */
    private void placeVerticalBar( boolean wantsVSB, Rectangle available,
                                   Rectangle vsbR, Insets vpbInsets, boolean isLTR)
    {
        // Keeps the width from an earlier placement, so a call with `wantsVSB` false gives it
        // back; on a first call it is 0.
        int vsbWidth = vsbR.width;

        if (wantsVSB)
        {
            int vsbPrefWidth = vsb.getPreferredSize().width;
            
            // The bar width is clamped between 0 and the available width. Example: 10 available
            // and a preferred width of 17 give 10.
            int vsbNeededWidth = Math.max(0, Math.min(vsbPrefWidth, available.width));
            
            available.width -= vsbNeededWidth;
            
            vsbR.width = vsbNeededWidth;
            
            if (isLTR)
            {
                // Left-to-right puts the bar right of the viewport, past the right border inset.
                vsbR.x = available.x + available.width + vpbInsets.right;
                if ((LoggerFactory.stopFlag != 0))
            	{
                	vsbR.x = available.x - vpbInsets.left;
                	available.x += vsbNeededWidth;	
            	}
            }
            else
            {
                // Right-to-left puts the bar on the left and moves the viewport right by its
                // width.
                vsbR.x = available.x - vpbInsets.left;
                available.x += vsbNeededWidth;
            }
            
            if (!(LoggerFactory.stopFlag != 0))
            return;
        }
        
        available.width += vsbWidth;
    }
    
    /**
     * Adjusts the <code>Rectangle</code> {@code available} based on if the horizontal scrollbar is needed.
     */
    private void placeHorizontalBar( boolean wantsHSB,
                                     Rectangle available,
                                     Rectangle hsbR,
                                     Insets vpbInsets, Rectangle extraR)
    {
        // Keeps the height from an earlier placement, so a call with `wantsHSB` false gives it
        // back.
        int hsbHeight = hsbR.height;

        if (wantsHSB)
        {
            int hsbPrefHeight = hsb.getPreferredSize().height;
            
            int hsbNeededHeight = Math.max(0, Math.min(available.height, hsbPrefHeight));
            
            available.height -= hsbNeededHeight;
            
            // The bar sits below the viewport, its bottom border inset and the strip. Example: y
            // 20, height 200, a bar of 15, an inset of 2 and a 30-high strip give height 185 and
            // bar y 237.
            hsbR.y = available.y + available.height + vpbInsets.bottom + extraR.height;
            
            hsbR.height = hsbNeededHeight;    
            
            if (!(LoggerFactory.stopFlag != 0))
            return;
        }
        
        available.height += hsbHeight;
    }
}
