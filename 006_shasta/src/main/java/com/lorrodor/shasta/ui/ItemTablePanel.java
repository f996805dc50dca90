/*
 * Shows the children of the application's current tree item in one of four Swing tables stacked in
 * a card layout, and picks the table by the item's runtime type. The constructor loads fifteen
 * localized header strings and builds one ItemTableModel over them. It then builds four column
 * models from the createColumnN factories, each column bound to a fixed model index and tagged
 * with a key from resourceKeys. refresh() refills the model's data vector from the current item's
 * children, fires a data change, then sets currentTable and shows the matching card.
 * clearSelection() and onEvent() act on whatever currentTable holds, so they rely on refresh()
 * having picked a table first.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.ViewletGroupNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Panel whose visible content is swapped through cardSwitcher; the four ItemTable cards are
 * created once in the constructor and only reselected later.
 */
public class ItemTablePanel extends BrowserPopupPanel
{
	/**
	 * Model column indexes 0 to 14; each matches the position of a header in the headers vector
	 * and the index passed to the ItemColumn built by the createColumn factory with the same
	 * number.
	 */
	private static final int 				COL_INDEX_0 = 0;
	private static final int 				COL_INDEX_1 = 1;
	private static final int 				COL_INDEX_2 = 2;
	private static final int 				COL_INDEX_3 = 3;
	private static final int 				COL_INDEX_4 = 4;
	private static final int 				COL_INDEX_5 = 5;
	private static final int 				COL_INDEX_6 = 6;
	private static final int 				COL_INDEX_7 = 7;
	private static final int 				COL_INDEX_8 = 8;
	private static final int 				COL_INDEX_9 = 9;
	private static final int 				COL_INDEX_10 = 10;
	private static final int 				COL_INDEX_11 = 11;
	private static final int 				COL_INDEX_12 = 12;
	private static final int 				COL_INDEX_13 = 13;
	private static final int 				COL_INDEX_14 = 14;

/** The Constant CARD_EMPTY. */
private static final String CARD_EMPTY = xorDecode( toXorChars( "" ) );
/**
 * Resolved through QResourceManager during static initialization, so the resource manager must be
 * usable before this class is first loaded.
 */
private static final String caption =  QResourceManager.getInstance().getString( xorDecode( toXorChars( "" ) ) );
/**
 * The Constant headerText.
 */
private static final String headerText =  QResourceManager.getInstance().getString( xorDecode( toXorChars( "" ) ) );
/** The Constant CARD_SUMMARY. */
private static final String CARD_SUMMARY = xorDecode( toXorChars( "" ) );
/**
 * Card names given to add() in the constructor and to cardSwitcher.show() in refresh(); the two
 * uses must match for a card to be shown.
 */
private static final String CARD_DETAIL = xorDecode( toXorChars( "" ) );
private static final String CARD_LIST = xorDecode( toXorChars( "" ) );
private static final String CARD_FULL = xorDecode( toXorChars( "" ) );

/**
 * Decoded keys used three ways: as resource lookups for headers, as per-table keys set on each
 * ItemColumn, and at index 19 as the prefix of the warning logged by refresh().
 */
private static final String [] resourceKeys = new String []
{
/** 0 */	xorDecode( toXorChars( "" ) ),
/** 1 */	xorDecode( toXorChars( "" ) ),
/** 2 */	xorDecode( toXorChars( "" ) ),
/** 3 */	xorDecode( toXorChars( "" ) ),
/** 4 */	xorDecode( toXorChars( "" ) ),
/** 5 */	xorDecode( toXorChars( "" ) ),
/** 6 */	xorDecode( toXorChars( "" ) ),
/** 7 */	xorDecode( toXorChars( "" ) ),
/** 8 */	xorDecode( toXorChars( "" ) ),
/** 9 */	xorDecode( toXorChars( "" ) ),
/** 10 */	xorDecode( toXorChars( "" ) ),
/** 11 */	xorDecode( toXorChars( "" ) ),
/** 12 */	xorDecode( toXorChars( "" ) ),
/** 13 */	xorDecode( toXorChars( "" ) ),
/** 14 */	xorDecode( toXorChars( "" ) ),
/** 15 */	xorDecode( toXorChars( "" ) ),
/** 16 */	xorDecode( toXorChars( "" ) ),
/** 17 */	xorDecode( toXorChars( "" ) ),
/** 18 */	xorDecode( toXorChars( "" ) ),
/** 19 */	xorDecode( toXorChars( "" ) ),
/** 20 */	xorDecode( toXorChars( "" ) ),
/** 21 */	xorDecode( toXorChars( "" ) ),
/** 22 */	xorDecode( toXorChars( "" ) ),
/** 23 */	xorDecode( toXorChars( "" ) ),
/** 24 */	xorDecode( toXorChars( "" ) ),
/** 25 */	xorDecode( toXorChars( "" ) ),
/** 26 */	xorDecode( toXorChars( "" ) ),
/** 27 */	xorDecode( toXorChars( "" ) ),
/** 28 */	xorDecode( toXorChars( "" ) ),
/** 29 */	xorDecode( toXorChars( "" ) ),
/** 30 */	xorDecode( toXorChars( "" ) ),
/** 31 */	xorDecode( toXorChars( "" ) ),
/** 32 */	xorDecode( toXorChars( "" ) ),
/** 33 */	xorDecode( toXorChars( "" ) ),
/** 34 */	xorDecode( toXorChars( "" ) ),
/** 35 */	xorDecode( toXorChars( "" ) ),
/** 36 */	xorDecode( toXorChars( "" ) ),
/** 37 */	xorDecode( toXorChars( "" ) ),
/** 38 */	xorDecode( toXorChars( "" ) ),
/** 39 */	xorDecode( toXorChars( "" ) ),
/** 40 */	xorDecode( toXorChars( "" ) ),
/** 41 */	xorDecode( toXorChars( "" ) ),
/** 42 */	xorDecode( toXorChars( "" ) )
};

