/*
 * Shows the children of the selected library node in one of four tables stacked in a card layout,
 * all backed by one shared ItemTableModel. The constructor builds fifteen header strings, creates
 * the model from them, then builds each table from its own subset of columns, where column factory
 * N uses header N and model index N. refresh() refills the model's rows from the selected node's
 * children and flips to the card that fits the node's type, which also sets the active table.
 * clearSelection() and handleEvent() then act on that active table. The card names, resource keys
 * and log category are produced by toChars then decode when the class loads.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.tables.item.CategoryNode;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.tables.item.FileSystemNode;
import com.lorrodor.shasta.tables.item.LibraryNode;
import com.lorrodor.shasta.tables.item.LibraryRootNode;
import com.lorrodor.shasta.tables.item.ViewletStatsNode;
import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.sorttable.HighlightCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ItemListPanel extends ContextMenuPanelVC_ISwitch {
    private static final Logger LOGGER;
    private static final int COLUMN_0 = 0;
    private static final int COLUMN_1 = 1;
    private static final int COLUMN_2 = 2;
    private static final int COLUMN_3 = 3;
    private static final int COLUMN_4 = 4;
    private static final int COLUMN_5 = 5;
    private static final int COLUMN_6 = 6;
    private static final int COLUMN_7 = 7;
    private static final int COLUMN_8 = 8;
    private static final int COLUMN_9 = 9;
    private static final int COLUMN_10 = 10;
    private static final int COLUMN_11 = 11;
    private static final int COLUMN_12 = 12;
    private static final int COLUMN_13 = 13;
    private static final int COLUMN_14 = 14;
    private static final String EXTRA_KEY;
    private static final String SHARED_LABEL;
    private static final String ALTERNATE_HEADER;
    private static final String LIBRARY_CARD;
    private static final String FILE_SYSTEM_CARD;
    private static final String FILE_CARD;
    private static final String STATS_CARD;
    private ItemTableModel tableModel;
    /**
     * Position N holds the header text for model column N, and createColumnN reads it by that same
     * index, so the order of the adds in the constructor fixes every column's default header.
     */
    private Vector headers = new Vector<>();
    /**
     * Switched by card name in refresh() to show one of the four tables.
     */
    private QCardLayout cardLayout = new QCardLayout();
    /**
     * Assigned only in refresh(), so refresh() must run before clearSelection() or a type 5 event
     * reaches handleEvent(), or those calls act on null.
     */
    private FileTablePanel activeTable;
    private FileTablePanel libraryTable;
    private FileTablePanel fileSystemTable;
    private FileTablePanel fileTable;
    private FileTablePanel statsTable;
    /**
     * Resource keys used by index: entries 9 to 23 are header keys, and the others are column keys
     * or, for entry 0, the log-message prefix.
     */
    private static String[] KEYS;

    static {
        // Sized to hold exactly the 43 entries assigned below; the labels are fetched through
        // ResourceManager while the class loads, so it must be ready at that point.
        String[] keys = new String[43];
        EXTRA_KEY = decode(toChars(""));
        LIBRARY_CARD = decode(toChars(""));
        STATS_CARD = decode(toChars(""));
        FILE_CARD = decode(toChars(""));
        FILE_SYSTEM_CARD = decode(toChars(""));
        keys[0] = decode(toChars(""));
        keys[1] = decode(toChars(""));
        keys[2] = decode(toChars(""));
        keys[3] = decode(toChars(""));
        keys[4] = decode(toChars(""));
        keys[5] = decode(toChars(""));
        keys[6] = decode(toChars(""));
        keys[7] = decode(toChars(""));
        keys[8] = decode(toChars(""));
        keys[9] = decode(toChars(""));
        keys[10] = decode(toChars(""));
        keys[11] = decode(toChars(""));
        keys[12] = decode(toChars(""));
        keys[13] = decode(toChars(""));
        keys[14] = decode(toChars(""));
        keys[15] = decode(toChars(""));
        keys[16] = decode(toChars(""));
        keys[17] = decode(toChars(""));
        keys[18] = decode(toChars(""));
        keys[19] = decode(toChars(""));
        keys[20] = decode(toChars(""));
        keys[21] = decode(toChars(""));
        keys[22] = decode(toChars(""));
        keys[23] = decode(toChars(""));
        keys[24] = decode(toChars(""));
        keys[25] = decode(toChars(""));
        keys[26] = decode(toChars(""));
        keys[27] = decode(toChars(""));
        keys[28] = decode(toChars(""));
        keys[29] = decode(toChars(""));
        keys[30] = decode(toChars(""));
        keys[31] = decode(toChars(""));
        keys[32] = decode(toChars(""));
        keys[33] = decode(toChars(""));
        keys[34] = decode(toChars(""));
        keys[35] = decode(toChars(""));
        keys[36] = decode(toChars(""));
        keys[37] = decode(toChars(""));
        keys[38] = decode(toChars(""));
        keys[39] = decode(toChars(""));
        keys[40] = decode(toChars(""));
        keys[41] = decode(toChars(""));
        keys[42] = decode(toChars(""));
        KEYS = keys;
        LOGGER = LogManager.getLogger(decode(toChars("")));
        // Resolved once when the class loads and returned unchanged by getSharedLabel().
        SHARED_LABEL = ResourceManager.getInstance()
                .getString(decode(toChars("")));
        ALTERNATE_HEADER = ResourceManager.getInstance()
                .getString(decode(toChars("")));
    }

    /**
     * Order matters: the headers must be complete before the model and the columns are built,
     * since both read them, and each table must exist before it is added as a card.
     */
    public ItemListPanel() {
        setLayout(this.cardLayout);
        // The headers are not added in KEYS order; for example, position 0, the header for model
        // column 0, comes from KEYS[13], and position 1 comes from KEYS[12].
        this.headers.add(ResourceManager.getInstance().getString(KEYS[13]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[12]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[17]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[16]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[21]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[18]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[23]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[20]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[22]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[15]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[11]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[19]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[14]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[10]));
        this.headers.add(ResourceManager.getInstance().getString(KEYS[9]));
        // One model serves all four tables, so refresh() fills rows once and whichever card is
        // shown reads them through its own column subset.
        this.tableModel = new ItemTableModel(this, this.headers);
        this.libraryTable = createLibraryTable();
        this.fileSystemTable = createFileSystemTable();
        this.fileTable = createFileTable();
        this.statsTable = createStatsTable();
        // Each table is registered under its card name so refresh() can bring it forward by that
        // name.
        add(this.libraryTable, LIBRARY_CARD);
        add(this.fileSystemTable, FILE_SYSTEM_CARD);
        add(this.fileTable, FILE_CARD);
        add(this.statsTable, STATS_CARD);
    }

    /**
     * Two columns, model indexes 0 and 1, each tagged with a key of its own.
     */
    private FileTablePanel createLibraryTable() {
        TableColumnModel columnModel = new DefaultTableColumnModel();
        ItemColumn column0 = createColumn0();
        // The same model column gets a different key in each table, so keys identify a column per
        // table rather than per model index.
        column0.setKey(KEYS[1]);
        columnModel.addColumn(column0);
        ItemColumn column1 = createColumn1();
        column1.setKey(KEYS[2]);
        columnModel.addColumn(column1);
        return new FileTablePanel(this, columnModel);
    }

    /**
     * Model columns 0 to 5 in index order.
     */
    private FileTablePanel createFileSystemTable() {
        TableColumnModel columnModel = new DefaultTableColumnModel();
        ItemColumn column0 = createColumn0();
        column0.setKey(KEYS[8]);
        columnModel.addColumn(column0);
        ItemColumn column1 = createColumn1();
        column1.setKey(KEYS[6]);
        columnModel.addColumn(column1);
        ItemColumn column2 = createColumn2();
        column2.setKey(KEYS[7]);
        columnModel.addColumn(column2);
        ItemColumn column3 = createColumn3();
        column3.setKey(KEYS[5]);
        columnModel.addColumn(column3);
        ItemColumn column4 = createColumn4();
        column4.setKey(KEYS[4]);
        columnModel.addColumn(column4);
        ItemColumn column5 = createColumn5();
        column5.setKey(KEYS[3]);
        columnModel.addColumn(column5);
        return new FileTablePanel(this, columnModel);
    }

    /**
     * Model columns 0 to 7 in index order.
     */
    private FileTablePanel createFileTable() {
        TableColumnModel columnModel = new DefaultTableColumnModel();
        ItemColumn column0 = createColumn0();
        column0.setKey(KEYS[29]);
        columnModel.addColumn(column0);
        ItemColumn column1 = createColumn1();
        column1.setKey(KEYS[26]);
        columnModel.addColumn(column1);
        ItemColumn column2 = createColumn2();
        column2.setKey(KEYS[28]);
        columnModel.addColumn(column2);
        ItemColumn column3 = createColumn3();
        column3.setKey(KEYS[30]);
        columnModel.addColumn(column3);
        ItemColumn column4 = createColumn4();
        column4.setKey(KEYS[31]);
        columnModel.addColumn(column4);
        ItemColumn column5 = createColumn5();
        column5.setKey(KEYS[24]);
        columnModel.addColumn(column5);
        ItemColumn column6 = createColumn6();
        column6.setKey(KEYS[27]);
        columnModel.addColumn(column6);
        ItemColumn column7 = createColumn7();
        column7.setKey(KEYS[25]);
        columnModel.addColumn(column7);
        return new FileTablePanel(this, columnModel);
    }

    /**
     * Shows model columns in the order 0, 1, 2, 5, 14, 8, 9, 10, 11, 12, 13, so view position
     * differs from model index; for example, view position 4 shows model column 14.
     */
    private FileTablePanel createStatsTable() {
        TableColumnModel columnModel = new DefaultTableColumnModel();
        ItemColumn column0 = createColumn0();
        column0.setKey(KEYS[39]);
        columnModel.addColumn(column0);
        ItemColumn column1 = createColumn1();
        column1.setKey(KEYS[33]);
        columnModel.addColumn(column1);
        ItemColumn column2 = createColumn2();
        column2.setKey(KEYS[40]);
        columnModel.addColumn(column2);
        ItemColumn column5 = createColumn5();
        // Must follow createColumn5(), which has already set header 5; this call replaces it for
        // this table only.
        column5.setHeaderValue(ALTERNATE_HEADER);
        column5.setKey(KEYS[38]);
        columnModel.addColumn(column5);
        ItemColumn column14 = createColumn14();
        column14.setKey(KEYS[34]);
        columnModel.addColumn(column14);
        ItemColumn column8 = createColumn8();
        column8.setKey(KEYS[42]);
        columnModel.addColumn(column8);
        ItemColumn column9 = createColumn9();
        column9.setKey(KEYS[41]);
        columnModel.addColumn(column9);
        ItemColumn column10 = createColumn10();
        column10.setKey(KEYS[35]);
        columnModel.addColumn(column10);
        ItemColumn column11 = createColumn11();
        column11.setKey(KEYS[37]);
        columnModel.addColumn(column11);
        ItemColumn column12 = createColumn12();
        column12.setKey(KEYS[32]);
        columnModel.addColumn(column12);
        ItemColumn column13 = createColumn13();
        column13.setKey(KEYS[36]);
        columnModel.addColumn(column13);
        return new FileTablePanel(this, columnModel);
    }

    /**
     * Every factory returns a new ItemColumn and a new renderer, so no column object is shared
     * between the four column models.
     */
    private ItemColumn createColumn0() {
        ItemColumn column = new ItemColumn(this, 0);
        column.setHeaderValue(this.headers.get(0));
        column.setCellRenderer(new NameRenderer(this));
        column.setDefaultWidth(150);
        return column;
    }

    /**
     * With no renderer set here, this column uses the table's default renderer for its values.
     */
    private ItemColumn createColumn1() {
        ItemColumn column = new ItemColumn(this, 1);
        column.setHeaderValue(this.headers.get(1));
        column.setDefaultWidth(130);
        return column;
    }

    private ItemColumn createColumn2() {
        ItemColumn column = new ItemColumn(this, 2);
        column.setHeaderValue(this.headers.get(2));
        column.setCellRenderer(new HighlightCellRenderer(0));
        column.setDefaultWidth(70);
        return column;
    }

    private ItemColumn createColumn3() {
        ItemColumn column = new ItemColumn(this, 3);
        column.setHeaderValue(this.headers.get(3));
        column.setCellRenderer(new TextRenderer(this));
        column.setDefaultWidth(60);
        return column;
    }

    private ItemColumn createColumn4() {
        ItemColumn column = new ItemColumn(this, 4);
        column.setHeaderValue(this.headers.get(4));
        column.setCellRenderer(new StatusRenderer(this));
        column.setDefaultWidth(45);
        return column;
    }

    /**
     * Used by three tables; the stats table then overrides the header it sets here.
     */
    private ItemColumn createColumn5() {
        ItemColumn column = new ItemColumn(this, 5);
        column.setHeaderValue(this.headers.get(5));
        column.setCellRenderer(new BadgeRenderer(this));
        column.setDefaultWidth(100);
        return column;
    }

    private ItemColumn createColumn6() {
        ItemColumn column = new ItemColumn(this, 6);
        column.setHeaderValue(this.headers.get(6));
        column.setDefaultWidth(110);
        return column;
    }

    private ItemColumn createColumn7() {
        ItemColumn column = new ItemColumn(this, 7);
        column.setHeaderValue(this.headers.get(7));
        column.setDefaultWidth(50);
        return column;
    }

    private ItemColumn createColumn8() {
        ItemColumn column = new ItemColumn(this, 8);
        column.setHeaderValue(this.headers.get(8));
        column.setCellRenderer(new TextRenderer(this));
        column.setDefaultWidth(40);
        return column;
    }

    private ItemColumn createColumn9() {
        ItemColumn column = new ItemColumn(this, 9);
        column.setHeaderValue(this.headers.get(9));
        column.setCellRenderer(new TextRenderer(this));
        column.setDefaultWidth(70);
        return column;
    }

    private ItemColumn createColumn10() {
        ItemColumn column = new ItemColumn(this, 10);
        column.setHeaderValue(this.headers.get(10));
        column.setCellRenderer(new TextRenderer(this));
        column.setDefaultWidth(45);
        return column;
    }

    private ItemColumn createColumn11() {
        ItemColumn column = new ItemColumn(this, 11);
        column.setHeaderValue(this.headers.get(11));
        column.setCellRenderer(new TextRenderer(this));
        column.setDefaultWidth(60);
        return column;
    }

    private ItemColumn createColumn12() {
        ItemColumn column = new ItemColumn(this, 12);
        column.setHeaderValue(this.headers.get(12));
        column.setCellRenderer(new HighlightCellRenderer(0));
        column.setDefaultWidth(70);
        return column;
    }

    private ItemColumn createColumn13() {
        ItemColumn column = new ItemColumn(this, 13);
        column.setHeaderValue(this.headers.get(13));
        column.setCellRenderer(new LinkRenderer(this));
        column.setDefaultWidth(70);
        return column;
    }

    /**
     * Has the same renderer type and width as column 5, but reads model index 14 and header 14.
     */
    private ItemColumn createColumn14() {
        ItemColumn column = new ItemColumn(this, 14);
        column.setHeaderValue(this.headers.get(14));
        column.setCellRenderer(new BadgeRenderer(this));
        column.setDefaultWidth(100);
        return column;
    }

    /**
     * Rebuilds the rows from the currently selected node and then shows the table suited to that
     * node's type.
     */
    @Override
    protected void refresh() {
        boolean flowFlag = (LoggerFactory.stopFlag != 0);
        // Raised while the rows are removed and re-added, then lowered just before the change
        // event, so selection handling in the parent class can tell these updates apart from user
        // selection.
        this.suppressSelection = true;
        this.tableModel.getDataVector().removeAllElements();
        LibraryNode node = Session.getInstance().getSelectedNode();
        // A null or empty child list leaves the model with no rows, but the change event still
        // fires, so the table is cleared.
        LinkedList children = node.getChildren();
        fill: {
            if (children != null && children.size() != 0) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    // Each row is the child node object itself, not a Vector of cell values; a
                    // child that is not a LibraryNode throws ClassCastException here.
                    this.tableModel.getDataVector().add((LibraryNode) it.next());
                    if (flowFlag) {
                        break fill;
                    }
                }
            }
            this.suppressSelection = false;
            this.tableModel.fireTableDataChanged();
        }
        // Show the table card that matches the selected node's type
        if (node instanceof LibraryRootNode || node instanceof CentralFolderNode) {
            this.activeTable = this.libraryTable;
            this.cardLayout.show(this, LIBRARY_CARD);
            if (!flowFlag) {
                return;
            }
        }
        if (node instanceof FileSystemNode) {
            this.activeTable = this.fileSystemTable;
            this.cardLayout.show(this, FILE_SYSTEM_CARD);
            if (!flowFlag) {
                return;
            }
        }
        if (node instanceof FileNode) {
            this.activeTable = this.fileTable;
            this.cardLayout.show(this, FILE_CARD);
            if (!flowFlag) {
                return;
            }
        }
        if (node instanceof ViewletStatsNode || node instanceof CategoryNode) {
            this.activeTable = this.statsTable;
            this.cardLayout.show(this, STATS_CARD);
            if (!flowFlag) {
                return;
            }
        }
        // Reached when the node matches none of the checks; the log line is the KEYS[0] prefix
        // followed by the node's class name, and the card shown and the active table stay as they
        // were.
        LOGGER.warn(KEYS[0] + node.getClass().getName());
    }

    @Override
    protected void clearSelection() {
        // Raised around the clear so that the selection change it causes is marked as coming from
        // the panel.
        this.suppressSelection = true;
        this.activeTable.clearSelection();
        this.suppressSelection = false;
    }

    @Override
    public void handleEvent(ChangeEvent2 command) {
        // Events of type 5 go to the active table for repainting; every other type is passed to
        // the parent class.
        if (command.getType() == 5) {
            this.activeTable.onRepaintEvent(command);
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        super.handleEvent(command);
    }

    static String getSharedLabel() {
        return SHARED_LABEL;
    }

    /**
     * Static, with the panel passed in, so that other classes in this package can reach a given
     * panel's model.
     */
    static ItemTableModel getTableModel(ItemListPanel panel) {
        return panel.tableModel;
    }

    // First step of decoding a stored string: single characters get an extra XOR
    private static char[] toChars(String s) {
        // For a one-character input the character is XORed twice: once with 0x6d here, then with
        // 95 in decode because it sits at index 0.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Second step: XOR each character with a key that cycles every five positions
    private static String decode(char[] chars) {
        // The key depends on i % 5, so indexes 0 to 4 use 95, 121, 78, 54 and 109 and then repeat;
        // for example, index 7 gives 7 % 5 = 2 and uses 78.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Returns the pooled instance, so equal decoded strings are the same String object.
        return new String(chars).intern();
    }
}
