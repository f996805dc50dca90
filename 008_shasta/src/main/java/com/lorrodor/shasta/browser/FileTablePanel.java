package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.action.CloseItemAction;
import com.lorrodor.shasta.explorer.DocumentItem;
import com.lorrodor.shasta.explorer.FileNode3;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui.StringTransferable;
import com.lorrodor.shasta.tableheader.GridTable;
import com.lorrodor.shasta.tableheader.HeaderCellRenderer;
import com.lorrodor.shasta.tableheader.SortIconRenderer;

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

class FileTablePanel extends JPanel implements ListSelectionListener, PreferenceListener,
        MouseListener, DragSourceListener, DragGestureListener {

    private GridTable table;
    private TableColumnModel columnModel;

    protected DragSource dragSource;
    final SectionTablePanel owner;

    public FileTablePanel(SectionTablePanel owner, TableColumnModel columnModel) {
        this.owner = owner;
        this.columnModel = columnModel;

        setLayout(new BorderLayout());

        PreferenceStore.getInstance().addListener(this);

        // create the table

        initTable();

        // create a scroll pane for the table

        table.addMouseListener(this);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground(SystemColor.window);

        table.getSelectionModel().addListSelectionListener(this);

        add(scrollPane, lookup[0]);

        // enable dragging files

	    dragSource = new DragSource();

        dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    protected void initTable() {
        table = new GridTable(SectionTablePanel.getTableModel(owner), columnModel);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));

        PreferenceStore store = PreferenceStore.getInstance();
        TableColumnModel cm = table.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            SectionColumn column = (SectionColumn) columnModel.getColumn(i);

            HeaderCellRenderer renderer = (HeaderCellRenderer) column.getCellRenderer();
            if (renderer != null)
                cm.getColumn(i)
                        .setHeaderRenderer(
                                new SortIconRenderer(renderer.getHorizontalAlignment()));

            cm.getColumn(i).setPreferredWidth(store.getIntOrDefault(column.getPreferenceKey(), column.getDefaultWidth()));
        }

        IconCellRenderer defaultRenderer = new IconCellRenderer(owner);
        defaultRenderer.setText(lookup[1]);
        table.setRowHeight(defaultRenderer.getPreferredSize().height);
        defaultRenderer.setText("");
    }

    protected void clearSelectionQuietly() {
        owner.suppressSelection = true;
        table.clearSelection();
        owner.suppressSelection = false;
    }

    public void onEvent(UndoCommand undoCommand) {
        switch (undoCommand.getType()) {
            case 5:
                LinkedList newCategories = (LinkedList) undoCommand.getData();
                if (newCategories != null)
                    table.repaint();
                break;
        }
    }

    // implementation of ListSelectionListener

    public void valueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting() && !owner.suppressSelection) {
            int[] selectedRows = table.getSelectedRows();
            if (selectedRows == null)
                return;

            LinkedList newSelection = new LinkedList();
            for (int i = 0; i < selectedRows.length; i++) {
                newSelection.add(SectionTablePanel.getTableModel(owner).getDataVector().get(selectedRows[i]));

                // with the flow flag set, the selection is not passed on
                if (DocumentManager.flowFlag != 0)
                    return;
            }

            DocumentManager.getInstance().setSelection(newSelection, owner);
        }
    }

    // implementation of PreferenceListener

    @Override
    public void onPreferenceChanged(PreferenceEvent evt) {
        if (evt.getMode() == 0 && table != null) {
            TableColumnModel cm = table.getTableHeader().getColumnModel();

            PreferenceStore store = PreferenceStore.getInstance();
            for (int i = 0; i < cm.getColumnCount(); i++) {
                SectionColumn column = (SectionColumn) cm.getColumn(i);
                store.setInt(column.getPreferenceKey(), column.getPreferredWidth());

                // with the flow flag set, only the first column is stored
                if (DocumentManager.flowFlag != 0)
                    break;
            }
        }
    }

    // implementation of MouseListener

    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1)
            CloseItemAction.instance.perform();
    }

    public void mouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger())
            showPopupMenu(evt);
    }

    private boolean isRowSelected(int row) {
        return table.getSelectionModel().isSelectedIndex(row);
    }

    public void mousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger())
            showPopupMenu(evt);
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    private void showPopupMenu(MouseEvent evt) {
        int row = table.rowAtPoint(evt.getPoint());
        if (!isRowSelected(row))
            table.setRowSelectionInterval(row, row);

        owner.showContextMenu(table, evt.getPoint());
    }

    // implementation of DragSourceListener

    public void dragDropEnd(DragSourceDropEvent evt) {}

    public void dragEnter(DragSourceDragEvent evt) {}

    public void dragExit(DragSourceEvent evt) {}

    public void dragOver(DragSourceDragEvent evt) {}

    public void dropActionChanged(DragSourceDragEvent evt) {}

    // implementation of DragGestureListener

    public void dragGestureRecognized(DragGestureEvent evt) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;

        DocumentItem item = (DocumentItem) SectionTablePanel.getTableModel(owner).getDataVector().get(selectedRow);
        if (item == null || !(item instanceof FileNode3))
            return;

        File biggy = ((FileNode3) item).getFile();
        if (biggy.isDirectory())
            return;

        evt.startDrag(null, new StringTransferable(biggy.getAbsolutePath()), this);
    }

    // strings

    private static final String[] lookup;
    static {
        /* 00 */ lookup = new String[] {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
        };
    }

    private static char[] toXorChars(String input) {
        char[] buffer = input.toCharArray();
        return buffer;
    }

    private static String xorDecode(char[] input) {
        char keys[] = { '\u0014', '\u000f', 'g', 'n', '\u0016' };
        for (int i = 0, length = input.length; i < length; i++)
            input[i] ^= keys[i % 5];

        return new String(input).intern();
    }

}
