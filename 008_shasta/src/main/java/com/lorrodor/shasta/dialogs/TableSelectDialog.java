/*
 * Modal dialog that shows 48 label/key rows in a two-column sortable table and reports the key of
 * the row the user confirms. The static initializer resolves the title and column headers through
 * QResourceManager and fixes the size. createContent builds the columns, fills a SettingsPanel
 * model from createItems and installs a TableMouseHandler, which can confirm through
 * confirmSelectionFor. The button handler and confirmSelection set selectedItem, which
 * getSelection reads once the dialog is hidden.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;

import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class TableSelectDialog extends TwoButtonDialog implements TextResolver {

    /**
     * These four are assigned only in the static block, which runs after the strings array is
     * built because static initializers run in textual order.
     */
    private static final String dialogTitle;
    private static final String firstColumnHeader;
    private static final String secondColumnHeader;
    private static final Dimension dialogSize;

    /**
     * indexZero serves both as the first column's model index and as the scroll pane's grid cell.
     */
    private static final int indexZero = 0;
    private static final int indexOne = 1;

    /**
     * Stays null until a row is confirmed, and the button handler sets it back to null on every
     * path except a confirm with ElementType.flag equal to 0.
     */
    private NameValuePair selectedItem;
    private SortableTable table;

    /**
     * Each entry is made when the class is initialized by running a literal through prepareChars
     * and then decryptString. createItems picks entries in a fixed, non-sequential order; for
     * example, row 0 takes strings[39].
     */
    private static final String[] strings = {
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars(""))
    };

    static {
        // The resource keys go through the same two decoding steps before the lookup.
        dialogTitle = QResourceManager.getInstance().getString(
                decryptString(prepareChars("")));
        firstColumnHeader = QResourceManager.getInstance()
                .getString(decryptString(prepareChars("")));
        secondColumnHeader = QResourceManager.getInstance()
                .getString(decryptString(prepareChars("")));

        // Both constructors apply this size, and setResizable lets the user enlarge it from there.
        dialogSize = new Dimension(450, 330);
    }

    /**
     * Each constructor passes the shared title and true to TwoButtonDialog, then applies the fixed
     * size; the two differ only in the parent's type.
     */
    public TableSelectDialog(Dialog parent) {
        super(parent, dialogTitle, true);
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    public TableSelectDialog(Frame parent) {
        super(parent, dialogTitle, true);
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than the first button skips confirmation and falls through to the reset
        // below.
        if (e.getSource() == getFirstButton()) {
            confirmSelection();
            // With flag 0, the method returns here and keeps the row stored by confirmSelection.
            // For any other flag value, execution falls through, clears selectedItem and hides the
            // dialog, so getSelection then returns an empty string.
            if (ElementType.flag == 0) {
                return;
            }
        }
        selectedItem = null;
        setVisible(false);
    }

    @Override
    protected JComponent createContent() {
        // The column maps model column 0 at 220 pixels, and the second maps column 1 at 180.
        // Together they give 400 pixels inside the 450-pixel-wide dialog.
        TableColumn firstColumn = new TableColumn(indexZero);
        firstColumn.setPreferredWidth(220);
        firstColumn.setHeaderValue(firstColumnHeader);

        TableColumn secondColumn = new TableColumn(1);
        secondColumn.setPreferredWidth(180);
        secondColumn.setHeaderValue(secondColumnHeader);

        // An explicit column model lets the headers come from resources rather than from the table
        // model.
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(firstColumn);
        columnModel.addColumn(secondColumn);

        // The rows from createItems become the table model, and confirmSelection later reads them
        // back through getRow.
        SettingsPanel settingsPanel = new SettingsPanel();
        settingsPanel.setRows(createItems());

        table = new SortableTable();
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.setColumnSelectionAllowed(false);

        // No gap between columns and a one-pixel gap between rows, matching the grid lines turned
        // off above.
        table.setIntercellSpacing(new Dimension(0, 1));

        // Single selection means getSelectedRow identifies the one row that confirmSelection
        // reads.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The column model is set after the model because, in a standard JTable, setModel rebuilds
        // columns from the model when autoCreateColumnsFromModel is on. That would discard the
        // resource headers if the calls ran in the other order.
        table.setModel(settingsPanel);
        table.setColumnModel(columnModel);

        // The handler gets this dialog so that it can confirm the selection through
        // confirmSelectionFor.
        TableMouseHandler tableMouseHandler = new TableMouseHandler(this);

        table.addMouseListener(tableMouseHandler);

        JScrollPane scrollPane = new JScrollPane(table);
        JPanel panel = new JPanel(new GridBagLayout());
        // Fill BOTH with both weights at 1.0 makes the scroll pane take all the space the panel
        // gains when the dialog is resized.
        GridBagConstraints scrollPaneGridBagConstraints = new GridBagConstraints();
        scrollPaneGridBagConstraints.gridx = indexZero;
        scrollPaneGridBagConstraints.gridy = indexZero;
        scrollPaneGridBagConstraints.fill = GridBagConstraints.BOTH;
        scrollPaneGridBagConstraints.weightx = 1.0D;
        scrollPaneGridBagConstraints.weighty = 1.0D;

        panel.add(scrollPane, scrollPaneGridBagConstraints);

        return panel;
    }

    @Override
    public String formatText(String text) {
        return "" + text + "";
    }

    /**
     * Builds one NameValuePair per row, with this dialog as resolver, a label from the strings
     * table passed through formatText, and the key ROW_KEY_n for row n. Row 1, for example, pairs
     * strings[22] with ROW_KEY_1. The vector order is the table's initial row order.
     */
    private Vector<NameValuePair> createItems() {
        Vector<NameValuePair> items = new Vector<NameValuePair>();
        items.add(new NameValuePair(this, formatText(strings[39]), ROW_KEY_0));
        items.add(new NameValuePair(this, formatText(strings[22]), ROW_KEY_1));
        items.add(new NameValuePair(this, formatText(strings[5]), ROW_KEY_2));
        items.add(new NameValuePair(this, formatText(strings[14]), ROW_KEY_3));
        items.add(new NameValuePair(this, formatText(strings[35]), ROW_KEY_4));
        items.add(new NameValuePair(this, formatText(strings[12]), ROW_KEY_5));
        items.add(new NameValuePair(this, formatText(strings[29]), ROW_KEY_6));
        items.add(new NameValuePair(this, formatText(strings[33]), ROW_KEY_7));
        items.add(new NameValuePair(this, formatText(strings[43]), ROW_KEY_8));
        items.add(new NameValuePair(this, formatText(strings[6]), ROW_KEY_9));
        items.add(new NameValuePair(this, formatText(strings[20]), ROW_KEY_10));
        items.add(new NameValuePair(this, formatText(strings[46]), ROW_KEY_11));
        items.add(new NameValuePair(this, formatText(strings[24]), ROW_KEY_12));
        items.add(new NameValuePair(this, formatText(strings[16]), ROW_KEY_13));
        items.add(new NameValuePair(this, formatText(strings[44]), ROW_KEY_14));
        items.add(new NameValuePair(this, formatText(strings[3]), ROW_KEY_15));
        items.add(new NameValuePair(this, formatText(strings[21]), ROW_KEY_16));
        items.add(new NameValuePair(this, formatText(strings[10]), ROW_KEY_17));
        items.add(new NameValuePair(this, formatText(strings[37]), ROW_KEY_18));
        items.add(new NameValuePair(this, formatText(strings[13]), ROW_KEY_19));
        items.add(new NameValuePair(this, formatText(strings[36]), ROW_KEY_20));
        items.add(new NameValuePair(this, formatText(strings[45]), ROW_KEY_21));
        items.add(new NameValuePair(this, formatText(strings[8]), ROW_KEY_22));
        items.add(new NameValuePair(this, formatText(strings[32]), ROW_KEY_23));
        items.add(new NameValuePair(this, formatText(strings[26]), ROW_KEY_24));
        items.add(new NameValuePair(this, formatText(strings[0]), ROW_KEY_25));
        items.add(new NameValuePair(this, formatText(strings[18]), ROW_KEY_26));
        items.add(new NameValuePair(this, formatText(strings[27]), ROW_KEY_27));
        items.add(new NameValuePair(this, formatText(strings[34]), ROW_KEY_28));
        items.add(new NameValuePair(this, formatText(strings[11]), ROW_KEY_29));
        items.add(new NameValuePair(this, formatText(strings[7]), ROW_KEY_30));
        items.add(new NameValuePair(this, formatText(strings[47]), ROW_KEY_31));
        items.add(new NameValuePair(this, formatText(strings[30]), ROW_KEY_32));
        items.add(new NameValuePair(this, formatText(strings[28]), ROW_KEY_33));
        items.add(new NameValuePair(this, formatText(strings[1]), ROW_KEY_34));
        items.add(new NameValuePair(this, formatText(strings[2]), ROW_KEY_35));
        items.add(new NameValuePair(this, formatText(strings[40]), ROW_KEY_36));
        items.add(new NameValuePair(this, formatText(strings[23]), ROW_KEY_37));
        items.add(new NameValuePair(this, formatText(strings[31]), ROW_KEY_38));
        items.add(new NameValuePair(this, formatText(strings[4]), ROW_KEY_39));
        items.add(new NameValuePair(this, formatText(strings[19]), ROW_KEY_40));
        items.add(new NameValuePair(this, formatText(strings[41]), ROW_KEY_41));
        items.add(new NameValuePair(this, formatText(strings[42]), ROW_KEY_42));
        items.add(new NameValuePair(this, formatText(strings[15]), ROW_KEY_43));
        items.add(new NameValuePair(this, formatText(strings[9]), ROW_KEY_44));
        items.add(new NameValuePair(this, formatText(strings[25]), ROW_KEY_45));
        items.add(new NameValuePair(this, formatText(strings[38]), ROW_KEY_46));
        items.add(new NameValuePair(this, formatText(strings[17]), ROW_KEY_47));
        return items;
    }

    /**
     * Reads the selected row index, then fetches that row from the model, cast back to the
     * SettingsPanel installed in createContent. The method hides the dialog itself, so a confirm
     * from the mouse handler also closes it with the selection kept.
     */
    private void confirmSelection() {
        int selectedTableRow = table.getSelectedRow();
        SettingsPanel settingsPanel = (SettingsPanel) table.getModel();
        selectedItem = settingsPanel.getRow(selectedTableRow);
        setVisible(false);
    }

    /**
     * Returns an empty string when nothing was confirmed or the selection was cleared, and
     * otherwise the confirmed row's key.
     */
    public String getSelection() {
        if (selectedItem == null) {
            return "";
        }
        return selectedItem.getKey();
    }

    /**
     * This static entry point lets same-package classes such as TableMouseHandler reach the
     * private confirmSelection.
     */
    static void confirmSelectionFor(TableSelectDialog tableSelectDialog) {
        tableSelectDialog.confirmSelection();
    }

    /**
     * Only a one-character input has its character XORed with 2 before decoding; longer inputs go
     * through unchanged.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int) 2 ^ (int) chars[0]);
        }
        return chars;
    }

    // Reverses the repeating five-key XOR applied to the encoded literals.
    private static String decryptString(char[] chars) {
        // The key for each position is chosen by idx % 5, so the keys cycle every five characters;
        // for example, idx 7 gives 7 % 5 = 2 and uses the third key. The array is changed in
        // place, and the result is interned, so equal decoded strings share one instance.
        int idx;
        for (idx = 0; idx < chars.length; idx++) {
            int pattern;
            switch (idx % 5) {
                case 0:
                    pattern = 0x26;
                    break;
                case 1:
                    pattern = 0x17;
                    break;
                case 2:
                    pattern = 0x3b;
                    break;
                case 3:
                    pattern = 0x41;
                    break;
                default:
                    pattern = 0x2;
                    break;
            }
            chars[idx] = (char) ((int) chars[idx] ^ (int) pattern);
        }
        return new String(chars).intern();
    }

}
