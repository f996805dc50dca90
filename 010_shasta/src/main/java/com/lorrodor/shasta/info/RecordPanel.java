/*
 * Shows the child items of the application's current tree node in one of four tables, each holding
 * its own set of columns, which are stacked as cards in this panel. The constructor builds fifteen
 * localized headers, one shared RecordTableModel and the four tables. loadRecords() refills the
 * shared model from AppModel's current item and then shows the card that matches the node's class.
 * Later row resets and type-5 events go to whichever table loadRecords() last made active. A
 * static initializer fills the string table, card keys, logger, title and one header override
 * before any instance is built.
 */
package com.lorrodor.shasta.info;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FileNode2;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.LinkItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.PagesNode;
import com.lorrodor.shasta.filetree.RootNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.table.ColoredCellRenderer;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ItemColumn;
import com.lorrodor.shasta.util.LogConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Panel showing the items of the current node in a table whose columns
 * depend on the node's type.
 */
public class RecordPanel extends BasePanel {

	/**
	 * Set in the static initializer, after STRINGS has been filled.
	 */
	private static Logger LOG;

	/**
	 * Header positions. Each ItemColumn gets one of these indexes, and the factory below reads its
	 * header from the same slot of headers. The fifteen headers.add calls in the constructor must
	 * keep this order.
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
	/**
	 * Card names that tie each table to its place in cardLayout. Keys 1 to 4 are registered in the
	 * constructor and shown again in loadRecords(); both sides must use the same key for a table.
	 */
	private static String CARD_KEY_0;
	private static String CARD_KEY_1;
	private static String CARD_KEY_2;
	private static String CARD_KEY_3;
	private static String CARD_KEY_4;
	/**
	 * Resource lookup made in the static initializer; handed out by getTitle().
	 */
	private static String title;
	/**
	 * Resource lookup made in the static initializer; replaces the usual header of the date
	 * column, but only in the full table.
	 */
	private static String quantityHeader;

	// Members...

	private RecordTableModel tableModel;
	/**
	 * Built once per panel, with fifteen entries addressed by the COLUMN_n indexes; the column
	 * factories read it, so it must be filled before any create*Table call.
	 */
	private Vector headers = new Vector();

	/**
	 * The four tables are added as cards, so only one of them is visible at a time.
	 */
	private QCardLayout cardLayout = new QCardLayout();

	/**
	 * Starts out null and is assigned only in loadRecords(), so resetRows() and type-5 events need
	 * loadRecords() to have chosen a table first.
	 */
	private RecordTable activeTable;
	private RecordTable summaryTable;
	private RecordTable detailTable;
	private RecordTable extendedTable;
	private RecordTable fullTable;

	// Construction...

	public RecordPanel() {
		// The card layout has to be installed before the add(component, key) calls below, so that
		// each key reaches it.
		setLayout(cardLayout);

		// Create the table headers...

		headers.add(QResourceManager.getInstance().getString(STRINGS[10]));
		// The add order fixes each header's index: the first header resolved lands at COLUMN_0,
		// the next at COLUMN_1, and so on up to COLUMN_14.
		headers.add(QResourceManager.getInstance().getString(STRINGS[7]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[8]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[2]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[0]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[12]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[14]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[5]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[1]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[13]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[9]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[6]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[3]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[4]));
		headers.add(QResourceManager.getInstance().getString(STRINGS[11]));

		// Create the table model and the table components...

		tableModel = new RecordTableModel(this, headers);
		// The model is built before the tables because the column factories and tables take this
		// panel, and the panel reaches the model through getModel().
		summaryTable = createSummaryTable();
		detailTable = createDetailTable();
		extendedTable = createExtendedTable();
		fullTable = createFullTable();

		// Store components in this panel with their card keys...

		add(summaryTable, CARD_KEY_1);
		// Each table is registered under its own key; loadRecords() picks one by calling
		// cardLayout.show with the same key.
		add(detailTable, CARD_KEY_2);
		add(extendedTable, CARD_KEY_3);
		add(fullTable, CARD_KEY_4);
	}

