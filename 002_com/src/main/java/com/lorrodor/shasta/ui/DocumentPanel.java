/*
 * Shows the children of the application's current tree item in one of four tables stacked in a
 * card layout, and picks the table from the item's node type. The constructor resolves fifteen
 * localized header strings, builds one ListOwner model from them, and then builds four
 * FileTablePanels. Each table's columns come from the createColumnN factories, which tie a model
 * index to a header, a renderer and a width. refresh() reloads the model's rows from AppModel's
 * current item, fires one data-changed event and shows the matching card. clearSelection() and
 * onEvent() then act on whichever table refresh() chose last, so refresh() must run at least once
 * before either is called.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.ViewletGroupNode;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The title, the header title and the log category are resolved once, in textual order, when the
 * class loads; the model is handed out through the static getModel accessor rather than an
 * instance getter.
 */
public class DocumentPanel extends BrowserPopupPanel {
    private final static Logger LOG = LoggerFactory
            .getLogger (decodeStrings (toXorChars ("")));

    private final static String title = QResourceManager
            .getInstance ().getString (decodeStrings (toXorChars ("")));

    private final static String headerTitle = QResourceManager
            .getInstance ().getString (decodeStrings (toXorChars ("")));
    /**
     * Returns the localized title, looked up once at class load rather than on each call.
     */
    static String getTitle () {
        return title;
    }

    /**
     * Takes the panel as an argument and returns its model. The constructor assigns the model
     * before any table is built, so the model is not null from then on.
     */
    static ListOwner getModel (DocumentPanel chooser) {
        return chooser.model;
    }

    /**
     * Each constant is both a position in headers and the model index a HistoryColumn reads. Index
     * i must match the i-th headers.add call in the constructor, or columns get the wrong header.
     */
    private final static int COLUMN_INDEX_0 = 0;
    private final static int COLUMN_INDEX_1 = 1;
    private final static int COLUMN_INDEX_2 = 2;
    private final static int COLUMN_INDEX_3 = 3;
    private final static int COLUMN_INDEX_4 = 4;
    private final static int COLUMN_INDEX_5 = 5;
    private final static int COLUMN_INDEX_6 = 6;
    private final static int COLUMN_INDEX_7 = 7;
    private final static int COLUMN_INDEX_8 = 8;
    private final static int COLUMN_INDEX_9 = 9;
    private final static int COLUMN_INDEX_10 = 10;
    private final static int COLUMN_INDEX_11 = 11;
    private final static int COLUMN_INDEX_12 = 12;
    private final static int COLUMN_INDEX_13 = 13;
    private final static int COLUMN_INDEX_14 = 14;

    /**
     * Card names, assigned in the static block; the names passed to add() in the constructor must
     * be the same strings refresh() passes to cardLayout.show.
     */
    private final static String defaultCard;
    private final static String listCard;
    private final static String itemCard;
    private final static String ticketCard;
    private final static String returnCard;
    /**
     * Holds 43 entries. Entries 6–20 are resource keys for the headers, 0–5 title the summary
     * table, 21–31 the full table, 32–33 the short table and 35–42 the detail table, and 34
     * prefixes the unknown-type warning.
     */
    private final static String[] labels;

