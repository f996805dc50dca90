/*
 * Models a table drawn on a diagram page. It has a list of column headings, each an ItemRef2 that
 * wraps a RichTextElement, and a list of Row objects, each with a header label and a list of
 * cells. The cells are cloned from a prototype node, and cell i of every row belongs to column i.
 * Adding, removing and detaching shapes keep that index alignment. They also drop rows and columns
 * that have emptied, and remove the table from its parent once both lists are empty. afterLoad
 * places every heading and cell from their measured sizes, and writeItem and readItem save and
 * restore both lists as child elements.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.GridTableMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

/**
 * The cell list of each Row is indexed like columns. A null slot marks a cell whose shape was
 * detached, so its neighbours keep their indexes.
 */
public class ShapeTable extends LabelledContainer
{
//------------------------------------------------------------------------------------------------
// static

public final static String          tableKindName                =
    unscrambleString(scrambleChars(""));

/**
 * These texts and the icon are resolved once, when the class is initialised, through
 * ResourceManager and shared by every table. Their keys come from unscrambleString.
 */
public final static String          tableTitle                   =
    ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    /**
     * writeItem emits child elements named columnTag and rowTag, and readItem looks them up by the
     * same names, so saved tables only load while these stay unchanged.
     */
    public final static String tableTag       = unscrambleString(scrambleChars(""));
    public final static String columnTag      = unscrambleString(scrambleChars(""));
    public final static String rowTag         = unscrambleString(scrambleChars(""));
    public final static String titleAttrKey   = unscrambleString(scrambleChars(""));

    public final static String attrKeyA = unscrambleString(scrambleChars(""));

    public final static String columnTitle                        =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public final static String          defaultColumnName            =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public final static String          defaultRowName               =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    /**
     * These are the headings of the five columns that initialize creates, in this order from left
     * to right.
     */
    public final static String          namedColumnA                 =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public final static String          namedColumnB                 =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public final static String          namedColumnC                 =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public final static String          namedColumnD                 =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public final static String          namedColumnE                 =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    /**
     * One icon instance is shared by all tables and returned by getIcon.
     */
    public final static Icon            iconImage                    =
        ResourceManager.getInstance().loadIcon(unscrambleString(scrambleChars("")));