	/**
	 * Row store refilled by refresh() and exposed to package code through getModel().
	 */
	private ItemTableModel dataModel;

	/**
	 * Header texts in model-index order: entry n is the header for the column built by
	 * createColumnN.
	 */
	private Vector headers = new Vector();

	/**
	 * Layout that holds the four tables as named cards; refresh() calls show() on it to switch
	 * between them.
	 */
	private QCardLayout cardSwitcher = new QCardLayout();

	/**
	 * Table on the card last shown by refresh(); it stays null until a refresh reaches one of the
	 * four handled node types.
	 */
	private ItemTable currentTable;
	private ItemTable summaryTable;
	private ItemTable detailTable;
	private ItemTable listTable;
	private ItemTable fullTable;

	/**
	 * Instantiates a new item table panel.
	 */
	public ItemTablePanel()
	{
		// The layout must be set before the add() calls below so that each table is registered
		// under its card name.
		setLayout( cardSwitcher );

		// The order of these adds fixes each header's index, so index 0 gets the text for
		// resourceKeys[32], index 1 for resourceKeys[30], and so on; reordering them relabels
		// every column.
		headers.add( QResourceManager.getInstance().getString( resourceKeys[32] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[30] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[38] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[40] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[29] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[35] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[31] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[34] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[33] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[41] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[36] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[37] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[39] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[28] ) );
		headers.add( QResourceManager.getInstance().getString( resourceKeys[42] ) );

		// The headers vector must be complete before the model is built and before any
		// createColumn factory reads it by index.
		dataModel = new ItemTableModel( this, headers );

		summaryTable = createSummaryModel();

		detailTable = createDetailModel();

		listTable = createListModel();

		fullTable = createFullModel();

	    // Cards are registered only here; none is added under CARD_EMPTY.
	    add( summaryTable, CARD_SUMMARY );
	    add( detailTable, CARD_DETAIL );
	    add( listTable, CARD_LIST );
	    add( fullTable, CARD_FULL );
	}

	/**
	 * Creates the summary model.
	 *
	 * @return the item table
	 */
	private ItemTable createSummaryModel()
	{
		// Two-column layout using model indexes 0 and 1; each factory call returns a new column,
		// so no column object is shared between the four column models.
		TableColumnModel tcm = new DefaultTableColumnModel();

		ItemColumn column_0 = createColumn0();
		column_0.setKey(resourceKeys[ COL_INDEX_12 ]);
		tcm.addColumn( column_0 );

		ItemColumn column_1 = createColumn1();
		column_1.setKey(resourceKeys[ COL_INDEX_11 ]);
		tcm.addColumn( column_1 );

		return new ItemTable( this, tcm );
	}

	/**
	 * Creates the detail model.
	 *
	 * @return the item table
	 */
	private ItemTable createDetailModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();

		ItemColumn column_0 = createColumn0();
		column_0.setKey(resourceKeys[ 15 ]);
		tcm.addColumn( column_0 );

		ItemColumn column_1 = createColumn1();
		column_1.setKey(resourceKeys[ 18 ]);
		tcm.addColumn( column_1 );

