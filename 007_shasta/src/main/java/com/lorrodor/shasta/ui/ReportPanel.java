/*
 * Shows the children of the navigator's current tree node in one of four tables stacked in a card
 * layout, picking the card from the current node's type. The constructor first fills fifteen
 * header names from resource keys, then builds one shared ViewletStatsTableModel, then four
 * FileTablePanels whose column models take different subsets of the fifteen model columns through
 * the createColumnX factories. refresh() refills the shared model and switches the visible card,
 * recording that table in currentTable. currentTable is assigned only in refresh(), so refresh()
 * must run before clearSelection() or a type-5 event reaches handleEvent().
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.browser.ContextMenuPanel;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.LocalFileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.ViewletGroupNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tablesort.ColoredCellRenderer;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Overrides the refresh, clearSelection and handleEvent hooks of ContextMenuPanel, so the panel's
 * base class drives when the tables are rebuilt or cleared.
 */
public class ReportPanel extends ContextMenuPanel {

	private static final Logger logger;

	/**
	 * Card names serve as the constraints passed to add() in the constructor and to
	 * cardLayout.show() in refresh(), so each name must be the same string object or value in both
	 * places.
	 */
	private static final String cardFirst;
	private static final String cardSecond;
	private static final String cardThird;
	private static final String cardFourth;
	private static final String unusedText;

	/**
	 * Each COLUMN_n is both the model column index given to ItemColumn and the index into
	 * headerNames, so the order of the headerNames.add calls must match these numbers.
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
	 * Looked up once through QResourceManager at class load; titleText is handed out by getTitle()
	 * and headerText replaces one column header in the full table.
	 */
	private static final String titleText;
	private static final String headerText;

	/**
	 * One model serves all four tables; its rows are the child objects of the current node, placed
	 * there by refresh().
	 */
	private ViewletStatsTableModel dataModel;

	/**
	 * Position i holds the header text for model column i; filled only in the constructor.
	 */
	private Vector headerNames = new Vector();

	private QCardLayout cardLayout = new QCardLayout();

	private FileTablePanel currentTable, tableOne, tableTwo, tableThree, tableFour;

	/**
	 * Entries are reached by index only: some become resource keys for headers, some become column
	 * keys, and one prefixes the warning in refresh().
	 */
	private static final String[] labels;

	static {
		// Each constant goes through toXorChars then fromXorChars at class load; both helpers are
		// static, so the initializer may call them even though they are declared further down.
		cardFirst = fromXorChars(toXorChars("")); //$NON-NLS-1$
		cardThird = fromXorChars(toXorChars("")); //$NON-NLS-1$
		unusedText = fromXorChars(toXorChars("")); //$NON-NLS-1$
		cardSecond = fromXorChars(toXorChars("")); //$NON-NLS-1$
		cardFourth = fromXorChars(toXorChars("")); //$NON-NLS-1$
		labels = new String[] {fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")), //$NON-NLS-1$
				fromXorChars(toXorChars("")) //$NON-NLS-1$
		};
		logger = LoggerFactory.getLogger(fromXorChars(toXorChars(""))); //$NON-NLS-1$
		titleText = QResourceManager.getInstance().getString(
				fromXorChars(toXorChars(""))); //$NON-NLS-1$
		headerText = QResourceManager.getInstance().getString(
				fromXorChars(toXorChars(""))); //$NON-NLS-1$
	}

	/**
	 * The order of steps matters: headerNames must be complete before the tables are built,
	 * because every createColumnX calls headerNames.get(COLUMN_n), and Vector.get throws
	 * ArrayIndexOutOfBoundsException on a missing index.
	 */
	public ReportPanel() {
		setLayout(cardLayout);

		// The label indices are deliberately out of order; what decides the model column is the
		// position in headerNames, so labels[33] becomes the header of column 0 and labels[28]
		// that of column 1.
		headerNames.add(QResourceManager.getInstance().getString(labels[33]));
		headerNames.add(QResourceManager.getInstance().getString(labels[28]));
		headerNames.add(QResourceManager.getInstance().getString(labels[32]));
		headerNames.add(QResourceManager.getInstance().getString(labels[31]));
		headerNames.add(QResourceManager.getInstance().getString(labels[39]));
		headerNames.add(QResourceManager.getInstance().getString(labels[36]));
		headerNames.add(QResourceManager.getInstance().getString(labels[35]));
		headerNames.add(QResourceManager.getInstance().getString(labels[34]));
		headerNames.add(QResourceManager.getInstance().getString(labels[41]));
		headerNames.add(QResourceManager.getInstance().getString(labels[40]));
		headerNames.add(QResourceManager.getInstance().getString(labels[42]));
		headerNames.add(QResourceManager.getInstance().getString(labels[30]));
		headerNames.add(QResourceManager.getInstance().getString(labels[37]));
		headerNames.add(QResourceManager.getInstance().getString(labels[29]));
		headerNames.add(QResourceManager.getInstance().getString(labels[38]));

		dataModel = new ViewletStatsTableModel(this, headerNames);

		tableOne = createLabelTable();
		tableTwo = createAmountTable();
		tableThree = createTypeTable();
		tableFour = createFullTable();

		add(tableOne, cardFirst);
		add(tableTwo, cardSecond);
		add(tableThree, cardThird);
		add(tableFour, cardFourth);

	}

