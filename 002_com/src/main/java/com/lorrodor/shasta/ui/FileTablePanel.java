/*
 * Package-private table view of the rows of a DocumentPanel's table model, shown in a
 * SortableTable. It shares state with the DocumentPanel passed in: it sets that panel's
 * updatingSelection flag, publishes selections to AppModel with that panel as the source, and asks
 * it to show the popup menu. Column widths are read from PreferenceStore, keyed by column title,
 * when the table is built, and written back when a type-0 preference event arrives. Double clicks
 * run CloseItemAction, and dragging a selected local file that is not a directory exports its
 * absolute path.
 */
package com.lorrodor.shasta.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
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
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui2.StringTransferable;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.swing.render.SortIndicatorRenderer;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.action.CloseItemAction;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.TreeNode;

class FileTablePanel
	extends JPanel
	implements ListSelectionListener, PreferenceListener, MouseListener, DragSourceListener, DragGestureListener {
	private SortableTable table;
	private TableColumnModel columnModel;
	protected DragSource dragSource;
	
	/**
	 * Owner whose selection flag, table model and menu this panel uses in place of its own.
	 */
	final DocumentPanel model;
	private static final String[] strings = { decode(""), decode("") };

	public FileTablePanel(DocumentPanel model, TableColumnModel tableModel) {
		super();
		this.model = model;
		columnModel = tableModel;
		
		setLayout(new BorderLayout());
		
		// Registration happens before initTable creates the table, which is why onChange checks
		// for a null table.
		PreferenceStore.getInstance().addListener(this);
		
		initTable();
		table.addMouseListener(this);

		JScrollPane p = new JScrollPane(table);
		p.setBorder(BorderFactory.createEmptyBorder());
		p.setOpaque(true);
		p.getViewport().setOpaque(true);
		p.getViewport().setBackground(SystemColor.window);
		
		table.getSelectionModel().addListSelectionListener(this);
		// strings[1] is used as the BorderLayout position of the scroll pane.
		add(p, strings[1]);
		
		dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	
	protected void initTable() {
		table = new SortableTable(DocumentPanel.getModel(model), columnModel);
		
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// AUTO_RESIZE_OFF keeps the stored preferred widths instead of squeezing columns to fit
		// the viewport, so wide tables scroll sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		// No horizontal gap between cells, and one pixel between rows.
		table.setIntercellSpacing(new Dimension(0, 1));

		PreferenceStore ps = PreferenceStore.getInstance();

		// use custom renderers
		TableColumnModel tcm = table.getTableHeader().getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); ++i) {
			 // Every column must be a HistoryColumn, and a non-null cell renderer must be a
			 // HeaderCellRenderer, or the casts throw.
			 HistoryColumn c = (HistoryColumn) columnModel.getColumn(i);

			 HeaderCellRenderer r = (HeaderCellRenderer) c.getCellRenderer();
			 if (r != null)
				 tcm.getColumn(i).setHeaderRenderer(new SortIndicatorRenderer(r.getHorizontalAlignment()));
			 
			 // A stored width under the column's title wins; otherwise the column's own default
			 // width is used.
			 tcm.getColumn(i).setPreferredWidth(ps.getIntOrDefault(c.getTitle(), 
				 c.getColumnWidth()));
		}
		
		ItemCellRenderer2 r = new ItemCellRenderer2(model);
		// Row height is measured by giving a sample renderer the text strings[0], reading its
		// preferred height, and then clearing the text.
		r.setText(strings[0]);
		table.setRowHeight(r.getPreferredSize().height);
		r.setText("");
	}
	
	protected void clearSelection() {
		model.updatingSelection = true;
		table.clearSelection();
		model.updatingSelection = false;
	}
	
	/**
	 * Unlike the list panel, any non-null type-5 change list repaints the whole table, with no
	 * visible-range check.
	 */
	public void onModelEvent(ChangeEvent2 event) {
		if (event.getType() == 5) {
			LinkedList l = (LinkedList) event.getData();			
			if (l != null) 
				table.repaint();
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		int build = AppModel.DISPLAY_CHILDREN;

		if (e.getValueIsAdjusting() || model.updatingSelection)
			return;
		
        int[] idx = table.getSelectedRows();
        
        // update selection
        if (idx != null) {
            LinkedList l= new LinkedList();
            
            for (int n = 0; n < idx.length; ++n) {
            	// Selected row numbers are used directly as indices into the model's data vector,
            	// one node per row.
            	l.add(DocumentPanel.getModel(model).getDataVector().get(idx[n]));
            	// When DISPLAY_CHILDREN is non-zero the method returns after the first row without
            	// publishing.
            	if (build != 0)
            		return;
            }
            
            // Passing the owner as the source lets the owner recognise the type-2 event as its
            // own.
            AppModel.getInstance().setItems(l, model);
        }
	}
	
	@Override
	public void onChange(PreferenceEvent event) {
		int build = AppModel.DISPLAY_CHILDREN;

		// Type 0 saves each column's current preferred width under its title. Two columns with the
		// same title share one stored value. When DISPLAY_CHILDREN is non-zero only the first
		// column is saved.
		if (event.getType() == 0) {
			if (table == null)
				return;
			
			TableColumnModel tcm = table.getTableHeader().getColumnModel();
			PreferenceStore ps = PreferenceStore.getInstance();
			
			for (int i = 0; i < tcm.getColumnCount(); ++i) {
				HistoryColumn c = (HistoryColumn) tcm.getColumn(i);
				
				ps.setInt(c.getTitle(), 
						c.getPreferredWidth());
				
				if (build != 0)
					break;
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1) {
			CloseItemAction.instance.beforeAction();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopup(e);
	}
	
	private boolean isRowSelected(int r) {
		return table.getSelectionModel().isSelectedIndex(r);
	}

	public void mousePressed(MouseEvent e) {
		// Swing platforms differ on whether the press or the release is the popup trigger, so both
		// handlers check it.
		if (e.isPopupTrigger())
			showPopup(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	private void showPopup(MouseEvent e) {
		int n = table.rowAtPoint(e.getPoint());
		// rowAtPoint returns -1 outside any row. In that case the selection is left as it is and
		// the menu still opens for it.
		if (n != -1 && !isRowSelected(n)) {
			table.setRowSelectionInterval(n, n);
		}
		
		model.showMenu(table, e.getPoint());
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
		// Only the first selected row is dragged, looked up by the same row-to-data-vector index
		// as valueChanged.
		int selectedRow = table.getSelectedRow();
		
		if (selectedRow == -1)
			return;
		
		TreeNode node = (TreeNode) DocumentPanel.getModel(model).getDataVector().get(selectedRow);
			
		if (node != null) {
			if (node instanceof LocalFileNode) {
				File f = ((LocalFileNode) node).getFile();
			
				if (!f.isDirectory())
					e.startDrag(null, new StringTransferable(f.getAbsolutePath()), this);
			}
		}
	}
	
	// reverses the XOR encoding of the string constants
	private static String decode(String s) {
		// Each character is XORed with a key cycling by index mod 5 through 79, 33, 27, 24 and
		// 110. For example, index 4 gives key 110.
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; ++n) {
			int key;
			switch (n % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 110;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
