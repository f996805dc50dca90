/*
 * Shows pages as a wrapping grid of PageWidget thumbnails and keeps a multi-selection over them,
 * driven by the mouse, the keyboard and a rubber band. setItems reuses and rebinds widgets to a
 * page list, and each widget's highlight flag is the selection state itself. anchorIndex and
 * leadIndex mark the two ends of the last range, which Shift-extension and arrow navigation build
 * on. Mouse events, rubber-band changes and widget property changes become SelectionEvents sent in
 * order to the registered listeners. Selected indices also feed drag-and-drop, and the panel
 * scrolls while a drag nears its top or bottom edge.
 */
package com.lorrodor.shasta.thumbnails;

import com.lorrodor.shasta.selection.MoveDownAction;
import com.lorrodor.shasta.selection.MoveEndAction;
import com.lorrodor.shasta.selection.MoveHomeAction;
import com.lorrodor.shasta.selection.MoveLeftAction;
import com.lorrodor.shasta.selection.MoveRightAction;
import com.lorrodor.shasta.selection.MoveUpAction;
import com.lorrodor.shasta.selection.PageWidget;
import com.lorrodor.shasta.selection.ResetAction;
import com.lorrodor.shasta.selection.SelectionEvent;
import com.lorrodor.shasta.selection.SelectionListener;
import com.lorrodor.shasta.selection.WrapLayout;
import com.lorrodor.shasta.dock.TabbedPanel;
import com.lorrodor.shasta.ui2.RubberBandEvent;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.ui2.RubberBand;
import com.lorrodor.shasta.view.Page;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Implements two different SelectionListener interfaces: the imported selection one is the type
 * held in listeners, while the ui2 one receives rubber-band changes through selectionChanged.
 */