	// Private methods...

	private RecordTable createSummaryTable() {
		// Two columns, name and label. Each table gets its own new ItemColumn objects from the
		// factories, because one column object would otherwise be shared between two column
		// models. Every column also gets a key from STRINGS that is unique to this table.
		TableColumnModel model = new DefaultTableColumnModel();

		ItemColumn column = createNameColumn();
		column.setKey(STRINGS[22]);
		model.addColumn(column);

		column = createLabelColumn();
		column.setKey(STRINGS[23]);
		model.addColumn(column);

		return new RecordTable(this, model);
	}

	/**
	 * Six columns: name, label, number, state, kind and date, each with its own key for this
	 * table.
	 */
	private RecordTable createDetailTable() {
		TableColumnModel model = new DefaultTableColumnModel();

		ItemColumn column = createNameColumn();
		column.setKey(STRINGS[17]);
		model.addColumn(column);

		column = createLabelColumn();
		column.setKey(STRINGS[21]);
		model.addColumn(column);

		column = createNumberColumn();
		column.setKey(STRINGS[16]);
		model.addColumn(column);

		column = createStateColumn();
		column.setKey(STRINGS[20]);
		model.addColumn(column);

		column = createKindColumn();
		column.setKey(STRINGS[18]);
		model.addColumn(column);

		column = createDateColumn();
		column.setKey(STRINGS[19]);
		model.addColumn(column);

		return new RecordTable(this, model);
	}

	/**
	 * The six columns of the detail table plus count and flag, giving eight columns; the keys
	 * again come from a range of STRINGS separate from the other tables.
	 */
	private RecordTable createExtendedTable() {
		TableColumnModel model = new DefaultTableColumnModel();

		ItemColumn column = createNameColumn();
		column.setKey(STRINGS[39]);
		model.addColumn(column);

		column = createLabelColumn();
		column.setKey(STRINGS[35]);
		model.addColumn(column);

		column = createNumberColumn();
		column.setKey(STRINGS[41]);
		model.addColumn(column);

		column = createStateColumn();
		column.setKey(STRINGS[36]);
		model.addColumn(column);

		column = createKindColumn();
		column.setKey(STRINGS[42]);
		model.addColumn(column);

		column = createDateColumn();
		column.setKey(STRINGS[40]);
		model.addColumn(column);

		column = createCountColumn();
		column.setKey(STRINGS[38]);
		model.addColumn(column);

		column = createFlagColumn();
		column.setKey(STRINGS[37]);
		model.addColumn(column);

		return new RecordTable(this, model);
	}

	/**
	 * Eleven columns: it drops state, kind, count and flag and adds start, code, amount, rank,
	 * time, id and note.
	 */
	private RecordTable createFullTable() {
		TableColumnModel model = new DefaultTableColumnModel();

		ItemColumn column = createNameColumn();
		column.setKey(STRINGS[34]);
		model.addColumn(column);

		column = createLabelColumn();
		column.setKey(STRINGS[32]);
		model.addColumn(column);

		column = createNumberColumn();
		column.setKey(STRINGS[28]);
		model.addColumn(column);

		column = createDateColumn();
		// The header from headers[COLUMN_5] is replaced only here. The summary table has no date
		// column, and the detail and extended tables keep the default header.
		column.setHeaderValue(quantityHeader);
		column.setKey(STRINGS[27]);
		model.addColumn(column);

		column = createStartColumn();
		column.setKey(STRINGS[25]);
		model.addColumn(column);

		column = createCodeColumn();
		column.setKey(STRINGS[29]);
		model.addColumn(column);

		column = createAmountColumn();
		column.setKey(STRINGS[31]);
		model.addColumn(column);

		column = createRankColumn();
		column.setKey(STRINGS[26]);
		model.addColumn(column);

		column = createTimeColumn();
		column.setKey(STRINGS[24]);
		model.addColumn(column);

		column = createIdColumn();
		column.setKey(STRINGS[30]);
		model.addColumn(column);

		column = createNoteColumn();
		column.setKey(STRINGS[33]);
		model.addColumn(column);

		return new RecordTable(this, model);
	}

