/*
 * Shows the Property children of a cloned ElementNode as a one-column sortable table, with a
 * toolbar of five buttons beside it. setDocument clones the node and loads its children into the
 * table model; toolbar clicks arrive in actionPerformed and add, edit, remove or move rows in the
 * model, and copyRowsTo writes the rows back as children of a given node. Adding and editing go
 * through one lazily created ToolboxDialog whose concrete type depends on the cloned node's name.
 * updateButtons sets each button's enabled state from the row count and the selected row.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.Property;
import com.lorrodor.shasta.ui.QueryDialog;
import com.lorrodor.shasta.ui.SettingsDialog;
import com.lorrodor.shasta.ui.ToolboxDialog;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class EntryListPanel extends JPanel implements ActionListener {

    /**
     * Column header text, read once from the resource manager when the class loads.
     */
    private static final String header;
    private static final int ZERO_INDEX;
    private static final LayoutMetrics layoutMetrics;
    private static final int LABEL_WIDTH = 420;
    /**
     * Node names compared in createEditorDialog and updateButtons: index 0 selects QueryDialog,
     * index 1 selects SettingsDialog and also caps the add button.
     */
    private static final String[] typeNames;

    static {
        ZERO_INDEX = 0;

        String[] varNames = new String[] {
            "", //$NON-NLS-1$
            "" //$NON-NLS-1$
        };

        typeNames = varNames;
        header = QResourceManager.getInstance().getString(""); //$NON-NLS-1$
        layoutMetrics = LayoutMetrics.getInstance();
    }

    private SortableTable table;
    /**
     * Private clone made by setDocument; table edits reach no other node until copyRowsTo is
     * called.
     */
    private ElementNode document;
    private EntryTableModel tableModel;
    private ButtonPanel toolbar;
    /**
     * Created on the first add or edit and then reused, so its type is fixed by the node name at
     * that moment.
     */
    private ToolboxDialog editor;

    public EntryListPanel(String labelText) {
        TableColumn tc = new TableColumn(ZERO_INDEX);
        tc.setPreferredWidth(330);
        tc.setHeaderValue(header);
        // The renderer comes from an overridable factory, so subclasses can change how entries are
        // drawn.
        tc.setCellRenderer(createCellRenderer());
        DefaultTableColumnModel colModel =
            new DefaultTableColumnModel();
        colModel.addColumn(tc);

        tableModel = new EntryTableModel();
        table = new SortableTable(tableModel, colModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        // No horizontal gap between cells and a one-pixel vertical gap, on rows 30 pixels high.
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setRowHeight(30);

        // Single selection means edit, remove and the moves each act on exactly the row
        // getSelectedRow returns.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().
            addListSelectionListener(new SelectionForwarder(this));
        table.addMouseListener(new TableMouseHandler(this));

        JScrollPane dataScroller = new JScrollPane(table);
        // The viewport width of 330 matches the preferred width given to the only column.
        dataScroller.getViewport().setPreferredSize(new Dimension(330, 175));

        dataScroller.setOpaque(true);
        dataScroller.getViewport().setOpaque(true);
        dataScroller.getViewport().setBackground(SystemColor.window);

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = ZERO_INDEX;
        c.gridy = ZERO_INDEX;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Row 0 column 0 holds the label; row 1 holds the table in column 0 and the toolbar in
        // column 1.
        add(ComponentFactory.createHtmlPane(labelText, LABEL_WIDTH), c);

        c.gridy++;
        // weighty 1 lets the table take all vertical slack below the label.
        c.insets.top = layoutMetrics.getTightSpacerSize().height;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        c.weightx = 1.0;
        add(dataScroller, c);

        // The toolbar keeps its preferred size, centred with a 10-pixel left gap; it also inherits
        // the table's top inset, since insets.top is not reset.
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets.left = 10;
        toolbar = new ButtonPanel(this);
        add(toolbar, c);
        // At this point the model is empty and no node is set, so every button but add is disabled
        // and add is left as created.
        updateButtons();
    }

    protected TableCellRenderer createCellRenderer() {
        return new EntryCellRenderer();
    }

    /**
     * Children are copied into a new Vector so the model holds its own list; the first row is
     * selected when any row exists.
     */
    public void setDocument(ElementNode document) {
        this.document = (ElementNode) document.clone();
        List lines = this.document.getChildren();
        tableModel.setEntries(new Vector<Property>(lines));

        if (tableModel.getRowCount() > ZERO_INDEX) {
            table.setRowSelectionInterval(ZERO_INDEX, ZERO_INDEX);
        }
    }

    public void copyRowsTo(ElementNode document) {
        // Rows are copied into a new LinkedList before being handed to the target, which need not
        // be the node given to setDocument.
        List entries = new LinkedList(tableModel.getEntries());
        document.setChildren(entries);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When LoggerFactory.stopFlag is 0, each branch returns after its action; otherwise the
        // remaining sources are still tested.
        boolean enabled = (LoggerFactory.stopFlag != 0);

        // Button map: second adds, fourth removes, third edits, first moves up, fifth moves down.
        if (e.getSource() == toolbar.getSecondButton()) {
            addEntry();
            if (!enabled) {
                return;
            }
        }
        if (e.getSource() == toolbar.getFourthButton()) {
            removeEntry();
            if (!enabled) {
                return;
            }
        }
        if (e.getSource() == toolbar.getThirdButton()) {
            editEntry();
            if (!enabled) {
                return;
            }
        }
        if (e.getSource() == toolbar.getFirstButton()) {
            moveEntryUp();
            if (!enabled) {
                return;
            }
        }
        if (e.getSource() == toolbar.getFifthButton()) {
            moveEntryDown();
        }
    }

    protected ElementNode getDocument() {
        return document;
    }

    protected SortableTable getTable() {
        return table;
    }

    private ToolboxDialog getEditor() {
        if (editor == null) {
            // The panel's window must be a JDialog when the editor is first needed, otherwise this
            // cast throws ClassCastException.
            JDialog parent = (JDialog)
                SwingUtilities.getWindowAncestor(this);
            editor = createEditorDialog(parent);
        }

        return editor;
    }

    protected ToolboxDialog createEditorDialog(Dialog parent) {
        // Requires setDocument to have run, since the cloned node's name picks the dialog type.
        if (getDocument().getName().equals(typeNames[ZERO_INDEX])) {
            return new QueryDialog(parent);
        }
        if (getDocument().getName().equals(typeNames[1])) {
            return new SettingsDialog(parent);
        }
        return new ToolboxDialog(parent);
    }

    private void addEntry() {
        ToolboxDialog editor = getEditor();
        // An empty selection presents the editor for a new entry; if the user does not accept, the
        // table is left untouched.
        editor.select(null);
        if (!editor.isAccepted()) {
            return;
        }

        Property property = editor.copySelected();
        // The new property is tied to the cloned node, then appended as the last row.
        property.setContext(document);
        tableModel.addEntry(property);

        // Example: with 3 rows before the add, the new row is index 3, which is selected and
        // scrolled into view.
        int selection = tableModel.getRowCount() - 1;
        table.setRowSelectionInterval(selection, selection);

        Rectangle cellRect = table.getCellRect(selection, ZERO_INDEX, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void removeEntry() {
        int selection = table.getSelectedRow();
        // With no selection nothing is removed and selection stays -1, so no row is selected
        // afterwards.
        if (selection != -1) {
            tableModel.removeEntry(selection);
        }

        // Example: 3 rows, removing index 2 leaves 2 rows and the selection clamps to 1; removing
        // the only row gives -1 and selects nothing.
        if (selection >= tableModel.getRowCount()) {
            selection = tableModel.getRowCount() - 1;
        }

        if (selection >= ZERO_INDEX) {
            table.setRowSelectionInterval(selection, selection);
        }
    }

    private void editEntry() {
        int selection = table.getSelectedRow();
        if (selection == -1) {
            return;
        }

        Property property = tableModel.getEntry(selection);
        ToolboxDialog editor = getEditor();
        editor.select(property);
        if (!editor.isAccepted()) {
            return;
        }

        Property updated = editor.copySelected();
        // Removing and reinserting at the same index keeps the edited entry in its place in the
        // list.
        tableModel.removeEntry(selection);
        tableModel.insertEntry(updated, selection);
        table.setRowSelectionInterval(selection, selection);

        Rectangle cellRect = table.getCellRect(selection, ZERO_INDEX, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void moveEntryUp() {
        int selection = table.getSelectedRow();
        if (selection == -1) {
            return;
        }
        // updateButtons enables the up button only when the selection is above 0, and the
        // selection then follows the row to index minus one.
        tableModel.moveUp(selection);
        selection--;
        table.setRowSelectionInterval(selection, selection);

        Rectangle cellRect = table.getCellRect(selection, ZERO_INDEX, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void moveEntryDown() {
        int selection = table.getSelectedRow();
        if (selection == -1) {
            return;
        }
        // updateButtons enables the down button only when the selection is below the last row, and
        // the selection then follows the row down by one.
        tableModel.moveDown(selection);
        selection++;
        table.setRowSelectionInterval(selection, selection);
    }

    protected void updateButtons() {
        int size = tableModel.getRowCount();
        int selection = table.getSelectedRow();

        // Example: 4 rows with row 3 selected enables up, edit and remove, but not down, as 3 is
        // not below 3; with row 0 selected, up is disabled.
        toolbar.getFirstButton().setEnabled(size > 0 && selection > 0);
        toolbar.getThirdButton().setEnabled(size > 0 && selection != -1);
        toolbar.getFourthButton().setEnabled(size > 0 && selection != -1);
        toolbar.getFifthButton().
            setEnabled(size > 0 && selection > -1 && selection < size - 1);

        if (document != null) {
            // The add button is capped at one row per Described value only for nodes named
            // typeNames[1]; for other nodes its state is left unchanged.
            if (document.getName().equals(typeNames[1])) {
                toolbar.getSecondButton().
                    setEnabled(size < Described.values().length);
            }
        }
    }

    /**
     * Opens the editor on the selected row of the given panel.
     */
    static void editSelected(EntryListPanel panel) {
        // Delegates to the private editEntry, so nothing happens without a selected row and a
        // cancelled editor leaves the row unchanged.
        panel.editEntry();
    }
}