	/**
	 * Two columns, model columns 0 and 1; each table gets its own column model and fresh
	 * ItemColumn objects, so the tables share the data model but no column instances.
	 */
	private FileTablePanel createLabelTable() {

		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn cColA = createColumnA();
		cColA.setKey(labels[27]);
		cm.addColumn(cColA);

		ItemColumn cColB = createColumnB();
		cColB.setKey(labels[26]);
		cm.addColumn(cColB);

		FileTablePanel tablePanel = new FileTablePanel(this, cm);

		return tablePanel;
	}

	/**
	 * Six columns, model columns 0 through 5 in index order.
	 */
	private FileTablePanel createAmountTable() {

		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn cColA = createColumnA();
		cColA.setKey(labels[21]);
		cm.addColumn(cColA);

		ItemColumn cColB = createColumnB();
		cColB.setKey(labels[20]);
		cm.addColumn(cColB);

		ItemColumn cColC = createColumnC();
		cColC.setKey(labels[25]);
		cm.addColumn(cColC);

		ItemColumn cColD = createColumnD();
		cColD.setKey(labels[23]);
		cm.addColumn(cColD);

		ItemColumn cColE = createColumnE();
		cColE.setKey(labels[22]);
		cm.addColumn(cColE);

		ItemColumn cColF = createColumnF();
		cColF.setKey(labels[24]);
		cm.addColumn(cColF);

		FileTablePanel tablePanel = new FileTablePanel(this, cm);

		return tablePanel;
	}

	/**
	 * Eight columns, model columns 0 through 7 in index order.
	 */
	private FileTablePanel createTypeTable() {

		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn cColA = createColumnA();
		cColA.setKey(labels[6]);
		cm.addColumn(cColA);

		ItemColumn cColB = createColumnB();
		cColB.setKey(labels[0]);
		cm.addColumn(cColB);

		ItemColumn cColC = createColumnC();
		cColC.setKey(labels[3]);
		cm.addColumn(cColC);

		ItemColumn cColD = createColumnD();
		cColD.setKey(labels[5]);
		cm.addColumn(cColD);

		ItemColumn cColE = createColumnE();
		cColE.setKey(labels[1]);
		cm.addColumn(cColE);

		ItemColumn cColF = createColumnF();
		cColF.setKey(labels[2]);
		cm.addColumn(cColF);

		ItemColumn cColG = createColumnG();
		cColG.setKey(labels[7]);
		cm.addColumn(cColG);

		ItemColumn cColH = createColumnH();
		cColH.setKey(labels[4]);
		cm.addColumn(cColH);

		FileTablePanel tablePanel = new FileTablePanel(this, cm);

		return tablePanel;
	}

	/**
	 * Eleven columns drawn from model columns 0, 1, 2, 5, 14, 8, 9, 10, 11, 12 and 13 in that
	 * display order; columns 3, 4, 6 and 7 are not shown here, and model column 14 appears fifth.
	 */
	private FileTablePanel createFullTable() {

		TableColumnModel cm = new DefaultTableColumnModel();

		ItemColumn cColA = createColumnA();
		cColA.setKey(labels[16]);
		cm.addColumn(cColA);

		ItemColumn cColB = createColumnB();
		cColB.setKey(labels[14]);
		cm.addColumn(cColB);

		ItemColumn cColC = createColumnC();
		cColC.setKey(labels[11]);
		cm.addColumn(cColC);

		ItemColumn cColF = createColumnF();
		// Called after the factory, so headerText overrides the header createColumnF took from
		// headerNames, for this table only.
		cColF.setHeaderValue(headerText);
		cColF.setKey(labels[10]);
		cm.addColumn(cColF);

		ItemColumn cColO = createColumnO();
		cColO.setKey(labels[12]);
		cm.addColumn(cColO);

		ItemColumn cColI = createColumnI();
		cColI.setKey(labels[17]);
		cm.addColumn(cColI);

		ItemColumn cColJ = createColumnJ();
		cColJ.setKey(labels[15]);
		cm.addColumn(cColJ);

		ItemColumn cColK = createColumnK();
		cColK.setKey(labels[18]);
		cm.addColumn(cColK);

		ItemColumn cColL = createColumnL();
		cColL.setKey(labels[9]);
		cm.addColumn(cColL);

		ItemColumn cColM = createColumnM();
		cColM.setKey(labels[13]);
		cm.addColumn(cColM);

		ItemColumn cColN = createColumnN();
		cColN.setKey(labels[8]);
		cm.addColumn(cColN);

		FileTablePanel tablePanel = new FileTablePanel(this, cm);

		return tablePanel;
	}