    /**
     * Only logTable uses this logger, at debug level.
     */
    private static Logger               logger                       = LogManager.getLogger(unscrambleString(scrambleChars("")));

//------------------------------------------------------------------------------------------------
// private

private Node                            prototype                   = new ToggleItem();
/**
 * Holds one ItemRef2 per column, from left to right. A column's position here is also the index of
 * its cell in every row's cell list, so adding or removing a column must adjust every row as well.
 */
private LinkedList                      columns;
/**
 * Holds the Row objects from top to bottom. clone and readItem replace the whole list.
 */
private LinkedList                      rows                        = new LinkedList();

/**
 * Spacing in diagram coordinates. COLUMN_GAP separates the row-header band from the first column
 * and each column from the next. ROW_GAP separates the heading band from the first row and each
 * row from the next.
 */
private final static int                COLUMN_GAP                  = 7;
private final static int                ROW_GAP                     = 10;
private final static int                CELL_GAP                    = 10;

//------------------------------------------------------------------------------------------------
// class

public ShapeTable()
{
    super();
    // columns is created here and rows where it is declared, so both lists exist before initialize
    // or any layout helper walks them.
    columns                     = new LinkedList();
}

/**
 * The prototype is set first because addRow clones it for every cell. The columns are added with
 * initializeRows false, so no cells are made yet; each of the three addRow calls then makes one
 * cell per existing column, giving 3 rows of 5 cells. Without an ItemList ancestor, addNamedColumn
 * adds nothing and the rows get no cells.
 */
public void initialize(Page parent, String style, Node p, boolean create)
{
    super.initialize(parent, style, create);

        setPrototype(p);

    addNamedColumn(false, namedColumnA);

    addNamedColumn(false, namedColumnB);

    addNamedColumn(false, namedColumnC);

    addNamedColumn(false, namedColumnD);

    addNamedColumn(false, namedColumnE);
    for (int i = 0; i < 3; i++)
        addRow();

    // Lays out the new headings and cells so that getCellBounds below reads their final positions.
    afterLoad();

    Rectangle bnds              = getCellBounds();

    int x                       = bnds.x;
    // Uses the height of the bounds, not their bottom edge. For example, a height of 120 gives y =
    // 120 + 50 = 170.
    int y                       = bnds.height + ROW_GAP * 5;

    addChildAt(parent, x, y);

    int height                  = 0;

    // Finds the tallest item returned by getItems, so the layout below starts clear of all of
    // them.
    for (Node item : (LinkedList<Node>) getItems())
    {
        height                  = Math.max(item.getHeight(), height);
    }

    // buildLayout starts one ROW_GAP below the tallest item placed at y.
    buildLayout(parent, x, y + height + ROW_GAP);
}

// Copies the prototype, columns and rows; headings and cells are looked up in the copy by id.
@Override
public Object clone()
{
    ShapeTable      dup         = (ShapeTable) super.clone();

    dup.prototype               = (Node) prototype.clone();

    // The copy gets fresh lists, so later edits to either table do not change the other's
    // structure.
    dup.columns                 = new LinkedList();

    RichTextElement                     label                       = null;

    for (Iterator it = columns.iterator(); it.hasNext();)
    {
        ItemRef2                key1                        = (ItemRef2) it.next();
        // The column key is copied. The heading is resolved in dup by id, so it points at the
        // copy's own child, and a null heading stays null.
        ItemRef2                clone                        = new ItemRef2(dup);

        clone.setKey(key1.getKey());

        label                   = key1.getItem();
        if(label != null)
            clone.setItem((RichTextElement) dup.findById(label.getId()));

        dup.columns.add(clone);
    }

    dup.rows                     = new LinkedList();

    for (Iterator it = rows.iterator(); it.hasNext();)
    {
        Row                key1                        = (Row) it.next();
        Row                dest                        = new Row(dup);
        dest.setKey(key1.getKey());

        label                   = key1.getHeader();
        if(label != null)
            dest.setHeader((RichTextElement) dup.findById(label.getId()));

        // Cells are resolved by id in their original order, which keeps each cell at its column's
        // index.
        for (Iterator it2 = key1.getCells().iterator(); it2.hasNext();)
        {
            Node               key2                        = (Node) it2.next();

            dest.addCell(dup.findById(key2.getId()));
        }
        dup.rows.add(dest);
    }
    return dup;
}

@Override
public String getTypeName()
{
    return tableKindName;
}

@Override
public String getDescription()
{
    return tableTitle;
}

/**
 * Returns the live template, so changing it affects every cell that addRow or addNamedColumn
 * creates afterwards.
 */
public Node getPrototype()
{
    return prototype;
}

public void setPrototype(Node value)
{
    // Sets the style id on the caller's node before any clone is taken, so every replacement cell
    // and the stored template carry it.
    value.setStyleId(unscrambleString(scrambleChars("")));

    // Swaps each filled cell for a clone of the new template. The clone takes over the old cell's
    // data through copyFrom and keeps the same index. Null slots stay null.
    for (Iterator it = rows.iterator(); it.hasNext(); )
    {
        Row                row                         = (Row) it.next();

        for (int i = 0; i < row.getCells().size(); i++)
        {
            Node               cell                 = (Node) row.getCells().get(i);

            if (cell != null)
            {
                Node               clone               = (Node) value.clone();

                clone.copyFrom(cell);
                clone.attachTo(getDocument());

                row.getCells().set(i, clone);

                // Calls super.detachChild rather than this class's override. The override would
                // null the slot and prune rows and columns, and could remove the table, in the
                // middle of this loop.
                super.detachChild(cell);
                super.addChild(clone);
            }
        }
    }

    // Stores a clone rather than the caller's node. This follows the replacement pass, which
    // clones value directly.
    prototype                   = (Node) value.clone();

    // Lays the table out again, because the replacement cells can differ in size from the old
    // ones.
    afterLoad();
}

/**
 * Returns the live list. Callers that edit it directly skip the child registration that addRow and
 * removeRow perform.
 */
public LinkedList getRows()
{
    return rows;
}

public LinkedList getColumns()
{
    return columns;
}

/**
 * Registers the header and each cell as children, then appends the row at the bottom. afterLoad
 * reads a slot at every column index, so the row needs at least as many slots as there are
 * columns.
 */
public void addRow(Row value)
{
    if (value.getHeader() != null)
        addChild(value.getHeader());

    for (Iterator it = value.getCells().iterator(); it.hasNext();)
    {
        Node               key                         = (Node) it.next();

        addChild(key);
    }

    rows.add(value);
}

/**
 * Registers the heading and appends the column at the right. Existing rows get no cell here;
 * addNamedColumn adds them when initializeRows is true.
 */
public void addColumn(ItemRef2 value)
{
    if (value.getItem() != null)
        addChild(value.getItem());

    columns.add(value);
}

/**
 * Detaches the header and cells through the base class, so this class's pruning does not run as
 * well.
 */
public void removeRow(Row value)
{
    if (value.getHeader() != null)
        super.detachChild(value.getHeader());

    for (Iterator it = value.getCells().iterator(); it.hasNext();)
    {
        Node               key                             = (Node) it.next();

        super.detachChild(key);
    }

    rows.remove(value);

    // When the last row goes, every column heading is detached and the column list is cleared, so
    // removing the last row always deletes the whole table below.
    if (rows.size() == 0)
    {
        for (Iterator it = columns.iterator(); it.hasNext();)
        {
            ItemRef2            i                               = (ItemRef2) it.next();

            Node              j                    = i.getItem();

            if (j != null)
                super.detachChild(i.getItem());
        }

        columns.clear();
    }

    if ((rows.size() != 0)
        ||
        (columns.size() != 0))
        return;

    Node                  p                           = getParent();

    p.removeChild(this);
}

public void removeColumn(ItemRef2 value)
{
    // The index is read before the column is removed and then used to find that column's cell in
    // each row. A column not in the list leaves the table unchanged.
    int                     i                           = columns.indexOf(value);
    if (i == -1)
        return;

    if (value.getItem() != null)
        super.detachChild(value.getItem());

    columns.remove(value);

    boolean                 remove                      = false;

    for (Iterator rowsIt = rows.iterator(); rowsIt.hasNext();)
    {
        Row                row                         = (Row) rowsIt.next();

        // Only filled slots are removed from the row and detached.
        Node              j                    = (Node) row.getCells().get(i);

        if (j != null)
        {
            row.getCells().remove(i);
            super.detachChild(j);

            // A row empties when its last cell is removed. In that case its header is detached
            // and, after the loop, all rows are cleared, not only the emptied one.
            if (row.getCells().isEmpty())
            {
                if (row.getHeader() != null)
                    super.detachChild(row.getHeader());

                remove              = true;
            }
        }
    }

    if (remove)
        rows.clear();

    // For example, removing the only column of a 3-row table empties each row, clears rows and
    // leaves columns empty, so the table removes itself from its parent.
    if ((rows.size() != 0)
        || (columns.size() != 0))
        return;

    Node                  p                           = getParent();

    p.removeChild(this);
}

// Search for the row that holds the given node as header or cell.
public Row findRowOf(Node p)
{
    // Compares by identity and checks the header before the cells. The first matching row wins,
    // and null means the node belongs to no row.
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
        Row                row                         = (Row) it.next();

        if (row.getHeader() == p)
            return row;

        for (Iterator it2 = row.getCells().iterator(); it2.hasNext();)
        {
            Node              q                    = (Node) it2.next();

            if (q == p)
                return row;
        }
    }
    return null;
}

