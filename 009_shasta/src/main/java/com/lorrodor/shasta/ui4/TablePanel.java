/*
 * Shows the owner's item model in a sortable table and ties the table to the shared selection and
 * settings state. Completed row selections are collected into a list and sent to SelectionManager
 * unless the owner's suppressEvents flag is set. Column widths are restored from Settings when the
 * table is built and written back on settings events of kind 0. Double clicks run OpenAction,
 * popup triggers select the clicked row and ask the owner for a menu, and dragging a selected
 * local file exports its absolute path as text.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.shasta.ui.ChangeEvent2;
import java.awt.datatransfer.StringSelection;
import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.bb.table.HeaderCellRenderer;
import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.action.OpenAction;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.LocalFileItem;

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

/**
 * TablePanel. Displays the items of its owner in a table view.
 *
 */
class TablePanel extends JPanel implements ListSelectionListener, SettingsListener, MouseListener, 
        DragSourceListener, DragGestureListener {

    private SortableTable table;
    private TableColumnModel columnModel;

    protected DragSource m_dragSource;

    final ResultPanel owner;
    private static String strings[] = {"","",};
    
    public TablePanel(ResultPanel owner, TableColumnModel columnModel) {
        super();
        
        this.owner = owner;
        this.columnModel = columnModel;
        
        this.setLayout(new BorderLayout());
        // The settings listener is registered before buildTable creates the table, which is why
        // onChanged checks the table for null.
        Settings.getInstance().addListener(this);
        buildTable();
        // The mouse listener and, further down, the selection listener need the table, so both
        // must come after buildTable.
        table.addMouseListener(this);
        
        JScrollPane scroller = new JScrollPane(table);
        scroller.setBorder(BorderFactory.createEmptyBorder());
        scroller.setOpaque(true);
        scroller.getViewport().setOpaque(true);
        // The viewport is painted in the window color so the empty area below the last row matches
        // the rows instead of the panel background.
        scroller.getViewport().setBackground(SystemColor.window);
        
        table.getSelectionModel().addListSelectionListener(this);

        add(scroller, strings[1]);
        // The recognizer calls dragGestureRecognized for copy or move gestures on the table, and
        // this panel also listens to the drag it starts.
        m_dragSource = new DragSource();
        m_dragSource.createDefaultDragGestureRecognizer(
            table, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }
    
    protected void buildTable() {
        table = new SortableTable(ResultPanel.getModel(owner), columnModel);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // With auto resize off, each column keeps its restored preferred width; if the total width
        // exceeds the viewport, the scroll pane scrolls horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        // A spacing of (0,1) leaves no horizontal gap between cells and one pixel between rows.
        table.setIntercellSpacing(new Dimension(0,1));

        // Restore the header renderers and column widths
        Settings s = Settings.getInstance();
        TableColumnModel headerColumnModel = table.getTableHeader().getColumnModel();
        // For each column, the header renderer copies the cell renderer's horizontal alignment so
        // the header text lines up with the cells. The width is read from Settings under the
        // column key and falls back to the column's default width. Columns must be ItemColumn and
        // renderers DefaultCellRenderer, or the casts throw.
        for (int i=0; i<columnModel.getColumnCount(); i++) {
            ItemColumn columnSpec = (ItemColumn) columnModel.getColumn(i);
            DefaultCellRenderer renderer = (DefaultCellRenderer) columnSpec.getCellRenderer();
            HeaderCellRenderer hrenderer = null;
            if (renderer != null) {
                hrenderer = new HeaderCellRenderer(renderer.getHorizontalAlignment());
            }
            if (hrenderer != null) {
                headerColumnModel.getColumn(i).setHeaderRenderer(hrenderer);
            }
            // Restore width
            headerColumnModel.getColumn(i).setPreferredWidth(s.getIntOr(
                columnSpec.getKey(), columnSpec.getDefaultWidth()));
        }

        // Derive the row height from the cell renderer
        IconTextCellRenderer r = new IconTextCellRenderer(owner);
        // The row height is measured by giving a renderer sample text and reading its preferred
        // height; the text is then cleared.
        r.setText(strings[0]);
        table.setRowHeight(r.getPreferredSize().height);
        r.setText("");
    }


    protected void clearSelectionSilently()
    {
        // suppressEvents is set around clearSelection so valueChanged drops the resulting event
        // and no empty selection reaches SelectionManager.
        owner.suppressEvents = true;
        table.clearSelection();
        owner.suppressEvents = false;
    }


    public void onDataEvent(ChangeEvent2 event) {
        // Only type 5 events with data trigger a repaint; the data must be a LinkedList or null,
        // or the cast throws.
        if (event.getType() == 5
                && (LinkedList)event.getData() != null) {
                    table.repaint();
        }
    }


    //-------------------------------------------------
    // ListSelectionListener interface implementation
    //-------------------------------------------------

    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events, such as those during a mouse drag, are skipped, so only the
        // completed selection is published.
        if (e.getValueIsAdjusting()) {
            // Filter intermediate events
            return;
        }
        if (owner.suppressEvents) {
            /*
             * Filter programmatically generated events
             */
            return;
        }

        // Collect the selection and flag as a new selection to the global selection state.
        int[] rowSelection = table.getSelectedRows();
        if (rowSelection == null) {
            return;
        }
        // Each selected row index is used directly as an index into the model's data vector. An
        // empty selection produces an empty list, and the owner is given as the source of the new
        // selection.
        LinkedList selection = new LinkedList();
        for (int i=0; i<rowSelection.length; i++) {
            selection.add(ResultPanel.getModel(owner).getDataVector().get(rowSelection[i]));
            // A non-zero guard returns before anything is published.
            if (SelectionManager.guard != 0) {
                return;
            }
        }
        SelectionManager.getInstance().setSelection(selection, owner);
    }


    //-------------------------------------------------
    // SettingsListener interface implementation
    //-------------------------------------------------

    public void onChanged(SettingsEvent event) {
        // Only kind 0 events save widths. This is the counterpart of buildTable: each column's
        // current preferred width is stored under its key so the next build restores it.
        if (event.getKind() != 0)
            return;
        
        if (table == null) { 
           return;
        }

        TableColumnModel currentColumnModel = table.getTableHeader().getColumnModel();
        Settings s = Settings.getInstance();
        for (int i=0; i<currentColumnModel.getColumnCount(); i++) {
           ItemColumn columnSpec = (ItemColumn) currentColumnModel.getColumn(i);
           s.setInt(columnSpec.getKey(), columnSpec.getPreferredWidth());
           if (SelectionManager.guard != 0) {
              break;
           }
        }
    }


    public void mouseClicked(MouseEvent e) {
        // Any click count above one, triple clicks included, runs the open action.
        if (e.getClickCount() > 1) {
            OpenAction.instance.execute();
        }
    }

    public void mouseReleased(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events is the trigger.
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean isRowSelected(int row) {
        if (table.getSelectionModel().isSelectedIndex(row)) {
            return true;
        }
        return false;
    }


    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
    
    
    private void showPopup(MouseEvent e) {
        // Select the row under the pointer if it is not selected yet
        int row = table.rowAtPoint(e.getPoint());
        // Right-clicking a row that is already selected keeps a multi-row selection. Otherwise the
        // selection is replaced by that row, which passes through valueChanged and updates
        // SelectionManager before the owner chooses the menu.
        if (!isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }

        owner.showMenu(table, e.getPoint());
    }

    //-------------------------------------------------
    // DragSourceListener interface implementation
    //-------------------------------------------------

    public void dragDropEnd(DragSourceDropEvent event) {
    }

    /**
     * These drag callbacks need no handling; the empty bodies only satisfy the interface.
     */
    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    //-------------------------------------------------
    // DragGestureListener interface implementation
    //-------------------------------------------------

    public void dragGestureRecognized(DragGestureEvent event) {
        // getSelectedRow gives the lowest selected index, so with several rows selected only that
        // row is considered. Only a LocalFileItem that is not a directory starts a drag, and the
        // null cursor lets the drag use its default cursor.
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        LibraryItem selectedItem = (LibraryItem) ResultPanel.getModel(owner).getDataVector().get(row);
        if (selectedItem != null) {
            if (selectedItem instanceof LocalFileItem) {
                File file = ((LocalFileItem) selectedItem).getFile();
                // Directories are not dragged
                if (!file.isDirectory()) {
                    StringSelection text = new StringSelection(file.getAbsolutePath());
                    event.startDrag(null, text, this);
                }
            }
        }
    }
}