    /**
     * Copies the string into a new char array; only a one-character input is changed, by XOR with
     * 12 (for example 'A', 65, becomes 77). Longer inputs pass through untouched.
     */
    private static char[] toXorChars (String value) {
        char[] domainChars = value.toCharArray ();
        if (domainChars.length == 1) {
            domainChars[0] ^= 12;
        }
        return domainChars;
    }
    /**
     * XORs each char in place with a key chosen by its position mod 5, cycling 41, 90, 104, 112,
     * 12, and returns the interned result. After toXorChars, a single character at index 0 is
     * XORed with 12 and then 41, which nets to XOR 37.
     */
    private static String decodeStrings (char[] domainChars) {
        for (int i = (domainChars.length), k = 0; i > k; k++) {
            domainChars[k] ^= (char)(k % 5 == 0 ? 41 : k % 5 == 1 ? 90 : k % 5 == 2 ? 104 : k % 5 == 3 ? 112 : 12);
        }
        return new String(domainChars).intern ();
    }
    static {
        returnCard = decodeStrings (toXorChars (""));
        defaultCard = decodeStrings (toXorChars (""));
        itemCard = decodeStrings (toXorChars (""));
        listCard = decodeStrings (toXorChars (""));
        ticketCard = decodeStrings (toXorChars (""));

        // Sized 43 so that the highest index used anywhere in the class, 42, fits.
        String[] str = new String[43];
        str[0] = decodeStrings (toXorChars (""));
        str[1] = decodeStrings (toXorChars (""));
        str[2] = decodeStrings (toXorChars (""));
        str[3] = decodeStrings (toXorChars (""));
        str[4] = decodeStrings (toXorChars (""));
        str[5] = decodeStrings (toXorChars (""));
        str[6] = decodeStrings (toXorChars (""));
        str[7] = decodeStrings (toXorChars (""));
        str[8] = decodeStrings (toXorChars (""));
        str[9] = decodeStrings (toXorChars (""));
        str[10] = decodeStrings (toXorChars (""));
        str[11] = decodeStrings (toXorChars (""));
        str[12] = decodeStrings (toXorChars (""));
        str[13] = decodeStrings (toXorChars (""));
        str[14] = decodeStrings (toXorChars (""));
        str[15] = decodeStrings (toXorChars (""));
        str[16] = decodeStrings (toXorChars (""));
        str[17] = decodeStrings (toXorChars (""));
        str[18] = decodeStrings (toXorChars (""));
        str[19] = decodeStrings (toXorChars (""));
        str[20] = decodeStrings (toXorChars (""));
        str[21] = decodeStrings (toXorChars (""));
        str[22] = decodeStrings (toXorChars (""));
        str[23] = decodeStrings (toXorChars (""));
        str[24] = decodeStrings (toXorChars (""));
        str[25] = decodeStrings (toXorChars (""));
        str[26] = decodeStrings (toXorChars (""));
        str[27] = decodeStrings (toXorChars (""));
        str[28] = decodeStrings (toXorChars (""));
        str[29] = decodeStrings (toXorChars (""));
        str[30] = decodeStrings (toXorChars (""));
        str[31] = decodeStrings (toXorChars (""));
        str[32] = decodeStrings (toXorChars (""));
        str[33] = decodeStrings (toXorChars (""));
        str[34] = decodeStrings (toXorChars (""));
        str[35] = decodeStrings (toXorChars (""));
        str[36] = decodeStrings (toXorChars (""));
        str[37] = decodeStrings (toXorChars (""));
        str[38] = decodeStrings (toXorChars (""));
        str[39] = decodeStrings (toXorChars (""));
        str[40] = decodeStrings (toXorChars (""));
        str[41] = decodeStrings (toXorChars (""));
        str[42] = decodeStrings (toXorChars (""));
        labels = str;
    }

    /**
     * Localized header texts in model-index order; the same Vector is passed to ListOwner and read
     * by every createColumnN.
     */
    private Vector headers = new Vector ();
    private ListOwner model;

    private FileTablePanel shortTable;
    private FileTablePanel summaryTable;
    private FileTablePanel detailTable;
    private FileTablePanel fullTable;

    private QCardLayout cardLayout = new QCardLayout ();

    /**
     * The table currently shown. It stays null until the first refresh() and is left unchanged
     * when refresh() meets an unknown node type.
     */
    private FileTablePanel current;