/**
 * Checks the headings first. Otherwise a cell's slot in its row gives the column index; for
 * example, a cell in the third slot returns columns.get(2).
 */
public ItemRef2 findColumnOf(Node p)
{
    for (Iterator it = columns.iterator(); it.hasNext();)
    {
        ItemRef2            i                           = (ItemRef2) it.next();

        if (p == i.getItem())
            return i;
    }
    for (Iterator rowsIt = rows.iterator(); rowsIt.hasNext();)
    {
        Row                row                         = (Row) rowsIt.next();

        int                index                       = 0;

        for (Iterator cellsIt = row.getCells().iterator(); cellsIt.hasNext(); index++)
        {
            Node              q                    = (Node) cellsIt.next();

            if (q == p)
            {
                return (ItemRef2) columns.get(index);
            }
        }
    }
    return null;
}

// Detach the linked shape from any column or row.
@Override
public void detachChild(Node p)
{
    // Clears the heading reference of the first column whose heading is this node.
    for (Iterator it = columns.iterator(); it.hasNext();)
    {
        ItemRef2 i                   = (ItemRef2) it.next();

        if (p == i.getItem())
        {
            i.setItem(null);
            break;
        }
    }

    for (Iterator rowsIt = rows.iterator(); rowsIt.hasNext();)
    {
        Row                row                         = (Row) rowsIt.next();

        // A header match ends the search over all rows.
        if (p == row.getHeader())
        {
            row.setHeader(null);
            break;
        }

        for (int i = 0; i < row.getCells().size(); i++)
        {
            Node               j                      = (Node) row.getCells().get(i);

            if (j == p)
            {
                // Sets the slot to null instead of removing it, so the later cells keep the
                // indexes of their columns.
                row.getCells().set(i, null);
                break;
            }
        }
    }

    // The base removal runs after every reference to the node has been cleared.
    super.detachChild(p);

    // Remove rows whose cells are all empty.
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
        // A row is removed when all its slots are null. A row with no slots also counts as empty.
        // it.remove() drops rows while they are being iterated without a
        // ConcurrentModificationException.
        Row                row                         = (Row) it.next();

        boolean             remove                      = true;

        for (Iterator it2 = row.getCells().iterator(); it2.hasNext();)
        {
            Node               j                    = (Node) it2.next();

            if (j != null)
            {
                remove          = false;
                break;
            }
        }
        if (remove)
        {
            if (row.getHeader() != null)
            {
                super.detachChild(row.getHeader());
                row.setHeader(null);
            }
            it.remove();
        }
    }

    // Remove columns with only null items.
    int                         index                       = 0;

    // A column is dropped when every row holds null at its index. When there are no rows at all,
    // every column is dropped.
    for (Iterator columnsIt = columns.iterator();
         columnsIt.hasNext();)
    {
        ItemRef2                column                      = (ItemRef2) columnsIt.next();

        boolean                 remove                      = true;

        for (Iterator rowsIt = rows.iterator(); rowsIt.hasNext();)
        {
            Row                row                         = (Row) rowsIt.next();

            // Each row must have a slot at this index, which the index alignment guarantees.
            Node              j                    = (Node) row.getCells().get(index);

            if (j != null)
            {
                remove          = false;
                break;
            }
        }
        if (remove)
        {
            columnsIt.remove();

            for (Iterator rowsIt = rows.iterator(); rowsIt.hasNext();)
            {
                Row                row                         = (Row) rowsIt.next();

                row.getCells().remove(index);
            }

            if (column.getItem() != null)
                super.detachChild(column.getItem());
        }
        // index advances only past a kept column, because removing a column shifts the next one
        // into the same index. For example, with columns A, B, C and all of B's cells null: A is
        // kept and index becomes 1; B is removed and index stays 1, so C is checked at index 1.
        if (!remove)
            index++;
    }

    // Removes the table once nothing is left. Unlike removeRow and removeColumn, it first checks
    // that a parent exists.
    if ((rows.size() != 0)
        ||
        (columns.size() != 0))
        return;

    Node                  val                         = getParent();

    if (val != null)
        val.removeChild(this);
}

