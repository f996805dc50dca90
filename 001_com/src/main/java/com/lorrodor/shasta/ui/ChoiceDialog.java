/*
 * Shows a resizable dialog with a two-column, single-selection sortable table of 48 fixed
 * name/value rows, and records which row the user picks. createContent builds the table from
 * buildItems, whose names come from the LABELS array. The static block fills that array at class
 * initialization, so every slot is set before any dialog builds its rows. The primary button, or
 * confirm, goes through selectCurrentRow, which stores the chosen NameValuePair in selected and
 * hides the dialog; any other action source clears selected. Callers read the outcome with
 * getSelectedValue once the dialog is hidden.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui2.DialogFactory;

@SuppressWarnings("unchecked")
public final class ChoiceDialog extends DoubleButtonDialog implements Renderable {

    /**
     * Dialog title, looked up from the resource manager once when the class loads; both
     * constructors pass it to the superclass.
     */
    private static final String title =
            QResourceManager.getInstance().getString(
                    decode(toChars("")));

    /**
     * Header text for the NAME_COLUMN column; secondHeader below heads VALUE_COLUMN.
     */
    private static final String firstHeader =
            QResourceManager.getInstance().getString(
                    decode(toChars("")));

    private static final String secondHeader =
            QResourceManager.getInstance().getString(
                    decode(toChars("")));

    /**
     * Starting size for both constructors, 450 by 330 pixels; each constructor also enables
     * resizing, so this is only the initial size.
     */
    private static final Dimension dialogSize = new Dimension(450, 330);

    /**
     * These are model indices handed to TableColumn, so they must match the column order that
     * ItemTableModel exposes.
     */
    private static final int NAME_COLUMN = 0;

    private static final int VALUE_COLUMN = 1;

    /**
     * The Dialog-owned and Frame-owned variants differ only in the owner type; both set the same
     * title, size and resizability.
     */
    public ChoiceDialog(Dialog owner) {
        super(owner, title, true);
        setSize(dialogSize);
        setResizable(true);
    }

    public ChoiceDialog(Frame owner) {
        super(owner, title, true);
        setSize(dialogSize);
        setResizable(true);
    }

    /**
     * Handles the choose and cancel buttons.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the primary button commits a choice; every other source, such as the second button,
        // is handled as a cancel.
        if (e.getSource() == getPrimaryButton()) {
            selectCurrentRow();
        } else {
            // Clearing the choice makes getSelectedValue return an empty string, even if a row was
            // committed in an earlier showing.
            selected = null;
            setVisible(false);
        }
    }

    /**
     * Create the body of the Choice dialog.
     */
    @Override
    protected JComponent createContent() {
        // Columns

        TableColumn col1 = new TableColumn(NAME_COLUMN);
        // The preferred widths total 220 + 180 = 400 pixels, which is less than the 450-pixel
        // dialog width.
        col1.setPreferredWidth(220);
        col1.setHeaderValue(firstHeader);

        TableColumn col2 = new TableColumn(VALUE_COLUMN);
        col2.setPreferredWidth(180);
        col2.setHeaderValue(secondHeader);

        DefaultTableColumnModel columns = new DefaultTableColumnModel();
        columns.addColumn(col1);
        columns.addColumn(col2);

        // Table data

        ItemTableModel itemTableModel = new ItemTableModel();
        // createContent calls buildItems each time it runs, so every call gets a freshly built row
        // list.
        itemTableModel.setItems(buildItems());

        table = new SortableTable();
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Of the two auto-resize calls, this later one is the setting in effect: columns keep
        // their preferred widths instead of being stretched to the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        // Zero horizontal and one-pixel vertical spacing between cells, used together with the
        // grid lines turned off above.
        table.setIntercellSpacing(new Dimension(0, 1));
        // With single selection, getSelectedRow in selectCurrentRow names at most one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setModel(itemTableModel);
        // The column model is set after the data model because JTable.setModel rebuilds columns
        // from the model when auto-creation is on. Setting it last keeps the two custom columns
        // with their widths and headers.
        table.setColumnModel(columns);

        // Double-click handling goes to DoubleClickAdapter, which receives this dialog.
        table.addMouseListener(new DoubleClickAdapter(this));

        JScrollPane scroll =
                DialogFactory.createTableScrollPane(table);

        // One grid cell with weight 1.0 on both axes and BOTH fill, so the scroll pane takes all
        // extra space when the dialog is resized.
        JPanel dialogPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;

        dialogPanel.add(scroll, c);
        return dialogPanel;
    }

    /**
     * Concatenates the text between two empty literals, so the row name equals the label text; a
     * null label becomes the string "null" through string concatenation.
     */
    public String quote(String string) {
        return "" + string + "";
    } 
    
    /**
     * Builds 48 rows in a fixed display order that differs from LABELS index order; each row pairs
     * the quoted label at one index with a value constant. Changing a row means editing its LABELS
     * index here and the matching slot in the static block.
     */
    private Vector<NameValuePair> buildItems() {
        Vector<NameValuePair> items = new Vector();
        items.add(new NameValuePair(this, quote(LABELS[3]), LESS_THAN));
        items.add(new NameValuePair(this, quote(LABELS[17]), GREATER_THAN));
        items.add(new NameValuePair(this, quote(LABELS[7]), PERCENT));
        items.add(new NameValuePair(this, quote(LABELS[35]), DOLLAR));
        items.add(new NameValuePair(this, quote(LABELS[43]), DOUBLE_QUOTE));
        items.add(new NameValuePair(this, quote(LABELS[37]), PERIOD));
        items.add(new NameValuePair(this, quote(LABELS[2]), EQUALS));
        items.add(new NameValuePair(this, quote(LABELS[5]), SLASH));
        items.add(new NameValuePair(this, quote(LABELS[23]), PIPE));
        items.add(new NameValuePair(this, quote(LABELS[27]), ASTERISK));
        items.add(new NameValuePair(this, quote(LABELS[44]), OPEN_BRACE));
        items.add(new NameValuePair(this, quote(LABELS[10]), CLOSE_BRACE));
        items.add(new NameValuePair(this, quote(LABELS[14]), OPEN_BRACKET));
        items.add(new NameValuePair(this, quote(LABELS[25]), CLOSE_BRACKET));
        items.add(new NameValuePair(this, quote(LABELS[41]), OPEN_PAREN));
        items.add(new NameValuePair(this, quote(LABELS[39]), CLOSE_PAREN));
        items.add(new NameValuePair(this, quote(LABELS[11]), AMPERSAND));
        items.add(new NameValuePair(this, quote(LABELS[46]), QUESTION_MARK));
        items.add(new NameValuePair(this, quote(LABELS[34]), CARET));
        items.add(new NameValuePair(this, quote(LABELS[15]), BACKTICK));
        items.add(new NameValuePair(this, quote(LABELS[28]), TILDE));
        items.add(new NameValuePair(this, quote(LABELS[30]), HYPHEN));
        items.add(new NameValuePair(this, quote(LABELS[24]), UNDERSCORE));
        items.add(new NameValuePair(this, quote(LABELS[9]), PLUS_SIGN));
        items.add(new NameValuePair(this, quote(LABELS[6]), NEWLINE));
        items.add(new NameValuePair(this, quote(LABELS[33]), GREATER_OR_EQUAL));
        items.add(new NameValuePair(this, quote(LABELS[31]), LESS_OR_EQUAL));
        items.add(new NameValuePair(this, quote(LABELS[42]), APPROX_EQUAL));
        items.add(new NameValuePair(this, quote(LABELS[8]), NOT_EQUAL));
        items.add(new NameValuePair(this, quote(LABELS[29]), EXCLAMATION));
        items.add(new NameValuePair(this, quote(LABELS[40]), COLON));
        items.add(new NameValuePair(this, quote(LABELS[4]), SEMICOLON));
        items.add(new NameValuePair(this, quote(LABELS[1]), APOSTROPHE));
        items.add(new NameValuePair(this, quote(LABELS[45]), AT_SIGN));
        items.add(new NameValuePair(this, quote(LABELS[18]), AND));
        items.add(new NameValuePair(this, quote(LABELS[0]), ADD));
        items.add(new NameValuePair(this, quote(LABELS[21]), SUBTRACT));
        items.add(new NameValuePair(this, quote(LABELS[36]), MATCHES));
        items.add(new NameValuePair(this, quote(LABELS[32]), OR));
        items.add(new NameValuePair(this, quote(LABELS[13]), DOUBLE_EQUALS));
        items.add(new NameValuePair(this, quote(LABELS[38]), END));
        items.add(new NameValuePair(this, quote(LABELS[19]), NO));
        items.add(new NameValuePair(this, quote(LABELS[16]), NOT));
        items.add(new NameValuePair(this, quote(LABELS[47]), START));
        items.add(new NameValuePair(this, quote(LABELS[22]), THEN));
        items.add(new NameValuePair(this, quote(LABELS[12]), YES));
        items.add(new NameValuePair(this, quote(LABELS[20]), NULL));
        items.add(new NameValuePair(this, quote(LABELS[26]), EMPTY));
        return items;
    }

    /**
     * Reads the selected row index, fetches that item from the ItemTableModel and stores it in
     * selected, then hides the dialog so getSelectedValue sees the choice.
     */
    private void selectCurrentRow() {
        int index = table.getSelectedRow();
        ItemTableModel model = (ItemTableModel) table.getModel();
        selected = model.getItem(index);
        setVisible(false);
    }

    /**
     * Return the key of the selected item, or an empty string when nothing
     * was chosen.
     */
    public String getSelectedValue() {
        if (selected == null) {
            return "";
        }
        return selected.getKey();
    }

    /**
     * Selects the current row from outside the dialog.
     */
    static void confirm(ChoiceDialog dialog) {
        // Package-private static entry point, so other classes in this package can commit the
        // current row through the same path as the primary button.
        dialog.selectCurrentRow();
    }

    /**
     * 48 slots, indices 0 to 47; the static block below fills every one, and buildItems reads each
     * exactly once.
     */
    private static final String LABELS[] = new String[48];

    static {
        // Assignments follow the row order of buildItems, not index order, so each line here lines
        // up with the row that uses it.
        LABELS[3] = decode(toChars("")); 
        LABELS[17] = decode(toChars("")); 
        LABELS[7] = decode(toChars(""));
        LABELS[35] = decode(toChars("")); 
        LABELS[43] = decode(toChars("")); 
        LABELS[37] = decode(toChars("")); 
        LABELS[2] = decode(toChars(""));
        LABELS[5] = decode(toChars(""));
        LABELS[23] = decode(toChars(""));
        LABELS[27] = decode(toChars(""));
        LABELS[44] = decode(toChars(""));
        LABELS[10] = decode(toChars(""));
        LABELS[14] = decode(toChars(""));
        LABELS[25] = decode(toChars(""));
        LABELS[41] = decode(toChars(""));
        LABELS[39] = decode(toChars(""));
        LABELS[11] = decode(toChars(""));
        LABELS[46] = decode(toChars(""));
        LABELS[34] = decode(toChars(""));
        LABELS[15] = decode(toChars(""));
        LABELS[28] = decode(toChars(""));
        LABELS[30] = decode(toChars(""));
        LABELS[24] = decode(toChars(""));
        LABELS[9] = decode(toChars(""));
        LABELS[6] = decode(toChars(""));
        LABELS[33] = decode(toChars(""));
        LABELS[31] = decode(toChars(""));
        LABELS[42] = decode(toChars(""));
        LABELS[8] = decode(toChars(""));
        LABELS[29] = decode(toChars(""));
        LABELS[40] = decode(toChars(""));
        LABELS[4] = decode(toChars(""));
        LABELS[1] = decode(toChars(""));
        LABELS[45] = decode(toChars(""));
        LABELS[18] = decode(toChars(""));
        LABELS[0] = decode(toChars(""));
        LABELS[21] = decode(toChars(""));
        LABELS[36] = decode(toChars(""));
        LABELS[32] = decode(toChars(""));
        LABELS[13] = decode(toChars(""));
        LABELS[38] = decode(toChars(""));
        LABELS[19] = decode(toChars(""));
        LABELS[16] = decode(toChars(""));
        LABELS[47] = decode(toChars(""));
        LABELS[22] = decode(toChars(""));
        LABELS[12] = decode(toChars(""));
        LABELS[20] = decode(toChars(""));
        LABELS[26] = decode(toChars(""));
    }
     
    /**
     * Assigned in createContent; selectCurrentRow reads its selection and model, so content must
     * be created before a row is committed.
     */
    private SortableTable table;

    /**
     * Null until a row is committed, and reset to null on cancel; getSelectedValue turns null into
     * an empty string.
     */
    private NameValuePair selected;

    // Strings are stored masked; these two methods restore them.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR with 0x60 before decode runs; longer and
        // empty inputs pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so the keys repeat
     * every five characters. For index 7, 7 % 5 = 2 selects key 120; cases 3 and 4 share key 96.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 96;
                    break;
            }
            // The array is changed in place and then wrapped in a String, so the caller's char
            // array holds the decoded characters afterwards.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
