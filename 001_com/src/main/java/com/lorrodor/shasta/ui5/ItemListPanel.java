/*
 * Shows a list of item builders in a sortable two-column table beside a button bar, and sends
 * button clicks to add, remove, edit and reorder operations on the table model. Adding and editing
 * share one lazily created choice dialog. Adding seeds that dialog with the last-used flag and
 * data kind, which are kept in fields and written to the preference store after each accepted add.
 * After each change the selection is moved to the affected row, and the button bar is updated from
 * the selected index and row count. Callers read a copy of the items with getItems and can reject
 * an empty list with validateNotEmpty.
 */
package com.lorrodor.shasta.ui5;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.widgets.ButtonBar;
import com.lorrodor.shasta.ui3.ListChoiceDialog;
import com.lorrodor.shasta.ui4.ViewBuilder;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.view.DataKind;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel showing a list of items in a two-column table, with
 * buttons to add, remove, edit and reorder the items.
 */

public final class ItemListPanel extends JPanel implements ActionListener
{
    /**
     * Localized texts, looked up once in the static initializer when the class is loaded.
     */
    private static final String listLabelText, nameHeader,
            valueHeader, deleteTitle, editTitle, emptyListWarning;

    /**
     * Preference keys for the last data-kind path and the last flag; savePreferences writes both,
     * while the constructor reads back only the path.
     */
    private final static String listPrefKey =
            xorDecode(toXorChars("")); //$NON-NLS-1$
    private final static String flagPrefKey =
            xorDecode(toXorChars(""));
    private final static int NAME_COLUMN = 0;
    private final static int VALUE_COLUMN = 1;
    /**
     * Preferred starting widths, in pixels, of the name and value columns.
     */
    private static int nameColumnWidth = 150;
    private static int valueColumnWidth = 193;
    private static final LookAndFeelMetrics metrics;

    /**
     * Flag and data-kind path given to each new item; both are replaced by the choices accepted in
     * the add dialog.
     */
    private boolean enabledFlag;
    private String currentPath;
    private DoubleButtonDialog context;
    private ListChoiceDialog itemDialog;
    private SortableTable table;
    private ItemTableModel tableModel;
    private ButtonBar buttonBar;

    static {
        QResourceManager resourceManager =
                QResourceManager.getInstance();
        listLabelText =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        nameHeader =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        valueHeader =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        deleteTitle =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        editTitle =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        emptyListWarning =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$

        metrics = LookAndFeelMetrics.getInstance();
    }