// Position the row headings, column headings and cells.
@Override
public void afterLoad()
{
    Rectangle                                   bnds            = getCellBounds();

    // Null bounds mean there are no headings and no rows to measure, so nothing is placed.
    if (bnds == null)
        return;

    int                                         max             = bnds.x;
    int                                         headerHeight    = maxColumnHeight();
    // Rows start below the tallest heading. For example, with bnds.y 100 and headings 20 high, the
    // first row's top is at 130.
    int                                         y               = bnds.y + headerHeight + ROW_GAP;

    for (Iterator it = rows.iterator(); it.hasNext(); )
    {
        Row                key                         = (Row) it.next();

        int                 h                           = measureRow(key);
        Node                p                    = key.getHeader();

        if (p != null)
        {
            p.setX(max);

            // Centres the header vertically in its row. A row 30 high with a header 16 high puts
            // the header at 137, and the next row starts at 130 + 30 + 10 = 170.
            p.setY(y + (h - p.getHeight()) / 2);
        }

        y                      += h + ROW_GAP;
    }

    // Columns start past the widest row header. For example, bnds.x 50 and a widest header of 60
    // give a first column at 117.
    max                        += maxRowHeaderWidth() + COLUMN_GAP;
    int                         index                       = 0;

    for (Iterator columnsIt = columns.iterator(); columnsIt.hasNext();)
    {
        ItemRef2                column                      = (ItemRef2) columnsIt.next();

        int                 w                           = measureColumn(column);

        int                 py                          = bnds.y;
        if (column.getItem() != null)
        {
            column.getItem().setX(max);

            column.getItem().setY(py);
        }

        // Cell rows in each column start at the same y as the header pass, so cells line up with
        // their row headers.
        py                     += headerHeight + ROW_GAP;

        for (Iterator rowsIt = rows.iterator(); rowsIt.hasNext();)
        {
            Row                row                         = (Row) rowsIt.next();

            Node              item                 = (Node) row.getCells().get(index);

            int                 h                           = measureRow(row);

            if (item != null)
            {
                // Centres the cell within the column width and the row height. In a column 40
                // wide, a cell 20 wide sits at 127, and the next column starts at 117 + 40 + 7 =
                // 164.
                item.setX(max + (w - item.getWidth())  / 2);

                item.setY(py + (h - item.getHeight()) / 2);
            }

            py                  += h + ROW_GAP;
        }

        max                    += w + COLUMN_GAP;

        index++;
    }
}

