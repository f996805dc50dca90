/*
 * Docks tabbed groups on the left, right and bottom of a central content panel by nesting three
 * SplitPanels: the right one wraps the left, which wraps the bottom, which wraps the content. Tabs
 * go in and out through attach and detach. Page events from the three TabbedPanels reach
 * handleEvent, which collapses or expands slots and can swap the holder for one maximized group.
 * The panel is also its own drop target: the drag callbacks pick a slot from the pointer's
 * distance to the content's edges, draw feedback over the content, and on drop move the dragged
 * tab into that slot.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DockPanel extends JPanel
                       implements DockListener, DropTargetListener 
{ 
	/**
	 * The slot constants are also the indexes into the slots and groups arrays.
	 */
	public final static int LEFT = 0;
	public final static int RIGHT = 1;
	public final static int BOTTOM = 2;
	
	/**
	 * Entry 0 is the BorderLayout constraint used for the holder and for a maximized group; entry
	 * 1 prefixes the drop error log message.
	 */
	private final static String[] strings = { decode(prepare("")), decode(prepare("")) };
	
	private static Logger log = LoggerFactory.getLogger(decode(prepare("")));
	
	/**
	 * The left, bottom and right values set the width of the edge band that slotAt tests for
	 * drops.
	 */
	private final static Insets edgeInsets = new Insets(0, 40, 40, 40);
	private final static Dimension minSize = new Dimension(50, 50);
	/**
	 * Size of the strip that hotZone returns as drag feedback.
	 */
	private final static Dimension dropSize = new Dimension(100, 100);
	
	private JPanel holder;	
	private JPanel content;
	private SplitPanel[] slots = new SplitPanel[3];
	private TabbedPanel[] groups = new TabbedPanel[3];
	/**
	 * The slot whose group was lifted out and added straight to this panel; it is null while the
	 * holder is shown.
	 */
	private SplitPanel maximized;
		
	private DropTarget dropTarget;
	private Rectangle bounds;
	/**
	 * The slot under the pointer at the last drag callback, or -1; drop relies on it.
	 */
	private int dropSlot;
	
	/**
	 * Build order matters: the bottom SplitPanel must exist before the left one wraps it, and the
	 * left before the right.
	 */
	public DockPanel()
	{
		super();
		
		content = new JPanel();
		content.setLayout(new BorderLayout());
		
		groups[BOTTOM] = new TabbedPanel();
		groups[BOTTOM].addTabListener(this);
		slots[BOTTOM] = new SplitPanel(content, groups[BOTTOM], BOTTOM);

		groups[LEFT] = new TabbedPanel();
		groups[LEFT].addTabListener(this);
		slots[LEFT] = new SplitPanel(slots[BOTTOM], groups[LEFT], LEFT);
		
		groups[RIGHT] = new TabbedPanel();
		groups[RIGHT].addTabListener(this);
		slots[RIGHT] = new SplitPanel(slots[LEFT], groups[RIGHT], RIGHT);
		
		holder = new JPanel(new BorderLayout());
		holder.add(slots[RIGHT], strings[0]);
		
		setLayout(new BorderLayout());
		add(holder, strings[0]);
		
		// This panel listens for its own drops, and only move actions are registered.
		dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
	}

	public JPanel getContent()
	{
		return content;
	}
	
	/**
	 * On the first tab the slot is switched to collapsed and relaid out; later tabs only join the
	 * group.
	 */
	public void attach(PageTabComponent component, int slot)
	{
		groups[slot].addTab(component);
		if(!slots[slot].isCollapsed())
		{
			slots[slot].setCollapsed(true);
			slots[slot].revalidate();
		}
	}

	/**
	 * The switch back to not collapsed happens in handleEvent, when the group reports a kind-1
	 * event with no tabs left.
	 */
	public void detach(PageTabComponent component, int slot)
	{
		groups[slot].removeTab(component);	
		if (slots[slot].isCollapsed() == true)
		{
			slots[slot].revalidate();
			repaint();
		}		
	}
	
	public void detachAll()
	{
		for (int i = 0; i < 3; ++i)
		{
			TabbedPanel group = groups[i];
			// Walks backward so that removing a tab does not shift the indexes still to be
			// visited.
			for (int j = group.getTabCount() - 1; j >= 0; --j)
			{
				PageTabComponent page = group.getTab(j);
				detach(page, i);
			}
		}		
	}

	public PageTabComponent getItem(int index, String title)
	{
		return groups[index].findTab(title);
	}
	
	/**
	 * Finds the slot holding a tab with the component's title and selects that tab there; if no
	 * slot holds it, nothing happens.
	 */
	public void removeItem(PageTabComponent comp)
	{
		String title = comp.getTitle();
		int slot = findSlot(title);
		if (slot != -1)
			groups[slot].selectTab(title);
	}
	
	/**
	 * Checks left, right, then bottom, so a title present in two slots reports the earlier one.
	 */
	public int findSlot(String title)
	{
	    if (getItem(LEFT, title) != null) return LEFT;
	    if (getItem(RIGHT, title) != null) return RIGHT;
	    if (getItem(BOTTOM, title) != null) return BOTTOM;
        return -1;	    
	}
	
	public TabbedPanel getGroup(int location)
	{
		if (location >= 0 && location < groups.length)
			return groups[location];
		else
			return null;
	}
	
	public int indexOfGroup(TabbedPanel group)
	{
		for (int i = 0; i < 3; ++i)
			if (groups[i] == group) 
				return i;
		return -1;
	}
	
	@Override
	public void handleEvent(PageEvent event)
	{
		// Events from groups this panel does not own give -1 and are ignored.
		TabbedPanel group = event.getPage();
		int index = indexOfGroup(group);
		if (index == -1) return;
		
		SplitPanel slot = slots[index];
		
		if (event.getKind() == 1)
		{
			int tabCount = group.getTabCount();
			if (tabCount == 0)
			{
				// handle single to none transition
				slot.setCollapsed(false);
			}
			
			slot.revalidate();
		}

		if (event.getKind() == 1 ||
			event.getKind() == 0)
		{
			// Returns early until the panel is in a window, so enforceMinimumSize only runs on a
			// displayed hierarchy.
			if ((SwingUtilities.getWindowAncestor(this)) == null)
			{
				return;
			}
						
			slot.enforceMinimumSize();
		}
		
		if (event.getKind() == 2)
		{			
			if (event.getIndex() == 1)
			{
				// handle group becoming selected
				if (index == 0 || index == 1) 
					group.setPosition(0);
				
				// Maximizing: the holder is removed, the slot gives up its content, and the group
				// alone fills this panel.
				remove(holder);
				
				// collapse all (neighbouring) groups
				slot.removeContentComponent(); 
				
				add(group, strings[0]);
				
				maximized = slot;
				
				revalidate();
				repaint();
			}
			else if (event.getIndex() == 2)
			{
				if ((index == 0)) 
					group.setPosition(1);
				if ((index == 1)) 
					group.setPosition(2);
				
				// unselect previous selection
				if (event.getCount() == 1 && maximized != null)
				{
					removeAll();
					maximized.setContentComponent(group);
					add(holder, strings[0]);
					maximized = null;

					revalidate();
					repaint();
				}
				
				Dimension minimumSize = group.getMinimumSize();
				// Sizes the side to the group's minimum (height for the bottom, width for the
				// sides) and locks the divider.
				slot.setSideSize((index == BOTTOM) ? minimumSize.height : minimumSize.width);
				slot.getSplitPane().setEnabled(false);
				
				revalidate();
				repaint();
			}
			else if (event.getIndex() == 0)
			{
				// handle group unselected
				slot.getSplitPane().setEnabled(true);

				if ((index == 0)) 
					group.setPosition(0);
				if ((index == 1)) 
					group.setPosition(0);
								
				if (event.getCount() == 1)
				{
					// Without a maximized group there is nothing to restore.
					if (maximized == null) return;
					removeAll();
					maximized.setContentComponent(group);
					add(holder, strings[0]);
					maximized = null;					

					revalidate();
					repaint();
				}
				else if (event.getCount() == 2)
				{
					slot.getSplitPane().setEnabled(true);
					slot.enforceMinimumSize();
					
					revalidate();
					repaint();
				}
			}
		}
	}
	
	/**
	 * Clamps the size to the group's minimum, e.g. size 30 for LEFT with a minimum width of 80
	 * sets 80.
	 */
	public void setSlotSize(int size, int slot)
	{		
		Dimension minimumSize = groups[slot].getMinimumSize();
		if (slot == LEFT || slot == RIGHT)
		{
				if (size >= minimumSize.width) 
					slots[slot].setSideSize(size);
				else
					slots[slot].setSideSize(minimumSize.width);
		}
		else if (slot == BOTTOM)
		{
				if (size >= minimumSize.height) 
					slots[slot].setSideSize(size);
				else
					slots[slot].setSideSize(minimumSize.height);
		}
	}
	
	public int getSlotSize(int slot)
	{
		return slots[slot].getSideSize();
	}	
	
	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent event)
	{
		// Drags that are not moves, or that start outside every edge band, are refused before any
		// feedback is drawn.
		if (!DragFeedback.isMoveAction(event))
		{
			event.rejectDrag();
			return;
		}
			
		dropSlot = slotAt(event.getLocation());
		if (dropSlot == -1) 
		{
			event.rejectDrag();
			return;
		}

		Rectangle bounds = hotZone(dropSlot);
		Graphics g = content.getGraphics();
		DragFeedback.clearFeedback(g);
		DragFeedback.drawFeedback(g, bounds);
		g.dispose();
	}
	    
	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent event)
	{
	    // Removes any feedback drawn during the drag.
	    Graphics g = content.getGraphics();
	    DragFeedback.clearFeedback(g);
	    g.dispose();
	}
	    
	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent event)
	{
	    if (!DragFeedback.isMoveAction(event))
	    {
		    event.rejectDrag();
		    return;
	    }
	    
	    int oldDropSlot = dropSlot;
	    dropSlot = slotAt(event.getLocation());
	    
	    if (dropSlot != -1)
	    	event.acceptDrag(DnDConstants.ACTION_MOVE);
	    
	    // Redraws only when the slot under the pointer changes, not on every motion event; hotZone
	    // gives null for -1, so leaving a band only clears.
	    if (oldDropSlot != dropSlot)
	    {   		
	    	Rectangle bounds = hotZone(dropSlot);
	    
	    	Graphics g = content.getGraphics();
	    	if (oldDropSlot != -1)
	    		DragFeedback.clearFeedback(g);
	    	if(bounds != null)
	    		DragFeedback.drawFeedback(g, bounds);
	    	g.dispose();
	    }
	}
	    
	/**
	 * Drop action changes are ignored.
	 * 
	 * @param event the drop target drag event
	 */
	public void dropActionChanged(DropTargetDragEvent event)
	{
	}
	    
	/**
	 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent event)
	{
	    // Feedback is cleared first, so it disappears whether or not the drop succeeds.
	    Graphics g = content.getGraphics();
	    DragFeedback.clearFeedback(g);
	    g.dispose();
	    
	    if (!DragFeedback.isMoveAction(event) || dropSlot == -1) 
		{
		    event.rejectDrop();
		    return;
		}
		
		Transferable transferable = event.getTransferable();
	
		try 
		{
		    String title;
		    
		    if (transferable.isDataFlavorSupported(StringTransferable.stringFlavor)) 
		    {
		    	title = (String) transferable.getTransferData(StringTransferable.stringFlavor);
				if (title == null) 
				{
				    event.rejectDrop();
				    return;
				}				
			
				PageTabComponent component = DragFeedback.getDragged();	
			
				// The transferred title must match the component DragFeedback recorded as dragged;
				// this refuses drags that carry some other string.
				if (component == null || !component.getTitle().equals(title)) 
				{
				    event.rejectDrop();
				    return;
				}
				
				TabbedPanel group = component.getPage();
				// The tab leaves its current group before attach places it in the target slot.
				group.removeTab(component);
				
				attach(component, dropSlot);
				
				event.dropComplete(true);
				return;
			}
		    
		    event.rejectDrop();
			return;
		}
		catch(Exception e)
		{
			log.error(strings[1] + e);
	    	event.rejectDrop();
			return;
		}
	}
	    
	/**
	 * Tests left, then bottom, then right, so a corner inside two bands goes to the first match.
	 * For example, with a content width of 800 and x = 770, 770 + 40 > 800 gives RIGHT. A side is
	 * offered only while its SplitPanel reports not collapsed.
	 */
	private int slotAt(Point point)
	{
		Rectangle bounds = content.getBounds();
		Point p = SwingUtilities.convertPoint(this, point, content);
    	    
		if (!slots[LEFT].isCollapsed() && p.x < edgeInsets.left) 
			return LEFT;
	    
		if (!slots[BOTTOM].isCollapsed() && (p.y + edgeInsets.bottom) > bounds.height)
			return BOTTOM;
	    
		if (!slots[RIGHT].isCollapsed() && (p.x + edgeInsets.right) > bounds.width)
			return RIGHT;
	    
	    return -1;
	}
	    
	/**
	 * Narrows the content bounds to a 100-pixel strip on the given side, e.g. for BOTTOM with a
	 * height of 600, y becomes 500 and the height becomes 100.
	 */
	private Rectangle hotZone(int slot)
	{
		Rectangle bounds = content.getBounds();
			
		if (slot == LEFT) 
		{
		    bounds.width = dropSize.width;
			return bounds;
		}
		if (slot == BOTTOM)
		{
			bounds.y = bounds.height - dropSize.height;
		  	bounds.height = dropSize.height;
			return bounds;
		}
		if (slot == RIGHT)
		{
			bounds.x = bounds.width - dropSize.width;
			bounds.width = dropSize.width;
			return bounds;
		}
		
		return null;
	}
	
	// first step of unmasking an embedded string
	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 5;
		return chars;
	}
	
	// second step: repeating five-value xor key
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 124; break;
				case 1: key = 4; break;
				case 2: key = 47; break;
				case 3: key = 32; break;
				default: key = 5; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