    public DocumentPanel () {
        setLayout (cardLayout);
        //setup columns (table header titles)

        QResourceManager rm = QResourceManager
                .getInstance ();

        // The order of these calls fixes the index mapping: the first add is column index 0, the
        // last is index 14.
        headers.add (rm.getString (labels[20]));
        headers.add (rm.getString (labels[13]));
        headers.add (rm.getString (labels[8]));
        headers.add (rm.getString (labels[12]));
        headers.add (rm.getString (labels[16]));
        headers.add (rm.getString (labels[15]));
        headers.add (rm.getString (labels[11]));
        headers.add (rm.getString (labels[19]));
        headers.add (rm.getString (labels[14]));
        headers.add (rm.getString (labels[18]));
        headers.add (rm.getString (labels[10]));
        headers.add (rm.getString (labels[6]));
        headers.add (rm.getString (labels[9]));
        headers.add (rm.getString (labels[17]));
        headers.add (rm.getString (labels[7]));

        // Created before the four tables, so the model already exists when each FileTablePanel
        // receives this panel.
        model = new ListOwner (this, headers);

        shortTable = buildShortTable ();
        summaryTable = buildSummaryTable ();
        detailTable = buildDetailTable ();
        fullTable = buildFullTable ();
        // Registers each table under its card name. The first card added is the one a card layout
        // shows initially.
        add (shortTable, listCard);
        add (summaryTable, itemCard);
        add (detailTable, ticketCard);
        add (fullTable, returnCard);
    }

    /**
     * Two columns, model indexes 0 and 1. Every createColumnN call makes a fresh column and
     * renderer, so no column object is shared between the four column models.
     */
    private FileTablePanel buildShortTable () {
        TableColumnModel columnModel = new DefaultTableColumnModel ();
        HistoryColumn column;

        column = createColumn0 ();
        column.setTitle (labels[33]);
        columnModel.addColumn (column);
        column = createColumn1 ();
        column.setTitle (labels[32]);
        columnModel.addColumn (column);

        return new FileTablePanel (this, columnModel);
    }

    /**
     * Six columns, model indexes 0 to 5 in order, titled from labels 0–5.
     */
    private FileTablePanel buildSummaryTable () {
        TableColumnModel columnModel = new DefaultTableColumnModel ();
        HistoryColumn column;

        column = createColumn0 ();
        column.setTitle (labels[3]);
        columnModel.addColumn (column);

        column = createColumn1 ();
        column.setTitle (labels[1]);
        columnModel.addColumn (column);

        column = createColumn2 ();
        column.setTitle  (labels[0]);
        columnModel.addColumn (column);

        column = createColumn3 ();
        column.setTitle (labels[4]);
        columnModel.addColumn (column);

        column = createColumn4 ();
        column.setTitle (labels[5]);
        columnModel.addColumn (column);

        column = createColumn5 ();
        column.setTitle (labels[2]);
        columnModel.addColumn (column);

        return new FileTablePanel (this, columnModel);
    }

    /**
     * Eight columns, model indexes 0 to 7 in order, titled from labels 35–42.
     */
    private FileTablePanel buildDetailTable () {
        TableColumnModel columnModel = new DefaultTableColumnModel ();
        HistoryColumn column;

        column = createColumn0 ();
        column.setTitle (labels[38]);
        columnModel.addColumn (column);

        column = createColumn1 ();
        column.setTitle (labels[42]);
        columnModel.addColumn (column);

        column = createColumn2 ();
        column.setTitle (labels[37]);
        columnModel.addColumn (column);

        column = createColumn3 ();
        column.setTitle (labels[41]);
        columnModel.addColumn (column);

        column = createColumn4 ();
        column.setTitle (labels[35]);
        columnModel.addColumn (column);

        column = createColumn5 ();
        column.setTitle (labels[40]);
        columnModel.addColumn (column);

        column = createColumn6 ();
        column.setTitle (labels[39]);
        columnModel.addColumn (column);

        column = createColumn7 ();
        column.setTitle (labels[36]);
        columnModel.addColumn (column);

        return new FileTablePanel (this, columnModel);
    }

