/*
 * Shows history entries in a resizable dialog built around a sortable four-column table.
 * createContent builds the empty row Vector, the column labels and a HistoryTableModel over that
 * same Vector, then wraps the table in a white scroll pane. setHistory later refills the shared
 * Vector and passes it to the model. history and model stay null until createContent has run, so
 * setHistory must only be called after it.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.SingleButtonDialog;
import com.lorrodor.shasta.tableheader.HeaderCellRenderer;
import com.lorrodor.shasta.tableheader.SortIconRenderer;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

public class HistoryDialog extends SingleButtonDialog {

    /**
     * Looked up once, when the class loads, and passed to the superclass as the dialog title.
     */
    public static final String title = QResourceManager.getInstance().getString(decodeToString(toCharBuffer("")));

    /**
     * The 400 width equals the sum of the four preferred column widths set in createContent: 32 +
     * 112 + 88 + 168.
     */
    private static final Dimension defaultSize = new Dimension(400, 200);


    /**
     * These constants index decodedStrings, not table columns; createContent uses them to pick
     * label keys and the layout constraint.
     */
    private static final int COLUMN_0 = 0;
    private static final int COLUMN_1 = 1;
    private static final int COLUMN_2 = 2;
    private static final int COLUMN_3 = 3;


    private SortableTable table;

    /**
     * The model wraps the same history Vector object that setHistory later refills.
     */
    private HistoryTableModel model;
    /**
     * Each dialog has its own short date-and-time format, which other classes reach through
     * getDateFormat.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private Vector history;
    private Vector columnNames;

    private static final String[] decodedStrings = {decodeToString(toCharBuffer("")), decodeToString(toCharBuffer("")), decodeToString(toCharBuffer("")), decodeToString(toCharBuffer(""))};


    public HistoryDialog(Frame parent, boolean modal) {
        super(parent, title, modal);
        this.setResizable(true);
    }


    /**
     * The array's elements replace every current row; an empty array leaves the table empty,
     * duplicates are kept, and a null array fails in Arrays.asList.
     */
    public void setHistory(QHistoryInfo[] infos) {

        history.clear();
        history.addAll(Arrays.asList(infos));

        // The model receives the same Vector it was built with, so the call acts as a refresh
        // after the in-place change.
        model.setRows(history);
    }

    @Override
    protected JComponent createContent() {
        int localDocumentCount = LoggerFactory.stopFlag;

        JPanel jPanel = new JPanel(new BorderLayout());

        history = new Vector();
        columnNames = new Vector();
        // The first column gets a blank header; the other three labels come from the keys at
        // indexes 2, 1 and 0, in that reverse order.
        columnNames.add("");
        columnNames.add(QResourceManager.getInstance().getString(decodedStrings[COLUMN_2]));
        columnNames.add(QResourceManager.getInstance().getString(decodedStrings[COLUMN_1]));
        columnNames.add(QResourceManager.getInstance().getString(decodedStrings[COLUMN_0]));

        model = new HistoryTableModel(HistoryDialog.this, history, columnNames);

        table = new SortableTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        // With auto-resize off, the preferred widths below stay fixed and the scroll pane scrolls
        // sideways when the dialog is narrower.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        TableColumnModel jTable = table.getTableHeader().getColumnModel();

        jTable.getColumn(0).setHeaderRenderer(new SortIconRenderer(JLabel.CENTER));
        jTable.getColumn(0).setPreferredWidth(32);

        jTable.getColumn(1).setHeaderRenderer(new SortIconRenderer(JLabel.CENTER));
        jTable.getColumn(1).setPreferredWidth(112);

        jTable.getColumn(2).setHeaderRenderer(new SortIconRenderer(JLabel.CENTER));
        jTable.getColumn(2).setPreferredWidth(88);

        // Only the fourth column is left-aligned, in both its header and its cells; the first
        // three are centered.
        jTable.getColumn(3).setHeaderRenderer(new SortIconRenderer(JLabel.LEFT));
        jTable.getColumn(3).setPreferredWidth(168);


        jTable.getColumn(0).setCellRenderer(new HeaderCellRenderer(JLabel.CENTER));
        jTable.getColumn(1).setCellRenderer(new HeaderCellRenderer(JLabel.CENTER));
        jTable.getColumn(2).setCellRenderer(new HeaderCellRenderer(JLabel.CENTER));
        jTable.getColumn(3).setCellRenderer(new HeaderCellRenderer(JLabel.LEFT));

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(defaultSize);
        scrollPane.getViewport().setBackground(Color.white);

        // The fourth decoded string is used directly as the BorderLayout constraint, not as a
        // resource key.
        jPanel.add(scrollPane, decodedStrings[COLUMN_3]);


        // Bumps the shared counter whenever the widget count is set
        if (Node.globalCounter != 0) {
            localDocumentCount++;
            LoggerFactory.stopFlag = localDocumentCount;
        }
        return jPanel;
    }

    /**
     * Static and package-visible, so code outside the dialog can reach any instance's formatter.
     */
    static DateFormat getDateFormat(HistoryDialog dialog) {
        return dialog.dateFormat;
    }

    // XORs each character with a repeating five-value key
    private static String decodeToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final int k;
            switch (i % 5) {
                case 0:
                    k = ']';
                    break;
                case 1:
                    k = '7';
                    break;
                case 2:
                    k = 'B';
                    break;
                case 3:
                    k = ',';
                    break;
                default:
                    k = 3;
                    break;
            }
            // The key index is i % 5, so position 7, for example, uses the third key value.
            chars[i] ^= k;
        }
        // The input array is changed in place, and the result is interned, so equal decoded
        // strings share one instance.
        return new String(chars).intern();
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toCharBuffer(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 3;
        }
        return chars;
    }
}
