/*
 * Shows the children of the node currently selected in Navigator in one of four tables stacked in
 * a card layout, choosing the card by the node's type. The constructor looks up fifteen header
 * titles through QResourceManager and builds one RecordTableModel over them. It then assembles
 * four column sets from shared factory methods, each of which binds a column to a fixed model
 * index and header title. refresh refills the model's rows from the selected node, shows the
 * matching card and stores it as activeTable, which clearSelection and onEvent later rely on. Card
 * names, label keys, the title and the logger name are all built in the static initializer by a
 * positional XOR routine over character arrays.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tablesort.HeaderRenderer;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.ViewletGroupNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Extends ContextMenuPanel and raises its suppressSelection flag while rows are rebuilt or the
 * selection is cleared.
 */
public final class RecordTablePanel extends ContextMenuPanel {

    private static final Logger LOG;
    /**
     * Holds 43 keys split by role: 0 to 20 key table columns, 21 prefixes the unknown-node
     * warning, 22 to 36 are resource keys for header titles, and 37 to 42 key the second table's
     * columns.
     */
    private static final String[] LABELS;
    /**
     * Model column positions 0 through 14. Each one equals the headerNames position read by the
     * makeColumn factory with the same number, and the same constants also select some LABELS
     * keys.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int INDEX_7 = 7;
    private static final int INDEX_8 = 8;
    private static final int INDEX_9 = 9;
    private static final int INDEX_10 = 10;
    private static final int INDEX_11 = 11;
    private static final int INDEX_12 = 12;
    private static final int INDEX_13 = 13;
    private static final int INDEX_14 = 14;
    private static final String DEFAULT_CARD;
    private static final String TITLE;
    /**
     * Header text that replaces the title of model column 5, and only in the fourth table.
     */
    private static final String VALUE_HEADER;
    /**
     * Layout names for the four tables; refresh passes these same constants to show, so a card is
     * shown only under the name it was added with.
     */
    private static final String FIRST_CARD;
    private static final String SECOND_CARD;
    private static final String THIRD_CARD;
    private static final String FOURTH_CARD;
    /**
     * Created once from this panel and headerNames; refresh clears and refills its data vector
     * instead of replacing the model.
     */
    private RecordTableModel dataModel;
    /**
     * Resolved titles in model-column order; position N is read by makeColumnN, so the add order
     * in the constructor must not change.
     */
    private Vector<String> headerNames = new Vector<String>();
    private QCardLayout cardLayout;
    /**
     * Table whose card refresh last showed; stays null until a refresh meets one of the handled
     * node types.
     */
    private FileTablePanel activeTable;
    private FileTablePanel firstTable;
    private FileTablePanel secondTable;
    private FileTablePanel thirdTable;
    private FileTablePanel fourthTable;

