/*
 * Shows a branch's child components as a one-column, single-selection table beside a button bar,
 * and lets the user add, edit, remove and reorder them. load clones the given branch and fills the
 * table model from the clone, so changes stay local until save copies the model's items back as
 * children of the branch passed to it. Add and edit share one lazily built ItemEditorDialog, and
 * each change re-selects the affected row. updateButtons ties button enablement to row count and
 * selection, and the static accessors let the listener classes reach it and edit.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ButtonBar;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

public class ItemListPanel extends JPanel implements ActionListener {

    /**
     * Column header text, looked up once when the class loads.
     */
    private static final String headerTitle =
            ResourceManager.getInstance()
        .getString("");

    // ********** Constants **********

    private static final int selectionModeSingle = 0; // ListSelectionModel.SINGLE_SELECTION

    private static final int PANEL_WIDTH = 350;

    // ********** Instance variables **********

    private static final DialogMetrics layoutMetrics = DialogMetrics.getInstance();

    private SortableTable table;
    /**
     * Private clone made by load; new items get it as their model, while save writes to whatever
     * branch it is handed.
     */
    private Branch items;
    private ComponentTableModel model;

    /**
     * Built on first use by getDialog, then reused for every add and edit.
     */
    private ItemEditorDialog dialog;

    private ButtonBar buttons;

    // ********** Constructor **********

    public ItemListPanel(String text) {
        // Initialize.
        super();

        // initialize the single-column column model
        TableColumn column = new TableColumn(0);
        column.setPreferredWidth(330);
        column.setHeaderValue(headerTitle);
        column.setCellRenderer(new IconTextCellRenderer());
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(column);

        // initialize the model
        model = new ComponentTableModel();

        // initialize the table
        table = new SortableTable(model, columnModel);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // This replaces the AUTO_RESIZE_ALL_COLUMNS set above, so the column keeps its 330-pixel
        // width instead of stretching.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setRowHeight(30);
        table.setSelectionMode(selectionModeSingle);
        table.getSelectionModel().addListSelectionListener(new ItemListSelectionListener(this));
        table.addMouseListener(new DoubleClickListener(this));

        // embed the table in a scroll pane
        JScrollPane pane = new JScrollPane(table);
        // 5 * 35 = 175 pixels tall, which fits five 30-pixel rows with room to spare.
        pane.getViewport().setPreferredSize(new Dimension(330, 5 * 35));
        pane.setOpaque(true);
        pane.getViewport().setOpaque(true);
        pane.getViewport().setBackground(SystemColor.window);

        // build the panel's user interface
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(ComponentFactory.createHtmlPane(text, PANEL_WIDTH), constraints);

        // The second grid row holds the table, which takes all spare space; the button bar sits to
        // its right in the same row.
        constraints.gridy++;
        constraints.insets.top = layoutMetrics.getSmallStrutSize().height;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        constraints.weightx = 1;
        add(pane, constraints);

        constraints.gridx++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.left = 10;
        buttons = new ButtonBar(this);
        add(buttons, constraints);

        // make sure buttons get properly initialized
        updateButtons();
    }

    // ********** Load/Save **********

    public void load(Branch items) {
        // Cloning keeps edits off the caller's branch until save; clone must return a Branch or
        // the cast throws.
        this.items = (Branch) items.clone();
        model.setItems(new Vector(this.items.getChildren()));
        // With rows present the first one starts selected; an empty branch leaves the selection as
        // it was.
        if (model.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    public void save(Branch items) {
        // Writes into the branch argument, not the private clone, replacing its children with the
        // table's current order.
        items.setChildren(new LinkedList(model.getItems()));
    }

    // ********** ActionListener implementation **********

    public void actionPerformed(ActionEvent event) {
        // Each button maps to one handler; when ItemEditorDialog.flag is 0 the method returns
        // right after the matching handler, otherwise it goes on testing the remaining buttons.
        int flag = ItemEditorDialog.flag;
        if (event.getSource() == buttons.getSecondButton()) {
            add2();
            if (flag == 0) {
                return;
            }
        }
        if (event.getSource() == buttons.getFourthButton()) {
            remove();
            if (flag == 0) {
                return;
            }
        }
        if (event.getSource() == buttons.getThirdButton()) {
            edit();
            if (flag == 0) {
                return;
            }
        }
        if (event.getSource() == buttons.getFirstButton()) {
            moveUp();
            if (flag == 0) {
                return;
            }
        }
        if (event.getSource() == buttons.getFifthButton()) {
            moveDown();
        }
    }

    // ********** Private methods **********

    private ItemEditorDialog getDialog() {
        if (dialog == null) {
            // Created lazily because the window ancestor exists only once the panel is in a
            // window; that ancestor must be a JDialog or the cast throws ClassCastException.
            dialog = new ItemEditorDialog((JDialog) SwingUtilities.getWindowAncestor(this));
        }
        return dialog;
    }

    private void add2() {
        ItemEditorDialog panel = getDialog();
        panel.setItem(null);
        // When showModal returns false the list is left untouched.
        if (!panel.showModal()) {
            return;
        }

        Component2 item = panel.getSelectedItemCopy();
        // New items point at the private clone, the same branch whose children the table shows.
        item.setModel(items);
        model.addItem(item);

        // New items are appended, so the last row is the one to select and scroll into view.
        int index = model.getRowCount() - 1;
        table.setRowSelectionInterval(index, index);
        Rectangle cellRect = table.getCellRect(index, 0, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void remove() {
        int index = table.getSelectedRow();
        if (index != -1) {
            model.removeItem(index);
        }

        // Clamps the selection after a removal: with 3 rows and row 2 removed, 2 rows remain and
        // index drops to 1; removing the only row gives -1 and selects nothing.
        if (index >= model.getRowCount()) {
            index = model.getRowCount() - 1;
        }
        if (index >= 0) {
            table.setRowSelectionInterval(index, index);
        }
    }

    private void edit() {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        Component2 item = model.getItem(index);
        ItemEditorDialog panel = getDialog();
        panel.setItem(item);

        if (!panel.showModal()) {
            return;
        }

        // The copy replaces the old entry at the same index, so the item keeps its place in the
        // list.
        item = panel.getSelectedItemCopy();
        model.removeItem(index);
        model.insertItem(item, index);
        table.setRowSelectionInterval(index, index);
        Rectangle cellRect = table.getCellRect(index, 0, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void moveUp() {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // Relies on index being above 0, which updateButtons ensures by disabling the first button
        // on row 0; e.g. row 3 moves to 2 and the selection follows.
        model.moveUp(index);
        index--;
        table.setRowSelectionInterval(index, index);
        Rectangle cellRect = table.getCellRect(index, 0, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void moveDown() {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // The selection follows the row down, e.g. 1 to 2, without scrolling; the fifth button is
        // disabled on the last row.
        model.moveDown(index);
        index++;
        table.setRowSelectionInterval(index, index);
    }

    private void updateButtons() {
        int size = model.getRowCount();
        int index = table.getSelectedRow();
        // Example: 3 rows with row 2 selected enables up, edit and remove but not down, since 2 <
        // 3 - 1 fails. The second button is never changed here.
        buttons.getFirstButton().setEnabled(size > 0 && index > 0);
        buttons.getThirdButton().setEnabled(size > 0 && index != -1);
        buttons.getFourthButton().setEnabled(size > 0 && index != -1);
        buttons.getFifthButton().setEnabled(size > 0 && index > -1 && index < size - 1);
    }

    // Accessors for the selection and mouse listeners.
    static void refreshFrom(ItemListPanel panel) {
        // Lets code holding only a panel reference reach the private updateButtons.
        panel.updateButtons();
    }

    static void editFrom(ItemListPanel instance) {
        instance.edit();
    }

} // end ItemListPanel class
