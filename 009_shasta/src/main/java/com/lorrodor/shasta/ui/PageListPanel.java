/*
 * Shows a list of page nodes as a grid of thumbnail components and keeps a selection over them,
 * reporting changes to registered selection listeners. Each thumbnail's position among the
 * children is its page index. setPages grows or shrinks that child list and rebinds pages, and
 * every lookup scans the children. Mouse presses and releases, a rubber-band rectangle and key
 * bindings all end in setSelectionRange, which updates the anchor and lead indices that shift
 * extension and keyboard moves start from. The panel also acts as drag source for the selected
 * indices and scrolls itself while a drag nears its top or bottom edge.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.widgets.IntArrayTransferable;
import com.lorrodor.shasta.widgets.RectangleEvent;
import com.lorrodor.shasta.widgets.SelectionRectangle;
import com.lorrodor.shasta.bb.dnd.SectionStack;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Serves as its own listener for mouse, property-change, drag-source, drag-gesture and
 * rectangle-selection events, from itself and from each thumbnail it adds, so all interaction
 * state lives in the fields below.
 */
public class PageListPanel
	extends JPanel
	implements
		MouseListener,
		PropertyChangeListener,
		DragSourceListener,
		DragGestureListener,
		Autoscroll,
		com.lorrodor.shasta.widgets.SelectionListener
{
	/**
	 * Autoscroll triggers when a drag point is within 40 pixels of the top or bottom of the
	 * visible area, and each trigger moves the view by AUTOSCROLL_STEP pixels.
	 */
	private static final Insets AUTOSCROLL_INSETS = new Insets(40, 40, 40, 40);
	private static final int AUTOSCROLL_STEP = 60;

	/**
	 * Grid layout sized from the thumbnail size; it also maps a point to an index and supplies the
	 * column count for up and down moves.
	 */
	private GridFlowLayout layout;
	
	/**
	 * Holds SelectionListener instances, which are notified in registration order; duplicates are
	 * kept, so adding one twice notifies it twice.
	 */
	private List listeners;
	
	/**
	 * Index where the last range started, or -1 when unset; shift selection and keyboard extension
	 * read it through clampAnchor.
	 */
	private int anchor;
	/**
	 * Index of the far end of the last range, or -1; keyboard moves step from it after clampLead.
	 */
	private int lead;
	private DragSource dragSource;
	/**
	 * Rubber-band selector drawn over this panel; its onSelection callbacks toggle thumbnails as
	 * the rectangle changes.
	 */
	private SelectionRectangle dragSelector;
	/**
	 * Thumbnails selected when the last background press began, restored if the rectangle ends
	 * with nothing selected.
	 */
	private List pressedSelection;

	public
	PageListPanel(int horizGap, int vertGap)
	{
		this.layout = new GridFlowLayout(PageThumbnail.getThumbnailSize(), horizGap, vertGap, true);
		this.setLayout(layout);
		
		// The panel hears its own presses on the background, and addPage gives each thumbnail the
		// same listener; handlers tell them apart by event source.
		this.addMouseListener(this);

		this.listeners = new LinkedList();
		this.anchor = -1;
		this.lead = -1;
		
		// One drag source is shared by every thumbnail through enableDrag.
		this.dragSource = new DragSource();
		this.dragSelector = new SelectionRectangle(this);
		this.dragSelector.addSelectionListener(this);
		
		bindKeys();
	}

	public void
	addSelectionListener(SelectionListener l)
	{
		listeners.add(l);
	}
	
	public void
	removeSelectionListener(SelectionListener l)
	{
		listeners.remove(l);
	}
	
	/**
	 * Builds an event from the currently selected pages, with an optional point and flags for
	 * double click or context menu; it returns early when nobody listens, so no scan of the
	 * children is made.
	 */
	private void
	fireSelection(Point dblClickLocation, boolean dblClick, boolean contextMenu)
	{
		if (listeners.size() == 0)
			return;

		SelectionEvent event = new SelectionEvent(this);
		event.setSelection(getSelectedPages(), dblClickLocation, dblClick, contextMenu);
		fireEvent(event);
	}
	
	/**
	 * Reports a rename taken from a thumbnail's KEYS[0] property change, as old and new strings.
	 */
	private void
	firePropertyChanged(PageNode page, String oldValue, String newValue)
	{
		if ((listeners == null) || (listeners.size() == 0))
			return;

		SelectionEvent event = new SelectionEvent(this);
		event.setRename(page, oldValue, newValue);
		fireEvent(event);
	}
	
	/**
	 * Reports a change of a thumbnail's KEYS[1] boolean property.
	 */
	private void
	fireFlagChanged(PageNode page, boolean oldValue, boolean newValue)
	{
		if ((listeners == null) || (listeners.size() == 0))
			return;

		SelectionEvent event = new SelectionEvent(this);
		event.setFlags(page, oldValue, newValue);
		fireEvent(event);
	}
	
	/**
	 * Calls listeners synchronously on the caller's thread; a listener that throws stops delivery
	 * to those after it.
	 */
	private void
	fireEvent(SelectionEvent event)
	{
		for (Iterator iter = listeners.iterator(); iter.hasNext(); )
		{
			SelectionListener l = (SelectionListener)iter.next();
			l.selectionChanged(event);
		}
	}

	/**
	 * Returns null for an index outside 0 to count-1, and otherwise the page bound to that
	 * thumbnail, which may itself be null.
	 */
	PageNode
	getPage(int index)
	{
		if ((index < 0) || (index >= getComponentCount()))
			return null;

		return ((PageThumbnail)getComponent(index)).getPage();
	}
	
	/**
	 * Matches by identity, not equals, so an equal but distinct PageNode gives -1, as does null.
	 */
	public int
	indexOfPage(PageNode page)
	{
		if (page != null)
			for (int n = 0; n < getComponentCount(); n++)
				if (page == ((PageThumbnail)getComponent(n)).getPage())
					return n;

		return -1;
	}
	
	int
	countPages()
	{
		return getComponentCount();
	}

	/**
	 * Reuses existing thumbnails: only the difference in count is added or removed at the end,
	 * then each child is rebound in list order and deselected. Example: 5 children and a 3-page
	 * list give pp = -2, so the removal loop runs for pi 0 and -1 and removes the last child
	 * twice.
	 */
	public void
	setPages(List l)
	{
		// A null or empty list drops every thumbnail and clears the anchor.
		if ((l == null) || (l.size() == 0))
		{
			removeAll();
			anchor = -1;
			return;
		}
		
		int pp = l.size() - getComponentCount();
		int pi = 0;
		
		if (pp > 0)
		{
			for (pi = 0; pi < pp; pi++)
			{
				// New thumbnails start with no page; the rebinding loop below assigns one.
				addPage(null);
			}
		}
		if (pp < 0)
		{
			for (pi = 0; pi > pp; pi--)
			{
				removePage(getComponentCount() - 1);
			}
		}

		// After rebinding, the old anchor may point at a different page, so it is cleared; the
		// loop that follows deselects every child.
		anchor = -1;
		pi = 0;
		
		for (Iterator iter = l.iterator(); iter.hasNext(); )
		{
			PageNode page = (PageNode)iter.next();
			PageThumbnail pt = (PageThumbnail)getComponent(pi++);
			pt.setPage(page);
			pt.setSelected(false);
		}
	}
	
	/**
	 * Registers this panel for the thumbnail's mouse, property and drag events; removePage undoes
	 * each registration.
	 */
	private void
	addPage(PageNode page)
	{
		PageThumbnail pt = new PageThumbnail(page);
		pt.addMouseListener(this);
		pt.addPropertyChangeListener(this);
		pt.enableDrag(dragSource, this);
		this.add(pt);
	}
	
	/**
	 * Detaches the child from the container first, then drops the listener and drag registrations
	 * made in addPage.
	 */
	private void
	removePage(int index)
	{
		PageThumbnail pt = (PageThumbnail)getComponent(index);
		if (pt != null)
		{
			this.remove(index);
			pt.removeMouseListener(this);
			pt.removePropertyChangeListener(this);
			pt.disableDrag(this);
		}
	}
	
	/**
	 * Ignores out-of-range indices; otherwise Swing's scrollRectToVisible asks the enclosing
	 * viewport to bring the thumbnail's bounds into view.
	 */
	public void
	scrollToPage(int index)
	{
		if ((index < 0) || (index >= getComponentCount()))
			return;

		PageThumbnail pt = (PageThumbnail)getComponent(index);
		scrollRectToVisible(pt.getBounds());
	}
	
	public PageThumbnail
	getThumbnail(PageNode page)
	{
		if (page == null)
			return null;
			
		for (int n = 0; n < getComponentCount(); n++)
		{
			PageThumbnail pt = (PageThumbnail)getComponent(n);
			if (page == pt.getPage())
				return pt;
		}

		return null;
	}
	
	/**
	 * Pulls anchor into 0 to count-1 and stores the result: -1 when there are no pages, the last
	 * index if it is past the end, and 0 if it is unset. With 4 pages, anchor 7 becomes 3 and
	 * anchor -1 becomes 0.
	 */
	private int
	clampAnchor()
	{
		int count = getComponentCount();
		
		if (count == 0)
		{
			anchor = -1;
			return anchor;
		}

		if (anchor >= count)
		{
			anchor = count - 1;
			return anchor;
		}
		
		if (anchor < 0)
		{
			anchor = 0;
		}

		return anchor;
	}
	
	/**
	 * Applies the same clamping to lead, so keyboard moves always start from a valid index.
	 */
	private int
	clampLead()
	{
		int count = getComponentCount();
		
		if (count == 0)
		{
			lead = -1;
			return lead;
		}

		if (lead >= count)
		{
			lead = count - 1;
			return lead;
		}
		
		if (lead < 0)
		{
			lead = 0;
		}

		return lead;
	}
	
	private int
	countSelected()
	{
		int count = 0;
		
		for (int n = 0; n < getComponentCount(); n++)
			if (((PageThumbnail)getComponent(n)).isSelected())
				count++;

		return count;
	}
	
	/**
	 * Selected thumbnails that have no page are left out, so this list can be shorter than
	 * countSelected.
	 */
	public LinkedList
	getSelectedPages()
	{
		LinkedList l = new LinkedList();

		for (int n = 0; n < getComponentCount(); n++)
		{
			PageThumbnail pt = (PageThumbnail)getComponent(n);
			if (pt.isSelected())
			{
				PageNode page = pt.getPage();
				if (page != null)
					l.add(page);
			}
		}

		return l;
	}
	
	/**
	 * Returns null rather than an empty array when nothing is selected; indices come out in
	 * ascending order.
	 */
	public int[] 
	getSelectedIndices()
	{
		LinkedList l = new LinkedList();

		for (int n = 0; n < getComponentCount(); n++)
		{
			PageThumbnail pt = (PageThumbnail)getComponent(n);
			if (pt.isSelected())
				l.add(new Integer(n));
		}

		if (l.size() == 0)
			return null;

		int[] buffer = new int[l.size()];
		for (int n = 0; n < l.size(); n++)
		{
			buffer[n] = ((Integer)l.get(n)).intValue();
		}

		return buffer;
	}

	/**
	 * The public selection calls pass fire false, so programmatic changes do not notify listeners;
	 * selectIndex, used by input handling, does fire.
	 */
	public void
	selectOnly(int index)
	{
		this.setSelectionRange(index, index, true, true, false);
	}
	
	public void
	setSelected(int index, boolean clearOthers)
	{
		this.setSelectionRange(index, index, true, clearOthers, false);
	}
	
	private void
	selectIndex(int index, boolean select, boolean clearOthers)
	{
		this.setSelectionRange(index, index, select, clearOthers, true);
	}
	
	/**
	 * Central selection update. It optionally clears every thumbnail, then, only when both ends
	 * are in range, records anchor and lead and sets the inclusive span between them in either
	 * direction. Example: from 5 to 2 sets 2, 3, 4 and 5, with anchor 5 and lead 2. Clearing and
	 * firing still happen when an end is out of range, and anchor and lead then keep their old
	 * values.
	 */
	private void
	setSelectionRange(int from, int to, boolean select, boolean clearOthers, boolean fire)
	{
		if (clearOthers)
			for (int n = 0; n < getComponentCount(); n++)
			{
				PageThumbnail pt = (PageThumbnail)getComponent(n);

				if (pt.isSelected())
					pt.setSelected(false);
			}

		if ((from >= 0) && (to >= 0) && (from < getComponentCount()) && (to < getComponentCount()))
		{
			anchor = from;
			lead = to;
			
			if (to > from)
				for (int n = from; n <= to; n++)
					((PageThumbnail)getComponent(n)).setSelected(select);
			else
				for (int n = to; n <= from; n++)
					((PageThumbnail)getComponent(n)).setSelected(select);
		}

		if (fire)
			fireSelection(null, false, false);
	}

	/**
	 * Delegates hit testing to the grid layout.
	 */
	int
	indexAt(Point p)
	{
		return layout.indexAt(this, p);
	}

	/**
	 * Keyboard helpers share one pattern. With additive set, only the target becomes selected and
	 * anchor and lead move to it; otherwise the span from the clamped anchor to the target is
	 * selected. Each helper scrolls the target into view first.
	 */
	private void
	selectFirst(boolean additive)
	{
		if (getComponentCount() == 0)
			return;
		int index = 0;
		
		scrollToPage(index);
		if (additive)
		{
			selectIndex(index, true, true);
		}
		else
			setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	private void
	selectLast(boolean additive)
	{
		if (getComponentCount() == 0)
			return;
		int index = getComponentCount() - 1;
		
		scrollToPage(index);
		if (additive)
		{
			selectIndex(index, true, true);
		}
		else
			setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	/**
	 * Steps one index past the clamped lead; on the last page nothing happens, and there is no
	 * wrap.
	 */
	private void
	selectNext(boolean additive)
	{
		if (getComponentCount() == 0)
			return;
		int index = clampLead() + 1;
		if (index >= getComponentCount())
			return;
		
		scrollToPage(index);
		if (additive)
		{
			selectIndex(index, true, true);
		}
		else
			setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	private void
	selectPrevious(boolean additive)
	{
		if (getComponentCount() == 0)
			return;
		int index = clampLead() - 1;
		if (index < 0)
			return;
		
		scrollToPage(index);
		if (additive)
		{
			selectIndex(index, true, true);
		}
		else
			setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	/**
	 * Moves a whole row by adding the layout's column count to the lead. Example: lead 2 with 4
	 * columns targets 6; with only 6 pages that index is out of range and the call does nothing.
	 */
	private void
	selectDown(boolean additive)
	{
		if (getComponentCount() == 0)
			return;
		int index = clampLead() + layout.getColumnCount();
		if (index >= getComponentCount())
			return;
		
		scrollToPage(index);
		if (additive)
		{
			selectIndex(index, true, true);
		}
		else
			setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	/**
	 * Moves a row upward; a target before the first page is ignored rather than clamped.
	 */
	private void
	selectUp(boolean additive)
	{
		if (getComponentCount() == 0)
			return;
		int index = clampLead() - layout.getColumnCount();
		if (index < 0)
			return;
		
		scrollToPage(index);
		if (additive)
		{
			selectIndex(index, true, true);
		}
		else
			setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	/**
	 * Binds keystrokes in the focused-component input map to KEYS entries, and pairs each entry in
	 * the action map with an action built on this panel. Where both are bound, the plain and Shift
	 * strokes share one entry, so any difference between them must come from the action itself.
	 */
	private void
	bindKeys()
	{
		InputMap im = this.getInputMap(WHEN_FOCUSED);
		ActionMap am = this.getActionMap();
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), KEYS[8]);
		am.put(KEYS[8], new SelectAllAction(this));
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), KEYS[7]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_MASK), KEYS[7]);
		am.put(KEYS[7], new ExtendSelectionAction(this));
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), KEYS[5]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_MASK), KEYS[5]);
		am.put(KEYS[5], new MoveUpAction(this));
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), KEYS[6]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK), KEYS[6]);
		am.put(KEYS[6], new MoveDownAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), KEYS[4]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK), KEYS[4]);
		am.put(KEYS[4], new MoveLeftAction(this));
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), KEYS[3]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK), KEYS[3]);
		am.put(KEYS[3], new MoveRightAction(this));
		
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), KEYS[2]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK), KEYS[2]);
		am.put(KEYS[2], new DeleteAction(this));
	}
	
	/**
	 * Handles left-button double clicks (click count above 1). If an enclosing SectionStack is in
	 * state 1, it is set to state 0 and nothing else happens; otherwise, when exactly one page is
	 * selected, that page's editor kind action runs with this panel as source.
	 */
	public void
	mouseClicked(MouseEvent e)
	{
		if (!SwingUtilities.isLeftMouseButton(e))
			return;

		if (e.getClickCount() <= 1)
			return;
		
		// Without an enclosing SectionStack the double click is ignored.
		SectionStack stack = (SectionStack)SwingUtilities.getAncestorOfClass(SectionStack.class, this);
		if (stack == null)
			return;
		
		if (stack.getState() == 1)
		{
			stack.setState(0);
			return;
		}
			
		LinkedList l = this.getSelectedPages();
		if ((l != null) && (l.size() == 1))
		{
			PageNode p = (PageNode)l.getFirst();
			p.getEditorKind().actionPerformed(new ActionEvent(this, 0, ""));
		}
	}

	public void
	mouseEntered(MouseEvent e)
	{
	}

	public void
	mouseExited(MouseEvent e)
	{
	}

	/**
	 * Finishes a rubber-band selection first; otherwise settles the thumbnail clicks that
	 * mousePressed left open.
	 */
	public void
	mouseReleased(MouseEvent e)
	{
		if (dragSelector.isActive())
		{
			dragSelector.endSelection();
			// A rectangle that ended with nothing selected restores the selection saved at the
			// press, or selects the first page when no selection was saved, so a band drag does
			// not leave the panel empty.
			if (countSelected() == 0)
			{
				if (pressedSelection != null)
				{
					for (Iterator iter = pressedSelection.iterator(); iter.hasNext(); )
					{
						((PageThumbnail)iter.next()).setSelected(true);
					}

					fireSelection(null, false, false);
					return;
				}
				else if (getComponentCount() > 0)
					((PageThumbnail)getComponent(0)).setSelected(true);
			}
			
			fireSelection(null, false, false);
			return;
		}
		
		// Shift clicks were fully handled on press.
		if (e.isShiftDown())
			return;

		// *** component

		if (!(e.getSource() instanceof PageThumbnail))
			return;
		PageThumbnail pt = (PageThumbnail)e.getSource();

		// *** page

		PageNode page = pt.getPage();
		if (page == null)
			return;

		// *** index

		int index = this.indexOfPage(page);
		if (index == -1)
			return;

		// *** selection
		if (e.isControlDown())
		{
			if ((countSelected() <= 1) && pt.isSelected())
				selectIndex(0, true, true);
				
			else
			{
				// Control click toggles only this thumbnail and keeps the rest of the selection.
				boolean sel = !pt.isSelected();
				
				selectIndex(index, sel, false);
				return;
			}
		}
			
		// A plain left click on one of several selected thumbnails narrows the selection to it
		// here, on release, because the press left the group intact for a possible drag.
		if (SwingUtilities.isLeftMouseButton(e))
			if ((countSelected() > 1) && pt.isSelected())
			{
				selectIndex(index, true, true);
				return;
			}
				
		// A single right click reports the selection with the context-menu flag and the point
		// converted from thumbnail to panel coordinates.
		if (SwingUtilities.isRightMouseButton(e))
		{
			if (e.getClickCount() == 1)
			{
				Point p = SwingUtilities.convertPoint(pt, e.getPoint(), this);
				
				fireSelection(p, false, true);
			}
		}
	}

	/**
	 * Takes focus so the key bindings apply, then either starts a rubber band on the background or
	 * handles a press on a thumbnail.
	 */
	public void
	mousePressed(MouseEvent e)
	{
		if ((!this.hasFocus()) && this.isRequestFocusEnabled())
			this.requestFocus();

		// *** press on the panel background starts a rectangle selection

		if (!(e.getSource() instanceof PageThumbnail) && !dragSelector.isActive())
		{
			// Saves the current selection so mouseReleased can restore it.
			pressedSelection = new LinkedList();
			
			for (int n = 0; n < getComponentCount(); n++)
			{
				PageThumbnail pt = (PageThumbnail)getComponent(n);

				if (pt.isSelected())
					pressedSelection.add(pt);
			}

			dragSelector.beginSelection(e.getPoint());
			return;
		}
			
		// *** component

		PageThumbnail pt = (PageThumbnail)e.getSource();

		// *** page

		PageNode page = pt.getPage();
		if (page == null)
			return;
		
		// The thumbnail gets the press first; if it consumes the press, the selection is left
		// alone.
		if (pt.handleMousePress(e))
			return;
		// Control presses are settled on release.
		if (e.isControlDown())
			return;

		// *** selection

		if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2))
		{
			// A double click on an available thumbnail reports a double click, with the point
			// still in thumbnail coordinates, and leaves the selection unchanged.
			if (pt.isAvailable())
			{
				fireSelection(e.getPoint(), true, false);
				return;
			}
		}

		// *** index

		int index = this.indexOfPage(page);
		// A shift press selects from the clamped anchor to this index. A press on an unselected
		// thumbnail selects only it, while a press on a selected one keeps the selection, so a
		// drag can carry all selected indices.
		if (index == -1)
			return;
		
		// *** selection range

		if (e.isShiftDown())
			setSelectionRange(clampAnchor(), index, true, true, true);
		else if (!pt.isSelected())
			selectIndex(index, true, true);
	}
	
	/**
	 * Relays two thumbnail properties: KEYS[0], with String values, as a rename event and KEYS[1],
	 * with Boolean values, as a flag event; other property names are ignored.
	 */
	public void
	propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getSource() instanceof PageThumbnail)
		{
			PageNode page = ((PageThumbnail)evt.getSource()).getPage();
			
			if (evt.getPropertyName().equals(KEYS[0]))
			{
				firePropertyChanged(
					page,
					(String)evt.getOldValue(),
					(String)evt.getNewValue());
				return;
			}
			
			if (evt.getPropertyName().equals(KEYS[1]))
			{
				fireFlagChanged(
					page,
					((Boolean)evt.getOldValue()).booleanValue(),
					((Boolean)evt.getNewValue()).booleanValue());
			}
		}
	}
	
	public void
	dragDropEnd(DragSourceDropEvent e)
	{
	}

	public void
	dragEnter(DragSourceDragEvent e)
	{
	}

	public void
	dragExit(DragSourceEvent e)
	{
	}

	public void
	dragOver(DragSourceDragEvent e)
	{
	}

	public void
	dropActionChanged(DragSourceDragEvent e)
	{
	}

	/**
	 * Starts a drag that carries the selected indices, with no explicit cursor and this panel as
	 * drag-source listener, whose callbacks above do nothing.
	 */
	public void
	dragGestureRecognized(DragGestureEvent e)
	{
		e.startDrag(
			null,
			new IntArrayTransferable(getSelectedIndices()),
			this);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.Autoscroll#autoscroll(java.awt.Point)
	 */
	public void
	autoscroll(Point p)
	{
		// Example: visible y 100, height 400 and insets of 40 give two trigger lines. A point
		// below y 460 scrolls down by 60, a point above y 140 scrolls up by 60, and a point
		// between them does nothing.
		Rectangle visible = this.getVisibleRect();
		Rectangle scroll = (Rectangle)visible.clone();

		if (visible.y + visible.height - getAutoscrollInsets().bottom < p.y)
		{
			scroll.y += AUTOSCROLL_STEP;
			scrollRectToVisible(scroll);
			return;
		}
		if (visible.y + getAutoscrollInsets().top > p.y)
		{
			scroll.y -= AUTOSCROLL_STEP;
			scrollRectToVisible(scroll);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
	 */
	public Insets
	getAutoscrollInsets()
	{
		return AUTOSCROLL_INSETS;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.widgets.RectangleListener#onSelection(com.lorrodor.shasta.widgets.RectangleEvent)
	 */
	public void
	onSelection(RectangleEvent e)
	{
		// Called as the rectangle changes. It flips each thumbnail whose selected state differs
		// from whether its bounds intersect the rectangle, so afterwards only the intersecting
		// thumbnails are selected. No listener event fires until mouseReleased.
		Rectangle s = e.getBounds();
		
		for (int n = 0; n < getComponentCount(); n++)
		{
			PageThumbnail pt = (PageThumbnail)getComponent(n);
			
			if ((pt.isSelected() && !pt.getBounds().intersects(s)) ||
				(!pt.isSelected() && pt.getBounds().intersects(s)))
			{
				pt.setSelected(!pt.isSelected());
			}
		}
	}


	/**
	 * These static package-level methods let other classes in this package call the private
	 * selection and event methods on a given panel.
	 */
	static void
	fireSelectionOf(PageListPanel panel, Point dblClickLocation,
		boolean dblClick, boolean contextMenu)
	{
		panel.fireSelection(dblClickLocation, dblClick, contextMenu);
	}

	static void
	selectFirstOf(PageListPanel panel, boolean additive)
	{
		panel.selectFirst(additive);
	}

	static void
	selectLastOf(PageListPanel panel, boolean additive)
	{
		panel.selectLast(additive);
	}

	static void
	selectNextOf(PageListPanel panel, boolean additive)
	{
		panel.selectNext(additive);
	}

	static void
	selectPreviousOf(PageListPanel panel, boolean additive)
	{
		panel.selectPrevious(additive);
	}

	static void
	selectUpOf(PageListPanel panel, boolean additive)
	{
		panel.selectUp(additive);
	}

	static void
	selectDownOf(PageListPanel panel, boolean additive)
	{
		panel.selectDown(additive);
	}

	public static int breakFlag;

	/**
	 * Nine keys built once at class load: KEYS[0] and KEYS[1] are the thumbnail property names
	 * checked in propertyChange, and the others are the action keys used in bindKeys.
	 */
	private static String[] KEYS = new String[9];

	static 
	{
		// *** key constants

		char[] buffer = "".toCharArray();

		// XORs each character with a value picked by its position modulo 5, and the same cycle is
		// repeated for every key below; the resulting string is interned.
		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[0] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[1] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[2] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[3] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[4] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[5] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[6] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[7] = (new String(buffer)).intern();

		buffer = "".toCharArray();

		for (int n = 0, l = buffer.length; n < l; n++)
		{
			switch (n % 5)
			{
				case 0:
					buffer[n] ^= 35;
					break;
				case 1:
					buffer[n] ^= 115;
					break;
				case 2:
					buffer[n] ^= 11;
					break;
				case 3:
					buffer[n] ^= 110;
					break;
				case 4:
					buffer[n] ^= 38;
					break;
			}
		}

		KEYS[8] = (new String(buffer)).intern();
	}
}
