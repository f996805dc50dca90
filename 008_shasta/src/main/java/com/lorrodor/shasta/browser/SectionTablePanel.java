/*
 * Shows the children of the application's current node as a table, using one of four column
 * layouts held as cards in a card layout. The constructor reads localized headers into one list,
 * builds a shared SectionTableModel over it, then builds four FileTablePanel views whose columns
 * take their headers from that list by index. refresh refills the shared model from AppModel's
 * current node and shows the card that fits the node's type, storing that view in activeTable.
 * clearSelection and type-5 events act on activeTable, so they rely on refresh having already run.
 * The static initializer builds every resource key and card key through toKeyChars and decode
 * before any instance exists.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.ui.ItemColumn;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.explorer.FileNode2;
import com.lorrodor.shasta.explorer.FileNode3;
import com.lorrodor.shasta.explorer.RepositoryNode;
import com.lorrodor.shasta.explorer.RootNode;
import com.lorrodor.shasta.explorer.ViewletCategoryNode;
import com.lorrodor.shasta.explorer.ViewletInfoNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.tableheader.HeaderCellRenderer;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class SectionTablePanel extends ContextMenuPanel {

	private static final Logger logger;
	
	/**
	 * Each constant is both a position in columnHeaders and the model index given to ItemColumn,
	 * so COLUMN_n always pairs header n with model column n.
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
	
	private static final String defaultCardKey;
	
	/**
	 * Read once at class load from the resource manager and exposed only through getTitleText.
	 */
	private static final String titleText;
	/**
	 * Replaces the header of the text column in the full layout only; the other layouts keep that
	 * column's header from columnHeaders.
	 */
	private static final String statusHeaderText;

	/**
	 * Names under which the four views are added to cardLayout; refresh passes the same names to
	 * show, so each key must stay equal to the one used in add.
	 */
	private static final String shortCardKey;
	private static final String mediumCardKey;
	private static final String wideCardKey;
	private static final String fullCardKey;
	
	/**
	 * One model shared by all four views, so refilling it in refresh updates whichever card is
	 * visible.
	 */
	private SectionTableModel tableModel;
	/**
	 * Holds 15 headers in a fixed order; position n must match COLUMN_n, and the same list is
	 * handed to SectionTableModel.
	 */
	private Vector columnHeaders = new Vector();
	private QCardLayout cardLayout = new QCardLayout();
	
	/**
	 * Null until the first refresh matches a node type; after that it keeps the last matched view,
	 * including when a later node matches none.
	 */
	private FileTablePanel activeTable;
	private FileTablePanel shortTable;
	private FileTablePanel mediumTable;
	private FileTablePanel wideTable;
	private FileTablePanel fullTable;

	/**
	 * Holds 43 keys. Index 0 prefixes the warning in refresh, 1 to 16 and 32 to 42 are column keys
	 * for the layouts, and 17 to 31 are header resource keys.
	 */
	private static final String[] labelKeys;

	static {
		// Each key is decoded from its literal when the class loads, so these values exist before
		// any constructor runs.
		mediumCardKey = decode( toKeyChars( ""));
		wideCardKey = decode( toKeyChars( ""));
		defaultCardKey = decode( toKeyChars( ""));
		fullCardKey = decode( toKeyChars( ""));
		shortCardKey = decode( toKeyChars( ""));

		labelKeys = new String[] {
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( "")),
			decode( toKeyChars( "")), decode( toKeyChars( "")), decode( toKeyChars( ""))
		};

		// Assigned after labelKeys; the warning in refresh needs both the logger and labelKeys[0].
		logger = LoggerFactory.getLogger( decode( toKeyChars( "")));

		titleText = QResourceManager.getInstance().getString( decode( toKeyChars( "")));
		statusHeaderText = QResourceManager.getInstance().getString( decode( toKeyChars( "")));
	}

	/**
	 * Headers must be in columnHeaders before the model and the column factories run, because both
	 * read that list by position.
	 */
	public SectionTablePanel() {
		setLayout( cardLayout);
		
		// Entries are added in COLUMN order, not label-key order: position 0 comes from
		// labelKeys[18], position 1 from labelKeys[22], and so on up to position 14 from
		// labelKeys[23].
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[18]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[22]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[24]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[20]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[19]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[28]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[31]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[26]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[27]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[30]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[17]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[21]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[25]));
		columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[29]));
	    columnHeaders.add(QResourceManager.getInstance().getString(labelKeys[23]));

	    // Every build method below reads columnHeaders through the create methods, so the model
	    // and views are built only after the list is full.
	    tableModel = new SectionTableModel( this, columnHeaders); 
	    shortTable = buildShortTable();
	    mediumTable = buildMediumTable();
	    wideTable = buildWideTable();
	    fullTable = buildFullTable();
	    
	    // The four views become cards of this panel; only the one named in a later cardLayout.show
	    // call is visible.
	    add( shortTable, shortCardKey);
	    add( mediumTable, mediumCardKey);
	    add( wideTable, wideCardKey);
	    add( fullTable, fullCardKey);
	}

	/**
	 * Two columns, model indices 0 and 1, each tagged with its own key from labelKeys.
	 */
	private FileTablePanel buildShortTable() {
		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn nameColumn = createNameColumn();
		nameColumn.setKey(labelKeys[15]);
		cm.addColumn( nameColumn);

		ItemColumn valueColumn = createValueColumn();
		valueColumn.setKey(labelKeys[16]);
		cm.addColumn( valueColumn);
		
		return new FileTablePanel( this, cm);
	}

	/**
	 * Six columns, model indices 0 to 5; the create methods make new column objects here, so no
	 * column is shared with another layout.
	 */
	private FileTablePanel buildMediumTable() {
		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn nameColumn = createNameColumn();
		nameColumn.setKey(labelKeys[6]);
		cm.addColumn( nameColumn);

		ItemColumn valueColumn = createValueColumn();
		valueColumn.setKey(labelKeys[3]);
		cm.addColumn( valueColumn);

		ItemColumn numberColumn = createNumberColumn();
		numberColumn.setKey(labelKeys[2]);
		cm.addColumn( numberColumn);

		ItemColumn statusColumn = createStatusColumn();
		statusColumn.setKey(labelKeys[5]);
		cm.addColumn( statusColumn);

		ItemColumn checkColumn = createCheckColumn();
		checkColumn.setKey(labelKeys[1]);
		cm.addColumn( checkColumn);

		ItemColumn textColumn = createTextColumn();
		textColumn.setKey(labelKeys[4]);
		cm.addColumn( textColumn);
		
		return new FileTablePanel( this, cm);
	}

	/**
	 * Builds the medium layout's six columns, then adds model indices 6 and 7.
	 */
	private FileTablePanel buildWideTable() {
		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn nameColumn = createNameColumn();
		nameColumn.setKey(labelKeys[8]);
		cm.addColumn( nameColumn);

		ItemColumn valueColumn = createValueColumn();
		valueColumn.setKey(labelKeys[10]);
		cm.addColumn( valueColumn);

		ItemColumn numberColumn = createNumberColumn();
		numberColumn.setKey(labelKeys[7]);
		cm.addColumn( numberColumn);

		ItemColumn statusColumn = createStatusColumn();
		statusColumn.setKey(labelKeys[12]);
		cm.addColumn( statusColumn);

		ItemColumn checkColumn = createCheckColumn();
		checkColumn.setKey(labelKeys[9]);
		cm.addColumn( checkColumn);

		ItemColumn textColumn = createTextColumn();
		textColumn.setKey(labelKeys[13]);
		cm.addColumn( textColumn);
		
		ItemColumn plainColumn = createPlainColumn();
		plainColumn.setKey(labelKeys[11]);
		cm.addColumn( plainColumn);

		ItemColumn smallColumn = createSmallColumn();
		smallColumn.setKey(labelKeys[14]);
		cm.addColumn( smallColumn);

		return new FileTablePanel( this, cm);
	}

	/**
	 * Eleven columns in this order of model indices: 0, 1, 2, 5, 14, 8, 9, 10, 11, 12, 13.
	 */
	private FileTablePanel buildFullTable() {
		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn nameColumn = createNameColumn();
		nameColumn.setKey(labelKeys[39]);
		cm.addColumn( nameColumn);

		ItemColumn valueColumn = createValueColumn();
		valueColumn.setKey(labelKeys[36]);
		cm.addColumn( valueColumn);

		ItemColumn numberColumn = createNumberColumn();
		numberColumn.setKey(labelKeys[42]);
		cm.addColumn( numberColumn);
		
		ItemColumn textColumn = createTextColumn();
		// Set after createTextColumn has already set the header from columnHeaders, so this value
		// overrides it.
		textColumn.setHeaderValue( statusHeaderText);
		textColumn.setKey(labelKeys[33]);
		cm.addColumn( textColumn);

		ItemColumn noteColumn = createNoteColumn();
		noteColumn.setKey(labelKeys[41]);
		cm.addColumn( noteColumn);

		ItemColumn tagColumn = createTagColumn();
		tagColumn.setKey(labelKeys[40]);
		cm.addColumn( tagColumn);
		
		ItemColumn countColumn = createCountColumn();
		countColumn.setKey(labelKeys[34]);
		cm.addColumn( countColumn);

		ItemColumn labelColumn = createLabelColumn();
		labelColumn.setKey(labelKeys[37]);
		cm.addColumn( labelColumn);
		
		ItemColumn dateColumn = createDateColumn();
		dateColumn.setKey(labelKeys[32]);
		cm.addColumn( dateColumn);

		ItemColumn amountColumn = createAmountColumn();
		amountColumn.setKey(labelKeys[38]);
		cm.addColumn( amountColumn);

		ItemColumn ratingColumn = createRatingColumn();
		ratingColumn.setKey(labelKeys[35]);
		cm.addColumn( ratingColumn);
		
		return new FileTablePanel( this, cm);
	}

	/**
	 * Each create method makes a new ItemColumn bound to one model index, with the header at that
	 * index, an optional renderer and a default width in pixels.
	 */
	private ItemColumn createNameColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_0);
		column.setHeaderValue( columnHeaders.get( COLUMN_0));
		column.setCellRenderer( new IconCellRenderer( this));
		column.setDefaultWidth( 150);
		return column;
	}

	private ItemColumn createValueColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_1);
		column.setHeaderValue( columnHeaders.get( COLUMN_1));
		column.setDefaultWidth( 130);
		return column;
	}

	private ItemColumn createNumberColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_2);
		column.setHeaderValue( columnHeaders.get( COLUMN_2));
		column.setCellRenderer( new HeaderCellRenderer( 0));
		column.setDefaultWidth( 70);
		return column;
	}

	private ItemColumn createStatusColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_3);
		column.setHeaderValue( columnHeaders.get( COLUMN_3));
		column.setCellRenderer( new SectionStatusRenderer( this));
		column.setDefaultWidth( 60);
		return column;
	}

	private ItemColumn createCheckColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_4);
		column.setHeaderValue(columnHeaders.get(COLUMN_4));
		column.setCellRenderer( new SizeCellRenderer( this));
		column.setDefaultWidth( 45);
		return column;
	}
	
	private ItemColumn createTextColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_5);
		column.setHeaderValue(columnHeaders.get(COLUMN_5));
		column.setCellRenderer( new SectionTextRenderer( this));
		column.setDefaultWidth( 100);
		return column;
	}

	private ItemColumn createPlainColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_6);
		column.setHeaderValue(columnHeaders.get(COLUMN_6));
		column.setDefaultWidth( 110);
		return column;
	}
	
	private ItemColumn createSmallColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_7);
		column.setHeaderValue(columnHeaders.get(COLUMN_7));
		column.setDefaultWidth( 50);
		return column;
	}
	
	private ItemColumn createTagColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_8);
		column.setHeaderValue(columnHeaders.get(COLUMN_8));
		column.setCellRenderer( new SectionStatusRenderer( this));
		column.setDefaultWidth( 40);
		return column;
	}

	private ItemColumn createCountColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_9);
		column.setHeaderValue(columnHeaders.get(COLUMN_9));
		column.setCellRenderer( new SectionStatusRenderer( this));
		column.setDefaultWidth( 70);
		return column;
	}

	private ItemColumn createLabelColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_10);
		column.setHeaderValue(columnHeaders.get(COLUMN_10));
		column.setCellRenderer( new SectionStatusRenderer( this));
		column.setDefaultWidth( 45);
		return column;
	}
	
	private ItemColumn createDateColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_11);
		column.setHeaderValue(columnHeaders.get(COLUMN_11));
		column.setCellRenderer( new SectionStatusRenderer( this));
		column.setDefaultWidth( 60);
		return column;
	}

	private ItemColumn createAmountColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_12);
		column.setHeaderValue(columnHeaders.get(COLUMN_12));
		column.setCellRenderer( new HeaderCellRenderer( 0));
		column.setDefaultWidth( 70);
		return column;
	}

	private ItemColumn createRatingColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_13);
		column.setHeaderValue(columnHeaders.get(COLUMN_13));
		column.setCellRenderer( new SectionRatingRenderer( this));
		column.setDefaultWidth( 70);
		return column;
	}
	
	private ItemColumn createNoteColumn() {
		ItemColumn column = new ItemColumn( this, COLUMN_14);
		column.setHeaderValue(columnHeaders.get(COLUMN_14));
		column.setCellRenderer( new SectionTextRenderer( this));
		column.setDefaultWidth( 100);
		return column;
	}

	@Override
	protected void refresh() {
	    // The flag stays raised while rows are removed and re-added, and is lowered before
	    // fireTableDataChanged announces the change.
	    suppressSelection = true;
	    // Old rows are removed first, so a node with no children leaves the table empty rather
	    // than showing stale rows.
	    tableModel.getDataVector().removeAllElements();
	    
	    TreeNode root = AppModel.current().node();
	    LinkedList children = root.getChildren();

	    // A null or empty child list adds nothing; each child object is added as one row of the
	    // model's data vector.
	    if ((children != null) && (children.size() != 0)) {
		    Iterator i = children.iterator();
		    while (i.hasNext()) {
		    	Object o = i.next();
		    	tableModel.getDataVector().add( o);
		    }    
	    }
	    
        suppressSelection = false;

        // Fired once after all rows are in place, rather than once per row.
        tableModel.fireTableDataChanged();
	    // Tests run in this order and the first match returns, so a node type passing two tests
	    // gets the earlier card. Example: a RepositoryNode shows the short card, and activeTable
	    // becomes shortTable.
	    if (( root instanceof RootNode) || ( root instanceof RepositoryNode)) {
	    	activeTable = shortTable;
	    	cardLayout.show( this, shortCardKey);
	    	return;
	    }
	    if ( root instanceof FileNode3) {
	    	activeTable = mediumTable;
	    	cardLayout.show( this, mediumCardKey);
	    	return;
	    }
	    if ( root instanceof FileNode2) {
	    	activeTable = wideTable;
	    	cardLayout.show(  this, wideCardKey);
	    	return;
	    }
	    // If none of the tests match, no card is switched and activeTable keeps its previous view;
	    // the class name is then logged with labelKeys[0] as its prefix.
	    if (( root instanceof ViewletInfoNode) || ( root instanceof ViewletCategoryNode)) {
	    	activeTable = fullTable;
	    	cardLayout.show( this, fullCardKey);
	    	return;
	    }
	    
	    // no table layout matches this node type
	    logger.warn( labelKeys[0] + root.getClass().getName());
	}
	
	@Override
	protected void clearSelection() {
	    // The flag is raised only for the length of the clear; activeTable must already be set by
	    // refresh.
	    suppressSelection = true;
		activeTable.clearSelection();
	    suppressSelection = false;
	}
	
	@Override
	public void onEvent(ChangeEvent2 event) {
		// Events of type 5 go only to the visible view and are not passed to the superclass; every
		// other type goes to super.onEvent.
		if (event.getType() == 5) {
			activeTable.onModelEvent( event);
			return;
		}
		super.onEvent( event);
	}

	static String getTitleText() {
		return titleText;
	}

	/**
	 * Static accessor that returns the model of the panel passed in.
	 */
	static SectionTableModel getTableModel(SectionTablePanel stp) {
		return stp.tableModel;
	}

	// first step of decoding an embedded string
	private static char[] toKeyChars(String text) {
		// Only a one-character input gets this extra XOR with 3; any other length is returned
		// unchanged for decode.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 3;
		}
		return chars;
	}

	// second step: XOR each char with a repeating five-value mask
	private static String decode(char[] chars) {
		// Each char is XORed with a mask chosen by index % 5, cycling 46, 112, 116, 25, 3.
		// Example: index 7 gives 7 % 5 = 2, so mask 116.
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 25;
					break;
				default:
					mask = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// The result is interned, so equal decoded keys are the same String instance.
		return new String(chars).intern();
	}
}
