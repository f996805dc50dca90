/*
 * Edits, in a modal dialog, the list of CheckedRow items held by an ItemBar, using a sortable
 * table with a number column and an editable title column. applyItem fills the table model from
 * the bar, and clearItem writes the model's rows back, so edits live only in the model in between.
 * Button clicks reach actionPerformed, which adds, removes, edits or moves the selected row; each
 * of these first ends any open cell edit and then sets the selection again. The table, model and
 * buttons are created in createMainPanel, and the other methods read them from there.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.diagram.CheckedRow;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemBar;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ButtonBar;

public class ItemListDialog extends BaseDialog {

    /**
     * Label text and column headers, looked up once through ResourceManager when the class loads,
     * using keys that first pass through decode.
     */
    private static final String pageLabel;
    private static final String indexHeader;
    private static final String titleHeader;

    /**
     * Model column indexes; they stay fixed while the view order changes as the number column is
     * hidden or shown.
     */
    private static final int numberColumnIndex= 0;
    private static final int titleColumnIndex= 1;

    private SortableTable table;
    private CheckedRowTableModel model;
    private ButtonBar buttons;
    /**
     * Tracks whether numberColumn is currently out of the column model, so that setOptionVisible
     * can ignore a repeated request.
     */
    private boolean numberColumnHidden= false;
    /**
     * Kept while removed from the table, so it can be added back with its width, header and
     * renderer unchanged.
     */
    private TableColumn numberColumn;

    static {
        ResourceManager r= ResourceManager.getInstance();
        pageLabel= r.getString(decode(""));
        indexHeader= r.getString(decode(""));
        titleHeader= r.getString(decode(""));
    }

    /**
     *  Unmasks an XOR-masked resource key
     */
    private static String decode(String masked) {
        // Each character is XORed with a key chosen by its position modulo 5, cycling through 44,
        // 25, 37, 27, 44; the character at index 7, for example, uses 37. Since XOR undoes itself,
        // the same routine masks and unmasks, and the result is interned.
        char[] chars= masked.toCharArray();
        for (int i= 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key= 44;
                    break;
                case 1:
                    key= 25;
                    break;
                case 2:
                    key= 37;
                    break;
                case 3:
                    key= 27;
                    break;
                default:
                    key= 44;
                    break;
            }
            chars[i]= (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ItemListDialog(Dialog parent) {
        super(parent, ItemBar.DISPLAY_NAME, true);
    }

    public ItemListDialog(Frame parent) {
        super(parent, ItemBar.DISPLAY_NAME, true);
    }

    /**
     *  Load state from bar
     *
     *@param  b  the source object that contains information that initializes
     *      the components
     */
    @Override
    public void applyItem(Node b) {
        super.applyItem(b);
        // The cast assumes the node is an ItemBar, and any other Node type throws
        // ClassCastException. The model receives a new Vector of each row's clone() result rather
        // than the bar's own list.
        LinkedList src= ((ItemBar)b).getItems();
        Vector items= new Vector(src.size());
        for (Iterator i= src.iterator(); i.hasNext(); ) {
            CheckedRow row= (CheckedRow)i.next();
            items.add(row.clone());
        }
        model.setItems(items);
        // Button state depends on the row count, so it is refreshed after the model is replaced.
        updateButtons();
    }

    /**
     *  Save state to the bar
     *
     *@param  b  the object that holds the components state
     */
    @Override
    public void clearItem(Node b) {
        super.clearItem(b);
        ItemBar line= (ItemBar)b;
        LinkedList items= new LinkedList();
        // The bar receives a fresh LinkedList holding the model's current rows, not the model's
        // own collection.
        items.addAll(CheckedRowTableModel.getItems(model));
        line.setItems(items);
    }

    /**
     *  Overrides the template method
     *
     *@return    The created panel that serves content of this dialog
     */
    @Override
    protected JPanel createMainPanel() {
        // number column
        numberColumn= new TableColumn(numberColumnIndex);
        numberColumn.setPreferredWidth(50);
        numberColumn.setHeaderValue(indexHeader);
        numberColumn.setCellRenderer(new BooleanCellRenderer());
        // title column
        TableColumn titleColumn= new TableColumn(titleColumnIndex);
        titleColumn.setPreferredWidth(150);
        titleColumn.setHeaderValue(titleHeader);
        // nice table cell editor
        JTextField customTableEditor= new JTextField();
        customTableEditor.setBorder(new EmptyBorder(0, 0, 0, 0));
        titleColumn.setCellEditor(new DefaultCellEditor(customTableEditor));
        // columns -  present both, so we can turn on and off display of the number column
        // dynamically
        DefaultTableColumnModel columns= new DefaultTableColumnModel();
        columns.addColumn(numberColumn);
        columns.addColumn(titleColumn);
        // table
        model= new CheckedRowTableModel();
        table= new SortableTable(model, columns);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ItemListSelectionHandler(this));
        // table scroller
        JScrollPane tableScroller= new JScrollPane(table);
        tableScroller.setPreferredSize(new Dimension(210, 100));
        tableScroller.setOpaque(true);
        tableScroller.getViewport().setOpaque(true);
        tableScroller.getViewport().setBackground(SystemColor.window);
        tableScroller.addMouseListener(new EditCellMouseListener(this));
        JPanel content= new JPanel(new GridBagLayout());
        GridBagConstraints g= new GridBagConstraints();
        // The label in row 0 takes no spare space; the scroller in row 1 takes all spare width and
        // height, and the button bar sits to its right in the same row.
        g.gridx= 0;
        g.gridy= 0;
        g.weightx= 0.0;
        g.fill= GridBagConstraints.NONE;
        g.anchor= GridBagConstraints.NORTHWEST;
        content.add(new JLabel(pageLabel), g);
        g.gridy++;
        g.weightx= 1;
        g.weighty= 1;
        g.fill= GridBagConstraints.BOTH;
        g.insets.top= ThemeMetrics.getInstance().getVerticalGap();
        content.add(tableScroller, g);
        g.gridx++;
        g.fill= GridBagConstraints.NONE;
        g.weightx= 0;
        g.anchor= GridBagConstraints.CENTER;
        // Because g is reused, the button bar keeps the table's top gap and adds a 10 pixel gap on
        // its left.
        g.insets.left= 10;
        buttons= new ButtonBar(this);
        content.add(buttons, g);
        return content;
    }

    private void updateButtons() {
        // The selected row is -1 when nothing is selected; both values go to the ButtonBar.
        int rows= model.getRowCount();
        int currentRow= table.getSelectedRow();
        this.buttons.updateButtons(currentRow, rows);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Sources are matched by identity: second adds, fourth removes, third edits, first moves
        // up and fifth moves down; any other source goes to the base class.
        if (ae.getSource() == buttons.getSecondButton()) {
            addRow();
            return;
        }
        if (ae.getSource() == buttons.getFourthButton()) {
            removeRow();
            return;
        }
        if (ae.getSource() == buttons.getThirdButton()) {
            editSelected();
            return;
        }
        if (ae.getSource() == buttons.getFirstButton()) {
            moveUp();
            return;
        }
        if (ae.getSource() == buttons.getFifthButton()) {
            moveDown();
            return;
        }
        super.actionPerformed(ae);
    }

    @Override
    public void confirm() {
        // Commits text still in an open cell editor before the base confirm runs; otherwise the
        // model would not yet hold that text.
        stopEditing();
        super.confirm();
    }

    private void stopEditing() {
        if (table.isEditing()) {
            TableCellEditor ce= table.getCellEditor();
            if (ce != null) {
                // stopCellEditing writes the editor's value into the model; its boolean result is
                // ignored here.
                ce.stopCellEditing();
            }
        }
    }

    private void addRow() {
        stopEditing();
        // The new row goes directly below the selection: with row 3 selected it is inserted at 4,
        // and with nothing selected getSelectedRow gives -1, so it goes to 0.
        int row= table.getSelectedRow() + 1;
        if (row == -1) {
            row= 0;
        }
        model.insertItem(new CheckedRow(), row);
        // The new row is selected, scrolled into view and then opened for title editing.
        table.setRowSelectionInterval(row, row);
        Rectangle rowBounds= table.getCellRect(row, numberColumnIndex, false);
        if (rowBounds != null) {
            table.scrollRectToVisible(rowBounds);
        }
        editSelected();
    }

    private void removeRow() {
        stopEditing();
        int currentRow= table.getSelectedRow();
        if (currentRow != -1) {
            model.removeItem(currentRow);
        }
        // The selection stays at the same index, clamped to the last row: removing row 2 of 3
        // leaves 2 rows, so row 1 is selected. Removing the only row gives -1, and nothing is
        // selected.
        if (currentRow >= model.getRowCount()) {
            currentRow= model.getRowCount() - 1;
        }
        if (currentRow >= 0) {
            table.setRowSelectionInterval(currentRow, currentRow);
        }
    }

    private void editSelected() {
        stopEditing();
        int borderIndex= table.getSelectedRow();
        if (borderIndex == -1) {
            return;
        }
        // The title column's view index is 0 while the number column is hidden and 1 otherwise, so
        // the model index is converted first.
        int titleIndex= table.convertColumnIndexToView(titleColumnIndex);
        table.editCellAt(borderIndex, titleIndex);
        // Focus moves to the editor component so that typing goes straight into the cell.
        Component border= table.getEditorComponent();
        if (border != null) {
            border.requestFocus();
        }
    }

    private void moveUp() {
        stopEditing();
        int currentRow= table.getSelectedRow();
        if (currentRow == -1) {
            return;
        }
        model.moveUp(currentRow);
        // Pre-decrement makes both ends of the interval the row's new index one step up.
        table.setRowSelectionInterval(--currentRow, currentRow);
        Rectangle rowBounds= table.getCellRect(currentRow, numberColumnIndex, false);
        if (rowBounds != null) {
            table.scrollRectToVisible(rowBounds);
        }
    }

    private void moveDown() {
        stopEditing();
        int currentRow= table.getSelectedRow();
        if (currentRow == -1) {
            return;
        }
        model.moveDown(currentRow);
        // Pre-increment makes both ends of the interval the row's new index one step down.
        table.setRowSelectionInterval(++currentRow, currentRow);
        Rectangle rowBounds= table.getCellRect(currentRow, numberColumnIndex, false);
        if (rowBounds != null) {
            table.scrollRectToVisible(rowBounds);
        }
    }

    /**
     *  Hides or shows the number column
     *
     *@param  hidden  true if the column with row numbers should be removed,
     *      false if it should be displayed
     */
    @Override
    public void setOptionVisible(boolean hidden) {
        // A call that matches the current state does nothing, so the column is never removed twice
        // or added twice.
        if (hidden == numberColumnHidden) {
            return;
        }
        if (hidden) {
            table.getColumnModel().removeColumn(numberColumn);
        } else {
            // addColumn appends after the title column, so moving view index 1 to 0 puts the
            // number column first again.
            table.getColumnModel().addColumn(numberColumn);
            table.getColumnModel().moveColumn(1, 0);
        }
        numberColumnHidden= hidden;
    }

    // accessors used by the table listeners

    static void refreshButtons(ItemListDialog dialog) {
        // Each of these static methods forwards to a private member of the dialog passed in.
        dialog.updateButtons();
    }

    static SortableTable tableOf(ItemListDialog dialog) {
        // Returns the dialog's own table instance.
        return dialog.table;
    }

    static void stopEditingOf(ItemListDialog dialog) {
        dialog.stopEditing();
    }

    static void addRowTo(ItemListDialog dialog) {
        // Runs the full add sequence: stop editing, insert below the selection, select, scroll and
        // start editing the title.
        dialog.addRow();
    }

}
