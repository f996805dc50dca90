/*
 * Shows a grid of page items, one ItemComponent per page, laid out by a FixedGridLayout, and keeps
 * their selection state in step with mouse, keyboard and rubber-band input. Mouse presses and
 * releases on item components and on the panel background pick single items, ranges and control
 * toggles, while background presses start a DragSelectHandler whose rectangle is applied through
 * selectWithinArea. Keyboard actions bound in bindKeys reach the private navigation methods
 * through the static ...From helpers, moving the lead index and either resetting the anchor or
 * extending a range from it. Changes are reported to registered SelectionListeners as
 * SelectionEvent objects, and dragging starts a transfer of the selected indices.
 */
package com.lorrodor.shasta.editor2;

import com.lorrodor.shasta.db.FixedGridLayout;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.panel.TabPanel;
import com.lorrodor.shasta.ui2.DragSelectHandler;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.ui2.RectangleEvent;
import com.lorrodor.shasta.ui2.Selectable;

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
import java.awt.event.InputEvent;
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
 * Acts as its own mouse, property-change, drag-source, drag-gesture and autoscroll listener, so
 * the same instance is registered on itself and on every item component it creates.
 */
public class SelectionPanel extends JPanel
implements MouseListener, PropertyChangeListener, DragSourceListener,
	DragGestureListener, Autoscroll, Selectable {

	/**
	 * Margin inside the visible area, 40 pixels on each side, within which a drag point triggers
	 * autoscroll.
	 */
	private static final Insets autoscrollInsets = new Insets(40, 40, 40, 40);
	/**
	 * Pixels moved per autoscroll call.
	 */
	private static final int SCROLL_STEP = 60;

	/**
	 * Kept as a field as well as installed, because indexAt and the row navigation need its hit
	 * testing and column count.
	 */
	private FixedGridLayout layout;

	/**
	 * Holds the registered SelectionListeners, not pages; the pages live only in the item
	 * components.
	 */
	private List items;

	// Anchor and lead index (as in JList)
	private int anchorIndex;
	/**
	 * Index the keyboard moves and range selections end on; -1 when unset.
	 */
	private int leadIndex;

	/**
	 * Tracks rubber-band selection started from presses on the panel background.
	 */
	private DragSelectHandler dragSelector;
	private DragSource dragSource;
	/**
	 * Components that were selected when a background press began, used to restore the selection
	 * if the drag ends with nothing selected.
	 */
	private List selectedAtPress;

	/**
	 * Read into a local at the start of most methods; while it is zero every loop runs to its end
	 * and the guarded early returns are taken, while any nonzero value stops loops after their
	 * first pass and skips those returns.
	 */
	public static int bailFlag = 0;

	/**
	 * Nine-entry table whose entries serve as action-map keys in bindKeys and as property names in
	 * propertyChange.
	 */
	private static String[] strings;

	static {
		// Builds each of the nine entries by the same character loop and interns the result before
		// publishing the table.
		String[] tmp = new String[9];

		char[] ac2 = "".toCharArray();
		int m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[0] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[1] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[2] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[3] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[4] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[5] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[6] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[7] = (new String(ac2)).intern();

		ac2 = "".toCharArray();
		m2 = ac2.length;
		for (int l = 0; l < m2 ; l++)
		{
			ac2[l] = (char)((int)ac2[l] ^ (l % 5 == 0 ? 0x0014 : l % 5 ==
				1 ? 0x0049 : l % 5 == 2 ? 0x0038 : l % 5 == 3 ? 0x0032 :
				0x0078));
		}
		tmp[8] = (new String(ac2)).intern();

		strings = tmp;
	}

	/**
	 * Anchor and lead start at -1, meaning none; the panel listens to its own mouse events so that
	 * presses on the background between items reach mousePressed.
	 */
	public SelectionPanel(int numberOfColumns, int cellGap) {
		super();
		layout = new FixedGridLayout(ItemComponent.createDefaultRenderer(),
			numberOfColumns, cellGap, true);
		setLayout(layout);
		addMouseListener(this);
		items = new LinkedList();
		anchorIndex = -1;
		leadIndex = -1;

		dragSource = new DragSource();
		dragSelector = new DragSelectHandler(this);
		dragSelector.attach(this);

		bindKeys();
	}

	/**
	 * Adds a selection listener.
	 */
	public void addSelectionListener(SelectionListener listener) {
		// Listeners are kept in registration order and called in that order by dispatchEvent;
		// adding the same listener twice makes it be called twice.
		items.add(listener);
	}

	/**
	 * Removes a selection listener.
	 */
	public void removeSelectionListener(SelectionListener listener) {
		items.remove(listener);
	}

	/**
	 * Builds an event from the current selected pages, the point and the two flags; with no
	 * listeners it returns before querying the selection.
	 */
	private void fireSelectionAt(Point point, boolean openIfViewable,
		boolean showMenu) {

		if (items.size() == 0)
			return;

		SelectionEvent evt = new SelectionEvent(this);
		evt.init(getSelectedItems(), point, openIfViewable, showMenu);
		dispatchEvent(evt);
	}
	
	/**
	 * Forwards a string property change reported by an item component, with its page, to the
	 * listeners.
	 */
	private void firePropertyEvent(Page item, String oldValue, String newValue) {

		if (items == null || items.size() == 0)
			return;

		SelectionEvent evt = new SelectionEvent(this);
		evt.init(item, oldValue, newValue);
		dispatchEvent(evt);
	}
	
	/**
	 * Forwards a boolean property change reported by an item component, with its page, to the
	 * listeners.
	 */
	private void fireFlagEvent(Page item, boolean oldValue, boolean newValue) {

		if (items == null || items.size() == 0)
			return;

		SelectionEvent evt = new SelectionEvent(this);
		evt.init(item, oldValue, newValue);
		dispatchEvent(evt);
	}

	/**
	 * Calls each listener synchronously on the caller's thread, so listeners see the selection
	 * exactly as it is at the moment of firing.
	 */
	private void dispatchEvent(SelectionEvent evt) {
		int m = bailFlag;
		for (Iterator it = items.iterator(); it.hasNext();) {
			SelectionListener l = (SelectionListener) it.next();
			l.selectionChanged(evt);
			if (m != 0) {
				break;
			}
		}
	}

	/**
	 * @return The item at the index position, or <code>null</code> if
	 *     there's nothing there.
	 */
	Page getItemAt(int anIndex) {
		// Indices are component positions, so any value outside 0 to count-1 gives null rather
		// than an exception.
		if ((anIndex < 0) || (anIndex >= getComponentCount()))
			return null;
		return ((ItemComponent) getComponent(anIndex)).getItem();
	}

	/**
	 * Scans from the top for the first instance of an item.
	 * @return index, or -1.
	 */
	public int indexOfItem(Page item) {
		// Matches by identity (==), not equals, so an equal but distinct page is not found.
		int m = bailFlag;

		if (item == null)
			return -1;

		for (int i = 0; i < getComponentCount(); i++) {
			if (item == ((ItemComponent) getComponent(i)).getItem())
				return i;
			if (m != 0) {
				break;
			}
		}
		return -1;
	}

	/**
	 * @return The number of item components.
	 */
	int getItemCount() {
		// Equals the page count because every child component is an ItemComponent.
		return getComponentCount();
	}

	/**
	 * The parameter shadows the listener field of the same name; here it is the list of pages to
	 * show.
	 */
	public void setItems(List items) {
		int m = bailFlag;

		// Clear everything if no items.
		if ((items == null) || (items.size() == 0)) {
			removeAll();
			anchorIndex = -1;
			if (m == 0) {
				return;
			}
		}

		// Push or pop components as necessary to match size of list.
		int diff = items.size() - getComponentCount();
		// Components are reused rather than rebuilt: with 3 components and 5 pages two empty ones
		// are added, with 5 components and 2 pages the last three are removed.
		if (diff > 0) {
			for (int i = 0; i < diff; i++) {
				addItemComponent(null);
				if (m != 0) {
					break;
				}
			}
		}
		else if (diff < 0) {
			for (int i = diff; i < 0; i++) {
				removeItemAt(getComponentCount() - 1);
				if (m != 0) {
					break;
				}
			}
		}

		// Now set each component in turn from the list.
		anchorIndex = -1;
		// Each component gets its page in list order and is deselected; the anchor is reset but
		// the lead index is left as it was.
		Iterator it = items.iterator();
		for (int i = 0;it.hasNext(); i++) {
			ItemComponent comp = (ItemComponent) getComponent(i);
			comp.setItem((Page) it.next());
			comp.setSelected(false);
			if (m != 0) {
				break;
			}
		}
	}

	/**
	 * Every new component gets the panel as mouse and property-change listener and as drag source,
	 * which removeItemAt undoes.
	 */
	private void addItemComponent(Page item) {
		ItemComponent comp = new ItemComponent(item);
		comp.addMouseListener(this);
		comp.addPropertyChangeListener(this);
		comp.enableDrag(dragSource, this);
		add(comp);
	}

	/**
	 * Unhooks the listeners and drag support added in addItemComponent so that removed components
	 * stop reporting to this panel.
	 */
	private void removeItemAt(int index) {
		ItemComponent comp = (ItemComponent) getComponent(index);
		if (comp != null) {
			remove(index);
			comp.removeMouseListener(this);
			comp.removePropertyChangeListener(this);
			comp.disableDrag(this);
		}
	}

	/**
	 * Out-of-range indices are ignored; otherwise the enclosing scroll pane, if any, is asked to
	 * show the component's bounds.
	 */
	public void scrollToIndex(int index) {
		if ((index < 0) || (index >= getComponentCount()))
			return;
		ItemComponent comp = (ItemComponent) getComponent(index);
		scrollRectToVisible(comp.getBounds());
	}

	/**
	 * Scans from the top for the first instance of an item.
	 * @return Item component or null if not found;
	 */
	public ItemComponent getComponentFor(Page item) {
		// Identity match, as in indexOfItem.
		int m = bailFlag;

		if (item == null) {
			return null;
		}

		for (int i = 0; i < getComponentCount(); i++) {
			ItemComponent comp = (ItemComponent) getComponent(i);
			if (item == comp.getItem()) {
				return comp;
			}
			if (m != 0) {
				break;
			}
		}
		return null;
	}

	/**
	 * Forces the anchor into range and returns it: -1 when there are no components, count-1 when
	 * past the end, 0 when unset; with an anchor of -1 and 10 items it becomes 0.
	 */
	private int clampAnchor() {
		int m = bailFlag;

		int count = getComponentCount();
		if (count == 0) {
			anchorIndex = -1;
			if (m == 0) {
				return anchorIndex;
			}
		}
		if (anchorIndex >= count) {
			anchorIndex = count - 1;
			if (m == 0) {
				return anchorIndex;
			}
		}
		if (anchorIndex < 0) {
			anchorIndex = 0;
		}
		return anchorIndex;
	}

	/**
	 * Same clamping as clampAnchor applied to the lead index, so navigation from an unset lead
	 * starts at item 0.
	 */
	private int clampLead() {
		int m = bailFlag;

		int count = getComponentCount();
		if (count == 0) {
			leadIndex = -1;
			if (m == 0) {
				return leadIndex;
			}
		}
		if (leadIndex >= count) {
			leadIndex = count - 1;
			if (m == 0) {
				return leadIndex;
			}
		}
		if (leadIndex < 0) {
			leadIndex = 0;
		}
		return leadIndex;
	}

	/**
	 * @return The number of selected components on this selection panel.
	 */
	private int countSelected() {
		// Counts components whose selected flag is set, whether or not they hold a page.
		int m = bailFlag;
		int count = 0;
		for (int i = 0; i < getComponentCount(); i++) {
			if (((ItemComponent) getComponent(i)).isSelected()) {
				count++;
			}
			if (m != 0) {
				break;
			}
		}
		return count;
	}

	/**
	 * @return The selected items or an empty list if nothing selected,
	 *  and never null.
	 */
	public LinkedList getSelectedItems() {
		int m = bailFlag;

		// Selected components with no page are skipped, so the list can be shorter than
		// countSelected.
		LinkedList list = new LinkedList();
		for (int i = 0; i < getComponentCount(); i++) {
			ItemComponent comp = ((ItemComponent) getComponent(i));
			if (comp.isSelected()) {
				Page item = comp.getItem();
				if (item != null) {
					list.add(item);
				}
			}
			if (m != 0) {
				break;
			}
		}
		return list;
	}

	/**
	 * @return The indices of selected items or null if nothing selected.
	 */
	public int[] getSelectedIndices() {
		// Collects positions in ascending order; the null result for an empty selection differs
		// from getSelectedItems, which returns an empty list.
		int m = bailFlag;
		LinkedList indices = new LinkedList();
		for (int i = 0; i < getComponentCount(); i++) {
			if (((ItemComponent) getComponent(i)).isSelected()) {
				indices.add(new Integer(i));
			}
			if (m != 0) {
				break;
			}
		}
		if (indices.size() == 0) {
			return null;
		}
		int[] ret = new int[indices.size()];
		for (int i = 0; i < indices.size(); i++) {
			ret[i] = ((Integer) indices.get(i)).intValue();
			if (m != 0) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Changes selection to a single item at a given index.
	 */
	public void selectOnly(int index) {
		// Passes makeAnchor false, so no selection event is fired.
		selectRange(index, index, true, true, false);
	}
	
	/**
	 * Selects the item at a given index, optionally clearing all other
	 * selections first.
	 */
	public void setIndexSelected(int index, boolean clearOthers) {
		// Also fires no selection event.
		selectRange(index, index, true, clearOthers, false);
	}

	/**
	 * Unlike the public variants this fires a selection event after the change, which is what
	 * mouse and keyboard handling need.
	 */
	private void selectIndex(int index, boolean state, boolean clearFirst) {
		selectRange(index, index, state, clearFirst, true);
	}

	/**
	 * Clears first when asked, then sets every component between the two indices inclusive to the
	 * given state, in either order: index1=5, index2=2 sets 2 through 5 and leaves anchor 5, lead
	 * 2; if either index is out of range the clearing still happens but nothing is selected and
	 * anchor and lead keep their old values.
	 */
	private void selectRange(int index1, int index2, boolean state,
		boolean clearFirst, boolean makeAnchor) {

		int m = bailFlag;

		// Clear any currently selected
		if (clearFirst) {
			for (int i = 0; i < getComponentCount(); i++) {
				ItemComponent comp = (ItemComponent)getComponent(i);
				if (comp.isSelected()) {
					comp.setSelected(false);
				}
				if (m != 0) {
					break;
				}
			}
		}

		// Select new range
		if ((index1 >= 0) && (index2 >= 0)
			&& (index1 < getComponentCount()) &&
			(index2 < getComponentCount())) {
			anchorIndex = index1;
			leadIndex = index2;

			// Straight range?
			if (index2 > index1) {
				for (int i = index1; i <= index2; i++) {
					((ItemComponent) getComponent(i)).setSelected(state);
					if (m != 0) {
						break;
					}
				}
			}
			else {
				// Reverse range
				for (int i = index2; i <= index1; i++) {
					((ItemComponent) getComponent(i)).setSelected(state);
					if (m != 0) {
						break;
					}
				}
			}
		}

		// The event is fired only for calls that ask for it, even when nothing changed.
		if (makeAnchor) {
			fireSelectionAt(null, false, false);
		}
	}

	/**
	 * @return Index of component at point, or -1 if none.
	 */
	int indexAt(Point point) {
		// Delegates hit testing to the layout, which knows the cell geometry.
		return layout.indexAt(this, point);
	}


	/**
	 * When anchored, the first item becomes the sole selection and the new anchor; otherwise the
	 * range runs from the clamped anchor to it, as with shift-Home.
	 */
	private void selectFirst(boolean anchored) {
		if (getComponentCount() == 0)
			return;
		int newIndex = 0;
		scrollToIndex(newIndex);
		if (anchored) {
			selectIndex(newIndex, true, true);
			if (bailFlag == 0)
				return;
		}
		selectRange(clampAnchor(), newIndex, true, true, true);
	}

	/**
	 * Mirror of selectFirst for the last item.
	 */
	private void selectLast(boolean anchored) {
		if (getComponentCount() == 0)
			return;
		int newIndex = getComponentCount() - 1;
		scrollToIndex(newIndex);
		if (anchored) {
			selectIndex(newIndex, true, true);
			if (bailFlag == 0)
				return;
		}
		selectRange(clampAnchor(), newIndex, true, true, true);
	}

	/**
	 * Moves one past the clamped lead; at the last item it does nothing rather than wrap.
	 */
	private void selectNext(boolean anchored) {
		if (getComponentCount() == 0)
			return;
		int newIndex = clampLead() + 1;
		if (newIndex >= getComponentCount())
			return;
		scrollToIndex(newIndex);
		if (anchored) {
			selectIndex(newIndex, true, true);
			if (bailFlag == 0)
				return;
		}
		selectRange(clampAnchor(), newIndex, true, true, true);
	}

	/**
	 * Moves one before the clamped lead; at item 0 it does nothing.
	 */
	private void selectPrevious(boolean anchored) {
		if (getComponentCount() == 0)
			return;
		int newIndex = clampLead() - 1;
		if (newIndex < 0)
			return;
		scrollToIndex(newIndex);
		if (anchored) {
			selectIndex(newIndex, true, true);
			if (bailFlag == 0)
				return;
		}
		selectRange(clampAnchor(), newIndex, true, true, true);
	}

	/**
	 * Moves down one grid row by adding the column count: with 4 columns and lead 6 the target is
	 * 10, and if only 9 items exist the call does nothing.
	 */
	private void selectNextRow(boolean anchored) {
		if (getComponentCount() == 0)
			return;
		int newIndex = clampLead() + layout.getColumns();
		if (newIndex >= getComponentCount())
			return;
		scrollToIndex(newIndex);
		if (anchored) {
			selectIndex(newIndex, true, true);
			if (bailFlag == 0)
				return;
		}
		selectRange(clampAnchor(), newIndex, true, true, true);
	}

	/**
	 * Moves up one row by subtracting the column count; in the first row it does nothing.
	 */
	private void selectPreviousRow(boolean anchored) {
		if (getComponentCount() == 0)
			return;
		int newIndex = clampLead() - layout.getColumns();
		if (newIndex < 0)
			return;
		scrollToIndex(newIndex);
		if (anchored) {
			selectIndex(newIndex, true, true);
			if (bailFlag == 0)
				return;
		}
		selectRange(clampAnchor(), newIndex, true, true, true);
	}

	/**
	 * Each arrow, Home and End key is bound both plain and with shift to the same action key, so
	 * one action object serves both forms; bindings apply only while this panel has focus.
	 */
	private void bindKeys() {
		InputMap im = this.getInputMap(WHEN_FOCUSED);
		ActionMap am = this.getActionMap();

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[3]);
		am.put(strings[3], new ActivateAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), strings[5]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), strings[5]);
		am.put(strings[5], new HomeAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), strings[4]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), strings[4]);
		am.put(strings[4], new EndAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), strings[7]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), strings[7]);
		am.put(strings[7], new RightAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), strings[8]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), strings[8]);
		am.put(strings[8], new LeftAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), strings[2]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), strings[2]);
		am.put(strings[2], new UpAction(this));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), strings[6]);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), strings[6]);
		am.put(strings[6], new DownAction(this));
	}

    /**
     * A left double-click first asks the enclosing TabPanel to change from state 1 to state 0 and
     * stops there; otherwise, with exactly one page selected, it runs that page's default action.
     */
    public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e))
		{
			if (e.getClickCount() > 1)
			{
				TabPanel tabPanel = (TabPanel)SwingUtilities.getAncestorOfClass(TabPanel.class, this);
				if (tabPanel != null)
				{
					if (tabPanel.getState() == 1)
					{
						tabPanel.setState(0);
						if (bailFlag == 0)
						{
							return;
						}
					}
					
					LinkedList items = getSelectedItems();
					if (items != null && items.size() == 1)
					{
						Page item = (Page)items.getFirst();
						item.getDefaultAction().actionPerformed(new ActionEvent(this, 0, ""));
					}
				}
			}
		}
    }

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

    /**
     * Finishes a rubber-band drag if one is running, otherwise completes the selection gestures
     * that mousePressed left for the release.
     */
    public void mouseReleased(MouseEvent e) {
		int m = bailFlag;

		if (dragSelector.isActive()) {
			dragSelector.end();

			// If the drag left nothing selected, restore the selection made
			// before the press, or else select the first item
			if (countSelected() == 0) {
				if (selectedAtPress != null) {
					Iterator it = selectedAtPress.iterator();
					while (it.hasNext()) {
						((ItemComponent)it.next()).setSelected(true);
						if (m != 0)
							return;
						if (m != 0) {
							break;
						}
					}
					fireSelectionAt(null, false, false);
					return;
				}
				if (getComponentCount() > 0) {
					((ItemComponent) getComponent(0)).setSelected(true);
				}
			}

			// For whatever few items have been selected
			fireSelectionAt(null, false, false);

			return;
		}

		// If shift is down, ignore mouseRelease
		if (e.isShiftDown()) {
			// Shift clicks were fully handled on press.
			return;
		}

		// Only item components are handled from here on
		if (!(e.getSource() instanceof ItemComponent)) {
			// Releases on the panel background need no further handling once no drag is active.
			return;
		}
		ItemComponent comp = (ItemComponent) e.getSource();

		// The item
		Page item = comp.getItem();
		if (item == null) {
			return;
		}

		int index = indexOfItem(item);
		if(index == -1) {
			return;
		}

		// If control down then make valid items toggle selection
		if (e.isControlDown()) {

			// The only selected item is not toggled off; the selection
			// goes back to the first item instead
			if((countSelected() <= 1) && comp.isSelected()) {

				// With the clicked item as the only selection the control click does not empty it;
				// selection falls back to item 0 and handling continues below.
				selectIndex(0, true, true);
			}

			else {
				// Toggles the clicked item while keeping the others, and fires an event.
				selectIndex(index, !comp.isSelected(), false);
				return;
			}
		}

		// If we have just let go of a single click on an item that is multi
		// selected, then we select that item only
		if (SwingUtilities.isLeftMouseButton(e) &&
			(countSelected() > 1) && comp.isSelected()) {
			// Pressing an already-selected item leaves a multi-selection intact so it can be
			// dragged as a whole; only the release narrows it to the clicked item.
			selectIndex(index, true, true);
			return;
		}

		// If furthermore right mouse then emit event
		// whatever is selected
		if (SwingUtilities.isRightMouseButton(e) &&
			(e.getClickCount() == 1)) {

			// A single right click reports the current selection with the menu flag, converting
			// the point into this panel's coordinates.
			fireSelectionAt(SwingUtilities.convertPoint(comp, e.getPoint(),
				this), false, true);
		}
    }

    /**
     * Takes focus so the key bindings work, then either starts a rubber-band selection or applies
     * the press to the clicked item.
     */
    public void mousePressed(MouseEvent event) {
		int m = bailFlag;

		if (!this.hasFocus() && isRequestFocusEnabled())
			requestFocus();

		Object obj = event.getSource();
		// A press outside any item snapshots the current selection before the drag can change it,
		// so mouseReleased can restore it.
		if (!(obj instanceof ItemComponent) && !dragSelector.isActive()) {
			selectedAtPress = new LinkedList();
			for (int i = 0; i < getComponentCount(); i++) {
				ItemComponent comp = (ItemComponent) getComponent(i);
				if (m != 0)
					return;
				if (comp.isSelected()) {
					selectedAtPress.add(comp);
				}
				if (m != 0) {
					break;
				}
			}
			dragSelector.start(event.getPoint());
			return;
		}

		ItemComponent comp = (ItemComponent) obj;
		Page item = comp.getItem();

		if (item == null) {
			return;
		}

		// If comp handled the mouse event itself
		if (comp.handleMouse(event)) {
			return;
		}

		// Control clicks are handled on release
		if (event.isControlDown()) {
			return;
		}

		// For double left-click without control, emit an open command
		if (SwingUtilities.isLeftMouseButton(event) &&
			(event.getClickCount() == 2) && (comp.isDoubleClickable())) {
			// Fires with the open flag for a double-clickable item, without changing the
			// selection.
			fireSelectionAt(event.getPoint(), true, false);
			return;
		}

		int index = indexOfItem(item);
		if (index == -1) {
			return;
		}

		if (event.isShiftDown()) {
			// Apply range selection from anchor to the item clicked
			selectRange(clampAnchor(), index, true, true, true);
			return;
		}

		// A press on an unselected item makes it the only selection; a press on a selected one
		// changes nothing until release.
		if (!comp.isSelected()) {
			// Make this selected and all others not
			selectIndex(index, true, true);
			return;
		}
    }

	/**
	 * Relays two named properties of item components: the first carries strings and goes to
	 * firePropertyEvent, the second carries Boolean values and goes to fireFlagEvent; other
	 * property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getSource() instanceof ItemComponent) {
			Page item =
				((ItemComponent) evt.getSource()).getItem();
			if (evt.getPropertyName().equals(strings[1])) {
				firePropertyEvent(item, (String) evt.getOldValue(),
					(String) evt.getNewValue());
				if (bailFlag == 0)
					return;
			}
			if (evt.getPropertyName().equals(strings[0])) {
				fireFlagEvent(item, ((Boolean)evt.getOldValue()).booleanValue(),
					((Boolean)evt.getNewValue()).booleanValue());
			}
		}
	}



	/**
	 * The drag-source callbacks need no handling; the panel only starts drags.
	 */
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
	 * Starts dragging the indices of the selected items.
	 */
	public void dragGestureRecognized(DragGestureEvent event) {
		// getSelectedIndices returns null when nothing is selected, and that value is passed to
		// the transferable as is.
		int[] selectedIndices = getSelectedIndices();
		IntArrayTransferable t = new IntArrayTransferable(selectedIndices);
		event.startDrag(null, t, this);
	}

	/**
	 * Scrolls by SCROLL_STEP when the point lies within the inset band: with a visible rect at
	 * y=100 of height 400, a point below 460 scrolls to y=160 and one above 140 scrolls to y=40.
	 */
	public void autoscroll(Point point) {
		Rectangle rect = getVisibleRect();
		Rectangle newRect = (Rectangle)rect.clone();

		if(rect.y + rect.height - getAutoscrollInsets().bottom < point.y) {
			newRect.y = newRect.y + SCROLL_STEP;
			scrollRectToVisible(newRect);
			if(bailFlag == 0)
				return;
		}
		if(rect.y + getAutoscrollInsets().top > point.y) {
			newRect.y = newRect.y - SCROLL_STEP;
			scrollRectToVisible(newRect);
		}
	}

	public Insets getAutoscrollInsets() {
		return autoscrollInsets;
	}

	/**
	 * Toggles every component whose selection differs from whether it intersects the rectangle, so
	 * afterwards exactly the intersecting ones are selected; no event fires here, since
	 * mouseReleased reports the result when the drag ends.
	 */
	public void selectWithinArea(RectangleEvent event) {
		int m = bailFlag;

		Rectangle selRec = event.getRectangle();

		ItemComponent comp;

		for (int i = 0; i < getComponentCount(); i++) {
			comp = (ItemComponent)getComponent(i);
			if(comp.isSelected() && !comp.getBounds().intersects(selRec) ||
				(!comp.isSelected() && comp.getBounds().intersects(selRec))) {

				comp.setSelected(!comp.isSelected());
			}
			if (m != 0) {
				break;
			}
		}
	}


	/**
	 * Package-level entry points that let other classes in this package call the private selection
	 * and navigation methods on a given panel.
	 */
	static void selectAtPointFrom(SelectionPanel panel, Point point,
		boolean openIfViewable, boolean showMenu) {

		panel.fireSelectionAt(point, openIfViewable, showMenu);
	}

	static void selectFirstFrom(SelectionPanel panel, boolean anchored) {
		panel.selectFirst(anchored);
	}

	static void selectLastFrom(SelectionPanel panel, boolean anchored) {
		panel.selectLast(anchored);
	}

	static void selectNextFrom(SelectionPanel panel, boolean anchored) {
		panel.selectNext(anchored);
	}

	static void selectPreviousFrom(SelectionPanel panel, boolean anchored) {
		panel.selectPrevious(anchored);
	}

	static void selectPreviousRowFrom(SelectionPanel panel, boolean anchored) {
		panel.selectPreviousRow(anchored);
	}

	static void selectNextRowFrom(SelectionPanel panel, boolean anchored) {
		panel.selectNextRow(anchored);
	}
}