	/**
	 * Model column 0 with an icon-and-text renderer; columns made without setCellRenderer (B, G,
	 * H) use the table's default renderer for their class.
	 */
	private ItemColumn createColumnA() {
		ItemColumn col = new ItemColumn(this, COLUMN_0);
		col.setHeaderValue(headerNames.get(COLUMN_0));
		col.setCellRenderer(new IconTextCellRenderer(this));
		col.setDefaultWidth(150);
		return col;
	}

	private ItemColumn createColumnB() {
		ItemColumn col = new ItemColumn(this, COLUMN_1);
		col.setHeaderValue(headerNames.get(COLUMN_1));
		col.setDefaultWidth(130);
		return col;
	}

	private ItemColumn createColumnC() {
		ItemColumn col = new ItemColumn(this, COLUMN_2);
		col.setHeaderValue(headerNames.get(COLUMN_2));
		col.setCellRenderer(new ColoredCellRenderer(0));
		col.setDefaultWidth(70);
		return col;
	}

	private ItemColumn createColumnD() {
		ItemColumn col = new ItemColumn(this, COLUMN_3);
		col.setHeaderValue(headerNames.get(COLUMN_3));
		col.setCellRenderer(new GroupedNumberCellRenderer(this));
		col.setDefaultWidth(60);
		return col;
	}

	private ItemColumn createColumnE() {
		ItemColumn col = new ItemColumn(this, COLUMN_4);
		col.setHeaderValue(headerNames.get(COLUMN_4));
		col.setCellRenderer(new KilobyteCellRenderer(this));
		col.setDefaultWidth(45);
		return col;
	}

	private ItemColumn createColumnF() {
		ItemColumn col = new ItemColumn(this, COLUMN_5);
		col.setHeaderValue(headerNames.get(COLUMN_5));
		col.setCellRenderer(new DateCellRenderer(this));
		col.setDefaultWidth(100);
		return col;
	}

	private ItemColumn createColumnG() {
		ItemColumn col = new ItemColumn(this, COLUMN_6);
		col.setHeaderValue(headerNames.get(COLUMN_6));
		col.setDefaultWidth(110);
		return col;
	}

	private ItemColumn createColumnH() {
		ItemColumn col = new ItemColumn(this, COLUMN_7);
		col.setHeaderValue(headerNames.get(COLUMN_7));
		col.setDefaultWidth(50);
		return col;
	}

	private ItemColumn createColumnI() {
		ItemColumn col = new ItemColumn(this, COLUMN_8);
		col.setHeaderValue(headerNames.get(COLUMN_8));
		col.setCellRenderer(new GroupedNumberCellRenderer(this));
		col.setDefaultWidth(40);
		return col;
	}

	private ItemColumn createColumnJ() {
		ItemColumn col = new ItemColumn(this, COLUMN_9);
		col.setHeaderValue(headerNames.get(COLUMN_9));
		col.setCellRenderer(new GroupedNumberCellRenderer(this));
		col.setDefaultWidth(70);
		return col;
	}

	private ItemColumn createColumnK() {
		ItemColumn col = new ItemColumn(this, COLUMN_10);
		col.setHeaderValue(headerNames.get(COLUMN_10));
		col.setCellRenderer(new GroupedNumberCellRenderer(this));
		col.setDefaultWidth(45);
		return col;
	}

	private ItemColumn createColumnL() {
		ItemColumn col = new ItemColumn(this, COLUMN_11);
		col.setHeaderValue(headerNames.get(COLUMN_11));
		col.setCellRenderer(new GroupedNumberCellRenderer(this));
		col.setDefaultWidth(60);
		return col;
	}