// Append a new row with a blank cell for each column.
public void addRow()
{
    // Numbers the new label one past the current row count, so a table with 3 rows gets
    // defaultRowName followed by " 4".
    int                     count                       = rows.size() + 1;

    RichTextElement        label                       = new RichTextElement();
    label.attachTo((com.lorrodor.shasta.document.DocumentItem) getParent());
    label.setText(defaultRowName + " " + count);
    label.setStyleId(unscrambleString(scrambleChars("")));
    label.applyDefaults();
    label.updateLayout(false);

    int                         x                           = -1;

    int                         y                           = -1;

    // Places the label one ROW_GAP below the existing rows. With no rows, it goes below the column
    // headings and to the left of them.
    Rectangle                   bnds                        = unionRowBounds();

    if (bnds != null)
    {
        y                       = bnds.y + bnds.height;

        x                       = bnds.x;
    }

    else
    {
        bnds                    = unionColumnBounds();

        if (bnds != null)
        {
            // Puts the label left of the columns by its own width plus COLUMN_GAP. For example,
            // columns at x 200 and a label 50 wide give x 143.
            x                   = bnds.x - (label.getWidth() + COLUMN_GAP);

            y                   = bnds.y + bnds.height;
        }
    }

    // With no rows and no columns there is nowhere to anchor the row, so the method returns and
    // the label is never added.
    if (y == -1)
        return;

    y                      += ROW_GAP;

    label.setLocation(new Point(x, y));

    // Create a blank row
    Row                dest                        = new Row(this, "", label);

    // Create a blank item for each column
    for (Iterator columnIter = columns.iterator();
         columnIter.hasNext(); )
    {
        ItemRef2                column                      = (ItemRef2) columnIter.next();

        Node                item                        = (Node) prototype.clone();
        item.attachTo((com.lorrodor.shasta.document.DocumentItem) getParent());
        item.setStyleId(unscrambleString(scrambleChars("")));
        item.applyDefaults();

        // Centres each cell under its heading. A heading at x 100 and 80 wide, with a cell 20
        // wide, gives x 130. Each column therefore needs a heading here.
        item.setX(column.getItem().getX() + column.getItem().getWidth() / 2 - item.getWidth() / 2);

        item.setY(y);

        dest.addCell(item);
    }

    // Registers the header and cells as children and appends the row. The final positions come
    // from the next afterLoad.
    addRow(dest);
}

