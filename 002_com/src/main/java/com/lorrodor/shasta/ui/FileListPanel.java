/*
 * Lists the children of AppModel's current item in a JList inside a scroll pane, using
 * FileCellRenderer unless a subclass supplies another renderer. Selection changes are copied to
 * AppModel.setItems with this panel as the source. Model events come back through onEvent: type 5
 * repaints, and the rest go to BrowserPopupPanel, which calls refresh or clearSelection. A popup
 * trigger on release selects the row under the mouse and shows the shared context menu. A double
 * click runs CloseItemAction, and dragging a selected local file that is not a directory exports
 * its absolute path as a string.
 */
package com.lorrodor.shasta.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.shasta.ui2.StringTransferable;
import com.lorrodor.shasta.action.CloseItemAction;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.TreeNode;

public class FileListPanel 
	extends BrowserPopupPanel
	implements ListSelectionListener, MouseListener, DragSourceListener, DragGestureListener {

	protected JList list;
	protected DefaultListModel listModel;
    protected JScrollPane scrollPane;
	
    protected DragSource dragSource;
    
	/**
	 * Passed to add as the BorderLayout position of the scroll pane.
	 */
	private static final String layoutConstraint = decode("");
	
	public FileListPanel() {
		super();
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		
        listModel = new DefaultListModel();

        // createList and createCellRenderer are called from the constructor, so overrides run
        // before subclass fields are set.
        list = createList();
        list.setModel(listModel);
        list.setCellRenderer(createCellRenderer());
        
        list.addMouseListener(this);
        list.addListSelectionListener(this);
        
        scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        add(scrollPane, layoutConstraint);
        
		dragSource = new DragSource();
		// The recognizer calls dragGestureRecognized when a copy or move gesture starts on the
		// list.
		dragSource.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	
	protected JList createList() {
		return new JList();
	}
	
	protected ListCellRenderer createCellRenderer() {
		return new FileCellRenderer();
	}
	
	@Override
	protected void refresh() {
		int build = AppModel.DISPLAY_CHILDREN;
		// This runs before updatingSelection is set, so a selection that was not empty is reported
		// to valueChanged and reaches AppModel as an empty item list.
		list.clearSelection();
        
        // Set before the model is emptied and refilled, so the selection events those changes fire
        // are ignored.
        updatingSelection = true;
		listModel.removeAllElements();

        TreeNode item = AppModel.getInstance().getCurrentItem();
        java.util.LinkedList children = item.getChildren();
        // Collections.sort sorts the list returned by getChildren in place, so its elements must
        // be mutually Comparable.
        if (children != null) Collections.sort(children);
        
        if ((children != null) && (children.size() != 0)) {
	        Iterator itt = children.iterator();
	        while (itt.hasNext()) {
	        	listModel.addElement(itt.next());
	        	// When DISPLAY_CHILDREN is non-zero only the first child is added, and the method
	        	// returns without resetting updatingSelection.
	        	if (build != 0)
	        		return;
	        }
        }
        
        updatingSelection = false;
	}
	
	@Override
	protected void clearSelection() {
		updatingSelection = true;
		list.clearSelection();
		updatingSelection = false;
	}

	
	public void valueChanged(ListSelectionEvent e) {
		int build = AppModel.DISPLAY_CHILDREN;

		// Skips intermediate events while a drag-select is in progress, as well as those caused by
		// refresh or clearSelection.
		if (e.getValueIsAdjusting() || updatingSelection)
			return;
		
		if (list == null)
			return;
        Object[] idx = list.getSelectedValues();
        
        // update selection
        if (idx != null) {
            LinkedList l= new LinkedList();
            
            for (int n = 0; n < idx.length; ++n) {
            	l.add(idx[n]);
            	// When DISPLAY_CHILDREN is non-zero the method returns after the first value and
            	// nothing is published.
            	if (build != 0)
            		return;
            }
            
            // Passing this as the source makes BrowserPopupPanel.onEvent skip clearSelection for
            // this panel when the type-2 event comes back.
            AppModel.getInstance().setItems(l, this);
        }
	}
	
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			CloseItemAction.instance.beforeAction();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// locationToIndex returns the nearest row, so a click below the last row targets the
			// last row. A right click on an unselected row replaces the selection, while one on a
			// selected row keeps a multi-selection.
			int k = list.locationToIndex(e.getPoint());
			
			if (!list.isSelectedIndex(k))
				list.setSelectedIndex(k);
			
			showMenu(list, e.getPoint());
		}
	}
	
	public void mousePressed(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	@Override
	public void onEvent(ChangeEvent2 event) {
		int build = AppModel.DISPLAY_CHILDREN;

		// Type 5 carries a list of changed nodes. The list is repainted once if any of them lies
		// between the first and last visible index. For example, with rows 10 to 20 visible and
		// changed nodes at 3 and 15, node 3 is passed over and 15 triggers one repaint and the
		// break. Nodes not in the model get index -1.
		if (event.getType() == 5) {
			LinkedList l = (LinkedList) event.getData();
			
			if (l != null) {
				int s = list.getFirstVisibleIndex(), e = list.getLastVisibleIndex();
		
				// only apply to visible elements
				Iterator itt = l.iterator();
				while (itt.hasNext()) {
					TreeNode i = (TreeNode) itt.next();
					int idx = listModel.indexOf(i);
					if (build != 0)
						return;
					
					if ((idx >= s) && (idx <= e)) {
						list.invalidate();
						list.repaint();
						break;
					}
				}
			}
			
			// When DISPLAY_CHILDREN is 0, type 5 is handled only here; otherwise it also falls
			// through to the base handler.
			if (build == 0)
				return;
		}
		
		super.onEvent(event);
	}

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

	public void dragGestureRecognized(DragGestureEvent e) {
		// getSelectedValue gives only the first selected value, so a drag carries a single path
		// even when several rows are selected.
		Object o = list.getSelectedValue();
		
		if ((o != null) && (o instanceof LocalFileNode)) {
			File f = ((LocalFileNode) o).getFile();
			
			if (!f.isDirectory())
				e.startDrag(null, new StringTransferable(f.getAbsolutePath()), this);
		}
	}

	// reverses the XOR encoding of the string constant
	private static String decode(String s) {
		// Each character is XORed with a key cycling by index mod 5 through 87, 35, 58, 104 and
		// 116. For example, index 6 gives 6 % 5 = 1 and key 35.
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; ++n) {
			int key;
			switch (n % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 116;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