    /**
     * Eleven columns in the order 0, 1, 2, 5, 14, then 8 to 13; indexes 3, 4, 6 and 7 are not
     * shown in this table.
     */
    private FileTablePanel buildFullTable () {

        TableColumnModel columnModel = new DefaultTableColumnModel ();
        HistoryColumn column;

        column = createColumn0 ();
        column.setTitle(labels[21]);
         columnModel.addColumn (column);

        column = createColumn1 ();
        column.setTitle(labels[26]);
        columnModel.addColumn (column);

        column = createColumn2 ();
        column.setTitle(labels[25]);
        columnModel.addColumn (column);

        column = createColumn5 ();
        // Replaces the header that createColumn5 took from headers, only in this table; the
        // summary and detail tables keep the header from headers.
        column.setHeaderValue(headerTitle);
        column.setTitle(labels[27]);
         columnModel.addColumn (column);

        column = createColumn14 ();
        column.setTitle(labels[24]);
         columnModel.addColumn (column);

        column = createColumn8 ();
        column.setTitle(labels[28]);
         columnModel.addColumn (column);

        column = createColumn9 ();
        column.setTitle(labels[23]);
         columnModel.addColumn (column);

        column = createColumn10 ();
        column.setTitle(labels[31]);
         columnModel.addColumn (column);

        column = createColumn11 ();
        column.setTitle(labels[30]);
         columnModel.addColumn (column);

        column = createColumn12 ();
        column.setTitle(labels[29]);
         columnModel.addColumn (column);

        column = createColumn13 ();
        column.setTitle(labels[22]);
         columnModel.addColumn (column);

        return new FileTablePanel (this, columnModel);
    }

