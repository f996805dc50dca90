/*
 * Modal, resizable dialog that lists a fixed set of labelled flavor entries in a sortable
 * two-column table and records the row the user picks. createContent builds the table from the
 * rows that createRows produces. A double click (through DoubleClickListener) and the confirm
 * button both lead to applySelection, which stores the chosen NamePair and hides the dialog; any
 * other action clears the stored pair instead. Callers show the dialog and then read
 * getSelectedValue. Labels and headers come from static strings built once at class load by
 * passing literals through toXorChars and then xorToString.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.tablesort.SortableTable;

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

public class ChoiceDialog
        extends TwoButtonDialog
        implements SelectionSource
{
    /**
     * Row label keys for createRows. Every index of this array is used there exactly once, and the
     * table's initial row order follows the createRows list, not this array's order.
     */
    private static final String[] strings = new String[]
    {
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                "")),
        xorToString(toXorChars(
                ""))
    };

    /**
     * Static initializers run when the class loads, so this resource lookup happens once, before
     * either constructor hands the title to the superclass.
     */
    private static final String title = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    /**
     * Header text for the first table column, fetched from the same resource manager at class
     * load.
     */
    private static final String nameHeader = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    /**
     * Header text for the second column; createContent sets it on the column bound to model index
     * 1.
     */
    private static final String valueHeader = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    /**
     * Initial size used by both constructors. The two preferred column widths add up to 220 + 180
     * = 400 pixels, which is narrower than this 450-pixel width.
     */
    private static final Dimension dialogSize = new Dimension(450, 330);

    /**
     * Model column that the first TableColumn reads in createContent, so whatever RowTableModel
     * returns at index 0 appears under the name header.
     */
    private static final int COLUMN_NAME = 0;

    private static final int COLUMN_VALUE = 1;

    /**
     * Pair chosen by the last confirm or double click. It is null before any choice and after any
     * non-confirm action, and getSelectedValue reports that case as an empty string.
     */
    private NamePair selected;

    /**
     * Kept as a field so that applySelection can read the selection and the model after
     * createContent has built the table.
     */
    private SortableTable table;

    /**
     * Modal dialog owned by another dialog. It takes the class-level title and size and stays
     * resizable so the table can grow with it.
     */
    public ChoiceDialog(final Dialog parent)
    {
        super(parent, title, true);
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    /**
     * Same setup as the Dialog-owner constructor, but for a Frame owner.
     */
    public ChoiceDialog(final Frame parent)
    {
        super(parent, title, true);
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Only the confirm button stores a choice; every other source falls through to clearing
        // the selection and hiding the dialog.
        if (event.getSource() == this.getConfirmButton())
        {
            applySelection();
            // applySelection already hides the dialog, and returning here keeps the clearing step
            // below from discarding the pair it just stored.
            return;
        }
        this.selected = null;
        this.setVisible(false);
    }

    @Override
    protected JComponent createContent()
    {
        // Columns are built by hand so each one gets its header text and preferred width; the
        // constructor argument is the model column index that the column displays.
        final TableColumn nameColumn = new TableColumn(COLUMN_NAME);
        nameColumn.setPreferredWidth(220);
        nameColumn.setHeaderValue(nameHeader);
        final TableColumn valueColumn = new TableColumn(COLUMN_VALUE);
        valueColumn.setPreferredWidth(180);
        valueColumn.setHeaderValue(valueHeader);

        final DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(nameColumn);
        columnModel.addColumn(valueColumn);

        final RowTableModel tableModel = new RowTableModel();
        tableModel.setRows(createRows());

        this.table = new SortableTable();
        this.table.setShowHorizontalLines(false);
        this.table.setShowVerticalLines(false);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.setColumnSelectionAllowed(false);
        // Leaves no horizontal gap between cells and one pixel between rows; with grid lines
        // turned off, this spacing is the only separation between rows.
        this.table.setIntercellSpacing(new Dimension(0, 1));
        // Single selection means applySelection has at most one row to read.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // set models to the table
        this.table.setModel(tableModel);
        // Setting the column model after the data model makes the two hand-built columns replace
        // any columns the table might derive from the data model.
        this.table.setColumnModel(columnModel);
        // register mouse adapter
        this.table.addMouseListener(new DoubleClickListener(this));
        // The scroll pane supplies the headers and scrolling. The constraints below give it weight
        // 1 in both directions with BOTH fill, so it takes all extra space when the dialog is
        // resized.
        final JScrollPane scrollpane = new JScrollPane(this.table);
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;
        panel.add(scrollpane, gc);
        return panel;
    }

    /**
     * Overridden hook that createRows runs on every row label before building the pair.
     */
    @Override
    public String localize(final String key)
    {
        return "" + key + "";
    }

    /**
     * Builds the rows in their display order before any sorting. Each NamePair ties together this
     * dialog, a localized label from strings and one flavor constant; 48 rows are added, one for
     * each distinct strings index.
     */
    private Vector<NamePair> createRows()
    {
        final Vector<NamePair> res = new Vector<NamePair>();
        res.add(new NamePair(this, localize(ChoiceDialog.strings[17]), NODE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[2]), XML_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[23]), ATTR_NAME_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[46]), ATTR_STRING_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[31]), ATTR_CLASS_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[39]), ATTR_MIN_VALUE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[20]), ATTR_MAX_VALUE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[22]), ATTR_NUM_COLOR_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[18]), ATTR_BOOL_COLOR_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[26]), ATTR_ENUM_COLOR_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[1]), ATTR_DISPLAY_UNIT_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[6]), ATTR_DISPLAY_PRECISION_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[11]), ATTR_DISPLAY_FORMAT_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[24]), ATTR_DIMENSION_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[28]), ATTR_ANIMATION_PLAYBACK_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[12]), ATTR_DISPLAY_CLIP_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[15]), ATTR_DISPLAY_FILL_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[4]), ATTR_CELL_PADDING_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[7]), ATTR_DISPLAY_STYLE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[29]), ATTR_ASPECT_RATIO_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[40]), ATTR_ROTATION_DEGREES_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[9]), ATTR_ALPHA_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[3]), ATTR_CAMERA_ROTATE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[38]), ATTR_MESUREMENT_UNITS_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[36]), ATTR_CHARACTERISTIC_CREATOR_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[34]), ATTR_FILE_NAME_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[35]), ATTR_FILE_SIZE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[8]), ATTR_ALIAS_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[37]), ATTR_FILE_TYPE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[0]), ATTR_BACKGROUND_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[32]), ALL_PROPERTIES_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[33]), LINK_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[44]), ATTR_TIME_SLICE_DURATION_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[19]), ATTR_GAUGE_MARKS_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[5]), ATTR_CHECK_INTERVAL_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[16]), ATTR_DIGITAL_CLOCK_FORMAT_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[30]), ATTR_ATTACHMENT_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[21]), ATTR_FOREGROUND_COLOR_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[47]), ATTR_SHOW_NAME_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[41]), ATTR_SELECTION_NAME_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[42]), ATTR_SLIDER_ORIENTATION_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[13]), ATTR_DISPLAY_SCALE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[10]), ATTR_ANIMATION_JUMP_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[43]), ATTR_TIME_SLICE_MODE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[14]), ATTR_DISPLAY_ROTATE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[45]), ATTR_TIME_SLICE_PREDICATE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[27]), ATTR_BOOL_IMAGE_FLAVOR));
        res.add(new NamePair(this, localize(ChoiceDialog.strings[25]), ATTR_BOUNDING_FLAVOR));
        return res;
    }

    /**
     * Shared end point for the confirm button and DoubleClickListener, and package-private so the
     * listener can call it. It passes the table's selected row to RowTableModel.getRow, stores the
     * returned pair and hides the dialog.
     */
    void applySelection()
    {
        final int index = this.table.getSelectedRow();
        this.selected = ((RowTableModel) this.table.getModel()).getRow(index);
        this.setVisible(false);
    }

    /**
     * Returns the first element of the stored pair, or an empty string when nothing was chosen or
     * the last action cleared the choice.
     */
    public String getSelectedValue()
    {
        if (this.selected == null)
        {
            return "";
        }
        else
        {
            return this.selected.getFirst();
        }
    }

    // first decoding step: flips the single character of one-character strings
    private static char[] toXorChars(final String s)
    {
        final char[] chars = s.toCharArray();
        // Only length-1 input is changed here, and longer input passes through unchanged.
        // xorToString then applies its index-0 key as well, so a single character ends up xored
        // with 0x6f and then with 89.
        if (chars.length == 1)
        {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // second decoding step: xors every character with a five-value rotating key
    private static String xorToString(final char[] chars)
    {
        // The array is changed in place, and the key depends only on the position modulo 5. For
        // example, index 7 gives 7 % 5 = 2 and key 58, while index 9 gives 4 and falls to the
        // default key 111.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance from the JVM pool.
        return new String(chars).intern();
    }
}