	private ItemColumn createColumnM() {
		ItemColumn col = new ItemColumn(this, COLUMN_12);
		col.setHeaderValue(headerNames.get(COLUMN_12));
		col.setCellRenderer(new ColoredCellRenderer(0));
		col.setDefaultWidth(70);
		return col;
	}

	private ItemColumn createColumnN() {
		ItemColumn col = new ItemColumn(this, COLUMN_13);
		col.setHeaderValue(headerNames.get(COLUMN_13));
		col.setCellRenderer(new DecimalCellRenderer(this));
		col.setDefaultWidth(70);
		return col;
	}

	private ItemColumn createColumnO() {
		ItemColumn col = new ItemColumn(this, COLUMN_14);
		col.setHeaderValue(headerNames.get(COLUMN_14));
		col.setCellRenderer(new DateCellRenderer(this));
		col.setDefaultWidth(100);
		return col;
	}

	/**
	 * Rebuilds the shared model from the navigator's current node, then shows the card matching
	 * that node's type.
	 */
	@Override
	protected void refresh() {
		boolean quiet = (LoggerFactory.stopFlag != 0);
		// Raised while rows are replaced and lowered before fireTableDataChanged, bracketing the
		// refill.
		suppressSelection = true;

		// Clearing first keeps rows of the previously shown node from mixing with the new
		// children.
		dataModel.getDataVector().removeAllElements();

		TreeNode current = null;

		// The result is dereferenced without a null check, so the navigator must already have a
		// current node.
		current = Navigator.getInstance().getCurrent();
		LinkedList children = current.getChildren();
		fill: {
			// A null or empty child list leaves the model empty but still fires the change, so the
			// table shows no rows.
			if (children != null && !children.isEmpty()) {
				Iterator iterator = children.iterator();
				while (iterator.hasNext()) {
					Object goof = iterator.next();
					dataModel.getDataVector().add(goof);
					if (quiet) {
						break fill;
					}
				}
			}
			suppressSelection = false;
			// Rows were added straight into the data vector, and Vector.add sends no table events,
			// so this single notification is what makes the views repaint.
			dataModel.fireTableDataChanged();
		}

		// Show the table card matching the kind of the current item
		if (current instanceof ViewletCatalog || current instanceof FolderNode) {
			// With stopFlag at zero, a match shows its card and returns; a node of none of these
			// kinds keeps the previous card and currentTable and reaches the warning below.
			currentTable = tableOne;
			cardLayout.show(this, cardFirst);
			if (!quiet) {
				return;
			}
		}
		if (current instanceof LocalFileNode) {
			currentTable = tableTwo;
			cardLayout.show(this, cardSecond);
			if (!quiet) {
				return;
			}
		}
		if (current instanceof FileItemNode) {
			currentTable = tableThree;
			cardLayout.show(this, cardThird);
			if (!quiet) {
				return;
			}
		}
		if (current instanceof StatsViewletItem
				|| current instanceof ViewletGroupNode) {
			currentTable = tableFour;
			cardLayout.show(this, cardFourth);
			if (!quiet) {
				return;
			}
		}
		// Appends the runtime class name, so the log shows which node type has no card.
		logger.warn(labels[19] + current.getClass().getName());
	}

	@Override
	protected void clearSelection() {
		// Raised around the clear, as in refresh(), so the deselection happens with the flag set.
		suppressSelection = true;
		currentTable.clearSelection();
		suppressSelection = false;
	}

	/**
	 * Static and package-private, taking the panel explicitly, so helpers in this package can
	 * reach the shared model.
	 */
	static ViewletStatsTableModel getDataModel(ReportPanel reportPanel) {
		return reportPanel.dataModel;
	}

	static String getTitle() {
		return titleText;
	}

	@Override
	public void handleEvent(ChangeEvent2 navigationEvent) {
		// Events of type 5 are handled by the visible table
		if (navigationEvent.getType() == 5) {
			currentTable.onDataEvent(navigationEvent);
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		super.handleEvent(navigationEvent);
	}

	/**
	 * toCharArray returns a new array, so the in-place XOR in fromXorChars never alters the
	 * literal; only a one-character input has its character XORed with 1 here, longer inputs pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 1);
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key
	private static String fromXorChars(char[] xorChars) {
		// The key depends only on position: index 7 gives 7 % 5 = 2 and key 91, and indices 0 and
		// 4 share key 1; the array is modified in place.
		char[] chars = xorChars;
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern() returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

}
