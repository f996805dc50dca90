/*
 * Shows the children of the currently selected library item in one of four tables, stacked as
 * cards in a QCardLayout, and picks the card from the item's class. The constructor first fills
 * headers with fifteen resource strings, then builds one RecordTableModel and the four
 * TablePanels, whose column factories read those headers by column number, so the headers must
 * exist before any table is built. refreshMenus reloads the model from SelectionManager's current
 * item and sets activeTable, which clearSelection and handleEvent then act on. Every string
 * constant, including resource keys and column keys, is produced at class load by decodeChars.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.shasta.ui.ChangeEvent2;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.bb.table.DefaultCellRenderer;
import com.lorrodor.shasta.browse.ArchiveEntryNode;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.LocalFileItem;
import com.lorrodor.shasta.browse.RepositoryItem;
import com.lorrodor.shasta.browse.StatInfoItem;
import com.lorrodor.shasta.browse.ViewletFolderItem;
import com.lorrodor.shasta.browse.ViewletLibrary;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;

/**
 * A panel that manages a card layout with a different table for each
 * type of item.
 *
 */
public class ResultPanel extends MenuPanel
{
    /**
     * The only use of this logger is the warning refreshMenus writes when the current item matches
     * none of its type checks.
     */
    private static final Logger log = LogManager.getLogger( decodeChars( encodeChars( "" ) ) );

    /** Column numbers for tables, relative to full set.  Some tables
     * display only a subset of these columns.
     */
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

    /** The card names */
    private static final String cardEmpty = decodeChars( encodeChars( "" ) );
    /**
     * Each card name is used twice: once when the constructor adds a table, and once when
     * refreshMenus shows that table, so the two uses must stay the same constant.
     */
    private static final String cardTable = decodeChars( encodeChars( "" ) );
    private static final String cardGrid = decodeChars( encodeChars( "" ) );
    private static final String cardSummary = decodeChars( encodeChars( "" ) );
    private static final String cardFull = decodeChars( encodeChars( "" ) );

    /** The table title text */
    private static final String titleText = ResourceManager.getInstance().getString( decodeChars( encodeChars( "" ) ) );

    /** The text for the one header label that is set explicitly */
    private static final String headerText = ResourceManager.getInstance().getString( decodeChars( encodeChars( "" ) ) );