    public RecordTablePanel() {

        // The layout is installed before the add calls below so that each table is registered
        // under its card name.
        this.cardLayout = new QCardLayout();
        this.setLayout( this.cardLayout );

        // Each title is looked up with a LABELS key from 22 to 36. The add order here, not the
        // key, sets the model column: LABELS[26] becomes column 0 and LABELS[34] becomes column
        // 14.
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 26 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 32 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 27 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 31 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 30 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 23 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 24 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 28 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 29 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 33 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 25 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 35 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 36 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 22 ] ) );
        this.headerNames.add( QResourceManager.getInstance().getString( LABELS[ 34 ] ) );
        // The model is built only after all fifteen titles are in the vector it receives.
        this.dataModel = new RecordTableModel( this, this.headerNames );

        // The column factories read headerNames by position, so the tables are built only after
        // the vector is full.
        this.firstTable = this.buildFirstTable();
        this.secondTable = this.buildSecondTable();
        this.thirdTable = this.buildThirdTable();
        this.fourthTable = this.buildFourthTable();

        this.add( this.firstTable, FIRST_CARD );
        this.add( this.secondTable, SECOND_CARD );
        this.add( this.thirdTable, THIRD_CARD );
        this.add( this.fourthTable, FOURTH_CARD );
    }

    /**
     * Two columns, on model indices 0 and 1, keyed with LABELS 0 and 1.
     */
    private FileTablePanel buildFirstTable() {

        TableColumnModel columns = new DefaultTableColumnModel();

        ItemColumn col = this.makeColumn0();
        col.setKey( LABELS[ INDEX_0 ] );
        columns.addColumn( col );

        col = this.makeColumn1();
        col.setKey( LABELS[ INDEX_1 ] );
        columns.addColumn( col );

        return new FileTablePanel( this, columns );
    }

    /**
     * Six columns on model indices 0 to 5 in order, keyed with LABELS 37 to 42 in a different
     * order; the key and the model index are set independently of each other.
     */
    private FileTablePanel buildSecondTable() {

        TableColumnModel columns = new DefaultTableColumnModel();

        ItemColumn col = this.makeColumn0();
        col.setKey( LABELS[ 38 ] );
        columns.addColumn( col );

        col = this.makeColumn1();
        col.setKey( LABELS[ 42 ] );
        columns.addColumn( col );

        col = this.makeColumn2();
        col.setKey( LABELS[ 37 ] );
        columns.addColumn( col );

        col = this.makeColumn3();
        col.setKey( LABELS[ 39 ] );
        columns.addColumn( col );

        col = this.makeColumn4();
        col.setKey( LABELS[ 41 ] );
        columns.addColumn( col );

        col = this.makeColumn5();
        col.setKey( LABELS[ 40 ] );
        columns.addColumn( col );

        return new FileTablePanel( this, columns );
    }

    /**
     * Eight columns on model indices 0 to 7, keyed with LABELS 2 through 9 in mixed order.
     */
    private FileTablePanel buildThirdTable() {

        TableColumnModel columns = new DefaultTableColumnModel();

        ItemColumn col = this.makeColumn0();
        col.setKey( LABELS[ INDEX_4 ] );
        columns.addColumn( col );

        col = this.makeColumn1();
        col.setKey( LABELS[ INDEX_9 ] );
        columns.addColumn( col );

        col = this.makeColumn2();
        col.setKey( LABELS[ INDEX_8 ] );
        columns.addColumn( col );

        col = this.makeColumn3();
        col.setKey( LABELS[ INDEX_5 ] );
        columns.addColumn( col );

        col = this.makeColumn4();
        col.setKey( LABELS[ INDEX_2 ] );
        columns.addColumn( col );

        col = this.makeColumn5();
        col.setKey( LABELS[ INDEX_6 ] );
        columns.addColumn( col );

        col = this.makeColumn6();
        col.setKey( LABELS[ INDEX_3 ] );
        columns.addColumn( col );

        col = this.makeColumn7();
        col.setKey( LABELS[ INDEX_7 ] );
        columns.addColumn( col );

        return new FileTablePanel( this, columns );
    }

    /**
     * Eleven columns that skip model indices 3, 4, 6 and 7 and place 14 right after 5, so the
     * visible order differs from model order; the keys use every LABELS entry from 10 to 20.
     */
    private FileTablePanel buildFourthTable() {

        TableColumnModel columns = new DefaultTableColumnModel();

        ItemColumn col = this.makeColumn0();
        col.setKey( LABELS[ INDEX_14 ] );
        columns.addColumn( col );

        col = this.makeColumn1();
        col.setKey( LABELS[ INDEX_10 ] );
        columns.addColumn( col );

        col = this.makeColumn2();
        col.setKey( LABELS[ INDEX_12 ] );
        columns.addColumn( col );

        col = this.makeColumn5();
        // Set after the factory has already set its own title, so this override replaces it for
        // this table only.
        col.setHeaderValue( VALUE_HEADER );
        col.setKey( LABELS[ 17 ] );
        columns.addColumn( col );

        col = this.makeColumn14();
        col.setKey( LABELS[ INDEX_11 ] );
        columns.addColumn( col );

        col = this.makeColumn8();
        col.setKey( LABELS[ 20 ] );
        columns.addColumn( col );

        col = this.makeColumn9();
        col.setKey( LABELS[ 15 ] );
        columns.addColumn( col );

        col = this.makeColumn10();
        col.setKey( LABELS[ INDEX_13 ] );
        columns.addColumn( col );

        col = this.makeColumn11();
        col.setKey( LABELS[ 18 ] );
        columns.addColumn( col );

        col = this.makeColumn12();
        col.setKey( LABELS[ 19 ] );
        columns.addColumn( col );

        col = this.makeColumn13();
        col.setKey( LABELS[ 16 ] );
        columns.addColumn( col );

        return new FileTablePanel( this, columns );
    }

    /**
     * Each factory call returns a new column, so the four tables never share a column instance; a
     * column can join only one TableColumnModel this way.
     */
    private ItemColumn makeColumn0() {

        // The index passed here is the model column the cells read from, and it must match the
        // headerNames position used for the title.
        ItemColumn col = new ItemColumn( this, INDEX_0 );
        col.setHeaderValue( this.headerNames.get( INDEX_0 ) );
        col.setCellRenderer( new ResourceCellRenderer( this ) );
        col.setDefaultWidth( 150 );

        return col;
    }

    /**
     * No cell renderer is set, so JTable falls back to its default renderer for the column's value
     * class, as it does for columns 6 and 7.
     */
    private ItemColumn makeColumn1() {

        ItemColumn col = new ItemColumn( this, INDEX_1 );
        col.setHeaderValue( this.headerNames.get( INDEX_1 ) );
        col.setDefaultWidth( 130 );

        return col;
    }

    private ItemColumn makeColumn2() {

        ItemColumn col = new ItemColumn( this, INDEX_2 );
        col.setHeaderValue( this.headerNames.get( INDEX_2 ) );
        // Uses the same HeaderRenderer(0) setup as makeColumn12.
        col.setCellRenderer( new HeaderRenderer( 0 ) );
        col.setDefaultWidth( 70 );

        return col;
    }

    private ItemColumn makeColumn3() {

        ItemColumn col = new ItemColumn( this, INDEX_3 );
        col.setHeaderValue( this.headerNames.get( INDEX_3 ) );
        col.setCellRenderer( new IntegerCellRenderer( this ) );
        col.setDefaultWidth( 60 );

        return col;
    }

    private ItemColumn makeColumn4() {

        ItemColumn col = new ItemColumn( this, INDEX_4 );
        col.setHeaderValue( this.headerNames.get( INDEX_4 ) );
        col.setCellRenderer( new SizeCellRenderer( this ) );
        col.setDefaultWidth( 45 );

        return col;
    }

    private ItemColumn makeColumn5() {

        ItemColumn col = new ItemColumn( this, INDEX_5 );
        col.setHeaderValue( this.headerNames.get( INDEX_5 ) );
        col.setCellRenderer( new DateCellRenderer( this ) );
        col.setDefaultWidth( 100 );

        return col;
    }

    private ItemColumn makeColumn6() {

        ItemColumn col = new ItemColumn( this, INDEX_6 );
        col.setHeaderValue( this.headerNames.get( INDEX_6 ) );
        col.setDefaultWidth( 110 );

        return col;
    }

    private ItemColumn makeColumn7() {

        ItemColumn col = new ItemColumn( this, INDEX_7 );
        col.setHeaderValue( this.headerNames.get( INDEX_7 ) );
        col.setDefaultWidth( 50 );

        return col;
    }

    private ItemColumn makeColumn8() {

        ItemColumn col = new ItemColumn( this, INDEX_8 );
        col.setHeaderValue( this.headerNames.get( INDEX_8 ) );
        col.setCellRenderer( new IntegerCellRenderer( this ) );
        col.setDefaultWidth( 40 );

        return col;
    }

    private ItemColumn makeColumn9() {

        ItemColumn col = new ItemColumn( this, INDEX_9 );
        col.setHeaderValue( this.headerNames.get( INDEX_9 ) );
        col.setCellRenderer( new IntegerCellRenderer( this ) );
        col.setDefaultWidth( 70 );

        return col;
    }

    private ItemColumn makeColumn10() {

        ItemColumn col = new ItemColumn( this, INDEX_10 );
        col.setHeaderValue( this.headerNames.get( INDEX_10 ) );
        col.setCellRenderer( new IntegerCellRenderer( this ) );
        col.setDefaultWidth( 45 );

        return col;
    }

    private ItemColumn makeColumn11() {

        ItemColumn col = new ItemColumn( this, INDEX_11 );
        col.setHeaderValue( this.headerNames.get( INDEX_11 ) );
        col.setCellRenderer( new IntegerCellRenderer( this ) );
        col.setDefaultWidth( 60 );

        return col;
    }

    private ItemColumn makeColumn12() {

        ItemColumn col = new ItemColumn( this, INDEX_12 );
        col.setHeaderValue( this.headerNames.get( INDEX_12 ) );
        col.setCellRenderer( new HeaderRenderer( 0 ) );
        col.setDefaultWidth( 70 );

        return col;
    }

    private ItemColumn makeColumn13() {

        ItemColumn col = new ItemColumn( this, INDEX_13 );
        col.setHeaderValue( this.headerNames.get( INDEX_13 ) );
        col.setCellRenderer( new DecimalCellRenderer( this ) );
        col.setDefaultWidth( 70 );

        return col;
    }

    /**
     * Same renderer and width as makeColumn5, but bound to model index 14.
     */
    private ItemColumn makeColumn14() {

        ItemColumn col = new ItemColumn( this, INDEX_14 );
        col.setHeaderValue( this.headerNames.get( INDEX_14 ) );
        col.setCellRenderer( new DateCellRenderer( this ) );
        col.setDefaultWidth( 100 );

        return col;
    }

    @Override
    protected void refresh() {

        // The flag is read once into a local, so every later branch in this call follows the same
        // value.
        int navigationFlag = Navigator.suppressFlag;
        // Raised so that rebuilding the rows does not act as a user selection; it is lowered again
        // just before the model fires its change.
        this.suppressSelection = true;

        // The model's own vector is emptied and refilled in place, so the model object stays the
        // same across refreshes.
        Vector row = this.dataModel.getDataVector();
        row.removeAllElements();

        TreeNode selected = Navigator.getInstance().getCurrent();
        // A null or empty child list leaves the table with no rows, but the change is still fired.
        LinkedList<?> documents = selected.getChildren();
        populate: {
            if ( documents != null ) {
                if ( documents.size() != 0 ) {
                    Iterator<?> iterValue = documents.iterator();
                    while ( iterValue.hasNext() ) {
                        Object next = iterValue.next();
                        row.add( next );
                        if ( navigationFlag != 0 ) {
                            break populate;
                        }
                    }
                }
            }

            this.suppressSelection = false;
            this.dataModel.fireTableDataChanged();
        }

        // With a zero flag, the first matching type picks the card and returns; for example, a
        // FolderNode shows FIRST_CARD and a LocalFileNode shows SECOND_CARD. A node of none of
        // these types keeps the previous activeTable and falls through to the warning.
        if ( selected instanceof ViewletCatalog || selected instanceof FolderNode ) {
            this.activeTable = this.firstTable;
            this.cardLayout.show( this, FIRST_CARD );
            if ( navigationFlag == 0 ) {
                return;
            }
        }
        if ( selected instanceof LocalFileNode ) {
            this.activeTable = this.secondTable;
            this.cardLayout.show( this, SECOND_CARD );
            if ( navigationFlag == 0 ) {
                return;
            }
        }
        if ( selected instanceof FileItemNode ) {
            this.activeTable = this.thirdTable;
            this.cardLayout.show( this, THIRD_CARD );
            if ( navigationFlag == 0 ) {
                return;
            }
        }
        if ( selected instanceof StatsViewletItem || selected instanceof ViewletGroupNode ) {
            this.activeTable = this.fourthTable;
            this.cardLayout.show( this, FOURTH_CARD );
            if ( navigationFlag == 0 ) {
                return;
            }
        }

        // LABELS[21] is the prefix for the class name of the unhandled node.
        LOG.warn( LABELS[ 21 ] + selected.getClass().getName() );
    }

    /**
     * Relies on an earlier refresh having set activeTable; suppressSelection is raised around the
     * clear, as in refresh.
     */
    @Override
    protected void clearSelection() {

        this.suppressSelection = true;
        this.activeTable.clearSelection();
        this.suppressSelection = false;
    }

    /**
     * Type 5 events go to the active table's onModelEvent and reach the superclass only while
     * Navigator.suppressFlag is nonzero, read live here rather than sampled; every other type goes
     * straight to the superclass.
     */
    @Override
    public void onEvent( ChangeEvent2 __selection ) {

        int type = __selection.getType();
        if ( type == 5 ) {

            this.activeTable.onModelEvent( __selection );

            if ( Navigator.suppressFlag == 0 ) {
                return;
            }

            super.onEvent( __selection );
        } else {

            super.onEvent( __selection );
        }
    }

    /**
     * Returns the title that was resolved once, when the class loaded.
     */
    static String getTitle() {

        return TITLE;
    }

    /**
     * Static accessor that takes the panel explicitly and returns the model that refresh fills.
     */
    static RecordTableModel getDataModel( RecordTablePanel __instance ) {

        return __instance.dataModel;
    }

    static {

        // Filled in a local array and assigned to LABELS only once complete, so the final field is
        // set a single time with all 43 entries before any constructor reads it.
        String[] labels = new String[43];
        // Each constant is produced by toKeyedChars followed by fromKeyedChars, which returns an
        // interned string.
        FOURTH_CARD = fromKeyedChars( toKeyedChars( "" ) );
        THIRD_CARD = fromKeyedChars( toKeyedChars( "" ) );
        SECOND_CARD = fromKeyedChars( toKeyedChars( "" ) );
        DEFAULT_CARD = fromKeyedChars( toKeyedChars( "" ) );
        FIRST_CARD = fromKeyedChars( toKeyedChars( "" ) );
        labels[0] = fromKeyedChars( toKeyedChars( "" ) );
        labels[1] = fromKeyedChars( toKeyedChars( "" ) );
        labels[2] = fromKeyedChars( toKeyedChars( "" ) );
        labels[3] = fromKeyedChars( toKeyedChars( "" ) );
        labels[4] = fromKeyedChars( toKeyedChars( "" ) );
        labels[5] = fromKeyedChars( toKeyedChars( "" ) );
        labels[6] = fromKeyedChars( toKeyedChars( "" ) );
        labels[7] = fromKeyedChars( toKeyedChars( "" ) );
        labels[8] = fromKeyedChars( toKeyedChars( "" ) );
        labels[9] = fromKeyedChars( toKeyedChars( "" ) );
        labels[10] = fromKeyedChars( toKeyedChars( "" ) );
        labels[11] = fromKeyedChars( toKeyedChars( "" ) );
        labels[12] = fromKeyedChars( toKeyedChars( "" ) );
        labels[13] = fromKeyedChars( toKeyedChars( "" ) );
        labels[14] = fromKeyedChars( toKeyedChars( "" ) );
        labels[15] = fromKeyedChars( toKeyedChars( "" ) );
        labels[16] = fromKeyedChars( toKeyedChars( "" ) );
        labels[17] = fromKeyedChars( toKeyedChars( "" ) );
        labels[18] = fromKeyedChars( toKeyedChars( "" ) );
        labels[19] = fromKeyedChars( toKeyedChars( "" ) );
        labels[20] = fromKeyedChars( toKeyedChars( "" ) );
        labels[21] = fromKeyedChars( toKeyedChars( "" ) );
        labels[22] = fromKeyedChars( toKeyedChars( "" ) );
        labels[23] = fromKeyedChars( toKeyedChars( "" ) );
        labels[24] = fromKeyedChars( toKeyedChars( "" ) );
        labels[25] = fromKeyedChars( toKeyedChars( "" ) );
        labels[26] = fromKeyedChars( toKeyedChars( "" ) );
        labels[27] = fromKeyedChars( toKeyedChars( "" ) );
        labels[28] = fromKeyedChars( toKeyedChars( "" ) );
        labels[29] = fromKeyedChars( toKeyedChars( "" ) );
        labels[30] = fromKeyedChars( toKeyedChars( "" ) );
        labels[31] = fromKeyedChars( toKeyedChars( "" ) );
        labels[32] = fromKeyedChars( toKeyedChars( "" ) );
        labels[33] = fromKeyedChars( toKeyedChars( "" ) );
        labels[34] = fromKeyedChars( toKeyedChars( "" ) );
        labels[35] = fromKeyedChars( toKeyedChars( "" ) );
        labels[36] = fromKeyedChars( toKeyedChars( "" ) );
        labels[37] = fromKeyedChars( toKeyedChars( "" ) );
        labels[38] = fromKeyedChars( toKeyedChars( "" ) );
        labels[39] = fromKeyedChars( toKeyedChars( "" ) );
        labels[40] = fromKeyedChars( toKeyedChars( "" ) );
        labels[41] = fromKeyedChars( toKeyedChars( "" ) );
        labels[42] = fromKeyedChars( toKeyedChars( "" ) );
        LABELS = labels;

        // The logger name and the two resource keys go through the same routine. TITLE and
        // VALUE_HEADER are fetched from QResourceManager at class load, so the resource manager
        // must be ready before this class is first used.
        LOG = LoggerFactory.getLogger( fromKeyedChars( toKeyedChars( "" ) ) );
        TITLE = QResourceManager.getInstance().getString( fromKeyedChars( toKeyedChars( "" ) ) );
        VALUE_HEADER = QResourceManager.getInstance().getString( fromKeyedChars( toKeyedChars( "" ) ) );
    }

    /**
     * XORs one character with the key byte chosen by its position. <p>
     *
     */
    private static char fromKeyedChar( char c, int i ) {
        // The keys repeat every five positions as 5, 46, 2, 71, 74; for example, index 7 gives 7 %
        // 5 = 2 and so key 2. XOR with the same key twice restores the original character, and the
        // compound assignment keeps the result a char.
        if ( i % 5 == 0 )
            return c ^= 5;
        if ( i % 5 == 1 )
            return c ^= 46;
        if ( i % 5 == 2 )
            return c ^= 2;
        if ( i % 5 == 3 )
            return c ^= 71;
        else
            return c ^= 74;
    }

    /**
     * Decodes an encoded character array into an interned string. <p>
     *
     */
    private static String fromKeyedChars( char chars[] ) {
        // result is the caller's array, so it is rewritten in place. toCharArray in toKeyedChars
        // always supplies a new array, so no other array is changed.
        char result[] = chars;
        for ( int i = 0, length = result.length; i < length; i++ )
            result[i] = fromKeyedChar( result[i], i );
        String deobfuscated = new String( result );
        // Interning makes equal results from separate calls the same String instance.
        return deobfuscated.intern();
    }

    /**
     * Turns an encoded string into characters; a single character gets an extra XOR. <p>
     *
     */
    private static char[] toKeyedChars( String string ) {
        char result[] = string.toCharArray();
        // Only a one-character input gets this extra XOR with 0x4a, on top of the positional key
        // 5, so its net key is 0x4a ^ 5 = 0x4f; for example, 'A' (0x41) becomes 0x0e. Empty and
        // longer inputs pass through unchanged.
        if ( result.length == 1 )
            result[0] ^= 0x4a;
        return result;
    }
}
