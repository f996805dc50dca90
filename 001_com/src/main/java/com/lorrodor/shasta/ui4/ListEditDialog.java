/*
 * Lets the user edit a text strip widget's items in a two-column sortable table, with row buttons
 * for insert, remove, edit and move. refreshChoice loads clones of the widget's ToggleState items
 * into the table model. The buttons and the cell editor then change the model, and onChoiceClosed
 * writes the model's items back to the widget. createBodyPanel sets the table, model and
 * rowButtons fields, so it must run before any method that uses them. Most row operations first
 * close an open cell editor, so a pending value is committed before rows shift.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.AbstractViewlet;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.view.ToggleState;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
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

/**
 * Dialog editing a list of items in a table.
 */
public final class ListEditDialog extends ChoiceDialog {
//#########################################################################
//# Constants
//#########################################################################

    private static final String listLabel = QResourceManager.getInstance()
            .getString(""
    );
    private static final String firstHeader = QResourceManager.getInstance()
            .getString(""
    );
    private static final String secondHeader = QResourceManager.getInstance()
            .getString(""
    );

    /**
     * Model column indices: the first feeds the check-box column and the second the editable text
     * column.
     */
    private static final int firstIndex    = 0;
    private static final int secondIndex   = 1;
    
//#########################################################################
//# Member Data
//#########################################################################
    private SortableTable table;
    private ItemTableModel3 model;
    private ButtonPanel rowButtons;
    /**
     * Records the value last applied by onShownChanged; true means the first column has been taken
     * out of the column model.
     */
    private boolean columnHidden = false;
    /**
     * Kept as a field so the column can be removed from and re-added to the column model.
     */
    private TableColumn rowNumberColumn;

//#########################################################################
//# Constructors
//#########################################################################
    /**
     * Creates a dialog with a parent.
     */
    public ListEditDialog(final Dialog parent) {
        super(parent, TextStripWidget.displayName);
    }

    public ListEditDialog(final Frame parent) {
        super(parent, TextStripWidget.displayName);
    }

//#########################################################################
//# Overrides of ChoiceDialog
//#########################################################################
    /** 
     * Copies the viewlet's items into the table model.
     */
    @Override
    public void refreshChoice(AbstractViewlet cb) {
        super.refreshChoice(cb);
        final TextStripWidget str = (TextStripWidget) cb;
        // Each item goes into the table as the result of its clone(), and the widget receives the
        // model's items only in onChoiceClosed.
        final LinkedList items = str.getItems();
        final Vector vec = new Vector(items.size());
        for (final Iterator it = items.iterator(); it.hasNext();) {
            final ToggleState tagged = (ToggleState) it.next();
            vec.add((ToggleState) tagged.clone());
            // With nonzero shared flags the loop stops after the first item, leaving the model and
            // the buttons unchanged.
            if (RichTextDialog.flags != 0) {
                return;
            }
        }
        model.setItems(vec);
        refreshButtons();
    }

    /** Writes the edited items back to the viewlet. */
    @Override
    public void onChoiceClosed(final AbstractViewlet cb) {
        super.onChoiceClosed(cb);

        final TextStripWidget str = (TextStripWidget) cb;
        final LinkedList list = new LinkedList();
        // The model's items are copied into a new LinkedList before it is handed to the widget.
        list.addAll(ItemTableModel3.getItems(model));
        str.setItems(list);
    } 

    /**
     * Builds the table and its row buttons.
     */
    @Override
    protected JPanel createBodyPanel() {
        // Set up the column headings
        rowNumberColumn = new TableColumn(firstIndex);
        rowNumberColumn.setPreferredWidth(50); 
        rowNumberColumn.setHeaderValue(firstHeader);
        rowNumberColumn.setCellRenderer(new CheckBoxCellRenderer2()); 

        final TableColumn column = new TableColumn(secondIndex);
        column.setPreferredWidth(150);
        column.setHeaderValue(secondHeader);

        final JTextField field = new JTextField(); 
        // No border inside the cell editor
        field.setBorder(new EmptyBorder(0, 0, 0, 0));
        column.setCellEditor(new DefaultCellEditor(field));

        // Create the table and set properties
        final DefaultTableColumnModel colModel = new DefaultTableColumnModel();

        colModel.addColumn(rowNumberColumn);
        colModel.addColumn(column);

        model = new ItemTableModel3();
        table = new SortableTable(model, colModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // This later call is the one in effect, so columns keep their preferred widths of 50 and
        // 150 instead of being resized to fit.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(
                new SelectionHandler4(this)
        );

        // Wrap the table in a scroll pane
        final JScrollPane scrollPane
                = DialogFactory.createTableScrollPane(table); 
        scrollPane.setPreferredSize(new Dimension(210, 100));
        scrollPane.addMouseListener(new ClickHandler(this));

        // Create content panel object
        final JPanel result = new JPanel(new GridBagLayout());
        final GridBagConstraints gridCon = new GridBagConstraints();
        gridCon.gridx = 0;
        gridCon.gridy = 0;
        gridCon.weightx = 0;
        gridCon.fill = GridBagConstraints.NONE;
        gridCon.anchor = GridBagConstraints.NORTHWEST;
        result.add(new JLabel(listLabel), gridCon);

        gridCon.gridy++;
        gridCon.weightx = 1;
        gridCon.weighty = 1;
        gridCon.fill = GridBagConstraints.BOTH;
        gridCon.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        result.add(scrollPane, gridCon);

        // The constraints object is reused, so the button panel in column 1 inherits the
        // vertical-gap top inset set for the scroll pane and adds a left inset of 10.
        gridCon.gridx++;
        gridCon.fill = GridBagConstraints.NONE;
        gridCon.weightx = 0;
        gridCon.anchor = GridBagConstraints.CENTER;
        gridCon.insets.left = 10;
        rowButtons = new ButtonPanel(this);
        result.add(rowButtons, gridCon);

        // Return the result
        return result;
    }