    /**
     * Constructor.
     * @param context the dialog containing the list panel
     * @param enabledFlag initial value of the flag for new items
     */
    public ItemListPanel(DoubleButtonDialog context, boolean enabledFlag)
    {
        super(new GridBagLayout());
        boolean testUnit = (LoggerFactory.stopFlag != 0);

        this.context = context;
        this.enabledFlag = enabledFlag;
        currentPath =
                PreferenceStore.getInstance().getString(listPrefKey);
        // The column model is built here so each column gets its own header text and width, and
        // the name column its own renderer; the table model supplies only the data.
        TableColumn nameColumn = new TableColumn(NAME_COLUMN);
        nameColumn.setPreferredWidth(nameColumnWidth);
        nameColumn.setHeaderValue(nameHeader);
        nameColumn.setCellRenderer
        (
            new ItemCellRenderer2()
        );
        TableColumn valueColumn = new TableColumn(VALUE_COLUMN);
        valueColumn.setPreferredWidth(valueColumnWidth);
        valueColumn.setHeaderValue(valueHeader);
        DefaultTableColumnModel defaultModel =
                new DefaultTableColumnModel();
        defaultModel.addColumn(nameColumn);
        defaultModel.addColumn(valueColumn);

        // The table model is given a reference to this panel.
        tableModel = new ItemTableModel(this);
        table = new SortableTable(tableModel, defaultModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setSelectionMode
        (
            ListSelectionModel.SINGLE_SELECTION
        );
        // Selection changes go to a handler that holds this panel, and mouse events go to an
        // adapter that also holds it, so both can call back into the panel.
        table.getSelectionModel().addListSelectionListener
        (
            new ItemSelectionHandler(this)
        );
        table.addMouseListener(new ListDoubleClickAdapter(this));

        // Layout puts the label on row 0, then on row 1 the scroll pane in column 0, taking all
        // extra space, and the button bar in column 1, centered with a 10-pixel left gap.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(listLabelText), constraints);
        constraints.gridy++;
        constraints.insets.top = metrics.getSmallGapSize().height;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        constraints.weightx = 1;

        JScrollPane scroll = DialogFactory.createTableScrollPane(table);
        // The viewport gets a fixed 100 by 100 preferred size; the weights of 1 then let it grow
        // with the panel.
        scroll.getViewport().setPreferredSize(new Dimension(100, 100));
        add(scroll, constraints);
        constraints.gridx++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.left = 10;
        buttonBar = new ButtonBar(this);
        add(buttonBar, constraints);
        // Sets the buttons from the initial row count and selection.
        updateButtons();

        if (testUnit)
            LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
    }

    /**
     * Gets the list of displayed items.
     * @return a copy of the item Vector
     */
    public Vector<ViewBuilder> getItems()
    {
        // Vector.clone is shallow, so callers can reorder or drop entries without touching the
        // table, but the item objects are the same ones the table shows.
        return (Vector)ItemTableModel.itemsOf(tableModel).clone();
    }

    /**
     * Handles events from the buttons.
     */
    public void actionPerformed(ActionEvent event)
    {
        boolean testUnit = (LoggerFactory.stopFlag != 0);

        // Dispatches by comparing the event source with each button of the bar: second adds,
        // fourth removes, third edits, first moves up, fifth moves down.
        if (event.getSource() == buttonBar.getSecondButton())
        {
            addItem();
            if (!testUnit) {
                return;
            }
        }

        if (event.getSource() == buttonBar.getFourthButton())
        {
            removeItem();
            if (!testUnit) {
                return;
            }
        }

        if (event.getSource() == buttonBar.getThirdButton())
        {
            editItem();
            if (!testUnit) {
                return;
            }
        }

        if (event.getSource() == buttonBar.getFirstButton())
        {
            moveUp();
            if (!testUnit) {
                return;
            }
        }

        if (event.getSource() == buttonBar.getFifthButton())
        {
            moveDown();
        }
    }

    /**
     * Gets the dialog for editing, creating it if necessary.
     * @return the item editor dialog
     */
    private ListChoiceDialog getItemDialog()
    {
        // One dialog, created on first use with the containing dialog, is reused for every add and
        // edit.
        if (itemDialog == null)
        {
            itemDialog =
                new ListChoiceDialog(context);
        }
        return itemDialog;
    }

    /**
     * Creates a new item and adds it to the table model.
     */
    private void addItem()
    {
        // Set up the initial dialog values.
        ListChoiceDialog hidePanel = getItemDialog();
        // The new item starts with the flag and data kind chosen last time.
        ViewBuilder tagDump = new ViewBuilder();
        tagDump.setFlag(enabledFlag);
        tagDump.setType(DataKind.fromPath(currentPath));
        hidePanel.setChoice(tagDump);

        // Cancelling leaves the table, the defaults and the preferences unchanged.
        if (!hidePanel.showModal())
            return;

        // Update the table.
        tagDump = hidePanel.getChoice();
        // The accepted flag and kind become the defaults for the next add and are persisted at
        // once.
        enabledFlag = tagDump.isFlag();
        currentPath = tagDump.getType().getPath();
        savePreferences();
        tableModel.addItem(tagDump);
        // The item was appended, so it sits in the last row; it is selected and scrolled into
        // view.
        int rowIndex = tableModel.getRowCount() - 1;
        table.setRowSelectionInterval(rowIndex, rowIndex);
        Rectangle rect =
            table.getCellRect(rowIndex, 0, false);
        if (rect != null)
            table.scrollRectToVisible(rect);
    }

    /**
     * Always returns null.
     * @param path the path string
     */
    private DataKind parsePath(String path)
    {
        DataKind result = null;
        return result;
    }

    /**
     * Removes the selected item.
     */
    private void removeItem()
    {
        // selectedRow is -1 when nothing is selected; then nothing is removed and the later checks
        // leave the selection alone.
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1)
        {
            tableModel.removeItem(selectedRow);
        }

        // The selection stays at the same index, clamped to the new last row. Example: with 3 rows
        // and row 2 removed, 2 rows remain and row 1 is selected; removing the only row leaves
        // index -1 and no selection.
        if (selectedRow >= tableModel.getRowCount())
        {
            selectedRow = tableModel.getRowCount() - 1;
        }

        if (selectedRow >= 0)
        {
            table.setRowSelectionInterval
            (
                selectedRow,
                selectedRow
            );
        }
    }

