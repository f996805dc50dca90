package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.GridTableMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * GridTable holds row headers and columns. Each column has a header and one item per row header,
 * an item being null where a cell has been removed. Row headers, column headers and items are
 * descendants of the table.
 */

public class GridTable extends GroupShape
{
	public static final String TITLE_KEY;

	public static final String DESCRIPTION_KEY;

	public static final String LABEL_ONE;

	// An unnamed new row header has this name followed by its index.

	public static final String ROW_LABEL_PREFIX;

	// A new column header has this name followed by its index.

	public static final String COLUMN_LABEL_PREFIX;

	public static final String ROW_LABEL_KEY;

	public static final String COLUMN_LABEL_KEY;

	public static final String CELL_LABEL_KEY;

	public static final String HEADER_LABEL_KEY;

	public static final String FOOTER_LABEL_KEY;

	public static final Icon ICON3;

	// XML tags used for serialization.

	public static final String ROW_TAG;

	public static final String COLUMN_TAG;

	public static final String GROUP_KEY;

	public static final String SORT_KEY;

	public static final String STYLE_KEY;

	private static Logger log;

	private static final int HORIZONTAL_GAP	= 7;
	private static final int VERTICAL_GAP	= 10;
	private static final int ITEM_GAP		= 10;

	private BaseElement defaultItem = new ToggleItem();
	private LinkedList rowHeaders;
	private LinkedList columns2 = new LinkedList();

	private static final String[] labels2;

	static {
		TITLE_KEY = xorDecode(toXorChars(""));
		COLUMN_TAG = xorDecode(toXorChars(""));
		SORT_KEY = xorDecode(toXorChars(""));
		STYLE_KEY = xorDecode(toXorChars(""));
		ROW_TAG = xorDecode(toXorChars(""));
		GROUP_KEY = xorDecode(toXorChars(""));

		String[] keys = new String[6];
		keys[0] = xorDecode(toXorChars(""));
		keys[1] = xorDecode(toXorChars(""));
		keys[2] = xorDecode(toXorChars(""));
		keys[3] = xorDecode(toXorChars(""));
		keys[4] = xorDecode(toXorChars(""));
		keys[5] = xorDecode(toXorChars(""));
		labels2 = keys;

		DESCRIPTION_KEY = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		LABEL_ONE = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		ROW_LABEL_PREFIX = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		COLUMN_LABEL_PREFIX = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		ROW_LABEL_KEY = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		COLUMN_LABEL_KEY = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		CELL_LABEL_KEY = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		HEADER_LABEL_KEY = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		FOOTER_LABEL_KEY = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		ICON3 = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
		log = LogConfig.getLogger(xorDecode(toXorChars("")));
	}

    public GridTable() {
		rowHeaders = new LinkedList();
	}

	/**
	 * Initializes a newly created table by assigning diagram and default item.
	 *
	 * @param frame the container for this table
	 * @param theme passed on when initializing
	 * @param itemSample the default item to be used at each intersection in this table
	 */
	public void setupTable(Page frame, String theme, BaseElement itemSample,
		boolean retainStyle)
	{
		super.initialize(frame, theme, retainStyle);
		setDefaultItem(itemSample);
		defaultItem.applyDefaults();
		addRow(false, ROW_LABEL_KEY);
		addRow(false, COLUMN_LABEL_KEY);
		addRow(false, CELL_LABEL_KEY);
		addRow(false, HEADER_LABEL_KEY);
		addRow(false, FOOTER_LABEL_KEY);
		final int columnCount = 3;

		for (int i = 0; i < columnCount; i++) appendColumn();
		afterLoad();

		Rectangle r = getHeaderBounds();
		int y = r.height + ITEM_GAP * (columnCount + 2);
		createChild(frame, r.x, y);

		int tallest = 0;
		for (Iterator j = getChildren2().iterator(); j.hasNext(); ) {
			Node viewlet = (Node) j.next();
			tallest = Math.max(viewlet.getHeight(), tallest);
		}

		layoutHandles(frame, r.x, y + (tallest + VERTICAL_GAP));
	}