	/**
	 * Every factory creates a new column bound to one COLUMN_n index, takes its header from the
	 * same index and sets a starting width in pixels. For example, name is 150 and kind is 45. A
	 * factory that sets no renderer leaves the column's default.
	 */
	private ItemColumn createNameColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_0);
		column.setHeaderValue(headers.get(COLUMN_0));
		column.setCellRenderer(new ItemCellRenderer(this));
		column.setDefaultWidth(150);
		return column;
	}

	private ItemColumn createLabelColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_1);
		column.setHeaderValue(headers.get(COLUMN_1));
		column.setDefaultWidth(130);
		return column;
	}

	private ItemColumn createNumberColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_2);
		column.setHeaderValue(headers.get(COLUMN_2));
		column.setCellRenderer(new ColoredCellRenderer(0));
		column.setDefaultWidth(70);
		return column;
	}

	private ItemColumn createStateColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_3);
		column.setHeaderValue(headers.get(COLUMN_3));
		column.setCellRenderer(new StateCellRenderer(this));
		column.setDefaultWidth(60);
		return column;
	}

	private ItemColumn createKindColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_4);
		column.setHeaderValue(headers.get(COLUMN_4));
		column.setCellRenderer(new SizeCellRenderer(this));
		column.setDefaultWidth(45);
		return column;
	}

	private ItemColumn createDateColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_5);
		column.setHeaderValue(headers.get(COLUMN_5));
		column.setCellRenderer(new DateCellRenderer(this));
		column.setDefaultWidth(100);
		return column;
	}

	private ItemColumn createCountColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_6);
		column.setHeaderValue(headers.get(COLUMN_6));
		column.setDefaultWidth(110);
		return column;
	}

	private ItemColumn createFlagColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_7);
		column.setHeaderValue(headers.get(COLUMN_7));
		column.setDefaultWidth(50);
		return column;
	}

	private ItemColumn createCodeColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_8);
		column.setHeaderValue(headers.get(COLUMN_8));
		column.setCellRenderer(new StateCellRenderer(this));
		column.setDefaultWidth(40);
		return column;
	}

	private ItemColumn createAmountColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_9);
		column.setHeaderValue(headers.get(COLUMN_9));
		column.setCellRenderer(new StateCellRenderer(this));
		column.setDefaultWidth(70);
		return column;
	}

	private ItemColumn createRankColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_10);
		column.setHeaderValue(headers.get(COLUMN_10));
		column.setCellRenderer(new StateCellRenderer(this));
		column.setDefaultWidth(45);
		return column;
	}

	private ItemColumn createTimeColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_11);
		column.setHeaderValue(headers.get(COLUMN_11));
		column.setCellRenderer(new StateCellRenderer(this));
		column.setDefaultWidth(60);
		return column;
	}

	private ItemColumn createIdColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_12);
		column.setHeaderValue(headers.get(COLUMN_12));
		column.setCellRenderer(new ColoredCellRenderer(0));
		column.setDefaultWidth(70);
		return column;
	}

	private ItemColumn createNoteColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_13);
		column.setHeaderValue(headers.get(COLUMN_13));
		column.setCellRenderer(new NoteCellRenderer(this));
		column.setDefaultWidth(70);
		return column;
	}

	private ItemColumn createStartColumn() {
		ItemColumn column = new ItemColumn(this, COLUMN_14);
		column.setHeaderValue(headers.get(COLUMN_14));
		column.setCellRenderer(new DateCellRenderer(this));
		column.setDefaultWidth(100);
		return column;
	}

	// BasePanel methods...

	@Override
	protected void loadRecords() {
		// Read once per load; the steps below branch on it.
		boolean singleMode = (LoggerFactory.stopFlag != 0);

		busy = true;
		// The old rows are cleared in place before the refill. If the node has no items, the table
		// stays empty.
		tableModel.getDataVector().removeAllElements();

		// The node's items are appended to the data vector in list order, and each list element
		// becomes one row.
		TreeNode node = AppModel.getInstance().getCurrentItem();
		LinkedList items = node.getItems();

		fill: {
			// A null list and an empty list are handled the same way: no rows are added, but the
			// change event below still fires so the tables repaint as empty.
			if (items != null && items.size() != 0) {
				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {

					// Add the record items...

					tableModel.getDataVector().add(iterator.next());
					if (singleMode) {
						break fill;
					}
				}
			}

			busy = false;
			// This one notification covers the clear and every add. It comes after busy is
			// cleared, so the rest of the panel sees the reload as finished.
			tableModel.fireTableDataChanged();
		}

		// The node's class picks the card. RootNode and FolderNode get the summary table,
		// FileNode2 the detail table, FileItemNode the extended table, and LinkItem and PagesNode
		// the full table. In the normal path the first match returns, so a node that passes two
		// checks gets the earlier card.
		if (node instanceof RootNode || node instanceof FolderNode) {
			activeTable = summaryTable;
			cardLayout.show(this, CARD_KEY_1);
			if (!singleMode) {
				return;
			}
		}

		if (node instanceof FileNode2) {
			activeTable = detailTable;
			cardLayout.show(this, CARD_KEY_2);
			if (!singleMode) {
				return;
			}
		}

		if (node instanceof FileItemNode) {
			activeTable = extendedTable;
			cardLayout.show(this, CARD_KEY_3);
			if (!singleMode) {
				return;
			}
		}

		if (node instanceof LinkItem || node instanceof PagesNode) {
			activeTable = fullTable;
			cardLayout.show(this, CARD_KEY_4);
			if (!singleMode) {
				return;
			}
		}

		// This is reached only when no branch above returned. For example, a node class not listed
		// above is logged with its class name, and activeTable keeps whatever table it held
		// before.
		LOG.warn(STRINGS[15] + node.getClass().getName());
	}

	@Override
	protected void resetRows() {
		// busy is raised around the call so the panel sees the row reset as a single operation.
		busy = true;
		activeTable.resetRows();
		busy = false;
	}

	@Override
	public void onEvent(ChangeEvent2 event) {
		// Type-5 events go only to the visible table and return early. All other types go to
		// BasePanel's handler.
		if (event.getType() == 5) {
			activeTable.onEvent(event);
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		super.onEvent(event);
	}

	// Access methods...

	static String getTitle() {
		// Package-level access to the resource text resolved in the static initializer.
		return title;
	}

	static RecordTableModel getModel(RecordPanel panel) {
		// Package-level access to the model that this panel refills in loadRecords().
		return panel.tableModel;
	}

	/**
	 * Filled only by the static initializer below. The constructor and the column keys read it,
	 * and class initialization finishes before any instance exists.
	 */
	private static String[] STRINGS;
	static {
		// Works as a state machine on step. It starts at 42 and assigns the card keys in the order
		// 0, 3, 1, 4, 2. Step 46 moves to -1, the default branch, which writes table[0]. Each step
		// k from 0 to 41 then writes table[k+1], so step 41 fills table[42], the last of the 43
		// slots. After that STRINGS is published and LOG is created. An inner loop then sets title
		// (step2 -1) and quantityHeader (step2 0) and leaves both loops.
		String[] table = new String[43];
		String[] cursor = table;
		int index = 0;
		String input = "";
		int step = 42;

		decode: while (true) {
			// Every pass decodes its current input before the switch; each case stores that value
			// and sets up the next input and step.
			String value = xorToString(toXorChars(input));
			switch (step) {
			case 0:
				cursor[index] = value;
				cursor = table;
				index = 2;
				input = "";
				step = 1;
				continue;
			case 1:
				cursor[index] = value;
				cursor = table;
				index = 3;
				input = "";
				step = 2;
				continue;
			case 2:
				cursor[index] = value;
				cursor = table;
				index = 4;
				input = "";
				step = 3;
				continue;
			case 3:
				cursor[index] = value;
				cursor = table;
				index = 5;
				input = "";
				step = 4;
				continue;
			case 4:
				cursor[index] = value;
				cursor = table;
				index = 6;
				input = "";
				step = 5;
				continue;
			case 5:
				cursor[index] = value;
				cursor = table;
				index = 7;
				input = "";
				step = 6;
				continue;
			case 6:
				cursor[index] = value;
				cursor = table;
				index = 8;
				input = "";
				step = 7;
				continue;
			case 7:
				cursor[index] = value;
				cursor = table;
				index = 9;
				input = "";
				step = 8;
				continue;
			case 8:
				cursor[index] = value;
				cursor = table;
				index = 10;
				input = "";
				step = 9;
				continue;
			case 9:
				cursor[index] = value;
				cursor = table;
				index = 11;
				input = "";
				step = 10;
				continue;
			case 10:
				cursor[index] = value;
				cursor = table;
				index = 12;
				input = "";
				step = 11;
				continue;
			case 11:
				cursor[index] = value;
				cursor = table;
				index = 13;
				input = "";
				step = 12;
				continue;
			case 12:
				cursor[index] = value;
				cursor = table;
				index = 14;
				input = "";
				step = 13;
				continue;
			case 13:
				cursor[index] = value;
				cursor = table;
				index = 15;
				input = "";
				step = 14;
				continue;
			case 14:
				cursor[index] = value;
				cursor = table;
				index = 16;
				input = "";
				step = 15;
				continue;
			case 15:
				cursor[index] = value;
				cursor = table;
				index = 17;
				input = "";
				step = 16;
				continue;
			case 16:
				cursor[index] = value;
				cursor = table;
				index = 18;
				input = "";
				step = 17;
				continue;
			case 17:
				cursor[index] = value;
				cursor = table;
				index = 19;
				input = "";
				step = 18;
				continue;
			case 18:
				cursor[index] = value;
				cursor = table;
				index = 20;
				input = "";
				step = 19;
				continue;
			case 19:
				cursor[index] = value;
				cursor = table;
				index = 21;
				input = "";
				step = 20;
				continue;
			case 20:
				cursor[index] = value;
				cursor = table;
				index = 22;
				input = "";
				step = 21;
				continue;
			case 21:
				cursor[index] = value;
				cursor = table;
				index = 23;
				input = "";
				step = 22;
				continue;
			case 22:
				cursor[index] = value;
				cursor = table;
				index = 24;
				input = "";
				step = 23;
				continue;
			case 23:
				cursor[index] = value;
				cursor = table;
				index = 25;
				input = "";
				step = 24;
				continue;
			case 24:
				cursor[index] = value;
				cursor = table;
				index = 26;
				input = "";
				step = 25;
				continue;
			case 25:
				cursor[index] = value;
				cursor = table;
				index = 27;
				input = "";
				step = 26;
				continue;
			case 26:
				cursor[index] = value;
				cursor = table;
				index = 28;
				input = "";
				step = 27;
				continue;
			case 27:
				cursor[index] = value;
				cursor = table;
				index = 29;
				input = "";
				step = 28;
				continue;
			case 28:
				cursor[index] = value;
				cursor = table;
				index = 30;
				input = "";
				step = 29;
				continue;
			case 29:
				cursor[index] = value;
				cursor = table;
				index = 31;
				input = "";
				step = 30;
				continue;
			case 30:
				cursor[index] = value;
				cursor = table;
				index = 32;
				input = "";
				step = 31;
				continue;
			case 31:
				cursor[index] = value;
				cursor = table;
				index = 33;
				input = "";
				step = 32;
				continue;
			case 32:
				cursor[index] = value;
				cursor = table;
				index = 34;
				input = "";
				step = 33;
				continue;
			case 33:
				cursor[index] = value;
				cursor = table;
				index = 35;
				input = "";
				step = 34;
				continue;
			case 34:
				cursor[index] = value;
				cursor = table;
				index = 36;
				input = "";
				step = 35;
				continue;
			case 35:
				cursor[index] = value;
				cursor = table;
				index = 37;
				input = "";
				step = 36;
				continue;
			case 36:
				cursor[index] = value;
				cursor = table;
				index = 38;
				input = "";
				step = 37;
				continue;
			case 37:
				cursor[index] = value;
				cursor = table;
				index = 39;
				input = "";
				step = 38;
				continue;
			case 38:
				cursor[index] = value;
				cursor = table;
				index = 40;
				input = "";
				step = 39;
				continue;
			case 39:
				cursor[index] = value;
				cursor = table;
				index = 41;
				input = "";
				step = 40;
				continue;
			case 40:
				cursor[index] = value;
				cursor = table;
				index = 42;
				input = "";
				step = 41;
				continue;
			case 41:
				cursor[index] = value;
				// STRINGS is assigned only after every slot is filled, so no reader can see a
				// partly filled table.
				STRINGS = table;
				LOG = LogConfig.getLogger(xorToString(toXorChars("")));
				QResourceManager manager = QResourceManager.getInstance();
				String input2 = "";
				// The inner loop runs exactly twice: the default branch first, then case 0, which
				// breaks out of the outer decode loop as well.
				int step2 = -1;
				while (true) {
					String value2 = xorToString(toXorChars(input2));
					switch (step2) {
					case 0:
						quantityHeader = manager.getString(value2);
						break decode;
					default:
						title = manager.getString(value2);
						manager = QResourceManager.getInstance();
						input2 = "";
						step2 = 0;
						continue;
					}
				}
			case 42:
				CARD_KEY_0 = value;
				input = "";
				step = 43;
				continue;
			case 43:
				CARD_KEY_3 = value;
				input = "";
				step = 44;
				continue;
			case 44:
				CARD_KEY_1 = value;
				input = "";
				step = 45;
				continue;
			case 45:
				CARD_KEY_4 = value;
				input = "";
				step = 46;
				continue;
			case 46:
				CARD_KEY_2 = value;
				input = "";
				step = -1;
				continue;
			// Reached from step 46. At that point cursor is table and index still holds its first
			// value of 0, so this pass fills table[0].
			default:
				cursor[index] = value;
				cursor = table;
				index = 1;
				input = "";
				step = 0;
				continue;
			}
		}
	}

	/**
	 * Only a one-character input is changed here: its character is XORed with 100. Longer and
	 * empty inputs pass through unchanged. After xorToString also XORs position 0 with 28, a
	 * single character ends up XORed with 100 ^ 28 = 120.
	 */
	private static char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		// The length check keeps chars[0] from being read on an empty array.
		if (chars.length == 1) {
			chars[0] ^= 100;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		int length = chars.length;
		char[] result = chars;
		// Each character is XORed in place with a key picked by its position mod 5: 28, 18, 117,
		// 10 and 100. A seven-character array uses 28, 18, 117, 10, 100, 28, 18. For example, 'A'
		// (65) at position 0 becomes 65 ^ 28 = 93. Applying the same key again restores the
		// character.
		for (int i = 0; length > i; i++) {
			char[] chars2 = result;
			int index = i;
			char c = chars2[index];
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 100;
			}

			chars2[index] = (char) (c ^ key);
		}
		// intern() returns the canonical String instance, so equal decoded values share one
		// object.
		return new String(result).intern();
	}
}
