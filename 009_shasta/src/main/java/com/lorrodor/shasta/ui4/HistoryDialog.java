/*
 * Shows a resizable dialog holding a single-selection, scrollable table of QHistoryInfo records in
 * four columns. createContentComponent builds the backing Vector, the header names, the
 * HistoryTableModel and the SortableTable. setHistoryInfos later refills that same Vector and
 * hands it to the model, so it can only run after the content component exists. The dialog title
 * and the header texts come from ResourceManager lookups whose keys are built by the two private
 * static char helpers.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.bb.dialog.ButtonDialog;
import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.bb.table.HeaderCellRenderer;
import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class HistoryDialog extends ButtonDialog {
    
    /**
     * Resolved once when the class loads, because it is a static field; the constructor passes it
     * to the superclass as the dialog title.
     */
    public static final String title = ResourceManager.getInstance().getString(HistoryDialog.xorDecode(xorToChars("")));
    
    /**
     * The width of 400 equals the sum of the four preferred column widths set below: 32 + 112 + 88
     * + 168 = 400.
     */
    private static final Dimension preferredSize = new Dimension(400, 200);
    
    /**
     * Model column indexes; they must match the order in which header names are added to
     * columnNames.
     */
    private static final int NUMBER_COLUMN = 0;
    private static final int TITLE_COLUMN = 1;
    private static final int DATE_COLUMN = 2;
    private static final int DETAIL_COLUMN = 3;
    
    private SortableTable table;
    private HistoryTableModel tableModel;
    private DateFormat dateFormat;
    private Vector<QHistoryInfo> historyInfos;
    private Vector<String> columnNames;
    
    
    public HistoryDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
        // Uses SHORT date and SHORT time styles for the default locale, and package code reads it
        // through getDateFormat.
        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        setResizable(true);
    }
    
    /**
     * Replaces the rows rather than appending: the shared Vector is cleared, filled in array
     * order, then passed to the model. historyInfos and tableModel are assigned only in
     * createContentComponent, so calling this before that dereferences null.
     */
    public void setHistoryInfos(QHistoryInfo[] histories) {
        historyInfos.clear();
        historyInfos.addAll(Arrays.asList(histories));
        tableModel.setHistoryInfos(historyInfos);
    }

    @Override
    protected JComponent createContentComponent() {
        // The counter is read before the UI is built. It is written back incremented at the end
        // only when LoggerFactory.stopFlag is non-zero.
        int guardValue = SelectionManager.guard;
        JPanel contentPanel = new JPanel(new BorderLayout());

        // table headers
        historyInfos = new Vector<QHistoryInfo>();
        // Holds four names, one per column index. The number column gets a literal empty header
        // and the other three get resource strings.
        columnNames = new Vector<String>();
        columnNames.add("");
        columnNames.add(ResourceManager.getInstance().getString(encodedStrings[3]));
        columnNames.add(ResourceManager.getInstance().getString(encodedStrings[2]));
        columnNames.add(ResourceManager.getInstance().getString(encodedStrings[1]));

        // init the table model
        tableModel = new HistoryTableModel(this, historyInfos, columnNames);

        // create the table
        table = new SortableTable(tableModel);
        // Rows are picked one at a time, never by column. Grid lines are hidden, leaving a
        // one-pixel vertical gap between rows.
        table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        // With auto-resize off, the preferred widths below are kept, and a horizontal scrollbar
        // appears when the viewport is narrower than their total.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // table column model
        TableColumnModel columnModel = table.getTableHeader().getColumnModel();

        // The detail column passes 2 to both its header and cell renderers, while the other three
        // columns pass 0.
        columnModel.getColumn(NUMBER_COLUMN).setHeaderRenderer(new HeaderCellRenderer(0));
        columnModel.getColumn(NUMBER_COLUMN).setPreferredWidth(32);

        columnModel.getColumn(TITLE_COLUMN).setHeaderRenderer(new HeaderCellRenderer(0));
        columnModel.getColumn(TITLE_COLUMN).setPreferredWidth(112);

        columnModel.getColumn(DATE_COLUMN).setHeaderRenderer(new HeaderCellRenderer(0));
        columnModel.getColumn(DATE_COLUMN).setPreferredWidth(88);

        columnModel.getColumn(DETAIL_COLUMN).setHeaderRenderer(new HeaderCellRenderer(2));
        columnModel.getColumn(DETAIL_COLUMN).setPreferredWidth(168);

        columnModel.getColumn(NUMBER_COLUMN).setCellRenderer(new DefaultCellRenderer(0));

        columnModel.getColumn(TITLE_COLUMN).setCellRenderer(new DefaultCellRenderer(0));

        columnModel.getColumn(DATE_COLUMN).setCellRenderer(new DefaultCellRenderer(0));

        columnModel.getColumn(DETAIL_COLUMN).setCellRenderer(new DefaultCellRenderer(2));

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(preferredSize);
        // Fills the viewport area below the last row with white.
        scrollPane.getViewport().setBackground(Color.white);

        contentPanel.add(scrollPane, encodedStrings[0]);

        // bump the shared counter when the flag is set
        if (LoggerFactory.stopFlag != 0) {
            guardValue++;
            SelectionManager.guard = guardValue;
        }

        return contentPanel;
    }

    // strings are stored XOR-encoded and decoded at class load
    private static String[] encodedStrings = {
        xorDecode(xorToChars("")),
        
        xorDecode(xorToChars("")),
        
        xorDecode(xorToChars("")),
        
        xorDecode(xorToChars(""))
    };

    /**
     * Only a one-character string has its single char XORed with 's'. Strings of any other length
     * come back unchanged as a char array.
     */
    private static char[] xorToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 's';
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5 from 'o', 'F', 'J', ')' and 's'.
     * For example, index 7 gives 7 % 5 = 2 and key 'J'. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int count = 0, len = chars.length; count < len; count++) {
            int key;
            switch (count % 5) {
                case 0:
                    key = 'o';
                    break;
                case 1:
                    key = 'F';
                    break;
                case 2:
                    key = 'J';
                    break;
                case 3:
                    key = ')';
                    break;
                default:
                    key = 's';
                    break;
            }
            chars[count] ^= key;
        }
        return new String(chars).intern();
    }
    
	/**
	 * Gives package code the instance's date format without a public getter.
	 */
	static DateFormat getDateFormat(HistoryDialog d) {
		return d.dateFormat;
	}
}
