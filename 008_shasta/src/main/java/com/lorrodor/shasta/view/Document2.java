/*
 * Lays out and maintains a table of figures: a list of column headers (PageItem, each holding a
 * header Figure) and a list of rows (TextOwner, each holding a base Figure plus a list of cell
 * Shape2s). Position k in a row's items list belongs to the header at position k in labels, and
 * the add and remove methods keep that alignment. Every header, base and cell is also a child of
 * this tool, and onUpdate places them on a grid. init builds the starting table, clone and load
 * rebuild the lists around the copied or loaded children, and save writes headers, then rows, as
 * child elements.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.accessory.EditMenu;
import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dispatch.Theme;
import com.lorrodor.shasta.dispatch.ThemeManager;
import com.lorrodor.shasta.util.LogHelper;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Document2 extends BaseTool {
	/**
	 * Returned by getTypeName.
	 */
	static public final String kindName = xorToString(toXorChars(""));

	/**
	 * Returned by getClassName.
	 */
	static public final String defaultName = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	static public final String headerTitle = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	/**
	 * Start of the default title "prefix N" that addLabelOf gives a column when no title is
	 * passed.
	 */
	static public final String columnPrefix = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	/**
	 * Start of each row label's text, followed by a space and the row's 1-based number.
	 */
	static public final String rowPrefix = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	/**
	 * The five titles below name the five columns that init creates.
	 */
	static public final String	firstLabel	= QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	static public final String	secondLabel	= QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	static public final String	thirdLabel	= QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	static public final String	fourthLabel	= QResourceManager.getInstance().getString(xorToString(toXorChars("")));

	static public final String	fifthLabel	= QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	/**
	 * Shared icon returned by getDisabledIcon.
	 */
	static public final Icon	icon	= QResourceManager.getInstance().getImage(xorToString(toXorChars("")));

	/**
	 * Element names for header and row children; save writes them and load reads them, so they
	 * must match.
	 */
	static public final String labelElementName	= xorToString(toXorChars(""));
	static public final String rowElementName	= xorToString(toXorChars(""));
	static public final String sixthLabel	= xorToString(toXorChars(""));
	static public final String seventhLabel	= xorToString(toXorChars(""));
	static public final String eighthLabel	= xorToString(toXorChars(""));

	// Style names and debug dump fragments
	private static final String[] texts = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};

	/**
	 * Written to only by dump, at debug level.
	 */
	private static Logger log = LogHelper.getLogger(xorToString(toXorChars("")));

	/**
	 * HORIZONTAL_GAP separates columns, and also the row-label column from the first cell column.
	 * VERTICAL_GAP separates a new row from the rows above it. PADDING separates the header band
	 * from the rows and each row from the next.
	 */
	private final static int HORIZONTAL_GAP	= 7;
	private final static int VERTICAL_GAP	= 10;
	private final static int PADDING			= 10;

	/**
	 * Prototype that is cloned for new cells. After load it is null if no row has a non-null cell.
	 */
	private Shape2 template			= new DirectoryEntry();
	/**
	 * One PageItem per column, in column order. A header's index here is the index of its cells in
	 * every row's items list.
	 */
	private LinkedList labels = new LinkedList();
	/**
	 * One TextOwner per row. Its items list may hold null where a cell has been cleared, so that
	 * the column positions stay fixed.
	 */
	private LinkedList	rows	= new LinkedList();

	public Document2() {
	}

	/**
	 * The order of steps matters. addLabelOf does nothing without a GroupItem ancestor, and with
	 * an empty table it places the first header from the text block set by initTextBlock.
	 * createRow returns without adding anything unless headers or rows give it bounds, so the rows
	 * come after the columns. setTemplate comes first so that the rows clone the given item.
	 */
	public void init(Config config, String template, Shape2 item, boolean isTemplate) {
		super.initTextBlock(config, template, isTemplate);
		setTemplate(item);

		// Defaults go onto the stored clone, not onto the item the caller passed.
		this.template.applyDefaults();

		// addToAll is false because no rows exist yet, so each row created below still gets one
		// cell per column.
		addLabelNamed(false, firstLabel);
		addLabelNamed(false, secondLabel);
		addLabelNamed(false, thirdLabel);
		addLabelNamed(false, fourthLabel);
		addLabelNamed(false, fifthLabel);

		for (int ii = 0; ii < 3; ii++) {
			addRowDefault();
		}

		// Positions are settled before the grid bounds are read below.
		onUpdate();

		Rectangle bounds	= getBounds2();
		// x is the grid's left edge and y is the grid's height plus 5×PADDING (50).
		Point		pos			= new Point(bounds.x, bounds.height + (PADDING * 5));
		
		addItemAt(config, pos.x, pos.y);

		// The second item is placed below the first by the height of the tallest entry in
		// getItems2() plus VERTICAL_GAP.
		int			max			= 0;
		Iterator	it			= getItems2().iterator();
		while (it.hasNext()) {
			Target dde	= (Target)it.next();
			max				= Math.max(dde.getHeight2(), max);
		}

		addSecondItemAt(config, pos.x, pos.y + (max + VERTICAL_GAP));
	}

	@Override
	public Object clone() {
		// super.clone supplies the copied children. The header and row lists are rebuilt so that
		// they point at the clone's figures, looked up by id with findDescendantById, rather than
		// at this tool's figures.
		Document2 clone = (Document2)super.clone();

		clone.template = (Shape2)template.clone();

		clone.labels = new LinkedList();
		Iterator it = labels.iterator();
		while (it.hasNext()) {
			PageItem label = (PageItem)it.next();
			PageItem labelClone = new PageItem(clone);
			labelClone.setLabel(label.getLabel());
			Figure block = label.getBlock();
			if (block != null) {
				labelClone.setBlock((Figure)clone.findDescendantById(block.getId()));
			}
			
			clone.labels.add(labelClone);
		}

		clone.rows = new LinkedList();
		it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row			= (TextOwner)it.next();
			TextOwner	rowClone	= new TextOwner(clone);
			rowClone.setName(row.getName());
			Figure rowBlock = row.getBase();
			if (rowBlock != null) {
				rowClone.setBase((Figure)clone.findDescendantById(rowBlock.getId()));
			}
			
			// Cells are added in their original order, which keeps each one at its column index in
			// the cloned row.
			Iterator it2 = row.getItems().iterator();
			while (it2.hasNext()) {
				Shape2 item = (Shape2)it2.next();
				rowClone.addChild((Shape2)clone.findDescendantById(item.getId()));
			}
			
			clone.rows.add(rowClone);
		}

		return clone;
	}

	@Override
	public String getTypeName() {
		return kindName;
	}

	@Override
	public String getClassName() {
		return defaultName;
	}

	public Shape2 getTemplate() {
		return template;
	}

	/**
	 * Sets the cell style on the passed object itself. Then every non-null cell in every row is
	 * replaced by a clone of the new template that copies the old cell's layout and this tool's
	 * border. The swap uses super.removeChild and super.addChild so that this class's removeChild
	 * does not null out cells or prune rows and columns during the swap.
	 */
	public void setTemplate(Shape2 template) {
		template.setStyle(texts[0]);
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row = (TextOwner)it.next();
			for (int ii = 0; ii < row.getItems().size(); ii++) {
				Shape2 item = (Shape2)row.getItems().get(ii);
				if (item != null) {
					Shape2 clone = (Shape2)template.clone();
					clone.copyLayoutFrom(item);
					clone.setBorder(getBorder());
					row.getItems().set(ii, clone);

					super.removeChild(item);
					super.addChild(clone);
				}
				
			}
		}

		// The clone is stored, so later changes to the caller's object do not reach the template.
		this.template = (Shape2)template.clone();

		onUpdate();
	}

	/**
	 * Returns the live list; changes made through it bypass the child bookkeeping in addRow and
	 * removeRow.
	 */
	public LinkedList getRows2() {
		return rows;
	}

	public LinkedList getLabels() {
		return labels;
	}

	/**
	 * Registers the base and each cell as children of this tool before the row is appended.
	 */
	public void addRow(TextOwner row) {
		if (row.getBase() != null) {
			addChild(row.getBase());
		}

		Iterator it = row.getItems().iterator();
		while (it.hasNext()) {
			Shape2 item = (Shape2)it.next();
			addChild(item);
		}

		rows.add(row);
	}

	public void addLabel(PageItem label) {
		if (label.getBlock() != null) {
			addChild(label.getBlock());
		}
		
		labels.add(label);
	}

	/**
	 * Uses super.removeChild so that the column bookkeeping in this class's removeChild does not
	 * run. When the last row goes, every header is removed as well, so the emptiness check below
	 * then always detaches this tool from its parent.
	 */
	public void removeRow(TextOwner row) {
		if (row.getBase() != null) {
			super.removeChild(row.getBase());
		}

		Iterator it = row.getItems().iterator();
		while (it.hasNext()) {
			super.removeChild((Shape2)it.next());
		}

		rows.remove(row);

		if (rows.size() == 0) {
			it = labels.iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}
				PageItem label = (PageItem)it.next();
				if (label.getBlock() != null) {
					super.removeChild(label.getBlock());
				}
			}
			
			labels.clear();
		}

		if (rows.size() == 0 && labels.size() == 0) {
			if (getParent() != null) {
				getParent().removeChild(this);
			}
		}
	}

	/**
	 * The column index is read before the header leaves the list. The cell at that index is then
	 * removed from each row, which shifts the later cells left so they stay aligned with the
	 * shortened labels list.
	 */
	public void removeLabel(PageItem label) {
		int column = labels.indexOf(label);
		if (column == -1) {
			return;
		}

		if (label.getBlock() != null) {
			super.removeChild(label.getBlock());
		}

		labels.remove(label);

		boolean remove	= false;
		Iterator it = rows.iterator();
		while (true) {
			if (!it.hasNext()) {
				break;
			}
			TextOwner row = (TextOwner)it.next();

			Target item = (Shape2)row.getItems().get(column);
			if (item != null) {
				row.getItems().remove(column);
				super.removeChild(item);
				
				// A row left with no items loses its base and sets the flag, and the flag then
				// clears the whole row list.
				if (row.getItems().isEmpty()) {
					if (row.getBase() != null) {
						super.removeChild(row.getBase());
					}
					remove = true;
				}
			}
		}

		if (remove) {
			rows.clear();
		}

		if (rows.size() == 0 && labels.size() == 0) {
			if (getParent() != null) {
				getParent().removeChild(this);
			}
		}
	}

	/**
	 * Matches by identity against each row's base and then its cells, and returns null when
	 * nothing matches.
	 */
	public TextOwner findRowOf(Target block) {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row = (TextOwner)it.next();

			if (row.getBase() == block) {
				return row;
			}

			Iterator it2 = row.getItems().iterator();
			while (it2.hasNext()) {
				Target dde = (Target)it2.next();
				if (dde == block) {
					return row;
				}
			}
		}

		return null;
	}

	/**
	 * Checks the header blocks first. Otherwise a cell's position in its row gives the column; for
	 * example, a cell at index 2 maps to labels.get(2). Null cells are still counted, so that
	 * position stays correct.
	 */
	public PageItem findLabelOf(Target block) {
		Iterator it = labels.iterator();
		while (it.hasNext()) {
			PageItem label = (PageItem)it.next();
			if (block == label.getBlock()) {
				return label;
			}
		}

		it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row = (TextOwner)it.next();
			int						index	= 0;
			Iterator			it2		= row.getItems().iterator();
			while (it2.hasNext()) {
				Target dde = (Target)it2.next();
				if (dde == block) {
					return (PageItem)labels.get(index);
				}
				index++;
			}
		}

		return null;
	}

	@Override
	public void removeChild(Target child) {
		Iterator it		= labels.iterator();
		int			column	= 0;
		while (it.hasNext()) {
			PageItem label = (PageItem)it.next();
			if (child == label.getBlock()) {
				// Every row's cell in this column is detached as well, because a column without a
				// header is not kept.
				label.setBlock((Figure)null);
				Iterator it2 = rows.iterator();
				while (it2.hasNext()) {
					TextOwner row				= (TextOwner)it2.next();
					Shape2			shape			= (Shape2)row.getItems().get(column);
					row.getItems().set(column, null);

					super.removeChild(shape);
				}

				break;
			}
			column++;
		}

		it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row = (TextOwner)it.next();

			if (child == row.getBase()) {
				row.setBase((Figure)null);

				for (int ii = 0; ii < row.getItems().size(); ii++) {
					Shape2 shape = (Shape2)row.getItems().get(ii);

					row.getItems().set(ii, null);

					super.removeChild(shape);
				}

				break;
			}

			for (int ii = 0; ii < row.getItems().size(); ii++) {
				Target icon = (Shape2)row.getItems().get(ii);
				if (icon == child) {
					row.getItems().set(ii, null);
					break;
				}
			}
		}

		super.removeChild(child);

		it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row			= (TextOwner)it.next();
			boolean					empty	= true;
			Iterator				it2		= row.getItems().iterator();

			while (it2.hasNext()) {
				Target dde = (Shape2)it2.next();
				if (dde != null) {
					empty = false;
					break;
				}
			}

			if (empty) {
				if (row.getBase() != null) {
					super.removeChild(row.getBase());

					row.setBase((Figure)null);
				}
				it.remove();
			}
		}

		// column advances only when a column is kept, because removing index k shifts the next
		// column into k. With columns A, B, C and B empty, C is checked at index 1 too. When no
		// rows remain, every column counts as empty and all headers are removed.
		column = 0;
		it = labels.iterator();
		while (it.hasNext()) {
			boolean	empty	= true;
			PageItem label			= (PageItem)it.next();
			Iterator	it2		= rows.iterator();
			while (it2.hasNext()) {
				TextOwner row		= (TextOwner)it2.next();
				Target		child2	= (Shape2)row.getItems().get(column);
				if (child2 != null) {
					empty = false;
					break;
				}
			}

			if (empty) {
				it.remove();
				it2 = rows.iterator();
				while (it2.hasNext()) {
					TextOwner row = (TextOwner)it2.next();
					row.getItems().remove(column);
				}

				if (label.getBlock() != null) {
					super.removeChild(label.getBlock());
				}
			}

			if (empty == false) {
				column++;
			}
		}

		if (rows.size() == 0 && labels.size() == 0) {
			if (getParent() != null) {
				getParent().removeChild(this);
			}
		}
	}

	@Override
	public void onUpdate() {
		Rectangle bounds = getBounds2();

		if (bounds == null) {
			return;
		}

		Point corner = new Point(bounds.x, bounds.y);

		int maxLabelHeight = maxLabelHeight();
		int max = maxLabelHeight + PADDING;
		Iterator rit = rows.iterator();
		while (rit.hasNext()) {
			TextOwner row = (TextOwner)rit.next();
			int	maxWidth = rowHeight(row);
			Target dde = row.getBase();
			if (dde != null) {
				dde.setX(corner.x);
				dde.setY(corner.y + max + ((maxWidth - dde.getHeight2()) / 2));
			}
			max += maxWidth + PADDING;
		}
		// The cell columns start to the right of the widest row base.
		corner.x += maxRowWidth() + HORIZONTAL_GAP;

		int		column	= 0;
		Iterator lit = labels.iterator();
		while (lit.hasNext()) {
			PageItem label				= (PageItem)lit.next();
			// The column width is the widest of the header and that column's cells; each cell is
			// centred in it horizontally and within its row's height vertically.
			int						maxWidth			= labelWidth(label);
			Point					labelLocation	= new Point(corner.x, corner.y);
			if (label.getBlock() != null) {
				label.getBlock().setX(labelLocation.x);
				label.getBlock().setY(labelLocation.y);
			}

			labelLocation.y += maxLabelHeight + PADDING;
			rit = rows.iterator();
			while (rit.hasNext()) {
				TextOwner		row					= (TextOwner)rit.next();
				Shape2					shape				= (Shape2)row.getItems().get(column);
				int							maxWidth2		= rowHeight(row);
				if (shape != null) {
					shape.setX(corner.x + ((maxWidth - shape.getWidth2()) / 2));
					shape.setY(labelLocation.y + ((maxWidth2 - shape.getHeight2()) / 2));
				}
				labelLocation.y += maxWidth2 + PADDING;
			}

			corner.x += maxWidth + HORIZONTAL_GAP;
			column++;
		}
	}

	public void addRowDefault() {
		createRow(false);
	}

	/**
	 * With useSelection true, an existing row base and cell are cloned and applyDefaults is
	 * skipped, so the new row matches the existing ones. Otherwise a new Figure and template
	 * clones get the defaults. The label text uses the next row number; with 3 rows it is the row
	 * prefix followed by " 4".
	 */
	public void createRow(boolean useSelection) {
		boolean	itemSelection	= useSelection;
		boolean	labelSelection	= useSelection;
		int		labelRow	= rows.size() + 1;
		Figure label		= findRowShape();
		if (useSelection == false || label == null) {
			labelSelection = false;
			label = new Figure();
		}

		label.setDocument((DocumentNode)getDocument());
		label.setText(Document2.rowPrefix + " " + labelRow);
		label.setStyle(texts[5]);
		if (labelSelection == false) {
			label.applyDefaults();
		}

		label.setColumnHeader(false);

		int		maxRowWidth	= -1;
		int		maxRowY			= -1;

		// Below the existing rows when there are any. Otherwise below the headers, with x moved
		// left of them by the label's width plus HORIZONTAL_GAP. With neither, nothing is added.
		Rectangle rowBounds = getRowBounds();
		if (rowBounds != null) {
			maxRowWidth	= rowBounds.x;
			maxRowY			= rowBounds.y + rowBounds.height;
		} else {
			Rectangle bounds = getLabelBounds();
			if (bounds != null) {
				maxRowWidth	= bounds.x - (label.getWidth2() + HORIZONTAL_GAP);
				maxRowY			= bounds.y + bounds.height;
			}
		}

		if (maxRowY == -1) {
			return;
		}

		maxRowY += VERTICAL_GAP;
		label.setLocation(new Point(maxRowWidth, maxRowY));
		TextOwner row = new TextOwner(this, "", label);
		Iterator lit = labels.iterator();
		while (lit.hasNext()) {
			PageItem label2	= (PageItem)lit.next();
			Shape2 item	= findTemplateCopy();
			if (useSelection == false || item == null) {
				itemSelection	= false;
				item	= (Shape2)template.clone();
			}

			item.setDocument((DocumentNode)getDocument());
			item.setStyle(texts[0]);

			if (itemSelection == false) {
				item.applyDefaults();
			}

			// The cell is centred under its header. For a header at x 100 that is 60 wide and a
			// cell 20 wide, x is 100 + 30 − 10 = 120.
			item.setX((label2.getBlock().getX() + (label2.getBlock().getWidth2() / 2)) - (item.getWidth2() / 2));
			item.setY(maxRowY);

			row.addChild(item);
		}

		addRow(row);
	}

	/**
	 * Clones the first non-null cell in row order, or the template when there is none.
	 */
	private Shape2 findTemplateCopy() {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row	= (TextOwner)it.next();
			Iterator it2		= row.getItems().iterator();
			while (it2.hasNext()) {
				Shape2 temp = (Shape2)it2.next();
				if (temp != null) {
					return (Shape2)temp.clone();
				}
			}
		}

		return (Shape2)template.clone();
	}

	/**
	 * Clones the first row base found, or returns null when no row has one.
	 */
	private Figure findRowShape() {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row = (TextOwner)it.next();
			if (row.getBase() != null) {
				return (Figure)row.getBase().clone();
			}
		}

		return null;
	}

	public void addLabelNamed(boolean addToAll, String title) {
		addLabelOf(addToAll, title, false);
	}

	/**
	 * Does nothing unless a GroupItem ancestor exists. When the title is null it defaults to the
	 * next column number, as in createRow.
	 */
	public void addLabelOf(boolean addToAll, String title, boolean useSelection) {
		GroupItem parent = (GroupItem)findAncestor(GroupItem.class);
		if (parent == null) {
			return;
		}

		if (title == null) {
			title	= Document2.columnPrefix + " " + (labels.size() + 1);
		}

		int		maxLabelWidth	= -1;
		int		maxLabelHeight	= -1;

		// A new header goes to the right of the whole grid, at its top. With an empty table it is
		// placed 7×PADDING (70) right of the text block and PADDING below it.
		Rectangle bounds = getBounds2();
		if (bounds != null) {
			maxLabelWidth	= bounds.x + bounds.width + HORIZONTAL_GAP;
			maxLabelHeight	= bounds.y;
		} else {
			Figure block = getTextBlock();
			maxLabelWidth	= (block.getX() + (PADDING * 7));
			maxLabelHeight	= block.getY() + block.getHeight2() + PADDING;
		}

		boolean labelSelection = useSelection;

		Figure label = findLabelShape();
		if (useSelection == false || label == null) {
			labelSelection	= false;
			label	= new Figure();
		}

		label.setDocument((DocumentNode)getDocument());
		label.setText(title);
		label.setMargin(0);
		label.setStyle(texts[4]);

		if (labelSelection == false) {
			label.applyDefaults();
		}

		label.setColumnHeader(true);
		// The size is refreshed after the text and style are set, so that the width reflects the
		// title.
		label.updateSize();
		label.setLocation(new Point(maxLabelWidth, maxLabelHeight));

		PageItem labelObj = new PageItem(this, "", label);
		addLabel(labelObj);

		// Each row gets a cell centred under the new header, registered both in the row and as a
		// child of this tool. Without addToAll, existing rows have no cell for this column.
		if (addToAll) {
			Iterator rit = rows.iterator();
			while (rit.hasNext()) {
				TextOwner row		= (TextOwner)rit.next();
				Shape2 item	= findTemplateCopy();
				if (useSelection == false || item == null) {
					item	= (Shape2)template.clone();
				}

				item.setDocument((DocumentNode)getDocument());

				item.setX((labelObj.getBlock().getX() + (labelObj.getBlock().getWidth2() / 2)) - (item.getWidth2() / 2));
				item.setY(row.getY());

				row.addChild(item);

				addChild(item);
			}
		}
	}

	/**
	 * Clones the first header block found, or returns null.
	 */
	private Figure findLabelShape() {
		Iterator it = labels.iterator();
		while (it.hasNext()) {
			PageItem label = (PageItem)it.next();
			if (label.getBlock() != null) {
				return (Figure)label.getBlock().clone();
			}
		}

		return null;
	}

	@Override
	public void save(DocumentNode document, Element element) {
		super.save(document, element);

		if (labels != null) {
			Iterator it = labels.iterator();
			while (it.hasNext()) {
				PageItem	label		= (PageItem)it.next();
				Element		labelElement		= new Element(Document2.labelElementName);
				element.addContent(labelElement);

				label.save(document, labelElement);
			}
		}

		if (rows != null) {
			Iterator it = rows.iterator();
			while (it.hasNext()) {
				TextOwner row = (TextOwner)it.next();

				Element rowElement = new Element(Document2.rowElementName);
				element.addContent(rowElement);

				row.save(document, rowElement);
			}
		}
	}

	@Override
	public void load(DocumentNode document, Element element) throws Exception {
		super.load(document, element);

		labels = new LinkedList();
		List children = element.getChildren(Document2.labelElementName);
		if (children != null) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				Element		e			= (Element)it.next();
				PageItem	label	= new PageItem(this);
				label.load(document, e);

				addLabel(label);
			}
		}

		template	= null;
		rows			= new LinkedList();

		children = element.getChildren(Document2.rowElementName);
		if (children != null) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				Element		e		= (Element)it.next();
				TextOwner	row		= new TextOwner(this);
				row.load(document, e);

				// Take the template from this row's cells while none is set yet
				if (template == null) {
					// The scan runs through the whole row, so the last non-null cell of the first
					// row that has one becomes the template.
					Iterator it2 = row.getItems().iterator();
					while (it2.hasNext()) {
						Shape2 item = (Shape2)it2.next();
						if (item != null) {
							template = (Shape2)item.clone();
						}
					}
				}

				addRow(row);
			}
		}
	}

	@Override
	public Theme getDispatcher() {
		return ThemeManager.getInstance().getTableTheme();
	}

	@Override
	public Palette getAccessory() {
		return EditMenu.getInstance4();
	}

	/**
	 * Union of the header and row bounds; null when both lists give no bounds.
	 */
	private Rectangle getBounds2() {
		return union(getLabelBounds(), getRowBounds());
	}

	/**
	 * Tallest header block; 0 when there are none.
	 */
	private int maxLabelHeight() {
		int max = 0;
		Iterator it = labels.iterator();
		while (it.hasNext()) {
			PageItem label = (PageItem)it.next();
			if (label.getBlock() != null) {
				max = Math.max(max, label.getBlock().getHeight2());
			}
		}
		return max;
	}

	/**
	 * Tallest of the row's base and its non-null cells; 0 when all are absent.
	 */
	private int rowHeight(TextOwner row) {
		int max = 0;
		if (row.getBase() != null) {
			max = Math.max(max, row.getBase().getHeight2());
		}
		
		Iterator it = row.getItems().iterator();
		while (it.hasNext()) {
			Shape2 child = (Shape2)it.next();
			if (child != null) {
				max = Math.max(max, child.getHeight2());
			}
		}
		
		return max;
	}

	private Rectangle getLabelBounds() {
		Rectangle bounds	= null;
		Iterator it				= labels.iterator();
		while (it.hasNext()) {
			PageItem label				= (PageItem)it.next();
			Rectangle labelBounds	= label.getBounds();
			bounds = union(bounds, labelBounds);
		}

		return bounds;
	}

	private Rectangle getRowBounds() {
		Rectangle bounds	= null;
		Iterator it				= rows.iterator();
		while (it.hasNext()) {
			TextOwner		row							= (TextOwner)it.next();
			Rectangle	rowBounds				= row.getBounds();

			bounds = union(bounds, rowBounds);
		}

		return bounds;
	}

	/**
	 * Widest row base; 0 when there are none, so the cell columns then start at x +
	 * HORIZONTAL_GAP.
	 */
	private int maxRowWidth() {
		int max = 0;

		Iterator it	= this.rows.iterator();
		while (it.hasNext()) {
			TextOwner		row					= (TextOwner)it.next();

			if (row.getBase() != null) {
				max = Math.max(max, row.getBase().getWidth2());
			}
		}

		return max;
	}

	/**
	 * Widest of the header block and that column's non-null cells; 0 when the label is not in the
	 * list.
	 */
	private int labelWidth(PageItem label) {
		int column = labels.indexOf(label);
		if (column == -1) {
			return 0;
		}

		int width = 0;
		if (label.getBlock() != null) {
			width = Math.max(width, label.getBlock().getWidth2());
		}
		
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row					= (TextOwner)it.next();
			Shape2		item				= (Shape2)row.getItems().get(column);
			if (item != null) {
				width = Math.max(width, item.getWidth2());
			}
		}

		return width;
	}

	/**
	 * When one argument is null, returns the other one itself, not a copy.
	 */
	private Rectangle union(Rectangle rect1, Rectangle rect2) {
		if (rect1 == null) {
			return rect2;
		} else if (rect2 == null) {
			return rect1;
		} else {
			return rect1.union(rect2);
		}
	}

	/**
	 * Logs one line of header texts, then one line per row: the base text followed by one marker
	 * per cell, with a separate marker for null cells.
	 */
	public void dump() {
		StringBuffer str	= new StringBuffer();
		str.append("\n");

		Iterator it = labels.iterator();
		while (it.hasNext()) {
			PageItem label		= (PageItem)it.next();

			Figure block = label.getBlock();
			if (block != null) {
				str.append(label.getBlock().getText());
			} else {
				str.append(texts[1]);
			}
			
			str.append(texts[3]);
		}

		str.append("\n");
		it = rows.iterator();
		while (it.hasNext()) {
			TextOwner row		= (TextOwner)it.next();

			if (row.getBase() != null) {
				str.append(row.getBase().getText());
			} else {
				str.append(texts[1]);
			}
			
			str.append(texts[3]);

			Iterator	it2			= row.getItems().iterator();
			while (it2.hasNext()) {
				Shape2	item		= (Shape2)it2.next();

				if (item != null) {
					str.append(texts[2]);
				} else {
					str.append(texts[1]);
				}
			}

			str.append("\n");
		}

		log.debug(str.toString());
	}

	@Override
	public Icon getDisabledIcon() {
		return Document2.icon;
	}

	// Decodes the obfuscated string constants (first step)
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 'l';
		}
		return chars;
	}

	// Decodes the obfuscated string constants (second step)
	private static String xorToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			int xorInt = 0;
			switch (i % 5) {
				case 0 :
					xorInt = 'e';
					break;
				case 1 :
					xorInt = '2';
					break;
				case 2 :
					xorInt = '/';
					break;
				case 3 :
					xorInt = 'n';
					break;
				default :
					xorInt = 'l';
			}
			chars[i] ^= xorInt;
		}

		return new String(chars).intern();
	}
}