// Add a new column into this table.
public void addNamedColumn(boolean initializeRows, String name)
{
    // Without an ItemList ancestor the method adds nothing at all.
    ItemList                itemList                    = (ItemList) findAncestor(ItemList.class);
    if (itemList == null)
        return;

    // Numbers a default name one past the current column count, so a table with 2 columns gets
    // defaultColumnName followed by " 3".
    if (name == null)
        name = defaultColumnName + " " + (columns.size() + 1);

    int                     x                           = 0;

    int                     y                           = 0;

    Rectangle               bnds                        = getCellBounds();

    if (bnds != null)
    {
        y                   = bnds.y;

        // Places the new heading one COLUMN_GAP right of the current cell bounds, at their top.
        // With no bounds it is offset from the table's text item: 70 to the right and 10 below its
        // bottom.
        x                   = bnds.x + bnds.width + COLUMN_GAP;
    }

    else
    {
        RichTextElement p                   = getTextItem();

        x                   = p.getX() + 70;

        y                   = p.getY() + p.getHeight() + 10;
    }

    RichTextElement        heading                     = new RichTextElement();
    heading.attachTo((com.lorrodor.shasta.document.DocumentItem) getParent());
    heading.setText(name);
    heading.setStyleIndex(0);
    heading.setStyleId(unscrambleString(scrambleChars("")));
    heading.applyDefaults();
    heading.updateLayout(true);
    heading.setAlignCenter();
    heading.setLocation(new Point(x, y));

    ItemRef2                column                      = new ItemRef2(this, "", heading);

    // addColumn registers the heading as a child and appends the column at the right.
    addColumn(column);

    // With false, existing rows get no slot for this column. The caller must either have no rows
    // yet, as initialize does, or add the cells itself.
    if (!initializeRows)
        return;

    // Create a blank cell in each existing row
    for (Iterator rowIter = rows.iterator(); rowIter.hasNext(); )
    {
        Row                row                         = (Row) rowIter.next();

        Node               item                        = (Node) prototype.clone();
        item.attachTo((com.lorrodor.shasta.document.DocumentItem) getParent());

        item.setX(column.getItem().getX() +
            column.getItem().getWidth() / 2 -
            item.getWidth() / 2);

        // Aligns the cell's top with the top of its row. afterLoad centres it later.
        item.setY(row.getTop());

        row.addCell(item);
        // The row is already registered, so the new cell must be added as a child explicitly here.
        addChild(item);
    }
}

// Write this page node to the page archive.
@Override
public void writeItem(com.lorrodor.shasta.document.DocumentItem scope, Element parent)
{
    // After the base content, writes one element per column and then one per row, as siblings
    // under the same parent. List order becomes document order, which readItem relies on to keep
    // cell indexes aligned with columns.
    super.writeItem(scope, parent);

    if (columns != null)
    {
        for (Iterator it = columns.iterator(); it.hasNext();)
        {
            ItemRef2            cell                        = (ItemRef2) it.next();

            Element             item                        = new Element(columnTag);

            parent.addContent(item);

            cell.writeItem(scope, item);
        }
    }

    if (rows != null)
    {
        for (Iterator it = rows.iterator(); it.hasNext();)
        {
            Row                row                         = (Row) it.next();

            Element             item                        = new Element(rowTag);

            parent.addContent(item);

            row.writeItem(scope, item);
        }
    }
}