    /**
     * Enables or disables buttons depending on selection.
     */
    private void refreshButtons() {
        final int rows = model.getRowCount();
        // getSelectedRow returns -1 when nothing is selected; the button panel decides what to
        // enable from that value and the row count.
        final int row = table.getSelectedRow();
        rowButtons.updateEnabled(row, rows);
    }

    //======================================================================
    // ActionListener interface

    /**
     * Handles the row buttons; other sources go to the base class.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The flags are read once. Each matching button runs its operation and returns when the
        // flags are zero. With nonzero flags, control falls through to the later checks and
        // finally to the base class.
        final int flags = RichTextDialog.flags;
        // new row button
        if (evt.getSource() == rowButtons.getSecondButton()) {
            insertRow();
            if (flags == 0) {
                return;
            }
        }
        // remove row button
        if (evt.getSource() == rowButtons.getFourthButton()) {
            removeRow();
            if (flags == 0) {
                return;
            }
        }
        // edit row button
        if (evt.getSource() == rowButtons.getThirdButton()) {
            editCell();
            if (flags == 0) {
                return;
            }
        }
        // up row button
        if (evt.getSource() == rowButtons.getFirstButton()) {
            moveUp();
            if (flags == 0) {
                return;
            }
        }
        // down row button
        if (evt.getSource() == rowButtons.getFifthButton()) {
            moveDown();
            if (flags == 0) {
                return;
            }
        }
        super.actionPerformed(evt);
    }

    /**
     * Stop editing if necessary
     */
    @Override
    public void approve() {
        // Commits the open cell edit first, so the value typed in the editor reaches the model
        // before the base approval runs.
        stopEditing();
        super.approve();
    }

    /**
     * Stop editing if necessary
     */
    private void stopEditing() {
        if (table.isEditing()) {
            TableCellEditor cellEditor = table.getCellEditor(); 
            if (cellEditor != null) {
                cellEditor.stopCellEditing(); 
            }
        }
    }

    private void insertRow() {
        stopEditing();
        // The new row goes just below the selection: with row 2 selected it is inserted at 3. With
        // no selection, -1 plus one gives 0, so it goes first.
        int row = table.getSelectedRow();
        row++;
        if (row == -1) {
            row = 0; 
        }
        model.insertItem(new ToggleState(), row); 
        // The new row is selected and scrolled into view, and then editCell opens its text cell
        // for typing.
        table.setRowSelectionInterval(row, row); 
        final Rectangle rect = table.getCellRect(row, 0, false); 
        if (rect != null) {
            table.scrollRectToVisible(rect); 
        }
        // Start editor on new row
        editCell();
    }

    private void removeRow() {
        stopEditing(); 

        // Delete the currently selected row
        int row = table.getSelectedRow(); 
        if (row != -1) {
            model.removeItem(row); 
        }

        // Select the next logical row
        if (row >= model.getRowCount()) {
            row = model.getRowCount() - 1;
        }
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
    }

    /**
     * Starts editing the second column of the selected row.
     */
    private void editCell() {
        stopEditing();
        final int row = table.getSelectedRow();
        if (row == -1) {
            return; 
        }

        // Edit the second column in the currently selected row
        final int col = table.convertColumnIndexToView(secondIndex);
        table.editCellAt(row, col); 
        // Focusing the editor component lets typing go straight into the text field.
        final Component editor = table.getEditorComponent(); 
        if (editor != null) {
            editor.requestFocus();
        }
    }

    private void moveUp() {
        stopEditing();
        int row = table.getSelectedRow(); 
        if (row == -1) {
            return;
        }
        model.moveItemUp(row); 
        // Select new position
        row--;
        table.setRowSelectionInterval(row, row);
        final Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null) {
            table.scrollRectToVisible(rect); 
        }
    }

    private void moveDown() {
        stopEditing();
        int row = table.getSelectedRow(); 
        if (row == -1) {
            return;
        }
        model.moveItemDown(row); 
        // Select new position
        row++;
        table.setRowSelectionInterval(row, row);
        final Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null) {
            table.scrollRectToVisible(rect); 
        }
    }

    // extra methods

    /**
     * Hides the first table column when true, restores it when false.
     */
    @Override
    public void onShownChanged(final boolean visible) {
        // Calls that repeat the last applied value do nothing.
        if (visible == columnHidden) {
            return;
        }
        if (visible) {
            table.getColumnModel().removeColumn(rowNumberColumn);
            // With nonzero shared flags, the column is put back right after removal, so it stays
            // visible although columnHidden becomes true.
            if (RichTextDialog.flags != 0) {
                table.getColumnModel().addColumn(rowNumberColumn);
                table.getColumnModel().moveColumn(1, 0);
            }
        } else {
            table.getColumnModel().addColumn(rowNumberColumn);
            // addColumn appends at the end, so moving view index 1 to 0 restores the column to the
            // first position.
            table.getColumnModel().moveColumn(1, 0);
        }
        columnHidden = visible;
    }

    /**
     * These package-level static hooks give other classes in the package access to the private
     * refresh, table, editing and insertion logic.
     */
    static void updateButtons(ListEditDialog dialog) {
        dialog.refreshButtons();
    }

    static SortableTable getTable(ListEditDialog dialog) {
        return dialog.table;
    }

    static void endEditing(ListEditDialog dialog) {
        dialog.stopEditing();
    }

    static void addRow(ListEditDialog dialog) {
        dialog.insertRow();
    }

}