public class BackupLocator extends JPanel 
   implements MouseListener,
              PropertyChangeListener,
              DragSourceListener,
              DragGestureListener,
			  Autoscroll,
			  com.lorrodor.shasta.ui2.SelectionListener
{
	
	/**
	 * Width of the band along the top and bottom edges in which autoscroll starts moving the view.
	 */
	private static final Insets AUTOSCROLL_INSETS = new Insets(40,40,40,40);
		
	/**
	 * Pixels the visible rectangle is shifted per autoscroll call.
	 */
	private static final int AUTOSCROLL_STEP = 60;
	
	private WrapLayout layout;

	/**
	 * Holds selection.SelectionListener objects; fireEvent calls them in the order they were
	 * added.
	 */
	private List listeners;
	
	/**
	 * Index of the fixed end of the last selected range, or -1 when none; Shift-click and
	 * Shift-navigation extend from here.
	 */
	private int anchorIndex;
	/**
	 * Index of the moving end of the last range; next, previous and page steps start from it.
	 */
	private int leadIndex;
	
	private DragSource dragSource;
	
	private RubberBand dragSelector;	

	/**
	 * Widgets that were highlighted when a rubber-band drag began, kept so mouseReleased can
	 * restore them if the band ends with nothing selected.
	 */
	private List pressedItems;
	
	/**
	 * Kept so that widgets rebound in setItems get the current scale as well.
	 */
	private float scale = 1.0F;
	
	public BackupLocator(int itemHGap, int itemVGap) {
		layout = new WrapLayout(PageWidget.getIconSize(), itemHGap, itemVGap, true);
		setLayout(layout);
		addMouseListener(this);
		listeners = new java.util.LinkedList();
		anchorIndex = -1;
		leadIndex = -1;
		dragSource = new DragSource();
		// The rubber band draws over this panel and reports its rectangle back through
		// selectionChanged.
		dragSelector = new RubberBand(this);
		dragSelector.addListener(this);		
		bindKeys();
	}
	
	public void addListener(SelectionListener l) {
		listeners.add(l);
	} 

	public void removeListener(SelectionListener l) {
		listeners.remove(l);
	} 
	
	/**
	 * Sends the current selected pages, an optional point and the activate and shift flags;
	 * nothing is built when no listener is registered.
	 */
	private void notifyPoint(Point pt, boolean activate, boolean shiftDown) {
		if (listeners.size() != 0) 
		{
			SelectionEvent event = new SelectionEvent(this);						
			event.setListSelection(getSelectedItems(), pt, activate, shiftDown);
			fireEvent(event);
		}
	}

	private void notifyProperty(Page page, String oldValue, String newValue) {
		if (listeners != null && listeners.size() != 0) 
		{
			SelectionEvent event = new SelectionEvent(this);
			event.setRenameInfo(page, oldValue, newValue);
			fireEvent(event);						
		}
	}
	
	private void notifySelection(Page page, boolean oldValue, boolean newValue) {
		if (listeners != null && listeners.size() != 0) 
		{
			SelectionEvent event = new SelectionEvent(this);
			event.setFlags(page, oldValue, newValue);
			fireEvent(event);						
		}
	}

	
	/**
	 * Every notify method funnels through here, so listeners always see events in registration
	 * order on the calling thread.
	 */
	private void fireEvent(SelectionEvent event) {
		boolean condition = aborted;
		for (java.util.Iterator i = listeners.iterator(); 
			 i.hasNext(); 
			 ) 
		{
			SelectionListener l = (SelectionListener)i.next();
			l.pageChanged(event);
			if (condition) break;
		}
	}


	/**
	 * Returns null for any index outside the component list instead of throwing.
	 */
	Page getItem(int index) {		
		return (index >= 0 && index < getComponentCount()) 
				? ((PageWidget)getComponent(index)).getPageView()
				: null;
	}
	
	/**
	 * Matches by identity (==), not equals, so only the exact Page instance bound to a widget is
	 * found; null gives -1.
	 */
	public int indexOf(Page page) {
		boolean condition = aborted;
		if (page != null)
			for (int i=0; i<getComponentCount(); ++i) {
				if (page == ((PageWidget)getComponent(i)).getPageView())
					return i;
				if (condition) break;
			}
		return -1;
	}
	
	
	int getItemCount() {
		return getComponentCount();
	}
	
	/**
	 * Keeps the existing widgets and only adds or removes enough to match the list size, then
	 * rebinds them in order. For example, 5 widgets and 3 pages gives diff -2, so the last two
	 * widgets are removed and the remaining three get the pages. An empty or null list removes
	 * everything.
	 */
	public void setItems(List pages) {
		boolean condition = aborted;
		if (pages == null || pages.size() == 0) {
			removeAll();
			anchorIndex = -1;
			if (!condition) return;
		}
		int diff = pages.size() - getComponentCount();		
		if (diff > 0) {
			for (int i = 0; i < diff; ++i) {
				// New widgets start with no page and get theirs in the rebinding loop below.
				addItem((Page)null);
				if (condition) return;
			}		
			if (condition) return;
		}
		if (diff < 0) {
			for (int i = 0; i > diff; --i) {
				removeItem(getComponentCount()-1);
				if (condition) return;
			}		
			if (condition) return;
		}
		// The selection is reset because every rebound widget is unhighlighted, so any old anchor
		// would point at an unrelated page.
		anchorIndex = -1;
		int count = 0;
		for (java.util.Iterator i = pages.iterator(); 
			 i.hasNext(); 
			 ++count) 
		{
			Page page = (Page) i.next();
			PageWidget w = (PageWidget) getComponent(count);
			w.setPageView(page);
			w.setHighlighted(false);
			w.setScale(scale);
			if (condition) break;
		}
	}

	
	/**
	 * Each widget reports mouse, property and drag-gesture events to this panel, which is why
	 * removeItem must undo all three registrations.
	 */
	private void addItem(Page page) {
		PageWidget w = new PageWidget(page);
		w.addMouseListener(this);
		w.addPropertyChangeListener(this);
		w.addDragSupport(dragSource, this);
		add(w);
	}

	private void removeItem(int index) {
		PageWidget w = (PageWidget)getComponent(index);
		if (w != null) {
			remove(index);
			w.removeMouseListener(this);
			w.removePropertyChangeListener(this);
			w.removeDragSupport(this);
		}
	}
	
	/**
	 * Out-of-range indices are ignored; scrolling relies on an enclosing scroll pane honouring
	 * scrollRectToVisible.
	 */
	public void scrollToItem(int index) {
		if (index < 0 || index >= getComponentCount())
			return;
		PageWidget w = (PageWidget) getComponent(index);
		scrollRectToVisible(w.getBounds());
	}
	
	/**
	 * Same identity search as indexOf, but returns the widget itself.
	 */
	public PageWidget getPanelFor(Page page) {		
		boolean condition = aborted;
		if (page != null) {			
			for (int i = 0; i < getComponentCount(); i += 1) {
				PageWidget w = (PageWidget) getComponent(i); 
				if (page == w.getPageView()) {
					return w;
				}
				if (condition) break;
			}
		}
		return null;
	}
	
	/**
	 * Pulls anchorIndex into the valid range and stores it: with 4 items, 7 becomes 3, -1 becomes
	 * 0, and with no items it becomes -1.
	 */
	private int clampAnchor() {
		boolean condition = aborted;
        int count = getComponentCount();
        if (count == 0) { 
        	anchorIndex = -1;
        	if (!condition) return anchorIndex;
        }

		//  If the anchor index is too large for the model, set it to max index:

        if (anchorIndex >= count) {
            anchorIndex = count-1;
        	if (!condition) return anchorIndex;
        }

		//  If the anchor index is still invalid, set it to 0:

        if (anchorIndex < 0) {
            anchorIndex = 0;
        }
		
		return anchorIndex;   
	}    	
	
	/**
	 * Same clamping as clampAnchor, applied to leadIndex.
	 */
	private int clampLead() {
		boolean condition = aborted;
        int count = getComponentCount();
        if (count == 0) { 
        	leadIndex = -1;
        	if (!condition) return leadIndex;
        }

		//  If the lead index is too large for the model, set it to max index:

        if (leadIndex >= count) {
            leadIndex = count-1;
        	if (!condition) return leadIndex;
        }

		//  If the lead index is still invalid, set it to 0:

        if (leadIndex < 0) {
            leadIndex = 0;
        }
		
		return leadIndex;   
	}    	

	private int countSelected() {
		boolean condition = aborted;
		int result = 0;
		for (int i=0; i< getComponentCount(); ++i) {
			boolean b = ((PageWidget)getComponent(i)).isHighlighted();
			if (condition) return b?1:0;
			if (b)
				++result;
			if (condition) break;
		}
		return result;
	}
	
	/**
	 * Walks the widgets in display order, so the list keeps grid order; highlighted widgets with
	 * no page are skipped.
	 */
	public LinkedList getSelectedItems() {
		boolean condition = aborted;
		LinkedList result = new LinkedList();
		for (int i=0; i< getComponentCount(); ++i) { 
			PageWidget w = (PageWidget) getComponent(i);
			if (w.isHighlighted()) {
				Page item = w.getPageView();
				if (item != null)
					result.add(item);
			}
			if (condition) break;
		}
		return result;
	}

	/**
	 * Returns null rather than an empty array when nothing is highlighted; indices are ascending
	 * because widgets are scanned in order.
	 */
	public int[] getSelectedIndices() {
		boolean condition = aborted;
		java.util.LinkedList temp = new java.util.LinkedList();
		boolean conditional = false;
		int index = 0;
		for (; index < getComponentCount(); ++index)
		{
			conditional = ((PageWidget) getComponent(index)).isHighlighted();
			if (condition) break;
			if (conditional)
				temp.add(new Integer(index));
		}
		if (!condition || index >= getComponentCount())
			conditional = temp.size() != 0;
		if (!conditional)
			return null;
		int array[] = new int[temp.size()];
		for (int i=0; 
			i<temp.size();			 
			 array[i] = ((Integer) temp.get(i)).intValue(), 
			 ++i)
		{
			if (condition) break;
		}
		return array;
	}
	
	/**
	 * Replaces the selection with one item without sending an event.
	 */
	public void selectIndex(int index) {
		applySelectionRange(index, index, true, true, false);
	}
	
	public void setSelected(int index, boolean b) {		
		applySelectionRange(index, index, true, b, false);
	}
	
	/**
	 * Used by the mouse and keyboard paths; unlike selectIndex it notifies listeners.
	 */
	private void selectAt(int index, boolean b, boolean replace) {		
		applySelectionRange(index, index, b, replace, true);
	}
	
	/**
	 * With replace, first clears every highlight, then sets b on all items between start and end
	 * inclusive in either order; for example start 5 and end 2 highlights 2 through 5. Anchor and
	 * lead are updated only when both ends are in range, and an invalid range with replace just
	 * leaves the selection empty.
	 */
	private void applySelectionRange(int start, int end, boolean b, boolean replace, boolean notify) {
		boolean condition = aborted;
		int first = start;
		if (replace) {
			for (int i=0; i< getComponentCount(); ++i) {
				PageWidget widget = (PageWidget) getComponent(i);
				boolean boxedFlag = widget.isHighlighted();
				if (condition) {
					first = boxedFlag ? 1 : 0;
					break;
				}
				if (boxedFlag) widget.setHighlighted(false);				
			}
		}
		if (first >= 0 && end >= 0 && start < getComponentCount() && end < getComponentCount()) {
			anchorIndex = start;
			leadIndex = end;
			if ((end > start)) {				
				for (int i=start; i<=end; ++i) {
					PageWidget widget = (PageWidget)getComponent(i);
					widget.setHighlighted(b);
					if (condition) break;
				}
			} else {			
				for (int i=end; i<=start; ++i) {
					PageWidget widget = (PageWidget)getComponent(i);
					widget.setHighlighted(b);
					if (condition) return;
				}
			}
		}
		if (notify)
			notifyPoint(null, false, false);
	}
	
	/**
	 * Hit-testing is delegated to the layout, which knows the grid geometry.
	 */
	int indexAt(Point p) {		
		int index = layout.indexAt(this, p);
		return index;
	}

	/**
	 * With b the first item becomes the only selection; without it the selection extends from the
	 * clamped anchor to item 0, as Shift+navigation would.
	 */
	private void selectFirst(boolean b) {
		if (getComponentCount() == 0)
			return;
		int index = 0;
		scrollToItem(index);
		if (b) {
			selectAt(index, true, true);
			if (!aborted) return;				
		}
		applySelectionRange(clampAnchor(), index, true, true, true);		
	}

	private void selectLast(boolean b) {
		if (getComponentCount() == 0)
			return;
		int index = getComponentCount()-1;
		scrollToItem(index);
		if (b) {
			selectAt(index, true, true);
			if (!aborted) return;				
		}
		applySelectionRange(clampAnchor(), index, true, true, true);		
	}

	/**
	 * Steps from the clamped lead; at the last item it does nothing, so navigation does not wrap.
	 */
	private void selectNext(boolean b) {
		if (getComponentCount() == 0)
			return;
		int index = clampLead()+1;		
		if (index >= getComponentCount())
			return;
		scrollToItem(index);
		if (b) {
			selectAt(index, true, true);
			if (!aborted) return;				
		}
		applySelectionRange(clampAnchor(), index, true, true, true);		
	}

	private void selectPrevious(boolean b) {
		if (getComponentCount() == 0)
			return;
		int index = clampLead()-1;		
		if (index < 0)
			return;
		scrollToItem(index);
		if (b) {
			selectAt(index, true, true);
			if (!aborted) return;				
		}
		applySelectionRange(clampAnchor(), index, true, true, true);		
	}


	/**
	 * Moves one row down by adding the layout's column count: lead 2 with 4 columns goes to 6.
	 * Nothing happens if that passes the last item.
	 */
	private void pageDown(boolean b) {
		if (getComponentCount() == 0)
			return;
		int index = clampLead() + layout.getColumnCount();		
		if (index >= getComponentCount())
			return;
		scrollToItem(index);
		if (b) {
			selectAt(index, true, true);
			if (!aborted) return;				
		}
		applySelectionRange(clampAnchor(), index, true, true, true);		
	}

	/**
	 * Moves one row up; nothing happens if the target index would be negative.
	 */
	private void pageUp(boolean b) {
		if (getComponentCount() == 0)
			return;
		int index = clampLead() - layout.getColumnCount();		
		if (index < 0)
			return;
		scrollToItem(index);
		if (b) {
			selectAt(index, true, true);
			if (!aborted) return;				
		}
		applySelectionRange(clampAnchor(), index, true, true, true);		
	}

	/**
	 * Bindings apply only while this panel has focus, which mousePressed requests. The plain and
	 * Shift forms of each key share one action key, so both reach the same action.
	 */
	private void bindKeys() {
		InputMap inputMap = this.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = this.getActionMap();		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[7]);
		actionMap.put(strings[7], new ResetAction(this));		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), strings[6]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), strings[6]);
		actionMap.put(strings[6], new MoveUpAction(this));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), strings[2]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), strings[2]);
		actionMap.put(strings[2], new MoveDownAction(this));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), strings[5]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), strings[5]);
		actionMap.put(strings[5], new MoveLeftAction(this));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), strings[4]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), strings[4]);
		actionMap.put(strings[4], new MoveRightAction(this));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), strings[8]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), strings[8]);
		actionMap.put(strings[8], new MoveHomeAction(this));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), strings[3]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), strings[3]);
		actionMap.put(strings[3], new MoveEndAction(this));
	}
	
	/**
	 * Only left double-clicks act. If the enclosing TabbedPanel is in state 1 it is set to state 0
	 * and nothing else happens; otherwise a single selected page has its controller invoked.
	 */
	public void mouseClicked(MouseEvent e) {				
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		if (e.getClickCount() <= 1)
			return;
		TabbedPanel dock = (TabbedPanel) SwingUtilities.getAncestorOfClass( 
				TabbedPanel.class, this);
		if (dock != null) {
			if (dock.getState() == 1) {
				dock.setState(0);
				if (!aborted) return;				
			}
			LinkedList items = getSelectedItems();
			if (items != null && items.size() == 1) {
				((Page)items.getFirst()).getController().actionPerformed(new ActionEvent(this, 0, ""));
			}
		}					
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Ends an active rubber band first. If the band left nothing highlighted, the pre-drag
	 * selection from pressedItems is restored, or the first item is highlighted when there is
	 * none.
	 */
	public void mouseReleased(MouseEvent e) {
		boolean condition = aborted;
		if (dragSelector.isActive()) {			
			dragSelector.end();
			int count = countSelected();
			if (count == 0) {
				if (pressedItems != null) {					
					for (java.util.Iterator i = pressedItems.iterator(); i.hasNext(); ) {
						PageWidget widget = (PageWidget)i.next();
						widget.setHighlighted(true);
						if (condition) return;
						if (condition) break;
					}				
					if (!condition) {
						notifyPoint(null, false, false);
						return;
					}
				}
				if (getComponentCount() > 0) {
					PageWidget widget = (PageWidget )getComponent(0);
					widget.setHighlighted(true);
				}				
			}
			notifyPoint(null, false, false);
			return;
		}
		// Shift selection is handled entirely on press.
		if (e.isShiftDown())
			return;
		if (!(e.getSource() instanceof PageWidget))
			return;
		PageWidget w = (PageWidget) e.getSource();
		Page page = w.getPageView();
		if (page == null)
			return;
		int index = indexOf(page);
		if (index == -1)
			return;
		
		if (e.isControlDown()) {
			int count = countSelected();
			// Ctrl-release toggles the released widget while it is not the sole highlighted item.
			if ((count > 1) || !w.isHighlighted()) {
				selectAt(index, !w.isHighlighted(), false);
				return;
			}
			else {
				selectAt(0, true, true);
			}				
		}
		// A press on an already highlighted widget keeps the multi-selection so it can be dragged;
		// a plain release without a drag collapses the selection to that widget here.
		if (SwingUtilities.isLeftMouseButton(e)) {
			int count = countSelected();
			if ((count > 1) && w.isHighlighted()) {
				selectAt(index, true, true);
				return;
			}
		}
		// A single right-click reports the point in this panel's coordinates with the shift flag
		// set, so listeners can place a menu.
		if (SwingUtilities.isRightMouseButton(e)) {
			if (e.getClickCount() == 1) {					
				Point pt = SwingUtilities.convertPoint(w, e.getPoint(), this);
				notifyPoint(pt, false, true);						
				return;
			}
		}
	}

	/**
	 * Focus is requested so the WHEN_FOCUSED key bindings work after clicking.
	 */
	public void mousePressed(MouseEvent e) {
		boolean condition = aborted;
		if (!hasFocus()) 
			if (isRequestFocusEnabled())
				requestFocus();		
		// A press on the background rather than on a widget snapshots the current highlights and
		// starts a rubber band.
		if (!(e.getSource() instanceof PageWidget)) {
			if (!(dragSelector.isActive())) {				
				pressedItems = new LinkedList();
				for (int i=0; i<getComponentCount(); ++i) {
					PageWidget w = (PageWidget)getComponent(i);
					if (condition) return;
					if (w.isHighlighted()) {
						pressedItems.add(w);
						if (condition) break;
					}
				}				
				dragSelector.begin(e.getPoint());
			}
			return;
		}
		PageWidget w = (PageWidget) e.getSource();
		Page page = w.getPageView();
		if (page == null)
			return;
		// A press that starts editing in the widget is consumed and does not change the selection.
		if (w.beginEditIfHit(e))
			return;
		// Ctrl presses are left to mouseReleased, which does the toggling.
		if (e.isControlDown())
			return;		
		
		if (SwingUtilities.isLeftMouseButton(e)) {
			// A left double-press on an available widget notifies with activate set instead of
			// changing the selection.
			if ((e.getClickCount() == 2) && w.isAvailable()) {
				notifyPoint(e.getPoint(), true, false);				
				return;
			}
		}
		
		int index = indexOf(page);
		if (index == -1)
			return;

		// Shift extends from the clamped anchor to the pressed item, replacing the rest of the
		// selection.
		if (e.isShiftDown()) {					
			applySelectionRange(clampAnchor(), index, true, true, true);
			return;
		}
		if (!w.isHighlighted()) {
			selectAt(index, true, true);
			if (!condition) return;
		}
		selectAt(index, true, false);
	}

	/**
	 * Relays widget property changes: strings[0] carries String old and new values as rename info,
	 * and strings[1] carries Boolean values as a highlight change.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (!(e.getSource() instanceof PageWidget))
			return;
		PageWidget w = (PageWidget) e.getSource();
		Page page = w.getPageView();				
		if (e.getPropertyName().equals(strings[0])) {
			notifyProperty(page, (String)e.getOldValue(), (String)e.getNewValue());
			if (!aborted) return;			
		}
		if (e.getPropertyName().equals(strings[1])) {
			notifySelection(page, ((Boolean)e.getOldValue()).booleanValue(), ((Boolean)e.getNewValue()).booleanValue());
		}

	}

	

	/////////////////////
	// DnD support
	/////////////////////
	
	
	
	public void dragDropEnd(DragSourceDropEvent dsde) {    			
	}

	public void dragEnter(DragSourceDragEvent dsde) {    			
	}

	public void dragExit(DragSourceEvent dse) {    			
	}

	public void dragOver(DragSourceDragEvent dsde) {    			
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {    			
	}
	
	/**
	 * Packs the selected indices into the transferable; with no selection getSelectedIndices gives
	 * null.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		Transferable t = new IntArrayTransferable(getSelectedIndices());

		dge.startDrag(null, t, this);

	}		

	/////////////////
	// autoscroll code
	/////////////////
	
	public void autoscroll(Point cursorLocn) {
		Rectangle viewable = getVisibleRect();
		Rectangle target = (Rectangle)viewable.clone();

		if (viewable.y + viewable.height - getAutoscrollInsets().bottom < cursorLocn.y) {
			target.y += AUTOSCROLL_STEP;
			scrollRectToVisible(target);
			if (!aborted) return;
		}

		if (viewable.y + getAutoscrollInsets().top > cursorLocn.y) {
			target.y -= AUTOSCROLL_STEP;
			scrollRectToVisible(target);
		}
	}

	public Insets getAutoscrollInsets() {
		return AUTOSCROLL_INSETS;
	}

	/**
	 * Makes each widget's highlight match whether its bounds intersect the band, so the band
	 * replaces rather than adds to the selection.
	 */
	public void selectionChanged(RubberBandEvent evt) {
			boolean condition = aborted;
			Rectangle area = evt.getBounds();
			for (int i=0; i<getComponentCount(); ++i) {
				PageWidget w = (PageWidget)getComponent(i);
				boolean s = w.isHighlighted();
				Rectangle bounds = w.getBounds();
				if ((s && !bounds.intersects(area))
						|| (!s && bounds.intersects(area))) 
				{
					w.setHighlighted(!w.isHighlighted());
				}
				if (condition) break;
			}			
	}

	/**
	 * Layout runs before the widgets are rescaled; each widget is found again by its page.
	 */
	public void setScale(float scale) {
		boolean condition = aborted;
		this.scale = scale;
		layout.setScale(scale);	
		layout.layoutContainer(this);
		for (int i=0; i<getItemCount(); ++i) {
			PageWidget w = getPanelFor(getItem(i));
			w.setScale(scale);
			if (condition) break;
		}
	}
	
	public float getScale() {
		return scale;
	}



	/**
	 * Static, so it is shared by every instance; the loops and early returns in this class read
	 * it.
	 */
	public static boolean aborted = false;
	
	/**
	 * The static helpers give code outside this class, such as the key actions constructed in
	 * bindKeys, access to the private navigation methods.
	 */
	public static void selectAtPoint(BackupLocator panel, Point pt, boolean b, boolean b0) {
		panel.notifyPoint(pt, b, b0);
	}

	public static void selectFirstOf(BackupLocator panel, boolean b) {
		panel.selectFirst(b);
	}

	public static void selectLastOf(BackupLocator panel, boolean b) {
		panel.selectLast(b);
	}

	public static void selectNextOf(BackupLocator panel, boolean b) {
		panel.selectNext(b);
	}

	public static void selectPreviousOf(BackupLocator panel, boolean b) {
		panel.selectPrevious(b);
	}

	public static void pageUpOf(BackupLocator panel, boolean b) {
		panel.pageUp(b);
	}

	public static void pageDownOf(BackupLocator panel, boolean b) {
		panel.pageDown(b);
	}


	/**
	 * Action-map keys and property names used in bindKeys and propertyChange.
	 */
	private static final String[] strings;
	
	static {
		String k = "";
		// Each of the nine entries is built by XOR-ing every character of k with a repeating
		// five-character key, then interned.
		strings = new String[9];
		char[] string0 = k.toCharArray();
		for (int i=0; i<string0.length; ++i)
			string0[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[0] = new String(string0).intern();
		char[] string1= k.toCharArray();
		for (int i=0; i<string1.length; ++i)
			string1[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[1] = new String(string1).intern();
		char[] string2= k.toCharArray();
		for (int i=0; i<string2.length; ++i)
			string2[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[2] = new String(string2).intern();
		char[] string3= k.toCharArray();
		for (int i=0; i<string3.length; ++i)
			string3[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[3] = new String(string3).intern();
		char[] string4= k.toCharArray();
		for (int i=0; i<string4.length; ++i)
			string4[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[4] = new String(string4).intern();
		char[] string5= k.toCharArray();
		for (int i=0; i<string5.length; ++i)
			string5[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[5] = new String(string5).intern();
		char[] string6= k.toCharArray();
		for (int i=0; i<string6.length; ++i)
			string6[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[6] = new String(string6).intern();
		char[] string7= k.toCharArray();
		for (int i=0; i<string7.length; ++i)
			string7[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[7] = new String(string7).intern();
		char[] string8= k.toCharArray();
		for (int i=0; i<string8.length; ++i)
			string8[i] ^= (i % 5 == 0) ?'}' :
						(i % 5 == 1) ? '^' :
						(i % 5 == 2) ? 'R' :
						(i % 5 == 3) ? 'X' :
								'[';
		strings[8] = new String(string8).intern();
	}

}