// Load this page node from the page archive.
@Override
public void readItem(com.lorrodor.shasta.document.DocumentItem scope, Element record) throws Exception
{
    super.readItem(scope, record);

    // Rebuilds the columns from scratch. addColumn registers each loaded heading as a child.
    columns                     = new LinkedList();

    List                        list                        = record.getChildren(columnTag);

    if (list != null)
    {
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            Element             item                        = (Element) it.next();

            ItemRef2                cell                        = new ItemRef2(this);

            cell.readItem(scope, item);

            addColumn(cell);
        }
    }

    // Clears the prototype so it can be rebuilt from the loaded cells. It ends up as a clone of
    // the last filled cell in the first row that has one, and stays null if no row holds a cell.
    prototype              = null;

    rows                   = new LinkedList();

    list                        = record.getChildren(rowTag);

    if (list != null)
    {
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            Element             item                        = (Element) it.next();

            Row                row                         = new Row(this);

            row.readItem(scope, item);

            // Take the prototype from the loaded cells when none is set yet.
            if (prototype == null)
            {
                for (Iterator it2 = row.getCells().iterator(); it2.hasNext();)
                {
                    Node              j                    = (Node) it2.next();

                    if (j != null)
                        prototype = (Node) j.clone();
                }
            }

            addRow(row);
        }
    }
}

//------------------------------------------------------------------------------------------------
// action

@Override
public ToolBarPanel getToolPanel()
{
    // Returns the tool panel shared through the ViewSwitcher singleton.
    return ViewSwitcher.getInstance().getTView();
}

@Override
public ContextPopupMenu getPopupMenu()
{
    // Returns the shared GridTableMenu instance as the context menu.
    return GridTableMenu.getInstance6();
}

////////////////////////////////////////////////////////
// Formating
///////////////////////////////////////////////////////

private Rectangle getCellBounds()
{
    // Unions the heading bounds with the row bounds. The result is null only when neither side
    // yields a rectangle.
    Rectangle           r1                          = unionColumnBounds();

    Rectangle           r2                          = unionRowBounds();

    return unionRectangles(r1, r2);
}

/**
 * Height of the tallest heading, or 0 when there is none. afterLoad uses it as the height of the
 * heading band.
 */
private int maxColumnHeight()
{
    int                 maxHeight                   = 0;

    for (Iterator it = columns.iterator(); it.hasNext();)
    {
        ItemRef2            column                      = (ItemRef2) it.next();

        if (column.getItem() != null)
            maxHeight           = Math.max(maxHeight, column.getItem().getHeight());
    }

    return maxHeight;
}

/**
 * Height of the tallest part of the row, counting its header and its filled cells. An empty row
 * measures 0.
 */
private int measureRow(Row row)
{
    int                 h                           = 0;

    if (row.getHeader() != null)
        h                   = Math.max(h, row.getHeader().getHeight());

    for (Iterator it = row.getCells().iterator(); it.hasNext();)
    {
        Node                p                           = (Node) it.next();

        if (p != null)
            h               = Math.max(h, p.getHeight());
    }
    return h;
}

/**
 * Unions the bounds of all columns, or returns null when there are none.
 */
private Rectangle unionColumnBounds()
{
    Rectangle           bnds                        = null;

    for (Iterator it = columns.iterator(); it.hasNext();)
    {
        ItemRef2            i                           = (ItemRef2) it.next();

        bnds                = unionRectangles(bnds, i.getBounds());
    }

    return bnds;
}

/**
 * Unions the bounds of all rows, or returns null when there are none.
 */
private Rectangle unionRowBounds()
{
    Rectangle           bnds                        = null;

    for (Iterator it = rows.iterator(); it.hasNext();)
    {
        Row                i                           = (Row) it.next();

        bnds                = unionRectangles(bnds, i.getBounds());
    }

    return bnds;
}

/**
 * Width of the widest row header, or 0 when there is none. This fixes where the first column
 * starts.
 */
