/*
 * Manages an ordered list of view specifications in a two-column sortable table, with a button
 * panel beside it for add, edit, remove and move up or down. actionPerformed matches the event
 * source to a button and calls a private handler. Add and edit share one modal ViewSpecDialog,
 * created on first use, and each handler then changes the ViewSpecTableModel and resets the table
 * selection. A new entry starts from the enabled flag given to the constructor and a type path
 * read from XmlPreferences. After each confirmed add, both are replaced by that entry's values and
 * saved.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui3.ViewSpecDialog;
import com.lorrodor.shasta.ui3.ViewSpec;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.ui.ItemType;
import com.lorrodor.shasta.view.DataKind;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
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

public class RecordListPanel extends JPanel implements ActionListener {
    private static final String labelText;
    private static final String nameColumnTitle;
    private static final String valueColumnTitle;
    private static final String messageAdd;
    private static final String messageEdit;
    private static final String messageEmpty;
    private static final int COLUMN_NAME_INDEX = 0;
    private static final int COLUMN_VALUE_INDEX = 1;
    /**
     * Preferred pixel widths, set once in the static block.
     */
    private static int nameColumnWidth;
    private static int valueColumnWidth;
    private static final UiMetrics layoutMetrics;
    private static final String flagPrefKey;
    /**
     * Preference key for the remembered type path, decoded once at class load.
     */
    private static final String valuePrefKey = unscrambleChars(scrambleChars(""));
    /**
     * Passed as the owner when the editor dialog is first created.
     */
    private TwoButtonDialog2 session;
    /**
     * Defaults for the next new entry; value is a type path that DataKind.fromPath turns into a
     * type.
     */
    private boolean enabled;
    private String value;
    private SortableTable table;
    private ViewSpecTableModel model;
    private ButtonPanel buttons;
    /**
     * Null until getEditor first runs, then reused for every add and edit.
     */
    private ViewSpecDialog editorDialog;

    public RecordListPanel(TwoButtonDialog2 session, boolean enabled) {
        super(new GridBagLayout());

        int uniqueId = AbstractSettingsPanel.enabledGlobally ? 0 : 1;

        this.session = session;
        this.enabled = enabled;
        // Only the type path comes from preferences here; the enabled flag comes from the caller
        // even though savePreferences also stores it.
        value = XmlPreferences.getInstance().getString(valuePrefKey);

        // The numbers passed here are model column indices, so the name column shows model column
        // 0 through ItemCellRenderer and the value column shows model column 1 with the default
        // renderer.
        TableColumn nameCol = new TableColumn(COLUMN_NAME_INDEX);
        nameCol.setPreferredWidth(nameColumnWidth);
        nameCol.setHeaderValue(nameColumnTitle);
        nameCol.setCellRenderer(new ItemCellRenderer());
        TableColumn valueCol = new TableColumn(COLUMN_VALUE_INDEX);
        valueCol.setPreferredWidth(valueColumnWidth);
        valueCol.setHeaderValue(valueColumnTitle);

        DefaultTableColumnModel tableCols = new DefaultTableColumnModel();
        tableCols.addColumn(nameCol);
        tableCols.addColumn(valueCol);

        model = new ViewSpecTableModel(this);
        table = new SortableTable(model, tableCols);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        // Single selection lets each handler act on the one row returned by getSelectedRow, which
        // is -1 when nothing is selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new SelectionForwarder2(this));
        table.addMouseListener(new ClickAdapter(this));

        GridBagConstraints layoutConstraints = new GridBagConstraints();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(labelText), layoutConstraints);

        // The constraints object is reused, so this top inset also applies to the button panel
        // added beside the table.
        ++layoutConstraints.gridy;
        layoutConstraints.insets.top = layoutMetrics.getTextFieldSpacing().height;
        layoutConstraints.fill = GridBagConstraints.BOTH;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.weightx = 1.0;

        JScrollPane scroller = new JScrollPane(table);
        // The viewport's preferred size is kept small, and the weights of 1.0 let the scroll pane
        // take up the extra space in both directions.
        scroller.getViewport().setPreferredSize(new Dimension(100, 100));
        scroller.setOpaque(true);
        scroller.getViewport().setOpaque(true);
        scroller.getViewport().setBackground(SystemColor.window);
        add(scroller, layoutConstraints);

        ++layoutConstraints.gridx;
        layoutConstraints.fill = GridBagConstraints.NONE;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.anchor = GridBagConstraints.CENTER;
        layoutConstraints.insets.left = 10;
        buttons = new ButtonPanel(this);
        add(buttons, layoutConstraints);

        // The table starts empty with no selection, so the buttons get row -1 and a count of 0.
        updateButtons();

        // Bumps the shared BaseAction counter only if AbstractSettingsPanel.enabledGlobally was
        // true when this panel was built.
        if (uniqueId == 0) {
            BaseAction.invocationCount++;
        }
    }

    /**
     * Vector.clone is shallow: callers may add or remove elements freely, but the ViewSpec objects
     * are the ones the model holds.
     */
    public Vector getItems() {
        return (Vector) ViewSpecTableModel.itemsOf(model).clone();
    }

    /**
     * Tests the source against each button in turn; when enabledGlobally is false, the method
     * returns right after the first matching handler.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        boolean globalFlag = AbstractSettingsPanel.enabledGlobally;
        if (actionEvent.getSource() == buttons.getSecondButton()) {
            addItem();
            if (!globalFlag) {
                return;
            }
        }
        if (actionEvent.getSource() == buttons.getFourthButton()) {
            removeItem();
            if (!globalFlag) {
                return;
            }
        }
        if (actionEvent.getSource() == buttons.getThirdButton()) {
            editItem();
            if (!globalFlag) {
                return;
            }
        }
        if (actionEvent.getSource() == buttons.getFirstButton()) {
            moveItemUp();
            if (!globalFlag) {
                return;
            }
        }
        if (actionEvent.getSource() == buttons.getFifthButton()) {
            moveItemDown();
        }
    }

    private ViewSpecDialog getEditor() {
        if (editorDialog == null) {
            editorDialog = new ViewSpecDialog(session);
        }
        return editorDialog;
    }

    /**
     * Cancelling the dialog (showModal false) leaves the list and the remembered defaults
     * unchanged. On confirm, the entry's flag and type path become the new defaults and are saved
     * before the entry is appended.
     */
    private void addItem() {
        ViewSpecDialog d = getEditor();

        ViewSpec entry = new ViewSpec();
        entry.setEnabled(enabled);
        entry.setType(DataKind.fromPath(value));
        d.setEntry(entry);
        if (!d.showModal()) {
            return;
        }
        entry = d.getEntry();

        enabled = entry.isEnabled();
        value = entry.getType().getPath();
        savePreferences();

        model.addItem(entry);

        // Select and scroll the new item into view.
        int row = model.getRowCount() - 1;
        // With three rows after the add, row is 3 - 1 = 2, the index of the appended entry.
        table.setRowSelectionInterval(row, row);
        Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null) {
            table.scrollRectToVisible(rect);
        }
    }

    private ItemType parseOption(String value) {
        return null;
    }

    /**
     * The selection stays at the same index so the next item is selected. Example: with rows 0 to
     * 3 and row 3 removed, three rows remain, i is clamped from 3 to 2, and row 2 is selected. If
     * the list becomes empty, i becomes -1 and nothing is selected.
     */
    private void removeItem() {
        int i = table.getSelectedRow();
        if (i != -1) {
            model.removeItem(i);
        }
        if (i >= model.getRowCount()) {
            i = model.getRowCount() - 1;
        }
        if (i >= 0) {
            table.setRowSelectionInterval(i, i);
        }
    }

    /**
     * The dialog's result is copied field by field into the stored entry, so the row keeps the
     * same object. The change bypasses the model's add and remove calls, so the table is repainted
     * to show it. Unlike add, editing does not touch the remembered defaults or preferences.
     */
    private void editItem() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        ViewSpec entry = model.getItem(row);

        ViewSpecDialog d = getEditor();
        d.setEntry(entry);
        if (!d.showModal()) {
            return;
        }
        ViewSpec output = d.getEntry();
        entry.setType(output.getType());
        entry.setEnabled(output.isEnabled());
        entry.setName(output.getName());

        table.invalidate();
        table.repaint();
    }

    /**
     * The selection follows the moved item: when row 2 is selected, the model moves that item to
     * row 1, and row 1 becomes selected and is scrolled into view.
     */
    private void moveItemUp() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        model.moveUp(row);
        --row;
        table.setRowSelectionInterval(row, row);
        Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null) {
            table.scrollRectToVisible(rect);
        }
    }

    /**
     * Mirrors moveItemUp: when row 2 is selected, the item moves to row 3, which is then selected
     * and scrolled into view.
     */
    private void moveItemDown() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        model.moveDown(row);
        ++row;
        table.setRowSelectionInterval(row, row);
        Rectangle rect = table.getCellRect(row, 0, false);
        if (rect != null) {
            table.scrollRectToVisible(rect);
        }
    }

    /**
     * Gives the button panel the selected row (-1 when none) and the row count, so the button
     * states can match the current table.
     */
    public void updateButtons() {
        int rows = model.getRowCount();
        int row = table.getSelectedRow();

        buttons.updateEnabled(row, rows);
    }

    /**
     * Shows an information dialog as a side effect when the table is empty, so callers get both
     * the message and false.
     */
    public boolean hasItems() {
        int rows = model.getRowCount();
        if (rows == 0) {
            Dialogs.showInfo(messageEmpty);
            return false;
        }
        return true;
    }

    /**
     * Called after each confirmed add; the flag is stored with setBoolean and the type path with
     * setAttribute.
     */
    public void savePreferences() {
        XmlPreferences prefs = XmlPreferences.getInstance();
        prefs.setBoolean(flagPrefKey, enabled);
        prefs.setAttribute(valuePrefKey, value);
    }

    /**
     * Package-level static access to the private editItem for helper classes that hold a panel
     * reference.
     */
    static void runEdit(RecordListPanel panel) {
        panel.editItem();
    }

    /**
     * Static access for classes in this package to the add and edit message texts loaded at class
     * load.
     */
    static String getMessageAdd() {
        return messageAdd;
    }

    static String getMessageEdit() {
        return messageEdit;
    }

    // A single-character string gets an extra XOR with 6 before decoding.
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String unscrambleChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key cycles with the index: index 7 uses 7 % 5 = 2, key 85, and index 10 starts
            // the cycle again at key 49.
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning means equal decoded strings share one String instance.
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, before any panel is built, so QResourceManager must be able to
        // supply every text by then.
        flagPrefKey = unscrambleChars(scrambleChars(""));
        labelText = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
        nameColumnTitle = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
        valueColumnTitle = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
        messageAdd = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
        messageEdit = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));
        messageEmpty = QResourceManager.getInstance().getString(unscrambleChars(scrambleChars("")));

        // With auto-resize off, the last mode set on the table, these widths total 343 pixels and
        // do not shrink, so a narrower viewport scrolls sideways.
        nameColumnWidth = 150;
        valueColumnWidth = 193;

        // Used by the constructor for the vertical gap between the label and the table.
        layoutMetrics = UiMetrics.getInstance();
    }
}