    /**
     * Edits the selected item.  The updated object keeps the
     * same position in the table.
     */
    private void editItem()
    {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
            return;

        // Initialize it.
        ViewBuilder tag = tableModel.getItem(selectedRow);

        // Set up the initial dialog values.
        ListChoiceDialog hidePanel = getItemDialog();
        // The dialog is filled from the item object held by the table itself.
        hidePanel.setChoice(tag);

        if (hidePanel.showModal())
        {
            // The accepted type, flag and name are copied into the existing object rather than
            // replacing it, so the row keeps its place and any other reference to the item sees
            // the change; the repaint then shows the new values.
            ViewBuilder tempTag = hidePanel.getChoice();

            // Update the table.
            tag.setType(tempTag.getType());
            tag.setFlag(tempTag.isFlag());
            tag.setName(tempTag.getName());
            table.invalidate();
            table.repaint();
        }
    }

    /**
     * Moves the selected item up in the table,
     */
    private void moveUp()
    {
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        // The model moves the row one place up, so the selection moves to row - 1 to stay on the
        // same item and is then scrolled into view.
        tableModel.moveUp(row);
        row--;
        table.setRowSelectionInterval(row, row);

        Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null)
            table.scrollRectToVisible(rect);
    }

    /**
     * Moves the selected item down in the table,
     */
    private void moveDown()
    {
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        // Mirrors moveUp: the item moves to row + 1 and the selection follows it.
        tableModel.moveDown(row);
        row++;
        table.setRowSelectionInterval(row, row);

        Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null)
            table.scrollRectToVisible(rect);
    }

    /**
     * Update the table buttons.
     */
    public void updateButtons()
    {
        // The button bar receives the selected index, -1 when none, together with the row count,
        // to decide which buttons apply.
        int size = tableModel.getRowCount();
        int index = table.getSelectedRow();
        buttonBar.updateButtons(index, size);
    }

    /**
     * Validates the list to check if it is empty.
     * @return true if it has items
     */
    public boolean validateNotEmpty()
    {
        // An empty list shows a warning dialog and fails the check.
        if (tableModel.getRowCount() == 0)
        {
            // Display a warning.
            Dialogs.showWarning(emptyListWarning);
            return false;
        }
        return true;
    }

    public void savePreferences()
    {
        // Writes the current new-item defaults under the two preference keys.
        PreferenceStore store = PreferenceStore.getInstance();
        store.setBoolean(flagPrefKey, enabledFlag);
        store.setString(listPrefKey, currentPath);
    }

    // Prepares an encoded string for decoding.
    private static char[] toXorChars(String in) {
        // A single-character input is first XORed with a fixed character; longer inputs pass
        // through unchanged.
        char[] out = in.toCharArray();
        if (out.length == 1)
            out[0] ^= 'T';
        return out;
    }

    // Decodes an encoded string with a repeating five-character key.
    private static String xorDecode(char[] in) {
        // Each character is XORed in place with the key character at position i mod 5, and the
        // resulting string is interned.
        for (int i = 0, c = in.length; i < c; i++)
            in[i] ^= ":(]AT".charAt(i % 5);
        return (new String(in)).intern();
    }

    /**
     * These give package-level access to the private edit operation and to the localized titles.
     */
    static void editSelectedItem(ItemListPanel panel) {
        panel.editItem();
    }

    static String getDeleteTitle() {
        return deleteTitle;
    }

    static String getEditTitle() {
        return editTitle;
    }
}