    /**
     * Every factory follows this pattern: the model index, the header at that same index, an
     * optional renderer, and a preferred width given to setColumnWidth.
     */
    private HistoryColumn createColumn0 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_0);
        column.setHeaderValue (headers.get (COLUMN_INDEX_0));
        column.setCellRenderer (new ItemCellRenderer2 (this));
        column.setColumnWidth (150);
        return column;
    }

    private HistoryColumn createColumn1 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_1);
        column.setHeaderValue (headers.get (COLUMN_INDEX_1));
        // - no renderer
        column.setColumnWidth (130);
        return column;
    }

    private HistoryColumn createColumn2 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_2);
        column.setHeaderValue (headers.get (COLUMN_INDEX_2));
        // The same HeaderCellRenderer setup is used by createColumn12.
        column.setCellRenderer (new HeaderCellRenderer (0));
        column.setColumnWidth (70);
        return column;
    }

    private HistoryColumn createColumn3 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_3);
        column.setHeaderValue (headers.get (COLUMN_INDEX_3));
        column.setCellRenderer (new TextCellRenderer (this));
        column.setColumnWidth (60);
        return column;
    }

    private HistoryColumn createColumn4 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_4);
        column.setHeaderValue (headers.get (COLUMN_INDEX_4));
        column.setCellRenderer (new SizeCellRenderer (this));
        column.setColumnWidth (45);
        return column;
    }

    /**
     * Shares its AmountCellRenderer type and width of 100 with createColumn14, which reads model
     * index 14 instead.
     */
    private HistoryColumn createColumn5 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_5);
        column.setHeaderValue (headers.get (COLUMN_INDEX_5));
        column.setCellRenderer (new AmountCellRenderer (this));
        column.setColumnWidth (100);
        return column;
    }

    private HistoryColumn createColumn6 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_6);
        column.setHeaderValue (headers.get (COLUMN_INDEX_6));
        // - no renderer
        column.setColumnWidth (110);
        return column;
    }

    private HistoryColumn createColumn7 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_7);
        column.setHeaderValue (headers.get (COLUMN_INDEX_7));
        // - no renderer
        column.setColumnWidth (50);
        return column;
    }

    private HistoryColumn createColumn8 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_8);
        column.setHeaderValue (headers.get (COLUMN_INDEX_8));
        column.setCellRenderer (new TextCellRenderer (this));
        column.setColumnWidth (40);
        return column;
    }

    private HistoryColumn createColumn9 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_9);
        column.setHeaderValue (headers.get (COLUMN_INDEX_9));
        column.setCellRenderer (new TextCellRenderer (this));
        column.setColumnWidth (70);
        return column;
    }

    private HistoryColumn createColumn10 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_10);
        column.setHeaderValue (headers.get (COLUMN_INDEX_10));
        column.setCellRenderer (new TextCellRenderer (this));
        column.setColumnWidth (45);
        return column;
    }

    private HistoryColumn createColumn11 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_11);
        column.setHeaderValue (headers.get (COLUMN_INDEX_11));
        column.setCellRenderer (new TextCellRenderer (this));
        column.setColumnWidth (60);
        return column;
    }

    private HistoryColumn createColumn12 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_12);
        column.setHeaderValue (headers.get (COLUMN_INDEX_12));
        column.setCellRenderer (new HeaderCellRenderer (0));
        column.setColumnWidth (70);
        return column;
    }

    private HistoryColumn createColumn13 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_13);
        column.setHeaderValue (headers.get (COLUMN_INDEX_13));
        // Only index 13 uses FlagCellRenderer, and only the full table includes it.
        column.setCellRenderer (new FlagCellRenderer (this));
        column.setColumnWidth (70);
        return column;
    }

    private HistoryColumn createColumn14 () {
        HistoryColumn column = new HistoryColumn (this, COLUMN_INDEX_14);
        column.setHeaderValue (headers.get (COLUMN_INDEX_14));
        column.setCellRenderer (new AmountCellRenderer (this));
        column.setColumnWidth (100);
        return column;
    }

    /**
     * Rebuilds the rows from the current item's children, then chooses the table whose columns fit
     * that item's node type.
     */
    @Override
    protected void refresh () {
        // The flag stays raised while rows are removed and re-added, and is lowered before the
        // data-changed event fires.
        updatingSelection = true;

        // Rows are cleared directly on the data vector, which fires no event by itself; the single
        // fireTableDataChanged below reports the whole swap at once.
        model.getDataVector ().removeAllElements ();

        TreeNode currentItem = AppModel.getInstance ().getCurrentItem ();
        LinkedList children = currentItem.getChildren ();
        // A null or empty child list leaves the model with no rows, but a card is still chosen
        // below.
        if (children != null && children.size () != 0) {
            Iterator iter = children.iterator ();
            while (iter.hasNext ()) {
                // Each child node is stored as a row object as it is, in list order.
                model.getDataVector ().add (iter.next ());
            }

        }
        updatingSelection = false;

        model.fireTableDataChanged ();

        // The tests run in this order, so a node matching more than one type gets the first match.
        // Folders and catalogs get the two-column table; group and stats items get the
        // eleven-column one.
        if (currentItem instanceof ViewletCatalog || currentItem instanceof FolderNode) {
            current = shortTable;
            cardLayout.show (this, listCard);
        } else if (currentItem instanceof LocalFileNode) {
            current = summaryTable;
            cardLayout.show (this, itemCard);
        } else if (currentItem instanceof FileItemNode) {
            current = detailTable;
            cardLayout.show (this, ticketCard);
        } else if (currentItem instanceof StatsViewletItem || currentItem instanceof ViewletGroupNode) {
            current = fullTable;
            cardLayout.show (this, returnCard);
        } else {
            // For an unmatched type, only the warning is logged with the node's class name;
            // current and the visible card stay as the previous refresh left them.
            LOG.warn (labels[34] + currentItem.getClass ().getName ());
        }

    }

    /**
      * clears the selection of the table currently shown
      **/
    @Override
    protected void clearSelection () {
        // The flag is raised only around the clearing call. current must already be set by
        // refresh(), or this call fails on null.
        updatingSelection = true;

        current.clearSelection ();

        updatingSelection = false;
    }

    @Override
    public void onEvent (ChangeEvent2 e) {
        // events of type 5 are handled by the visible table only
        if (e.getType () == 5) {
            // Type 5 events go only to the visible table and return early, so the superclass never
            // sees them; every other type falls through to super.onEvent.
            current.onModelEvent (e);
            return;
        }
        super.onEvent (e);
    }

}// end of class