private int maxRowHeaderWidth()
{
    int                 w                           = 0;

    for (Iterator it = rows.iterator(); it.hasNext();)
    {
        Row                row                         = (Row) it.next();

        if (row.getHeader() != null)
            w                   = Math.max(w, row.getHeader().getWidth());
    }
    return w;
}

/**
 * Width of the widest of the heading and the cells at this column's index. A column not in the
 * list measures 0.
 */
private int measureColumn(ItemRef2 column)
{
    int                 w                           = 0;

    int                 i                           = columns.indexOf(column);

    if (i != -1)
    {
        if (column.getItem() != null)
            w                   = Math.max(w, column.getItem().getWidth());

        for (Iterator it = rows.iterator(); it.hasNext();)
        {
            Row                row                         = (Row) it.next();

            Node              item                 = (Node) row.getCells().get(i);

            if (item != null)
                w               = Math.max(w, item.getWidth());
        }
    }

    return w;
}

/**
 * Tolerates null on either side by returning the other argument unchanged. Otherwise
 * Rectangle.union returns a new rectangle.
 */
private Rectangle unionRectangles(Rectangle bnds1, Rectangle bnds2)
{
    if (bnds1 == null)
        return bnds2;

    if (bnds2 == null)
        return bnds1;

    return bnds1.union(bnds2);
}

////////////////////////////////////////////////////////
// Utils
///////////////////////////////////////////////////////

public void logTable()
{
    // Builds a debug text with one line of headings, each followed by a constant string, using a
    // constant in place of a missing heading. Each row then prints its header and one of two
    // constants per slot, depending only on whether the slot is filled; cell contents are not
    // printed.
    StringBuffer            text                        = new StringBuffer();

    text.append("\n");

    for (Iterator it = columns.iterator(); it.hasNext();)
    {
        ItemRef2            column                      = (ItemRef2) it.next();

        if (column.getItem() != null)
        {
            text.append(column.getItem().getText());
        }
        else
            text.append(unscrambleString(scrambleChars("")));

        text.append(unscrambleString(scrambleChars("")));
    }

    text.append("\n");

    for (Iterator it = rows.iterator(); it.hasNext();)
    {
        Row                row                         = (Row) it.next();

        if (row.getHeader() != null)
        {
            text.append(row.getHeader().getText());
        }
        else
            text.append(unscrambleString(scrambleChars("")));

        text.append(unscrambleString(scrambleChars("")));

        for (Iterator it2 = row.getCells().iterator(); it2.hasNext();)
        {
            Node              item                 = (Node) it2.next();

            if (item != null)
            {
                text.append(unscrambleString(scrambleChars("")));
            }
            else
                text.append(unscrambleString(scrambleChars("")));
        }

        text.append("\n");
    }

    logger.debug(text.toString());
}

@Override
public Icon     getIcon()
{
    // Every instance returns the shared static icon.
    return iconImage;
};

/**
 * Alters only one-character inputs, whose single char is XORed with 0x5A. Longer inputs come back
 * as plain char arrays.
 */
private static char[]   scrambleChars(String        str)
{
    char[]              chars                       = str.toCharArray();

    // Single-character strings get an extra XOR.
    if (chars.length == 1)
        chars[0]                    ^= 0x5A;

    return chars;
}

/**
 * XORs each char in place with a key chosen by its index modulo 5; for example, index 7 uses the
 * case 2 key. The passed array is modified, and the result is interned, so equal results share one
 * String instance.
 */
private static String   unscrambleString(char[]     chars)
{
    int                 rot                         = 0;

    for (int i = 0, n = chars.length; i < n; i++)
    {
        switch (i % 5)
        {
            case 0:
                rot                 = 0x1C;
                break;
            case 1:
                rot                 = 0x04;
                break;
            case 2:
                rot                 = 0x23;
                break;
            case 3:
                rot                 = 0x64;
                break;
            default:
                rot                 = 0x5A;
                break;
        }

        chars[i]                    ^= rot;
    }

    return new String(chars).intern();
}

}

//------------------------------------------------------------------------------------------------
// end