		ItemColumn column_2 = createColumn2();
		column_2.setKey(resourceKeys[ COL_INDEX_14 ]);
		tcm.addColumn( column_2 );

		ItemColumn column_3 = createColumn3();
		column_3.setKey(resourceKeys[ 17 ]);
		tcm.addColumn( column_3 );

		// Despite the variable name, this is the column for model index 4; the tables show the
		// model columns chosen by the factory calls, whatever the local names say.
		ItemColumn column_8 = createColumn4();
		column_8.setKey(resourceKeys[ COL_INDEX_13 ]);
		tcm.addColumn( column_8 );

		ItemColumn column_13 = createColumn5();
		column_13.setKey(resourceKeys[ 16 ]);
		tcm.addColumn( column_13 );

		return new ItemTable( this, tcm );
	}

	/**
	 * Creates the list model.
	 *
	 * @return the item table
	 */
	private ItemTable createListModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();

		ItemColumn column_0 = createColumn0();
		column_0.setKey(resourceKeys[ 21 ]);
		tcm.addColumn( column_0 );

		ItemColumn column_1 = createColumn1();
		column_1.setKey(resourceKeys[ 27 ]);
		tcm.addColumn( column_1 );

		ItemColumn column_2 = createColumn2();
		column_2.setKey(resourceKeys[ 23 ]);
		tcm.addColumn( column_2 );

		ItemColumn column_3 = createColumn3();
		column_3.setKey(resourceKeys[ 26 ]);
		tcm.addColumn( column_3 );

		ItemColumn column_8 = createColumn4();
		column_8.setKey(resourceKeys[ 22 ]);
		tcm.addColumn( column_8 );

		ItemColumn column_13 = createColumn5();
		column_13.setKey(resourceKeys[ 25 ]);
		tcm.addColumn( column_13 );

		ItemColumn column_14 = createColumn6();
		column_14.setKey(resourceKeys[ 24 ]);
		tcm.addColumn( column_14 );

		ItemColumn column_4 = createColumn7();
		column_4.setKey(resourceKeys[ 20 ]);
		tcm.addColumn( column_4 );

		return new ItemTable( this, tcm );
	}

	/**
	 * Creates the full model.
	 *
	 * @return the item table
	 */
	private ItemTable createFullModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();

		// Fullest layout, with eleven columns using model indexes 0, 1, 2, 5, 14, 8, 9, 10, 11, 12
		// and 13 in that display order, so the display position differs from the model index after
		// the third column.
		ItemColumn column_0 = createColumn0();
		column_0.setKey(resourceKeys[ COL_INDEX_8 ]);
		tcm.addColumn( column_0 );

		ItemColumn column_1 = createColumn1();
		column_1.setKey(resourceKeys[ COL_INDEX_10 ]);
		tcm.addColumn( column_1 );

		ItemColumn column_2 = createColumn2();
		column_2.setKey(resourceKeys[ COL_INDEX_0 ]);
		tcm.addColumn( column_2 );

		// The header from createColumn5 is replaced by headerText here, so this table labels model
		// column 5 differently from the detail and list tables.
		ItemColumn column_3 = createColumn5();
		column_3.setHeaderValue( headerText );
		column_3.setKey( resourceKeys[ COL_INDEX_5 ]);
		tcm.addColumn( column_3 );

		ItemColumn column_4 = createColumn14();
		column_4.setKey( resourceKeys[ COL_INDEX_6 ]);
		tcm.addColumn( column_4 );

		ItemColumn column_5 = createColumn8();
		column_5.setKey( resourceKeys[ COL_INDEX_4 ]);
		tcm.addColumn( column_5 );

		ItemColumn column_6 = createColumn9();
		column_6.setKey( resourceKeys[ COL_INDEX_3 ]);
		tcm.addColumn( column_6 );

		ItemColumn column_7 = createColumn10();
		column_7.setKey( resourceKeys[ COL_INDEX_9 ]);
		tcm.addColumn( column_7 );

		ItemColumn column_8 = createColumn11();
		column_8.setKey( resourceKeys[ COL_INDEX_7 ]);
		tcm.addColumn( column_8 );

		ItemColumn column_9 = createColumn12();
		column_9.setKey( resourceKeys[ COL_INDEX_2 ]);
		tcm.addColumn( column_9 );

		ItemColumn column_10 = createColumn13();
		column_10.setKey( resourceKeys[ COL_INDEX_1 ]);
		tcm.addColumn( column_10 );

		return new ItemTable( this, tcm );
	}

	/**
	 * Creates the column0.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn0()
	{
		// Each factory creates a fresh renderer as well as a fresh column, and the default width
		// it sets is the column's width in pixels.
		ItemColumn column = new ItemColumn( this, COL_INDEX_0 );

		column.setHeaderValue( headers.get( COL_INDEX_0 ) );
		column.setCellRenderer( new IconCellRenderer( this ));
		column.setDefaultWidth( 150 );

		return column;
	}

	/**
	 * Creates the column1.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn1()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_1 );

		column.setHeaderValue( headers.get( COL_INDEX_1 ) );
		column.setDefaultWidth( 130 );

		return column;
	}

	/**
	 * Creates the column2.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn2()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_2 );

		column.setHeaderValue( headers.get( COL_INDEX_2 ) );
		// Model columns 2 and 12 both use a HeaderCellRenderer built with argument 0.
		column.setCellRenderer( new HeaderCellRenderer( 0 ) );
		column.setDefaultWidth( 70 );

		return column;
	}

	/**
	 * Creates the column3.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn3()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_3 );

		column.setHeaderValue( headers.get( COL_INDEX_3 ) );
		column.setCellRenderer( new NumberCellRenderer2( this ));
		column.setDefaultWidth( 60 );

		return column;
	}

	/**
	 * Creates the column4.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn4()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_4 );

		column.setHeaderValue( headers.get( COL_INDEX_4 ) );
		column.setCellRenderer( new SizeCellRenderer( this ));
		column.setDefaultWidth( 45 );

		return column;
	}

	/**
	 * Creates the column5.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn5()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_5 );

		column.setHeaderValue( headers.get( COL_INDEX_5 ) );
		column.setCellRenderer( new DateCellRenderer( this ));
		column.setDefaultWidth( 100 );

		return column;
	}

	/**
	 * Creates the column6.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn6()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_6 );

		column.setHeaderValue( headers.get( COL_INDEX_6 ) );
		column.setDefaultWidth( 110 );

		return column;
	}

	/**
	 * Creates the column7.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn7()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_7 );

		column.setHeaderValue( headers.get( COL_INDEX_7 ) );
		column.setDefaultWidth( 50 );

		return column;
	}

	/**
	 * Creates the column8.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn8()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_8 );

		column.setHeaderValue( headers.get( COL_INDEX_8 ) );
		column.setCellRenderer( new NumberCellRenderer2( this ));
		column.setDefaultWidth( 40 );

		return column;
	}

	/**
	 * Creates the column9.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn9()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_9 );

		column.setHeaderValue( headers.get( COL_INDEX_9 ) );
		column.setCellRenderer( new NumberCellRenderer2( this ));
		column.setDefaultWidth( 70 );

		return column;
	}

	/**
	 * Creates the column10.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn10()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_10 );

		column.setHeaderValue( headers.get( COL_INDEX_10 ) );
		column.setCellRenderer( new NumberCellRenderer2( this ));
		column.setDefaultWidth( 45 );

		return column;
	}

	/**
	 * Creates the column11.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn11()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_11 );

		column.setHeaderValue( headers.get( COL_INDEX_11 ) );
		column.setCellRenderer( new NumberCellRenderer2( this ));
		column.setDefaultWidth( 60);

		return column;
	}

	/**
	 * Creates the column12.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn12()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_12 );

		column.setHeaderValue( headers.get( COL_INDEX_12 ) );
		column.setCellRenderer( new HeaderCellRenderer( 0 ) );
		column.setDefaultWidth( 70 );

		return column;
	}

	/**
	 * Creates the column13.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn13()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_13 );

		column.setHeaderValue( headers.get( COL_INDEX_13 ) );
		column.setCellRenderer( new NumberCellRenderer( this ));
		column.setDefaultWidth( 70);

		return column;
	}

	/**
	 * Creates the column14.
	 *
	 * @return the item column
	 */
	private ItemColumn createColumn14()
	{
		ItemColumn column = new ItemColumn( this, COL_INDEX_14 );

		column.setHeaderValue( headers.get( COL_INDEX_14 ) );
		column.setCellRenderer( new DateCellRenderer( this ));
		column.setDefaultWidth( 100 );

		return column;
	}

	/**
	 * Refresh.
	 */
	@Override
	protected void refresh()
	{
		// The inherited loading flag stays raised while the data vector is rebuilt and is lowered
		// before fireTableDataChanged() runs.
		loading = true;

		// Rows are written straight into the model's data vector without per-row events; the one
		// fireTableDataChanged() call below announces the whole change.
		dataModel.getDataVector().removeAllElements();

		// Assumes getCurrentItem() returns a node; getChildren() is called on it without a null
		// check.
		TreeNode parent = AppModel.getInstance().getCurrentItem();

		LinkedList data = parent.getChildren();

		// A null or empty child list leaves the table with no rows, but the card is still switched
		// according to the parent's type.
		if( data != null && data.size() != 0 )
		{
			// Children are added in the order the list iterates, so row order follows the tree
			// node's child order.
			for( Iterator iter = data.iterator(); iter.hasNext(); )
			{
				Object element = iter.next();

				dataModel.getDataVector().add( element );
			}
		}

		loading = false;

		dataModel.fireTableDataChanged();

		// Tests run in this order and the first match wins, so a node that would pass more than
		// one test gets the earlier card. For example, a FolderNode always gets the summary card.
		if( parent instanceof ViewletCatalog || parent instanceof FolderNode )
		{
		    currentTable = summaryTable;
		    cardSwitcher.show( this, CARD_SUMMARY );
		}
		else if( parent instanceof LocalFileNode )
		{
		    currentTable = detailTable;
		    cardSwitcher.show( this, CARD_DETAIL );
		}
		else if( parent instanceof FileItemNode )
		{
		    currentTable = listTable;
		    cardSwitcher.show( this, CARD_LIST );
		}
		else if( parent instanceof StatsViewletItem || parent instanceof ViewletGroupNode )
		{
		    currentTable = fullTable;
		    cardSwitcher.show( this, CARD_FULL );
		}
		else
		{
			// warn about unhandled potential column set...
		    LOG.warn( resourceKeys[19] + parent.getClass().getName() );
		}
	}

	/**
	 * Flush.
	 */
	@Override
	protected void clearSelection()
	{
		// Throws a NullPointerException if called before any refresh() has set currentTable.
		loading = true;

		currentTable.flush();

		loading = false;
	}

	/**
	 * Handle event.
	 *
	 * @param evtObj the evt obj
	 */
	@Override
	public void onEvent( ChangeEvent2 evtObj )
	{
		// events of type 5 go to the visible table, all others to the base class
		if( evtObj.getType() == 5 )
		{
			currentTable.handleEvent(evtObj);
			// When LoggerFactory.stopFlag is 0 a type 5 event ends here; with any other value it
			// is also passed to the base class below.
			if( LoggerFactory.stopFlag == 0 ) return ;
		}

		super.onEvent( evtObj );
	}

	/**
	 * Gets the caption.
	 *
	 * @return the caption
	 */
	static String getCaption()
	{
		// Package-level access to the caption resolved once during class loading.
		return caption;
	}

	/**
	 * Gets the model.
	 *
	 * @param panel the panel
	 *
	 * @return the model
	 */
	static ItemTableModel getModel( ItemTablePanel panel )
	{
		// Static accessor so package code holding a panel can reach its model without a getter on
		// the instance.
		return panel.dataModel;
	}

