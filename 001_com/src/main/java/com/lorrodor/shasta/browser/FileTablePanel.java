package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.actions.EditCommand;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.StringTransferable;
import com.lorrodor.shasta.tablesort.HeaderRenderer;
import com.lorrodor.shasta.tablesort.SortIconRenderer;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Component that displays records in a table.
 */
final class FileTablePanel extends JPanel implements ListSelectionListener,
        PreferenceListener, MouseListener, DragSourceListener, DragGestureListener {

    /** Sorting table containing the file records. */
    private SortableTable table;
    /** Column model for the table. */
    private TableColumnModel columnModel;

    protected DragSource dragSource;

    /** Outer panel that owns this file table. */
    final RecordTablePanel owner;

    /** Encoded string constants. */
    private static final String[] strings;

    static {
        // string constants are stored XOR-encoded
        int[] key = { 124, 57, 9, 117, 42 };
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }

    /**
     * Constructor.
     * @param owner the outer panel.
     * @param columnModel the column model to use for the table.
     */
    public FileTablePanel(RecordTablePanel owner, TableColumnModel columnModel) {
        super();
        this.owner = owner;
        this.columnModel = columnModel;
        setLayout(new BorderLayout());

        // listen for preference changes
        PreferenceStore.getInstance().addListener(this);

        buildTable();
        table.addMouseListener(this);
        JScrollPane tableScroll = DialogFactory.createTableScrollPane(table);
        tableScroll.setBorder(BorderFactory.createEmptyBorder());
        table.getSelectionModel().addListSelectionListener(this);
        add(tableScroll, strings[1]);
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(table,
                DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * Build the table to be placed in this panel.
     */
    protected void buildTable() {
        table = new SortableTable(RecordTablePanel.getDataModel(owner), columnModel);

        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));

        // attach header renderers to the columns
        PreferenceStore store = PreferenceStore.getInstance();
        TableColumnModel dstColumnModel = table.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            // get model column
            ItemColumn modelCol = (ItemColumn) columnModel.getColumn(i);
            // get model column renderer
            HeaderRenderer renderer = (HeaderRenderer) modelCol.getCellRenderer();
            if (renderer != null) {
                // get table column
                TableColumn destCol = dstColumnModel.getColumn(i);
                destCol
                        .setHeaderRenderer(new SortIconRenderer(renderer.getHorizontalAlignment()));
            }
            // get preferred column width
            int width = store.getIntOrDefault(modelCol.getKey(),
                    modelCol.getDefaultWidth());
            dstColumnModel.getColumn(i).setPreferredWidth(width);
        }

        // build a cell renderer panel and use that for row height detection
        ResourceCellRenderer dummyRenderer = new ResourceCellRenderer(owner);
        dummyRenderer.setText(strings[0]);
        table.setRowHeight(dummyRenderer.getPreferredSize().height);
        dummyRenderer.setText("");

    }

    /**
     * Clear all selections in the table.
     */
    protected void clearSelection() {
        owner.suppressSelection = true;
        table.clearSelection();
        owner.suppressSelection = false;
    }

    /**
     * Repaint the table for events of type 5 that carry data.
     * @param e the item event.
     */
    @SuppressWarnings("unchecked")
    public void onModelEvent(ChangeEvent2 e) {
        if (e.getType() == 5) {
            LinkedList<Object> typeMatch = (LinkedList<Object>) e.getData();
            if (typeMatch != null) {
            	table.repaint();
            }
        }
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent e) {
        // return if still in process of changing
        // or updating table
        if (e.getValueIsAdjusting() || (owner.suppressSelection)) {
            return;
        }

        // forward selection to navigator
        int[] rows = table.getSelectedRows();
        if (rows != null) {
            LinkedList<TreeNode> selected = new LinkedList<TreeNode>();
            for (int i = 0; i < rows.length; i++) {
                selected
                        .add((TreeNode) RecordTablePanel.getDataModel(owner).getDataVector().get(
                                rows[i]));
                if (Navigator.suppressFlag != 0)
                    return;
            }
            // forward to navigator
            Navigator.getInstance().setSelectionFrom(selected, owner);
        }
    }

    /**
     * @see com.lorrodor.shasta.preferences.PreferenceListener#onChange(com.lorrodor.shasta.preferences.PreferenceEvent)
     */
    public void onChange(PreferenceEvent event) {
        if (event.getType() == 0) {
            // store the current column widths
            if (table != null) {
                TableColumnModel dstModel = table.getTableHeader().getColumnModel();
                PreferenceStore store = PreferenceStore.getInstance();
                for (int i = 0; i < dstModel.getColumnCount(); i++) {
                    ItemColumn col = (ItemColumn) dstModel.getColumn(i);
                    store.setInt(col.getKey(), col.getPreferredWidth());

                    if (Navigator.suppressFlag != 0)
                        return;
                }
            }
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            EditCommand.INSTANCE.beforeAction();
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        // ignore
    }

    /**
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        // ignore
    }

    /**
     * Check to see if a specific row is selected.
     * @param row the row to check.
     * @return true if the row is selected, else false.
     */
    private boolean isRowSelected(int row) {
        return table.getSelectionModel().isSelectedIndex(row);
    }

    /**
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /**
     * Show the popup menu for the table.
     * @param e mouse event that triggered the menu
     */
    private void showPopup(MouseEvent e) {
        int foundRow = table.rowAtPoint(e.getPoint());
        if (isRowSelected(foundRow) == false) {
            table.setRowSelectionInterval(foundRow, foundRow);
        }
        owner.showContextMenu(table, e.getPoint());
    }

    /**
     * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // ignore
    }

    /**
     * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
     */
    public void dragEnter(DragSourceDragEvent dsde) {
        // ignore
    }

    /**
     * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
     */
    public void dragExit(DragSourceEvent dse) {
        // ignore
    }

    /**
     * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
     */
    public void dragOver(DragSourceDragEvent dsde) {
        // ignore
    }

    /**
     * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
        // ignore
    }

    /**
     * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        // get selection
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        // need to map row to the model
        TreeNode selection = (TreeNode) RecordTablePanel.getDataModel(owner).getDataVector().get(
                row);
        if (selection == null || (selection instanceof LocalFileNode) == false)
            return;
        // get file and if it is a directory, don't do DnD
        File file = ((LocalFileNode) selection).getFile();
        if (file.isDirectory())
            return;
        dge.startDrag(null, new StringTransferable(file.getAbsolutePath()), this);
    }

}