	@Override
	public Object clone() {
		GridTable clone = (GridTable) super.clone();
		clone.defaultItem = (BaseElement) defaultItem.clone();
		clone.rowHeaders = new LinkedList();
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding oldHeader = (ShapeBinding) i.next();
			ShapeBinding newHeader = new ShapeBinding(clone);
			newHeader.setLabel(oldHeader.getLabel());
			RichTextViewlet label = oldHeader.getTextBox();
			if (label != null)
				newHeader.setTextBox((RichTextViewlet) clone.findById(label.
					getId()));
			clone.rowHeaders.add(newHeader);
		}

		clone.columns2 = new LinkedList();
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 oldColumn = (Page2) i.next();
			Page2 newColumn = new Page2(clone);
			newColumn.setName(oldColumn.getName());
			RichTextViewlet head = oldColumn.getHead();
			if (head != null)
				newColumn.setHead((RichTextViewlet) clone.findById(head.getId()));
			for (Iterator j = oldColumn.getItems().iterator(); j.hasNext(); ) {
				newColumn.addItem((BaseElement) clone.findById(((BaseElement)
					j.next()).getId()));
			}
			clone.columns2.add(newColumn);
		}
		return clone;
	}

	// Visual basics methods.

	@Override
	public String getTitle() {
		return TITLE_KEY;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION_KEY;
	}

	public BaseElement getDefaultItem() {
		return defaultItem;
	}

	/**
	 * Changes the default item for the table. Every existing intersection item is replaced by a copy
	 * of the new default item that takes over the old item's properties.
	 *
	 * @param item the new default item that will be used for all intersections
	 */
	public void setDefaultItem(BaseElement item) {
		item.setStyleId(labels2[0]);
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 column = (Page2) i.next();
			for (int n = 0; n < column.getItems().size(); n++) {
				BaseElement itemOld = (BaseElement) column.getItems().get(n);
				if (itemOld != null) {
					BaseElement itemNew = (BaseElement) item.clone();
					itemNew.copyFrom(itemOld);
					itemNew.attachTo(getDocument());
					column.getItems().set(n, itemNew);
					super.removeChild(itemOld);
					super.addChild(itemNew);
				}
			}
		}
		defaultItem = (BaseElement) item.clone();
		afterLoad();
	}

	public LinkedList getColumns2() {
		return columns2;
	}

	public LinkedList getRowHeaders() {
		return rowHeaders;
	}

	// Utility methods.

	public void addColumn(Page2 column) {
		if (column.getHead() != null)
			addChild(column.getHead());
		for (Iterator i = column.getItems().iterator(); i.hasNext(); ) {
			addChild((BaseElement) i.next());
		}
		columns2.add(column);
	}

	public void addRowHeader(ShapeBinding header) {
		if (header.getTextBox() != null)
			addChild(header.getTextBox());
		rowHeaders.add(header);
	}

	public void removeColumn(Page2 column) {
		if (column.getHead() != null)
			super.removeChild(column.getHead());
		for (Iterator i = column.getItems().iterator(); i.hasNext(); ) {
			super.removeChild((BaseElement) i.next());
		}
		columns2.remove(column);
		if (columns2.size() == 0) {	// no columns left, delete all row headers
			for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
				ShapeBinding header = (ShapeBinding) i.next();
				if (header.getTextBox() != null)
					super.removeChild(header.getTextBox());
			}
			rowHeaders.clear();
		}
		if (columns2.size() == 0 && rowHeaders.size() == 0) {
			if (getParent() != null)
				getParent().removeChild(this);
		}
	}

	public void removeRowHeader(ShapeBinding header) {
		int rowIndex = rowHeaders.indexOf(header);
		if (rowIndex == -1) return;
		if (header.getTextBox() != null)
			super.removeChild(header.getTextBox());
		rowHeaders.remove(header);
		boolean noMoreCells = false;
		for (Iterator j = columns2.iterator(); j.hasNext(); ) {
			Page2 column = (Page2) j.next();
			BaseElement item = (BaseElement) column.getItems().get(rowIndex);
			if (item != null) {
				column.getItems().remove(rowIndex);
				super.removeChild(item);
				if (column.getItems().isEmpty()) {
					if (column.getHead() != null)
						super.removeChild(column.getHead());
					noMoreCells = true;
				}
			}
		}
		if (noMoreCells) {
			columns2.clear();
		}
		if (columns2.size() != 0 || rowHeaders.size() != 0) return;
		getParent().removeChild(this);
	}

	public Page2 findColumn(Node object) {
		for (Iterator j = columns2.iterator(); j.hasNext(); ) {
			Page2 column = (Page2) j.next();
			if (column.getHead() == object)
				return column;
			for (Iterator k = column.getItems().iterator(); k.hasNext(); ) {
				if ((Node) k.next() == object)
					return column;
			}
		}
		return null;
	}

	public ShapeBinding findRowHeader(Node object) {
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			if (object == header.getTextBox())
				return header;
		}
		for (Iterator j = columns2.iterator(); j.hasNext(); ) {
			Page2 column = (Page2) j.next();
			int ix = 0;
			for (Iterator k = column.getItems().iterator(); k.hasNext(); ) {
				if ((Node) k.next() == object)
					return (ShapeBinding) rowHeaders.get(ix);
				ix++;
			}
		}
		return null;
	}

	/**
	 * Removes the given descendant from this GridTable. If the descendant is the text box of a row header
	 * or a column header, the associated items are also removed. Columns and rows left without items are
	 * removed, and if the table becomes empty, it is removed from its container.
	 *
	 * @param object the descendant to be removed
	 */
	@Override
	public void removeChild(Node object) {
		// Check if descendant is row header.

		int rowIx = 0;
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			if (object == header.getTextBox()) {
				header.setTextBox(null);
				for (Iterator j = columns2.iterator(); j.hasNext(); ) {
					Page2 column = (Page2) j.next();
					BaseElement item = (BaseElement) column.getItems().get(rowIx);
					column.getItems().set(rowIx, null);
					super.removeChild(item);
				}
				break;
			}
			rowIx++;
		}

		// Check if descendant is column or column element.

		for (Iterator j = columns2.iterator(); j.hasNext(); ) {
			Page2 column = (Page2) j.next();
			if (object == column.getHead()) {
				column.setHead(null);
				for (int n = 0; n < column.getItems().size(); n++) {
					BaseElement item = (BaseElement) column.getItems().get(n);
					column.getItems().set(n, null);
					super.removeChild(item);
				}
				break;
			}
			for (int n = 0; n < column.getItems().size(); n++) {
				BaseElement item = (BaseElement) column.getItems().get(n);
				if (object == item) {
					column.getItems().set(n, null);
					break;
				}
			}
		}

		// Remove descendant itself.

		super.removeChild(object);

		// If any column consists of all null items, it, too, must be removed.

		for (Iterator j = columns2.iterator(); j.hasNext(); ) {
			Page2 column = (Page2) j.next();
			boolean columnEmpty = true;
			for (Iterator k = column.getItems().iterator(); k.hasNext(); ) {
				if (k.next() != null) {
					columnEmpty = false;
					break;
				}
			}
			if (columnEmpty) {
				if (column.getHead() != null) {
					super.removeChild(column.getHead());
					column.setHead(null);
				}
				j.remove();
			}
		}

		// If any row consists of all null items, it, too, must be removed.

		rowIx = 0;
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			boolean rowEmpty = true;
			for (Iterator j = columns2.iterator(); j.hasNext(); ) {
				Page2 column = (Page2) j.next();
				if (column.getItems().get(rowIx) != null) {
					rowEmpty = false;
					break;
				}
			}
			if (rowEmpty) {
				i.remove();
				for (Iterator j = columns2.iterator(); j.hasNext(); ) {
					Page2 column = (Page2) j.next();
					column.getItems().remove(rowIx);
				}
				if (header.getTextBox() != null)
					super.removeChild(header.getTextBox());
			} else {
				rowIx++;
			}
		}

		// If table is completely empty, it must be removed from container.

		if (columns2.size() == 0 && rowHeaders.size() == 0) {
			Node parent = getParent();
			if (parent != null) {
				parent.removeChild(this);
			}
		}
	}

	// Layout Methods.

	@Override
	public void afterLoad() {
		Rectangle bounds = getHeaderBounds();
		if (bounds == null) return;
		int x = bounds.x;
		int y = bounds.y;
		int dy = maxRowHeaderHeight();
		y += dy + VERTICAL_GAP;

		// Layout column headers.

		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 column = (Page2) i.next();
			int dx = columnHeight(column);
			Node head = column.getHead();
			if (head != null) {
				head.setX(x);
				head.setY(y + (dx - head.getHeight()) / 2);	// center in column
			}
			y += dx + VERTICAL_GAP;
		}
		x = bounds.x + maxColumnHeaderWidth() + HORIZONTAL_GAP;

		// Layout row headers and elements.

		int rowIx = 0;
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			int rowW = rowWidth(header);
			y = bounds.y;
			if (header.getTextBox() != null) {
				header.getTextBox().setX(x);
				header.getTextBox().setY(y);
			}
			y += dy + VERTICAL_GAP;
			for (Iterator j = columns2.iterator(); j.hasNext(); ) {
				Page2 column = (Page2) j.next();
				BaseElement item = (BaseElement) column.getItems().get(rowIx);
				int colH = columnHeight(column);
				if (item != null) {
					item.setX(x + (rowW - item.getWidth()) / 2);	// center in row
					item.setY(y + (colH - item.getHeight()) / 2); // center in column
				}
				y += colH + VERTICAL_GAP;
			}
			x += rowW + HORIZONTAL_GAP;
			rowIx++;
		}
    }

	/**
	 * Adds a new column to this GridTable, with a new item for each row header.
	 */
	public void appendColumn() {
		createColumn(false);
	}

	/**
	 * Adds a new column to this GridTable, with a new item for each row header. Nothing is added if the
	 * table has neither columns nor row headers.
	 *
	 * @param retainStyle set to <b>true</b> if style defaults should be preserved from any previously
	 * existing viewlet
	 */
	public void createColumn(boolean retainStyle) {
		boolean retainCellStyle = retainStyle;
		boolean retainHeaderStyle = retainStyle;
		int n = columns2.size() + 1;
		RichTextViewlet vlet = copyFirstColumnHeader();
		if (!retainStyle || vlet == null) {
			retainHeaderStyle = false;
			vlet = new RichTextViewlet();
		}
		vlet.attachTo(getDocument());
		vlet.setText(COLUMN_LABEL_PREFIX + " " + n);
		vlet.setStyleId(labels2[1]);
		if (!retainHeaderStyle) vlet.applyDefaults();
		vlet.setVisible(false);

		// If there is at least one existing column, place new column below the existing columns.
		// Otherwise, place it to the left of and below the row headers.

		int x = -1, y = -1;
		Rectangle r = getColumnHeaderBounds();
		if (r != null) {
			y = r.y + r.height;
			x = r.x;
		} else {
			Rectangle rows = getRowHeaderBounds();
			if (rows != null) {
				x = rows.x - (vlet.getWidth() + HORIZONTAL_GAP);
				y = rows.y + rows.height;
			}
		}
		if (y == -1)
			return;
		y += VERTICAL_GAP;
		vlet.setLocation(new Point(x, y));
		Page2 column = new Page2(this, "", vlet);

		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			BaseElement item = takeCellTemplate();
			if (!retainStyle || item == null) {
				retainCellStyle = false;
				item = (BaseElement) defaultItem.clone();
			}
			item.attachTo(getDocument());
			item.setStyleId(labels2[0]);
			if (!retainCellStyle) item.applyDefaults();
			item.setX(header.getTextBox().getX() +
				header.getTextBox().getWidth() / 2 - item.getWidth() / 2);
			item.setY(y);
			column.addItem(item);
		}
		addColumn(column);
	}

	// Returns a copy of the first existing item, or of the default item if there is none.

	private BaseElement takeCellTemplate() {
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 oldCol = (Page2) i.next();
			for (Iterator j = oldCol.getItems().iterator(); j.hasNext(); ) {
				BaseElement oldCell = (BaseElement) j.next();
				if (oldCell != null)
					return (BaseElement) oldCell.clone();
			}
		}
		return (BaseElement) defaultItem.clone();
	}

	private RichTextViewlet copyFirstColumnHeader() {
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 oldCol = (Page2) i.next();
			if (oldCol.getHead() != null)
				return (RichTextViewlet) oldCol.getHead().clone();
		}
		return null;
	}

	/**
	 * Adds a row header.
	 *
	 * @param retainStyle set to <b>true</b> to also add an item for the new row to each column
	 * @param name name of new row header
	 */
	public void addRow(boolean retainStyle, String name) {
		addRow(retainStyle, name, false);
	}

	/**
	 * Adds a row header. Nothing is added if the table has no ItemContainer ancestor.
	 *
	 * @param styleFromItem set to <b>true</b> to also add an item for the new row to each column
	 * @param name name of new row header, or <b>null</b> for a numbered default name
	 * @param retainStyle set to <b>true</b> if style defaults should be preserved from any previously
	 * existing viewlet
	 */
	public void addRow(boolean styleFromItem, String name, boolean retainStyle)
	{
		ItemContainer container = (ItemContainer) findAncestor(ItemContainer.class);
		if (container == null) return;

		if (name == null) name = ROW_LABEL_PREFIX + " " +
				(rowHeaders.size() + 1);

		// Place row header to the right of the table.
		// If the table has no bounds yet, place it relative to the text box.

		int x, y;
		Rectangle r = getHeaderBounds();
		if (r != null) {
			y = r.y;
			x = r.x + r.width + HORIZONTAL_GAP;
		} else {
			RichTextViewlet head = getTextBox();
			x = head.getX() + 70;
			y = head.getY() + head.getHeight() + VERTICAL_GAP;
		}
		boolean keepStyle = retainStyle;
		RichTextViewlet vlet = copyFirstRowHeader();
		if (!retainStyle || vlet == null) {
			keepStyle = false;
			vlet = new RichTextViewlet();
		}
		vlet.attachTo(getDocument());
		vlet.setText(name);
		vlet.setViewType(0);
		vlet.setStyleId(labels2[2]);
		if (!keepStyle) vlet.applyDefaults();
		vlet.setVisible(true);
		vlet.alignCenter();
		vlet.setLocation(new Point(x, y));
		ShapeBinding header = new ShapeBinding(this, "", vlet);
		addRowHeader(header);
		if (styleFromItem) {
			for (Iterator i = columns2.iterator(); i.hasNext(); ) {
				Page2 column = (Page2) i.next();
				BaseElement item = takeCellTemplate();
				if (!retainStyle || item == null) {
					item = (BaseElement) defaultItem.clone();
				}
				item.attachTo(getDocument());
				item.setX(header.getTextBox().getX() +
					header.getTextBox().getWidth() / 2 - item.getWidth() / 2);
				item.setY(column.getHeight());
				column.addItem(item);
				addChild(item);
			}
		}
	}

	private RichTextViewlet copyFirstRowHeader() {
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding binding = (ShapeBinding) i.next();
			if (binding.getTextBox() != null)
				return (RichTextViewlet) binding.getTextBox().clone();
		}
		return null;
	}

	// Serialization and persistence methods.

	@Override
	public void writeItem(DocumentItem document, Element table) {
		super.writeItem(document, table);

		if (rowHeaders != null) {
			Iterator j = rowHeaders.iterator();
			while (j.hasNext()) {
				ShapeBinding header = (ShapeBinding) j.next();
				Element r = new Element(ROW_TAG);
				table.addContent(r);
				header.writeItem(document, r);
			}
		}
		if (columns2 != null) {
			Iterator i = columns2.iterator();
			while (i.hasNext()) {
				Page2 column = (Page2) i.next();
				Element c = new Element(COLUMN_TAG);
				table.addContent(c);
				column.writeItem(document, c);
			}
		}
	}

	@Override
	public void readItem(DocumentItem document, Element table) throws Exception {
		super.readItem(document, table);
		rowHeaders = new LinkedList();

		List tokens = table.getChildren(ROW_TAG);
		if (tokens != null) {
			for (Iterator i = tokens.iterator(); i.hasNext(); ) {
				Element r = (Element) i.next();
				ShapeBinding header = new ShapeBinding(this);
				header.readItem(document, r);
				addRowHeader(header);
			}
		}
		defaultItem = null;
		columns2 = new LinkedList();

		tokens = table.getChildren(COLUMN_TAG);
		if (tokens != null) {
			for (Iterator i = tokens.iterator(); i.hasNext(); ) {
				Element e = (Element) i.next();
				Page2 column = new Page2(this);
				column.readItem(document, e);
				if (defaultItem == null) {
					for (Iterator j = column.getItems().iterator(); j.hasNext(); ) {
						BaseElement item = (BaseElement) j.next();
						if (item != null) {
							defaultItem = (BaseElement) item.clone();
						}
					}
				}
				addColumn(column);
			}
		}
	}

	// ToolPanel services.

	@Override
	public ToolBarPanel getToolPanel() {
		return ViewSwitcher.getInstance().getTView();
	}

	@Override
	public ContextPopupMenu getPopupMenu() {
		return GridTableMenu.getInstance6();
	}

	// Access to utility methods needed during layout.

	private Rectangle getHeaderBounds() {
		return union(getRowHeaderBounds(), getColumnHeaderBounds());
	}

	private int maxRowHeaderHeight() {
		int maxH = 0;
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			if (header.getTextBox() != null)
				maxH = Math.max(maxH, header.getTextBox().getHeight());
		}
		return maxH;
	}

	private int columnHeight(Page2 column) {
		int maxH = 0;
		if (column.getHead() != null)
			maxH = Math.max(maxH, column.getHead().getHeight());
		for (Iterator j = column.getItems().iterator(); j.hasNext(); ) {
			BaseElement item = (BaseElement) j.next();
			if (item != null)
				maxH = Math.max(maxH, item.getHeight());
		}
		return maxH;
	}

	private Rectangle getRowHeaderBounds() {
		Rectangle u = null;
		for (Iterator i = rowHeaders.iterator(); i.hasNext(); ) {
			ShapeBinding header = (ShapeBinding) i.next();
			u = union(u, header.getBounds());
		}
		return u;
	}

	private Rectangle getColumnHeaderBounds() {
		Rectangle u = null;
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 column = (Page2) i.next();
			u = union(u, column.getBounds());
		}
		return u;
	}

	private int maxColumnHeaderWidth() {
		int maxW = 0;
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 column = (Page2) i.next();
			if (column.getHead() != null)
				maxW = Math.max(maxW, column.getHead().getWidth());
		}
		return maxW;
	}

	private int rowWidth(ShapeBinding header) {
		int maxW = 0;
		int headerIx = rowHeaders.indexOf(header);
		if (headerIx == -1) return 0;
		if (header.getTextBox() != null)
			maxW = Math.max(maxW, header.getTextBox().getWidth());
		for (Iterator i = columns2.iterator(); i.hasNext(); ) {
			Page2 column = (Page2) i.next();
			BaseElement item = (BaseElement) column.getItems().get(headerIx);
			if (item != null)
				maxW = Math.max(maxW, item.getWidth());
		}
		return maxW;
	}

	private Rectangle union(Rectangle r1, Rectangle r2) {
		if (r1 == null) return r2;
		if (r2 == null) return r1;
		return r1.union(r2);
	}

	// Diagnostics and debugging.

	public void dump() {
		StringBuffer result = new StringBuffer();
		result.append("\n");
		Iterator i = rowHeaders.iterator();
		while (i.hasNext()) {
			ShapeBinding header = (ShapeBinding) i.next();
			if (header.getTextBox() != null) {
				result.append(header.getTextBox().getPlainText());
			} else {
				result.append(labels2[4]);
			}
			result.append(labels2[3]);
		}
		result.append("\n");
		Iterator j = columns2.iterator();
		while (j.hasNext()) {
			Page2 column = (Page2) j.next();
			if (column.getHead() != null) {
				result.append(column.getHead().getPlainText());
			} else {
				result.append(labels2[4]);
			}
			result.append(labels2[3]);
			Iterator k = column.getItems().iterator();
			while (k.hasNext()) {
				BaseElement item = (BaseElement) k.next();
				if (item != null) {
					result.append(labels2[5]);
				} else {
					result.append(labels2[4]);
				}
			}
			result.append("\n");
		}
		log.debug(result.toString());
	}

	@Override
	public Icon getIcon() {
		return ICON3;
	}

	// Internal string decoding.

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 109;
					break;
				case 1:
					k = 39;
					break;
				case 2:
					k = 88;
					break;
				case 3:
					k = 81;
					break;
				default:
					k = 47;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

}
