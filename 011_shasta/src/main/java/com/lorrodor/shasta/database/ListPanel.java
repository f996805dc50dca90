package com.lorrodor.shasta.database;

import com.lorrodor.shasta.document2.BaseItem;
import com.lorrodor.shasta.document2.Dropdown;
import com.lorrodor.shasta.document2.ItemRecord;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.widgets.ButtonBar;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Dialog for editing the entries of a {@link Dropdown}: a table of the entries (selected flag
 * and name) with buttons to move, add, edit and remove them (the 011 counterpart of 009
 * ui2.ItemListDialog, on ItemRecord and this package's ItemTableModel).
 */
@SuppressWarnings("serial")
public class ListPanel extends AbstractOptionsDialog {
    private static final int selectedColumnIndex = 0;
    private static final int nameColumnIndex = 1;

    private JTable table;
    private ItemTableModel model;
    private ButtonBar buttons;

    public ListPanel(Dialog parent) {
        super(parent, Dropdown.LABEL, true);
    }

    public ListPanel(Frame parent) {
        super(parent, Dropdown.LABEL, true);
    }

    @Override
    protected JPanel createContentPanel() {
        model = new ItemTableModel();
        table = new JTable(model);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new SelectionForwarder(this));
        configureColumns();

        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(210, 100));
        scroller.getViewport().setBackground(SystemColor.window);
        scroller.addMouseListener(new EditTableMouseListener(this));

        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = 1;
        g.fill = GridBagConstraints.BOTH;
        content.add(scroller, g);
        g.gridx++;
        g.weightx = 0;
        g.fill = GridBagConstraints.NONE;
        g.anchor = GridBagConstraints.CENTER;
        g.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        buttons = new ButtonBar(this);
        content.add(buttons, g);
        return content;
    }

    // The model fires structure changes when it is refilled: the columns are set up again then.
    private void configureColumns() {
        if (table.getColumnCount() < 2) {
            return;
        }
        TableColumn selectedColumn = table.getColumnModel().getColumn(selectedColumnIndex);
        selectedColumn.setPreferredWidth(30);
        selectedColumn.setCellRenderer(new CheckBoxCellRenderer());
        TableColumn nameColumn = table.getColumnModel().getColumn(nameColumnIndex);
        nameColumn.setPreferredWidth(180);
        JTextField editor = new JTextField();
        editor.setBorder(new EmptyBorder(0, 0, 0, 0));
        nameColumn.setCellEditor(new DefaultCellEditor(editor));
    }

    /** Shows copies of the entries of the dropdown. */
    @Override
    public void updateModeVisibility(BaseItem item) {
        LinkedList source = ((Dropdown) item).getItems();
        Vector items = new Vector();
        if (source != null) {
            for (Iterator i = source.iterator(); i.hasNext();) {
                items.add(((ItemRecord) i.next()).clone());
            }
        }
        model.replaceItems(items);
        configureColumns();
        updateButtons();
        super.updateModeVisibility(item);
    }

    /** Gives the dropdown copies of the edited entries. */
    @Override
    public void onModeChanged(BaseItem item) {
        super.onModeChanged(item);
        LinkedList items = new LinkedList();
        for (Iterator i = ItemTableModel.getItems(model).iterator(); i.hasNext();) {
            items.add(((ItemRecord) i.next()).clone());
        }
        ((Dropdown) item).setItems(items);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == buttons.getFirstButton()) {
            moveUp();
        } else if (source == buttons.getSecondButton()) {
            addRow();
        } else if (source == buttons.getThirdButton()) {
            editSelected();
        } else if (source == buttons.getFourthButton()) {
            removeRow();
        } else if (source == buttons.getFifthButton()) {
            moveDown();
        } else {
            if (source == confirmButton || source == applyButton) {
                stopEditing();
            }
            super.actionPerformed(e);
        }
    }

    private void updateButtons() {
        buttons.updateButtons(table.getSelectedRow(), model.getRowCount());
    }

    private void stopEditing() {
        if (table.isEditing()) {
            TableCellEditor editor = table.getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
    }

    private void select(int row) {
        table.setRowSelectionInterval(row, row);
        Rectangle bounds = table.getCellRect(row, nameColumnIndex, false);
        if (bounds != null) {
            table.scrollRectToVisible(bounds);
        }
    }

    private void addRow() {
        stopEditing();
        int row = table.getSelectedRow() + 1;
        model.insertItem(new ItemRecord(), row);
        select(row);
        editSelected();
    }

    private void removeRow() {
        stopEditing();
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        model.removeItem(row);
        if (row >= model.getRowCount()) {
            row = model.getRowCount() - 1;
        }
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        updateButtons();
    }

    private void editSelected() {
        stopEditing();
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        table.editCellAt(row, table.convertColumnIndexToView(nameColumnIndex));
        Component editor = table.getEditorComponent();
        if (editor != null) {
            editor.requestFocus();
        }
    }

    private void moveUp() {
        stopEditing();
        int row = table.getSelectedRow();
        if (row < 1) {
            return;
        }
        model.moveUp(row);
        select(row - 1);
    }

    private void moveDown() {
        stopEditing();
        int row = table.getSelectedRow();
        if (row == -1 || row >= model.getRowCount() - 1) {
            return;
        }
        model.moveDown(row);
        select(row + 1);
    }

    // accessors used by the table listeners

    static JTable getTable(ListPanel panel) {
        return panel.table;
    }

    static void stopEditing(ListPanel panel) {
        panel.stopEditing();
    }

    /** A double click below the rows adds an entry. */
    static void onDoubleClick(ListPanel panel) {
        panel.addRow();
    }

    static void handleSelectionChange(ListPanel panel) {
        panel.updateButtons();
    }
}