/** The Constant log. */
private static final Logger LOG = DebugLog.getLogger( xorDecode( toXorChars("") ));

    /*
     * First step of the string decoding: single-character strings get an extra XOR.
     */
    private static char[] toXorChars(String val)
    {
		// toCharArray() returns a new array, which xorDecode later changes in place; the argument
		// string itself is never altered.
		char[] array = val.toCharArray();
		// A one-character string gets its only char XORed with 71 here and again with the
		// position-0 key 40 in xorDecode, so its result is c ^ 71 ^ 40.
		if( array.length == 1 )
		{
			array[0] = (char)( array[0] ^ 71 );
		}

		return array;
	}

	/*
	 * Second step of the string decoding: XOR with a repeating five-value key.
	 */
	private static String xorDecode(char[] vals)
	{
		// Each char is XORed with a key chosen by its position, and the key cycle restarts every
		// five chars.
		for( int i = 0, l = vals.length; i < l; i++ )
		{
			int k = 0;

			// Position modulo 5 selects the key. For example, position 6 gives 6 % 5 = 1 and key
			// 101, and position 9 gives 4, which falls to the default key 71.
			switch( i  % 5 )
			{
				case 0:
					k = 40;
					break;
				case 1:
					k = 101;
					break;
				case 2:
					k = 106;
					break;
				case 3:
					k = 52;
					break;
				default:
					k = 71;
					break;
			}

			// XOR with a key below 128 changes only the low seven bits, so each char keeps its
			// upper bits and stays within the char range without a range check.
			vals[ i ] = (char)( (int)vals[ i ] ^ k );
		}

		// intern() returns the pooled instance, so equal decoded strings, such as card names built
		// by separate calls, are the same String object.
		return new String( vals ).intern();
	}
}