    /** Strings used for header lookups, column keys and messages */
    private static String[] labels = {
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) )
    };


    /** The tabular model of the displayed data */
    private RecordTableModel model;

    /** The headers for the tabulated data */
    private Vector headers = new Vector();

    /** The card layout manager */
    private QCardLayout cardLayout;

    /** The active table panel */
    private TablePanel activeTable;

    /** The table panel with two columns */
    private TablePanel tableBasic;

    /** The table panel with six columns */
    private TablePanel tableDetail;

    /** The table panel with eight columns */
    private TablePanel tableSummary;

    /** The table panel with eleven columns */
    private TablePanel tableFull;


    public ResultPanel()
    {
        super();

        // The layout must be installed before the add calls below, since those calls register each
        // table under a card name with this layout.
        cardLayout = new QCardLayout();
        setLayout( cardLayout );
        // Entry n of headers is read by the create method for column number n, so this order
        // decides which label each column shows; the fifteen keys are labels 28 to 42 in a
        // shuffled order, one for each column number 0 to 14.
        headers.add( ResourceManager.getInstance().getString( labels[ 39] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 34] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 29] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 37] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 36] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 30] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 38] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 41] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 35] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 40] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 28] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 33] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 31] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 32] ) );
        headers.add( ResourceManager.getInstance().getString( labels[ 42] ) );

        // The model takes the finished header vector, so all fifteen entries must be in place
        // before this call.
        model = new RecordTableModel( this, headers );

        // The builders call the create methods, which read headers.get(n); on a vector not yet
        // filled that call throws ArrayIndexOutOfBoundsException, so they must run after the
        // header loop.
        tableBasic = buildBasicTable();
        tableDetail = buildDetailTable();
        tableSummary = buildSummaryTable();
        tableFull = buildFullTable();

        // refreshMenus later switches between these four cards by the same names and sets
        // activeTable to the matching panel.
        add( tableBasic, cardTable );
        add( tableDetail, cardGrid );
        add( tableSummary, cardSummary );
        add( tableFull, cardFull );
    }


    /**
     * Build the simplest table, with a name column and a text column.
     */
    private TablePanel buildBasicTable()
    {
        // Define the columns
        TableColumnModel columnModel = new DefaultTableColumnModel();
        // Only column numbers 0 and 1 are used, keyed by labels 0 and 1; every builder makes fresh
        // column objects, so a key or header set here does not touch another table's columns.
        ItemColumn column;
        column = createNameColumn();
        column.setKey( labels[ 0] );
        columnModel.addColumn( column );
        column = createTextColumn();
        column.setKey( labels[ 1] );
        columnModel.addColumn( column );

        return new TablePanel( this, columnModel );
    }


    /**
     * Build the table with six columns.
     */
    private TablePanel buildDetailTable()
    {
        // Define the columns
        TableColumnModel columnModel = new DefaultTableColumnModel();
        // Column numbers 0 to 5 in order, keyed by labels 22 to 27; across the four builders each
        // table draws its keys from its own block of labels, and no label index is used twice.
        ItemColumn column;
        column = createNameColumn();
        column.setKey( labels[ 23] );
        columnModel.addColumn( column );
        column = createTextColumn();
        column.setKey( labels[ 27] );
        columnModel.addColumn( column );
        column = createStatusColumn();
        column.setKey( labels[ 22] );
        columnModel.addColumn( column );
        column = createFlagColumn();
        column.setKey( labels[ 24] );
        columnModel.addColumn( column );
        column = createCountColumn();
        column.setKey( labels[ 26] );
        columnModel.addColumn( column );
        column = createDateColumn();
        column.setKey( labels[ 25] );
        columnModel.addColumn( column );

        return new TablePanel( this, columnModel );
    }


    /**
     * Build the table with eight columns.
     */
    private TablePanel buildSummaryTable()
    {
        // Define the columns
        TableColumnModel columnModel = new DefaultTableColumnModel();
        // Column numbers 0 to 7 in order, keyed by labels 3 to 10.
        ItemColumn column;
        column = createNameColumn();
        column.setKey( labels[ 3] );
        columnModel.addColumn( column );
        column = createTextColumn();
        column.setKey( labels[ 9] );
        columnModel.addColumn( column );
        column = createStatusColumn();
        column.setKey( labels[ 10] );
        columnModel.addColumn( column );
        column = createFlagColumn();
        column.setKey( labels[ 7] );
        columnModel.addColumn( column );
        column = createCountColumn();
        column.setKey( labels[ 5] );
        columnModel.addColumn( column );
        column = createDateColumn();
        column.setKey( labels[ 8] );
        columnModel.addColumn( column );
        column = createSizeColumn();
        column.setKey( labels[ 6] );
        columnModel.addColumn( column );
        column = createRatingColumn();
        column.setKey( labels[ 4] );
        columnModel.addColumn( column );

        return new TablePanel( this, columnModel );
    }


    /**
     * Build the table showing the most columns
     */
    private TablePanel buildFullTable()
    {
        // Define the columns
        TableColumnModel columnModel = new DefaultTableColumnModel();
        // Eleven columns keyed by labels 11 to 21; the view order is not the column-number order,
        // since column 14 comes fifth, right after column 5, and columns 4, 6 and 7 are left out.
        ItemColumn column;
        column = createNameColumn();
        column.setKey( labels[ 17] );
        columnModel.addColumn( column );
        column = createTextColumn();
        column.setKey( labels[ 18] );
        columnModel.addColumn( column );
        column = createStatusColumn();
        column.setKey( labels[ 16] );
        columnModel.addColumn( column );
        column = createDateColumn();
        // Replaces the header that createDateColumn took from headers, for this table's column 5
        // only; the detail and summary tables keep the shared header for their own column 5.
        column.setHeaderValue( headerText );
        column.setKey( labels[ 15] );
        columnModel.addColumn( column );
        column = createLastColumn();
        column.setKey( labels[ 11] );
        columnModel.addColumn( column );
        column = createLevelColumn();
        column.setKey( labels[ 12] );
        columnModel.addColumn( column );
        column = createTimeColumn();
        column.setKey( labels[ 14] );
        columnModel.addColumn( column );
        column = createCodeColumn();
        column.setKey( labels[ 20] );
        columnModel.addColumn( column );
        column = createOwnerColumn();
        column.setKey( labels[ 19] );
        columnModel.addColumn( column );
        column = createNoteColumn();
        column.setKey( labels[ 21] );
        columnModel.addColumn( column );
        column = createTagColumn();
        column.setKey( labels[ 13] );
        columnModel.addColumn( column );

        return new TablePanel( this, columnModel );
    }


    /** Create a name column */
    private ItemColumn createNameColumn()
    {
        // The same COLUMN constant is passed to the ItemColumn and used to index headers, so in
        // every create method the two must stay in step or a column would show another column's
        // header.
        ItemColumn column = new ItemColumn( this, COLUMN_0 );
        column.setHeaderValue( headers.get( COLUMN_0 ) );
        column.setCellRenderer( new IconTextCellRenderer( this ) );
        column.setDefaultWidth( 150 );
        return column;
    }


    /** Create a text column */
    private ItemColumn createTextColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_1 );
        column.setHeaderValue( headers.get( COLUMN_1 ) );
        column.setDefaultWidth( 130 );
        return column;
    }


    /** Create a status column */
    private ItemColumn createStatusColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_2 );
        column.setHeaderValue( headers.get( COLUMN_2 ) );
        // Built with 0 as its only argument; the note column is set up the same way.
        column.setCellRenderer( new DefaultCellRenderer(
                0 ) );
        column.setDefaultWidth( 70 );
        return column;
    }


    /** Create a numeric column for flag counts */
    private ItemColumn createFlagColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_3 );
        column.setHeaderValue( headers.get( COLUMN_3 ) );
        // Columns 3, 8, 9, 10 and 11 all use IntegerCellRenderer, while the count column uses
        // SizeCellRenderer and the tag column DecimalCellRenderer.
        column.setCellRenderer( new IntegerCellRenderer( this ) );
        column.setDefaultWidth( 60 );
        return column;
    }


    /** Create a column for counts */
    private ItemColumn createCountColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_4 );
        column.setHeaderValue( headers.get( COLUMN_4 ) );
        column.setCellRenderer( new SizeCellRenderer( this ) );
        column.setDefaultWidth( 45 );
        return column;
    }


    /** Create a date/time column */
    private ItemColumn createDateColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_5 );
        column.setHeaderValue( headers.get( COLUMN_5 ) );
        column.setCellRenderer( new DateCellRenderer( this ) );
        column.setDefaultWidth( 100 );
        return column;
    }


    /** Create a size column */
    private ItemColumn createSizeColumn()
    {
        // Like the text and rating columns, this column gets no renderer of its own here.
        ItemColumn column = new ItemColumn( this, COLUMN_6 );
        column.setHeaderValue( headers.get( COLUMN_6 ) );
        column.setDefaultWidth( 110 );
        return column;
    }


    /** Create a rating column */
    private ItemColumn createRatingColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_7 );
        column.setHeaderValue( headers.get( COLUMN_7 ) );
        column.setDefaultWidth( 50 );
        return column;
    }


    /** Create a column of plain numbers */
    private ItemColumn createLevelColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_8 );
        column.setHeaderValue( headers.get( COLUMN_8 ) );
        column.setCellRenderer( new IntegerCellRenderer( this ) );
        column.setDefaultWidth( 40 );
        return column;
    }


    /** Create a time column */
    private ItemColumn createTimeColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_9 );
        column.setHeaderValue( headers.get( COLUMN_9 ) );
        column.setCellRenderer( new IntegerCellRenderer( this ) );
        column.setDefaultWidth( 70 );
        return column;
    }


    /** Create a numeric code column */
    private ItemColumn createCodeColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_10 );
        column.setHeaderValue( headers.get( COLUMN_10 ) );
        column.setCellRenderer( new IntegerCellRenderer( this ) );
        column.setDefaultWidth( 45 );
        return column;
    }


    /** Create an owner column */
    private ItemColumn createOwnerColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_11 );
        column.setHeaderValue( headers.get( COLUMN_11 ) );
        column.setCellRenderer( new IntegerCellRenderer( this ) );
        column.setDefaultWidth( 60 );
        return column;
    }


    /** Create a note column */
    private ItemColumn createNoteColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_12 );
        column.setHeaderValue( headers.get( COLUMN_12 ) );
        column.setCellRenderer( new DefaultCellRenderer(
                0 ) );
        column.setDefaultWidth( 70 );
        return column;
    }


    /** Create a tag column */
    private ItemColumn createTagColumn()
    {
        ItemColumn column = new ItemColumn( this, COLUMN_13 );
        column.setHeaderValue( headers.get( COLUMN_13 ) );
        column.setCellRenderer( new DecimalCellRenderer( this ) );
        column.setDefaultWidth( 70 );
        return column;
    }


    /** Create a second date/time column */
    private ItemColumn createLastColumn()
    {
        // Column 14 is the last number in the full set and appears only in the full table, where
        // it sits fifth and renders with DateCellRenderer like column 5.
        ItemColumn column = new ItemColumn( this, COLUMN_14 );
        column.setHeaderValue( headers.get( COLUMN_14 ) );
        column.setCellRenderer( new DateCellRenderer( this ) );
        column.setDefaultWidth( 100 );
        return column;
    }


    /**
     * Reload the model with the children of the current item and show
     * the card matching the item's type.  Unknown item types are logged.
     */
    @Override
    protected void refreshMenus()
    {
        // guard is read once, so every check below sees the same value; with a zero guard the loop
        // copies all children and the first matching type branch returns.
        int guard = SelectionManager.guard;
        // The flag is raised before the rows change and lowered at the end of the fill block, just
        // before fireTableDataChanged.
        suppressEvents = true;

        // Replace the rows with the children of the current item
        model.getDataVector().removeAllElements();
        LibraryItem item = SelectionManager.getInstance().getCurrent();
        LinkedList list = item.getChildren();

        fill:
        {
            if( list != null && list.size() != 0 )
            {
                // Put the data into the model
                for( Iterator i = list.iterator(); i.hasNext(); )
                {
                    // Each child becomes one row as a LibraryItem; the cast throws
                    // ClassCastException if the list holds anything else.
                    model.getDataVector().add( ( LibraryItem )i.next() );
                    if( guard != 0 )
                    {
                        break fill;
                    }
                }
            }

            suppressEvents = false;
            model.fireTableDataChanged();
        }

        // Show the appropriate card
        if( item instanceof ViewletLibrary ||
            item instanceof ViewletFolderItem )
        {
            // activeTable changes together with the card, since clearSelection and handleEvent act
            // on whichever table was set last.
            activeTable = tableBasic;
            cardLayout.show( this, cardTable );
            if( guard == 0 )
            {
                return;
            }
        }

        // Types are tested in this order, so with a zero guard an item that is an instance of more
        // than one checked class takes the first branch it matches.
        if( item instanceof LocalFileItem )
        {
            activeTable = tableDetail;
            cardLayout.show( this, cardGrid );
            if( guard == 0 )
            {
                return;
            }
        }

        if( item instanceof RepositoryItem )
        {
            activeTable = tableSummary;
            cardLayout.show( this, cardSummary );
            if( guard == 0 )
            {
                return;
            }
        }

        // StatInfoItem and ArchiveEntryNode share the eleven-column table.
        if( item instanceof StatInfoItem ||
            item instanceof ArchiveEntryNode )
        {
            activeTable = tableFull;
            cardLayout.show( this, cardFull );
            if( guard == 0 )
            {
                return;
            }
        }

        // With a zero guard this is reached only when the item matched none of the four checks;
        // the rows are already reloaded, while activeTable and the visible card stay as they were.
        log.warn( labels[ 2] +
                item.getClass().getName() );
    }


    /** Clear the table selection */
    @Override
    protected void clearSelection()
    {
        // activeTable is set only by refreshMenus, so that method must have run at least once
        // before this one; the flag is raised only around the silent clear and lowered right
        // after.
        suppressEvents = true;
        activeTable.clearSelectionSilently();
        suppressEvents = false;
    }


    /**
     * Handle the given event.  Events of type 5 go to the active table;
     * all others are passed to the superclass.
     *
     * @param e the event to handle
     */
    @Override
    public void handleEvent( ChangeEvent2 e )
    {
        // With a zero guard a type 5 event goes only to the active table; with a nonzero guard it
        // reaches the active table and then the superclass, and every other type goes straight to
        // the superclass.
        if( e.getType() == 5 )
        {
            activeTable.onDataEvent( e );
            if( SelectionManager.guard == 0 )
            {
                return;
            }
        }

        super.handleEvent( e );
    }


    /**
     * The title is looked up once, when the class loads, and the same string is returned on every
     * call.
     */
    static String getTitleText()
    {
        return titleText;
    }


    /**
     * Static accessor for other code in the package; it returns the same model object that
     * refreshMenus refills, not a copy.
     */
    static RecordTableModel getModel( ResultPanel rp )
    {
        return rp.model;
    }

    /**
     * Only a one-character string is altered, by XOR with '~'; any other length, including zero,
     * comes back as its unchanged characters in a new array.
     */
    private static char[] encodeChars( final String string )
    {
        final char[] chs = string.toCharArray();
        if ( chs.length == 1 )
        {
            chs[ 0 ] ^= '~';
        }
        return chs;
    }

    private static String decodeChars( final char[] chs )
    {
        // Decodes in place: character i is XORed with one of five values picked by i mod 5, so in
        // a seven-character array positions 0 and 5 use 0x12 and positions 1 and 6 use 0x4e.
        for ( int _i = 0, _sz = chs.length; _i < _sz; _i++ )
        {
            chs[ _i ] ^= ((_i%5) == 0 ? 0x12 : 
                          ((_i%5) == 1 ? 0x4e : 
                          ((_i%5) == 2 ? 0x29 : 
                          ((_i%5) == 3 ? 0x26 : 0x7e))));
        }
        // The result is interned, so equal constants, such as a card name given to add and then to
        // show, are the same String instance.
        return new String( chs ).intern();
    }
}
