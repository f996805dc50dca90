package com.lorrodor.shasta.gallery;

import com.lorrodor.shasta.dock.TabbedPanel;
import com.lorrodor.shasta.ui2.RubberBand;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.ui2.RubberBandEvent;
import com.lorrodor.shasta.ui2.SelectionListener;
import com.lorrodor.shasta.view.Page;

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

public class PageStrip extends JPanel implements MouseListener,
		PropertyChangeListener, DragSourceListener, DragGestureListener,
		Autoscroll, SelectionListener {
	private static final Insets margin = new Insets(40, 40, 40, 40);

	private static final int AUTOSCROLL_STEP = 60;
	
	private WrapLayout layout;
	private List selectionListeners;
	private int anchorIndex;
	private int leadIndex;
	private DragSource dragSource;
	private RubberBand dragController;
	private List dragSelection;
	private float scale;

	public PageStrip(int hgap, int vgap) {
		super();
		
		scale = 1f;
		layout = new WrapLayout(DraggableLabel.getDefaultSize(), hgap, vgap,
				true);
		setLayout(layout);
		addMouseListener(this);

		selectionListeners = new LinkedList();
		
		anchorIndex = -1;
		leadIndex = -1;
		
		dragSource = new DragSource();
		dragController = new RubberBand(this);
		dragController.addListener(this);

		bindKeys();
	}

	public void addSelectionListener(ItemListener2 listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(ItemListener2 listener) {
		selectionListeners.remove(listener);
	}

	private void fireSelectionAt(Point point, boolean doubleClick,
			boolean rightClick) {
		if (selectionListeners.size() == 0) {
			return;
		}

		ItemEvent2 event = new ItemEvent2(this);
		event.setItems(getSelectedItems(), point, doubleClick, rightClick);

		fireEvent(event);
	}
	
	private void fireRename(Page page, String oldName, String newName) {
		if (selectionListeners == null || selectionListeners.size() == 0) {
			return;
		}
		
		ItemEvent2 event = new ItemEvent2(this);
		event.setRename(page, oldName, newName);
		
		fireEvent(event);
	}

	private void fireFlags(Page page, boolean oldFlags, boolean newFlags) {
		if (selectionListeners == null || selectionListeners.size() == 0) {
			return;
		}
		
		ItemEvent2 event = new ItemEvent2(this);
		event.setFlags(page, oldFlags, newFlags);
		
		fireEvent(event);
	}

	private void fireEvent(ItemEvent2 event) {
		Iterator it = selectionListeners.iterator();
		while (it.hasNext()) {
			ItemListener2 listener = (ItemListener2) it.next();
			listener.itemChanged(event);
		}
	}

	Page getItem(int i) {
		if (i < 0 || i >= getComponentCount()) {
			return null;
		}

		return ((DraggableLabel) getComponent(i)).getNode();
	}
	
	public int indexOfItem(Page node) {
		if (node == null) {
			return -1;
		}

		for (int i = 0; i < getComponentCount(); ++i) {
			DraggableLabel component = (DraggableLabel) getComponent(i);
			
			if (node == component.getNode()) {
				return i;
			}
		}

		return -1;
	}

	int getItemCount() {
		return getComponentCount();
	}

	public void setItems(java.util.List items) {
		if (items == null || items.size() == 0) {
			removeAll();
			anchorIndex = -1;
			
			return;
		}

		int extraCount = items.size() - getComponentCount();
		
		if (extraCount > 0) {
			for (int i = 0; i < extraCount; ++i) {
				addItem(null);
			}
		}
		
		if (extraCount < 0) {
			for (int i = 0; i > extraCount; --i) {
				removeItem(getComponentCount() - 1);
			}
		}
		
		anchorIndex = -1;
		
		int index = 0;
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Page item = (Page) it.next();
			
			DraggableLabel component = (DraggableLabel) getComponent(index++);
			
			component.setNode(item);
			component.setSelected(false);
			component.setScale(scale);
		}
	}

	private void addItem(Page item) {		
		DraggableLabel component = new DraggableLabel(item);
		component.addMouseListener(this);
		component.addPropertyChangeListener(this);
		component.createDragRecognizer(dragSource, this);
		
		add(component);
	}

	private void removeItem(int i) {
		DraggableLabel component = (DraggableLabel) getComponent(i);
		
		if (component != null) {
			remove(i);
			
			component.removeMouseListener(this);
			component.removePropertyChangeListener(this);
			component.removeDragListener(this);
		}
	}

	public void scrollToIndex(int index) {
		if (index < 0 || index >= getComponentCount()) {
			return;
		}

		scrollRectToVisible(((DraggableLabel) getComponent(index)).getBounds());
	}

	public DraggableLabel findComponent(Page node) {
		if (node == null) {
			return null;
		}

		for (int i = 0; i < getComponentCount(); ++i) {
			DraggableLabel component = (DraggableLabel) getComponent(i);
			
			if (node == component.getNode()) {
				return component;
			}
		}

		return null;
	}

	private int clampAnchor() {
		int count = getComponentCount();
		
		if (count == 0) {
			return anchorIndex = -1;
		}
		
		if (anchorIndex >= count) {
			anchorIndex = count - 1;
		}
		
		if (anchorIndex < 0) {
			anchorIndex = 0;
		}
		
		return anchorIndex;
	}
	
	private int clampLead() {
		int count = getComponentCount();
		
		if (count == 0) {
			return leadIndex = -1;
		}
		
		if (leadIndex >= count) {
			leadIndex = count - 1;
		}
		
		if (leadIndex < 0) {
			leadIndex = 0;
		}
		
		return leadIndex;
	}
	
	private int countSelected() {
		int result = 0;
		
		for (int i = 0; i < getComponentCount(); ++i) {
			DraggableLabel component = (DraggableLabel) getComponent(i);

			if (component.isSelected()) {
				result += 1;
			}
		}

		return result;
	}

	public LinkedList getSelectedItems() {
		LinkedList result = new LinkedList();

		for (int i = 0; i < getComponentCount(); ++i) {
			DraggableLabel component = (DraggableLabel) getComponent(i);

			if (component.isSelected()) {
				Page node = component.getNode();
				
				if (node != null) {
					result.add(node);
				}
			}
		}

		return result;
	}
	
	public int[] getSelectedIndices() {
		LinkedList indices = new LinkedList();
		
		for (int i = 0; i < getComponentCount(); ++i) {
			DraggableLabel component = (DraggableLabel) getComponent(i);
			
			if (component.isSelected()) {
				indices.add(new Integer(i));
			}
		}
		
		if (indices.size() == 0) {
			return null;
		}
		
		int[] result = new int[indices.size()];
		
		for (int j = 0; j < indices.size(); ++j) {
			result[j] = ((Integer) indices.get(j)).intValue();
		}
		
		return result;
	}
	
	public void selectOnly(int index) {
		setSelectionRange(index, index, true, true, false);
	}
	
	public void setSelected(int index, boolean selected) {
		setSelectionRange(index, index, true, selected, false);
	}
	
	private void selectWithOptions(int index, boolean selected,
			boolean deselectAll) {
		setSelectionRange(index, index, selected, deselectAll, true);
	}

	private void setSelectionRange(int index1, int index2, boolean selected,
		boolean deselectAll, boolean fire) {
		if (deselectAll) {
			for (int i = 0; i < getComponentCount(); ++i) {
				DraggableLabel component = (DraggableLabel) getComponent(i);

				if (component.isSelected()) {
					component.setSelected(false);
				}
			}
		}

		if (index1 >= 0 && index2 >= 0 && index1 < getComponentCount()
			&& index2 < getComponentCount()) {
			anchorIndex = index1;
			leadIndex = index2;
			
			if (index2 > index1) {
				for (int i = index1; i <= index2; ++i) {
					DraggableLabel component = (DraggableLabel) getComponent(i);
					
					component.setSelected(selected);
				}
			} else {
				for (int i = index2; i <= index1; ++i) {
					DraggableLabel component = (DraggableLabel) getComponent(i);
					
					component.setSelected(selected);
				}
			}
		}
		
		if (fire) {
			fireSelectionAt(null, false, false);
		}
	}

	int indexAt(Point point) {
		return layout.indexAt(this, point);
	}

	private void selectFirst(boolean deselectAll) {
		if (getComponentCount() == 0) {
			return;
		}

		int index = 0;

		scrollToIndex(index);
		
		if (deselectAll) {
			selectWithOptions(index, true, true);

			if (interrupted == 0) {
				return;
			}
		}
		
		setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	private void selectLast(boolean deselectAll) {
		if (getComponentCount() == 0) {
			return;
		}
		
		int index = getComponentCount() - 1;
		
		scrollToIndex(index);
		
		if (deselectAll) {
			selectWithOptions(index, true, true);
			
			if (interrupted == 0) {
				return;
			}
		}
		
		setSelectionRange(clampAnchor(), index, true, true, true);
	}

	private void selectNext(boolean deselectAll) {
		if (getComponentCount() == 0) {
			return;
		}

		int index = clampLead() + 1;

		if (index >= getComponentCount()) {
			return;
		}

		scrollToIndex(index);
		
		if (deselectAll) {
			selectWithOptions(index, true, true);

			if (interrupted == 0) {
				return;
			}
		}
		
		setSelectionRange(clampAnchor(), index, true, true, true);
	}

	private void selectPrevious(boolean deselectAll) {
		if (getComponentCount() == 0) {
			return;
		}

		int index = clampLead() - 1;

		if (index < 0) {
			return;
		}

		scrollToIndex(index);
		
		if (deselectAll) {
			selectWithOptions(index, true, true);

			if (interrupted == 0) {
				return;
			}
		}
		
		setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	private void selectPageDown(boolean deselectAll) {
		if (getComponentCount() == 0) {
			return;
		}

		int index = clampLead() + layout.getColumns();

		if (index >= getComponentCount()) {
			return;
		}

		scrollToIndex(index);
		
		if (deselectAll) {
			selectWithOptions(index, true, true);

			if (interrupted == 0) {
				return;
			}
		}
		
		setSelectionRange(clampAnchor(), index, true, true, true);
	}
	
	private void selectPageUp(boolean deselectAll) {
		if (getComponentCount() == 0) {
			return;
		}

		int index = clampLead() - layout.getColumns();

		if (index < 0) {
			return;
		}

		scrollToIndex(index);
		
		if (deselectAll) {
			selectWithOptions(index, true, true);

			if (interrupted == 0) {
				return;
			}
		}
		
		setSelectionRange(clampAnchor(), index, true, true, true);
	}

	private void bindKeys() {
		InputMap inputMap = getInputMap(WHEN_FOCUSED);
		ActionMap actionMap = getActionMap();
		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[5]);
		actionMap.put(strings[5], new ResetAction(this));

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), strings[4]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.SHIFT_DOWN_MASK), strings[4]);
		actionMap.put(strings[4], new NextAction(this));
		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), strings[3]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.SHIFT_DOWN_MASK), strings[3]);
		actionMap.put(strings[3], new PreviousAction(this));
		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), strings[8]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK), strings[8]);
		actionMap.put(strings[8], new FirstAction(this));
		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), strings[2]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK), strings[2]);
		actionMap.put(strings[2], new LastAction(this));
		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), strings[6]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), strings[6]);
		actionMap.put(strings[6], new ZoomInAction(this));
		
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), strings[7]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), strings[7]);
		actionMap.put(strings[7], new ZoomOutAction(this));
	}

	public void mouseClicked(MouseEvent me) {
		if (!SwingUtilities.isLeftMouseButton(me)) {
			return;
		}
		
		if (me.getClickCount() <= 1) {
			return;
		}
		
		TabbedPanel gallery = (TabbedPanel) SwingUtilities
			.getAncestorOfClass(TabbedPanel.class, this);
		
		if (gallery != null) {
			if (gallery.getState() == 1) {
				gallery.setState(0);
				
				if (interrupted == 0) {
					return;
				}
			}
			
			LinkedList selected = getSelectedItems();
			if (selected != null && selected.size() == 1) {
				Page page = (Page) selected.getFirst();
				
				page.getController().actionPerformed(
					new ActionEvent(this, 0, ""));
			}
		}
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent me) {
		if (dragController.isActive()) {
			dragController.end();

			if (countSelected() == 0) {
				if (dragSelection != null) {
					for (Iterator it = dragSelection.iterator(); it.hasNext(); ) {
						DraggableLabel component = (DraggableLabel) it.next();
						
						component.setSelected(true);
						
						if (interrupted != 0) {
							return;
						}
					}
	
					if (interrupted == 0) {
						fireSelectionAt(null, false, false);
						return;
					}
				}
				
				if (getComponentCount() > 0) {
					DraggableLabel label = (DraggableLabel) getComponent(0);
					
					label.setSelected(true);
				}
			}
			
			fireSelectionAt(null, false, false);
			
			return;
		}
		
		if (me.isShiftDown()) {
			return;
		}
		
		if (!(me.getSource() instanceof DraggableLabel)) {
			return;
		}
		
		DraggableLabel source = (DraggableLabel) me.getSource();
		Page node = source.getNode();
		
		if (node == null) {
			return;
		}
		
		int clickIndex = indexOfItem(node);
		
		if (clickIndex == -1) {
			return;
		}
		
		if (me.isControlDown()) {
			if (countSelected() > 1 || !source.isSelected()) {
				selectWithOptions(clickIndex, !source.isSelected(), false);
				return;
			} else {
				selectWithOptions(0, true, true);
			}
		}
		
		if (SwingUtilities.isLeftMouseButton(me)
			&& countSelected() > 1 && source.isSelected()) {
			selectWithOptions(clickIndex, true, true);
		} else if (SwingUtilities.isRightMouseButton(me)
			&& me.getClickCount() == 1) {
			fireSelectionAt(SwingUtilities.convertPoint(source, me.getPoint(),
				this), false, true);
		}
	}

	public void mousePressed(MouseEvent me) {
		if (!hasFocus() && isRequestFocusEnabled()) {
			requestFocus();
		}

		if (!(me.getSource() instanceof DraggableLabel)) {
			if (!dragController.isActive()) {
				dragSelection = new LinkedList();
				for (int i = 0; i < getComponentCount(); ++i) {
					DraggableLabel component = (DraggableLabel) getComponent(i);
					
					if (interrupted != 0) {
						return;
					}
					
					if (component.isSelected()) {
						dragSelection.add(component);
					}
				}

				dragController.begin(me.getPoint());
			}

			return;
		}

		DraggableLabel source = (DraggableLabel) me.getSource();
		Page node = source.getNode();

		if (node == null) {
			return;
		}

		if (source.handleClick(me)) {
			return;
		}

		if (me.isControlDown()) {
			return;
		}
		
		if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 2) {
			if (source.isAvailable()) {
				fireSelectionAt(me.getPoint(), true, false);
				
				return;
			}
		}

		int clickIndex = indexOfItem(node);

		if (clickIndex == -1) {
			return;
		}
		
		if (me.isShiftDown()) {
			setSelectionRange(clampAnchor(), clickIndex, true, true, true);
			
			return;
		}

		if (!source.isSelected()) {
			selectWithOptions(clickIndex, true, true);

			if (interrupted == 0) {
				return;
			}
		}

		selectWithOptions(clickIndex, true, false);
	}

	public void propertyChange(PropertyChangeEvent pce) {
		if (pce.getSource() instanceof DraggableLabel) {
			Page node = ((DraggableLabel) pce.getSource()).getNode();
			
			if (pce.getPropertyName().equals(strings[1])) {
				fireRename(node,
					(String) pce.getOldValue(),
					(String) pce.getNewValue());
				
				if (interrupted == 0) {
					return;
				}
			}
			
			if (pce.getPropertyName().equals(strings[0])) {
				fireFlags(node,
						((Boolean) pce.getOldValue()).booleanValue(),
						((Boolean) pce.getNewValue()).booleanValue());
			}
		}
	}

	public void dragDropEnd(DragSourceDropEvent arg0) {
	}

	public void dragEnter(DragSourceDragEvent arg0) {
	}

	public void dragExit(DragSourceEvent arg0) {
	}

	public void dragOver(DragSourceDragEvent arg0) {
	}

	public void dropActionChanged(DragSourceDragEvent arg0) {
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		dge.startDrag(null,
			new IntArrayTransferable(getSelectedIndices()), this);
	}

	public void autoscroll(Point cursorLocn) {
		Rectangle r = (Rectangle) getVisibleRect().clone();
		
		if (getVisibleRect().y + getVisibleRect().height 
			- getAutoscrollInsets().bottom < cursorLocn.y) {
			r.y += AUTOSCROLL_STEP;
			
			scrollRectToVisible(r);
			
			if (interrupted == 0) {
				return;
			}
		}
		
		if (getVisibleRect().y + getAutoscrollInsets().top > cursorLocn.y) {
			r.y -= AUTOSCROLL_STEP;
			
			scrollRectToVisible(r);
		}
	}

	public Insets getAutoscrollInsets() {
		return margin;
	}

	public void selectionChanged(RubberBandEvent evt) {
		Rectangle area = evt.getBounds();

		for (int i = 0; i < getComponentCount(); ++i) {
			DraggableLabel component = (DraggableLabel) getComponent(i);

			if (component.isSelected()
				&& !component.getBounds().intersects(area)
				|| !component.isSelected()
				&& component.getBounds().intersects(area)) {
				component.setSelected(!component.isSelected());
			}
			
			if (interrupted != 0) {
				return;
			}
		}
	}

	public void setScale(float scale) {
		this.scale = scale;
		
		layout.setScale(scale);
		layout.layoutContainer(this);
		
		for (int i = 0; i < getItemCount(); ++i) {
			DraggableLabel component = findComponent(getItem(i));
			
			component.setScale(scale);
			
			if (interrupted != 0) {
				return;
			}
		}
	}

	public float getScale() {
		return scale;
	}

	static void fireSelectionFor(PageStrip strip, Point point,
			boolean doubleClick, boolean rightClick) {
		strip.fireSelectionAt(point, doubleClick, rightClick);
	}

	static void moveFirst(PageStrip strip, boolean deselectAll) {
		strip.selectFirst(deselectAll);
	}

	static void moveLast(PageStrip strip, boolean deselectAll) {
		strip.selectLast(deselectAll);
	}

	static void moveNext(PageStrip strip, boolean deselectAll) {
		strip.selectNext(deselectAll);
	}

	static void movePrevious(PageStrip strip, boolean deselectAll) {
		strip.selectPrevious(deselectAll);
	}

	static void movePageUp(PageStrip strip, boolean deselectAll) {
		strip.selectPageUp(deselectAll);
	}

	static void movePageDown(PageStrip strip, boolean deselectAll) {
		strip.selectPageDown(deselectAll);
	}

	static public int interrupted;
	static final private String[] strings;

	// The key and property names are stored scrambled and decoded once at class load.
	static {
		String[] encoded = new String[] { "\u0018.J\u0011%$3^w\u001f\f",
					   "\u001c+N\u0010;,1L\u007f\u001a",
					   "\n=J\u0001!\u000e%]t",
					   "\f#_\u0013;6:X",
					   "\n=M\u000f5:$]~",
					   "\u0005$Y\u0000\u000b(",
					   "\u0019\"_.\u0005.6R",
					   "\u0019\"_/\u0002!6R",
					   "\u0011#_\u0013" };
		
		for (int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			
			for (int i = 0; i < chars.length; ++i) {
				int key;
				switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 44;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			
			encoded[n] = new String(chars).intern();
		}
		
		strings = encoded;
	}
}
