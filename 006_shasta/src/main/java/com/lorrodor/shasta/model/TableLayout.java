/*
 * Models a table-shaped note whose child nodes are column header texts, row header texts and
 * cells, indexed by two parallel lists: columns (ContentBinding) and rows (ComponentGroup), where
 * the item at position c of every row belongs to column c. The structural methods (addRow,
 * addNamedColumn, createRow, removeRow, removeColumn, removeChild) keep these lists in step with
 * the inherited child list, and a table left with no rows and no columns detaches itself from its
 * parent. onSelected recomputes every position from current sizes, taking the union of header and
 * row bounds as its origin. New cells are cloned from an existing cell or from the template, and
 * writeItem/readItem persist columns and then rows as child XML elements.
 */
package com.lorrodor.shasta.model;
import com.lorrodor.shasta.view.TextViewlet;






import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ViewMenu;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Header texts and cells are ordinary children of the NoteShape, so the lists below only group
 * those same children by row and column.
 */
public class TableLayout extends NoteShape
{
    /**
     * All public constants are final without initializers and get their values once, in the static
     * block at the end of the class; TYPE_NAME is what getClassName returns and TOOLTIP is what
     * describe returns.
     */
    public static final String TYPE_NAME;
    public static final String TOOLTIP;
    public static final String COLUMN_TITLE;
    public static final String DEFAULT_COLUMN_PREFIX;
    public static final String ROW_PREFIX;

    /**
     * build uses the five ACTION_* strings as the names of the initial columns.
     */
    public static final String ACTION_ADD_ROW;
    public static final String ACTION_REMOVE_ROW;

    public static final String ACTION_ADD_COLUMN;
    public static final String ACTION_REMOVE_COLUMN;
    public static final String ACTION_EDIT;
    public static final Icon ICON2;

    //XML Element names
    public static final String COLUMN_TAG;
    /**
     * writeItem emits one element per column and per row under these names, and readItem only
     * finds children stored under the same names.
     */
    public static final String ROW_TAG;

    public static final String HINT;

    public static final String LABEL_PREFIX;

    public static final String EXTRA_NAME;

    /**
     * Only debugDump writes to this logger.
     */
    private static Logger logger;

    /**
     * COLUMN_GAP is the horizontal space between adjacent columns, including the row-header
     * column; ROW_GAP is the vertical space between the header line and between rows.
     */
    private static final int COLUMN_GAP = 7;
    private static final int ROW_GAP = 10;
    private static final int MARGIN = 10;

    /**
     * Prototype cloned for new cells; setTemplate stores its own clone, and readItem resets it to
     * null and rebuilds it from a stored cell, so it stays null after reading a table with no
     * cells.
     */
    private AbstractMovieItem template = new BooleanValue();
    /**
     * Column order defines cell positions: the header at index c owns the item at index c of every
     * row.
     */
    private LinkedList columns;
    /**
     * Item lists may hold null placeholders after a header or cell has been removed through
     * removeChild.
     */
    private LinkedList rows = new LinkedList();



//=============================================================================


    /**
     * Default constructor is used when reading from a XML stream.
     */
    public TableLayout()
    {
        // rows already has an initializer, so only columns needs creating here before readItem or
        // build fills the table.
        columns = new LinkedList();
    }

    /**
     * Initializes a new table with five columns and three rows.
     */
    public void build(Page flags, String text, AbstractMovieItem template,
                      boolean isPreview)
    {
        // The base shape is initialized before any header or cell is attached to it.
        super.initialize(flags, text, isPreview);

        // setTemplate keeps a clone, so loadStyle below styles the table's own template and not
        // the caller's object.
        setTemplate(template);
        this.template.loadStyle();

        //Create the column headers
        addColumn(false, ACTION_ADD_ROW);
        // Columns are created without cells because no rows exist yet; addNamedColumn adds nothing
        // when the shape has no ItemGroup ancestor.
        addColumn(false, ACTION_REMOVE_ROW);
        addColumn(false, ACTION_ADD_COLUMN);
        addColumn(false, ACTION_REMOVE_COLUMN);
        addColumn(false, ACTION_EDIT);

        //Add initial rows
        int n = 3;
        // Each default row gets one cell per column, giving 3 rows of 5 cells here; createRow adds
        // nothing when there are neither rows nor headers to position it against.
        for (int i = 0; i < n; i++)
        {
            addDefaultRow();
        }
        //Layout the shapes
        onSelected();

        // onSelected has just laid the table out, so these bounds reflect the final positions.
        Rectangle bounds = getTableBounds();
        // Example: a table 100 high with n = 3 gives y = 100 + 10 * 5 = 150.
        int y = bounds.height + ROW_GAP * (n + 2);
        addNewChild(flags, bounds.x, y);
        int maxHeight = 0;
        // Finds the tallest child so the following layout starts below it; with a tallest height
        // of 40 and y = 150 it starts at 150 + 40 + 10 = 200.
        for (Iterator i = getChildren2().iterator(); i.hasNext();)
        {
            Node node = (Node)i.next();
            maxHeight = Math.max(node.getHeight(), maxHeight);
        }
        buildLayout(flags, bounds.x, y + (maxHeight + ROW_GAP));
    }

    //=====================================================================
    //                        NoteShape
    //=====================================================================

    /**
     * Clones the shape.
     *
     * @return a copy of the shape
     */
    @Override
    public Object clone()
    {
        // The list objects inherited from super.clone would still point at this table's headers
        // and cells, so columns and rows are rebuilt for the copy by looking up each node id in
        // the copy.
        TableLayout copy = (TableLayout) super.clone();
        // The template is cloned too, so changing the copy's template leaves this one alone.
        copy.template = (AbstractMovieItem)template.clone();
        copy.columns = new LinkedList();

        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();
            ContentBinding cc = new ContentBinding(copy);
            cc.setLabel(column.getLabel());

            TextViewlet text = column.getText();
            // A column without a header keeps a null header in the copy.
            if (text != null)
                cc.setText((TextViewlet)copy.findNodeById(text.getNodeId()));
            copy.columns.add(cc);
        }

        copy.rows = new LinkedList();
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();
            ComponentGroup cr = new ComponentGroup(copy);
            cr.setTitle(row.getTitle());

            TextViewlet text = row.getFrame();
            if (text != null)
                cr.setFrame((TextViewlet)copy.findNodeById(text.getNodeId()));

            // Cells are re-added in their original order, so column positions stay aligned in the
            // copy.
            for (Iterator j = row.getItems().iterator(); j.hasNext();)
            {
                AbstractMovieItem cell = (AbstractMovieItem)j.next();
                cr.addItem((AbstractMovieItem)copy.findNodeById(cell.getNodeId()));
            }

            copy.rows.add(cr);
        }
        return copy;
    }

    @Override
    public String getClassName()
    {
        return TYPE_NAME;
    }
    @Override
    public String describe()
    {
        return TOOLTIP;
    }

    //=====================================================================
    //                            API
    //=====================================================================

    /**
     * @return the selected cell template
     * @see #setTemplate
     */
    public AbstractMovieItem getTemplate()
    {
        return template;
    }

    /**
     * Sets the template used by the cells when they are created. This also
     * resets the style of existing cells.
     *
     * @param template the default table cell
     * @see #getTemplate
     */
    public void setTemplate(AbstractMovieItem template)
    {
        // The style id is set on the caller's object before it is cloned below; labels3[1] is the
        // same cell style id createRow uses.
        template.setStyleId(labels3[1]);

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            // An index loop is used so set() can replace each cell in its own slot and keep the
            // column position.
            for (int j = 0; j < row.getItems().size(); j++)
            {
                AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(j);
                if (cell != null)
                {
                    // Each non-null cell is replaced by a template clone that takes over the old
                    // cell's data through copyFrom; null placeholders stay null.
                    AbstractMovieItem clip = (AbstractMovieItem)template.clone();
                    clip.copyFrom(cell);
                    clip.initFromContext(getHostPanel());

                    row.getItems().set(j, clip);

                    //Replace the old cell by the new one
                    super.removeChild(cell);
                    // The super methods are used so this class's removeChild override does not
                    // null the slot that was just filled or prune rows and columns.
                    super.addChild(clip);
                }
            }
        }

        // The table keeps its own clone, so later changes to the caller's object do not reach new
        // cells.
        this.template = (AbstractMovieItem)template.clone();

        // Replacement cells may differ in size, so the table is laid out again.
        onSelected();
    }

    /**
     * @return the list of rows in the table ({@link ComponentGroup}).
     */
    public LinkedList getRows()
    {
        // Returns the live list, so changes made by callers change the table directly.
        return rows;
    }

    /**
     * @return the list of columns ({@link ContentBinding})
     */
    public LinkedList getColumns()
    {
        // Returns the live list; its order must stay aligned with the item order of each row.
        return columns;
    }

    /**
     * Adds a row to the list of rows.
     *
     * @param row The row to add.
     */
    public void addRow(ComponentGroup row)
    {
        // The header and cells are registered as children before the row is indexed, so rows never
        // lists nodes that are not children.
        if (row.getFrame() != null)
            addChild(row.getFrame());

        for (Iterator i = row.getItems().iterator(); i.hasNext();)
        {
            AbstractMovieItem item =  (AbstractMovieItem)i.next();
            addChild(item);
        }

        // The row is appended at the end, so it becomes the last row in layout order.
        rows.add(row);
    }

    /**
     * Adds a column to the list of columns.
     *
     * @param column The column to add.
     */
    public void addColumnEntry(ContentBinding column)
    {
        // The header becomes a child first; a column with no header is still indexed.
        if (column.getText() != null)
            addChild(column.getText());

        columns.add(column);
    }

    /**
     * Deletes a row from this table layout object.
     *
     * @param row the row to delete
     */
    public void removeRow(ComponentGroup row)
    {
        // The super method is used so each removal skips the pruning logic of this class's
        // removeChild.
        if (row.getFrame() != null)
            super.removeChild(row.getFrame());

        for (Iterator i = row.getItems().iterator(); i.hasNext();)
        {
            super.removeChild((AbstractMovieItem)i.next());
        }
        // Identity and equality decide which row is removed; a row that is not listed is left as
        // is, though its nodes have already been detached.
        rows.remove(row);

        //Without rows the column headers go too
        if (rows.size() == 0)
        {
            // Once the last row is gone, every column header is detached and the column list is
            // emptied.
            for (Iterator i = columns.iterator(); i.hasNext();)
            {
                ContentBinding column = (ContentBinding)i.next();
                if (column.getText() != null)
                    super.removeChild(column.getText());
            }
            columns.clear();
        }

        //An empty table removes itself
        if (rows.size() == 0 && columns.size() == 0)
        {
            // With rows and columns both empty the table detaches itself from its parent, if it
            // has one.
            Node parent = getParent();
            if (parent != null)
                getParent().removeChild(this);
        }
    }

    /**
     * Deletes a column from this table layout object.
     *
     * @param column the column to delete
     */
    public void removeColumn(ContentBinding column)
    {
        // The position must be read before removal because it selects the matching cell in each
        // row; a column not in the table changes nothing.
        int cellIndex = columns.indexOf(column);
        if (cellIndex == -1)
            return;

        if (column.getText() != null)
            super.removeChild(column.getText());
        columns.remove(column);

        boolean shouldDeleteRows = false;
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            // Every row's item list is expected to have an entry at cellIndex, as the columns held
            // before this removal.
            AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(cellIndex);
            if (cell != null)
            {
                row.getItems().remove(cellIndex);

                super.removeChild(cell);

                // A row that loses its last item also loses its header, and the flag set here
                // leads to clearing the rows list below.
                if (row.getItems().isEmpty())
                {
                    if (row.getFrame() != null)
                        super.removeChild(row.getFrame());
                    shouldDeleteRows = true;
                }
            }
        }

        // One emptied row is enough for the whole rows list to be cleared.
        if (shouldDeleteRows)
            rows.clear();

        //An empty table removes itself
        if (rows.size() == 0 && columns.size() == 0)
        {
            Node parent = getParent();
            if (parent != null)
                parent.removeChild(this);
        }
    }

    /**
     * If the specified graphics object belongs to a row, it returns the
     * corresponding row ({@link ComponentGroup}). If the graphics
     * object is a frame of a row, it still returns the row.
     *
     * @param node the graphics object
     * @return the row, or null if the graphics object is not a part of a row
     */
    public ComponentGroup findRow(Node node)
    {
        // Comparison is by identity; rows are checked in order and the first match wins.
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            if (row.getFrame() == node)
                return row;

            for (Iterator j = row.getItems().iterator(); j.hasNext();)
            {
                if (j.next() == node)
                    return row;
            }
        }

        return null;
    }

    /**
     * Finds the corresponding ContentBinding object of the specified
     * graphics object. The graphics object must be a cell of a
     * {@link ComponentGroup} or a header ({@link ContentBinding})
     *
     * @param obj the graphics object
     * @return the column of the specified graphics object, or null
     */
    public ContentBinding findColumn(Node obj)
    {
        // Headers are checked first, then cells; item positions count null placeholders too, so
        // position index maps directly to columns.get(index).
        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();
            if (obj == column.getText())
                return column;
        }

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();
            int index = 0;
            for (Iterator j = row.getItems().iterator(); j.hasNext();)
            {
                Node cell = (Node)j.next();
                if (cell == obj)
                    return (ContentBinding)columns.get(index);
                index++;
            }
        }

        return null;
    }

    @Override
    public void removeChild(Node child)
    {
        // index counts column positions so the header's matching cell can be found in each row.
        int index = 0;
        //A column header clears the cells of its column
        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();
            if (child == column.getText())
            {
                column.setText(null);
                for (Iterator j = rows.iterator(); j.hasNext();)
                {
                    ComponentGroup row = (ComponentGroup)j.next();

                    // Every row loses its cell in this column: the slot is set to null rather than
                    // removed, which keeps later positions aligned until the pruning pass below.
                    AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(index);
                    row.getItems().set(index, null);
                    super.removeChild(cell);
                }
                break;
            }
            index++;
        }

        //A row header clears the cells of its row, a cell only its own place
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();
            if (child == row.getFrame())
            {
                // Removing a row header clears the whole row: every slot becomes null and each
                // cell is detached.
                row.setFrame(null);
                for (int j = 0; j < row.getItems().size(); j++)
                {
                    AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(j);
                    row.getItems().set(j, null);
                    super.removeChild(cell);
                }
                break;
            }
            // For an ordinary cell only its slot is nulled; the break leaves just this row's loop,
            // and the outer loop goes on through the remaining rows.
            for (int j = 0; j < row.getItems().size(); j++)
            {
                Node item = (AbstractMovieItem)row.getItems().get(j);
                if (item == child)
                {
                    row.getItems().set(j, null);
                    break;
                }
            }
        }

        // The child itself is detached last, whatever kind of node it is.
        super.removeChild(child);

        //Remove the rows without cells
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            boolean flag = true;
            for (Iterator j = row.getItems().iterator(); j.hasNext();)
            {
                AbstractMovieItem cell = (AbstractMovieItem)j.next();
                if (cell != null)
                {
                    flag = false;
                    break;
                }
            }

            if (flag)
            {
                if (row.getFrame() != null)
                {
                    super.removeChild(row.getFrame());
                    row.setFrame(null);
                }

                i.remove();
            }
        }

        //Remove the columns without cells
        index = 0;
        // index advances only for kept columns, because dropping a column also removes that
        // position from every row and shifts later cells left. Example: with A, B, C and B empty,
        // A is kept (index 0 to 1), B is dropped at 1, and C is then checked at position 1.
        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            boolean valid = true;
            ContentBinding column = (ContentBinding)i.next();
            for (Iterator j = rows.iterator(); j.hasNext();)
            {
                ComponentGroup row = (ComponentGroup)j.next();

                AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(index);
                if (cell != null)
                {
                    valid = false;
                    break;
                }
            }

            if (valid)
            {
                i.remove();

                for (Iterator j = rows.iterator(); j.hasNext();)
                {
                    ((ComponentGroup)j.next()).getItems().remove(index);
                }
                if (column.getText() != null)
                    super.removeChild(column.getText());
            }

            if (!valid)
                index++;
        }

        //An empty table removes itself
        if (rows.size() == 0 && columns.size() == 0)
        {
            // With rows and columns both empty the table detaches itself from its parent, if it
            // has one.
            Node parent = getParent();
            if (parent != null)
                parent.removeChild(this);
        }
    }


    /**
     * Lays out the row headers, the column headers and the cells.
     *
     * @see #getBounds
     */
    @Override
    public void onSelected()
    {
        // The origin is the union of current header and row bounds; it is null only when there are
        // neither columns nor rows, and then nothing is positioned.
        Rectangle bounds = getTableBounds();
        if (bounds == null)
            return;

        int columnX = bounds.x;
        int headerHeight = maxHeaderHeight();
        // Rows start below the tallest column header plus ROW_GAP.
        int rowY = bounds.y + (headerHeight + ROW_GAP);

        //Row headers
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            // A row's height is the tallest of its header and its non-null cells.
            int rh = rowHeight(row);

            Node rowHeader = row.getFrame();
            if (rowHeader != null)
            {
                rowHeader.setPosX(columnX);

                // Headers are centered vertically in their row: a row 30 high with a header 20
                // high puts the header 5 below the row top.
                int y = rowY + (rh - rowHeader.getHeight())/2;
                rowHeader.setPosY(y);
            }

            rowY += rh + ROW_GAP;
        }

        // The cell columns start to the right of the widest row header: with bounds.x = 100 and a
        // widest header of 60 they start at 167.
        columnX = bounds.x + maxHeaderWidth() + COLUMN_GAP;

        //Column headers and cells
        int c = 0;
        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();

            // A column is as wide as its header or its widest non-null cell, whichever is wider.
            int cw = columnWidth(column);

            // Every column header is top-aligned at the table's top edge, and the cells start
            // below the tallest header.
            rowY = bounds.y;
            if (column.getText() != null)
            {
                column.getText().setPosX(columnX);
                column.getText().setPosY(rowY);
            }
            rowY += headerHeight + ROW_GAP;

            for (Iterator j = rows.iterator(); j.hasNext();)
            {
                ComponentGroup row = (ComponentGroup)j.next();
                // Position c in each row holds this column's cell, so the column counter c must
                // follow the columns order.
                AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(c);

                int rh = rowHeight(row);

                if (cell != null)
                {
                    // Cells are centered horizontally in the column: a column 80 wide with a cell
                    // 50 wide gives an offset of 15.
                    int x = columnX + (cw - cell.getWidth())/2;
                    cell.setPosX(x);

                    int y = rowY + (rh - cell.getHeight())/2;
                    cell.setPosY(y);
                }
                rowY += rh + ROW_GAP;
            }

            // Columns are laid out left to right, each followed by COLUMN_GAP.
            columnX += cw + COLUMN_GAP;
            c++;
        }
    }

    /**
     * Creates a row with template cells. Each cell within a row
     * is formatted by the current {@link #getTemplate template}
     *
     * @see #createRow
     */
    public void addDefaultRow()
    {
        createRow(false);
    }

    /**
     * Create a new row.
     *
     * @param clone if the row header and the cells will be cloned from
     * existing ones (the template is used for the cells if there is no
     * other cell)
     */
    public void createRow(boolean clone)
    {
        // Separate flags record whether the header and the cells really came from clones, because
        // a clone may be unavailable and fresh objects need loadStyle.
        boolean cloneCells = clone;
        boolean cloneHeader = clone;
        // The label number is 1-based: with two rows the new header reads ROW_PREFIX followed by
        // 3.
        int index = rows.size()+1;

        // A header clone is attempted even when clone is false, but it is replaced by a new
        // TextViewlet in that case.
        TextViewlet newRowHeader = cloneRowHeader();
        if (!clone || newRowHeader == null)
        {
            cloneHeader = false;
            newRowHeader = new TextViewlet();
        }
        newRowHeader.setHostPanel(getHostPanel());
        newRowHeader.setDocumentText(ROW_PREFIX+" "+index);
        // labels3[0] is the row-header style id; loadStyle runs only for new headers, so a cloned
        // header keeps its copied style.
        newRowHeader.setStyleId(labels3[0]);
        if (!cloneHeader)
            newRowHeader.loadStyle();
        newRowHeader.layoutText(false);

        int x = -1, y = -1;

        //Place the row below the last row, or below the column headers
        Rectangle rowsBounds = rowsBounds();
        // A new row goes below the bottom of the existing rows and is left-aligned with them.
        if (rowsBounds != null)
        {
            y = rowsBounds.y + rowsBounds.height;
            x = rowsBounds.x;
        }
        else
        {
            Rectangle headersBounds = headersBounds();
            if (headersBounds != null)
            {
                // Without rows, the header is placed to the left of the column headers by its own
                // width plus COLUMN_GAP: headers at x = 200 with a new header 50 wide give x =
                // 143.
                x = headersBounds.x-(newRowHeader.getWidth()+COLUMN_GAP);
                y = headersBounds.y+headersBounds.height;
            }
        }

        // With neither rows nor column headers there is no reference position, so no row is
        // created.
        if (y == -1)
            return;

        y += ROW_GAP;

        newRowHeader.setLocation(new Point(x,y));
        ComponentGroup newRow = new ComponentGroup(this,"", newRowHeader);

        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();
            // Once one column falls back to the template, cloneCells stays false, so that cell and
            // every later one in this row get loadStyle.
            AbstractMovieItem newItem = cloneCellTemplate();

            if (!clone || newItem == null)
            {
                cloneCells = false;
                newItem = (AbstractMovieItem)template.clone();
            }
            newItem.setHostPanel(getHostPanel());
            newItem.setStyleId(labels3[1]);

            if (!cloneCells)
                newItem.loadStyle();

            // Each new cell is centered under its column header, so every column needs a header
            // here: a header at 100 that is 80 wide and a cell 40 wide give x = 120.
            newItem.setPosX(column.getText().getPosX() +
                                column.getText().getWidth()/2 -
                                newItem.getWidth()/2);
            newItem.setPosY(y);

            newRow.addItem(newItem);
        }
        // addRow registers the header and cells as children; positions are only provisional until
        // the next onSelected call.
        addRow(newRow);
    }

    /**
     * Clones the first existing cell, or the template if there is none.
     */
    private AbstractMovieItem cloneCellTemplate()
    {
        // Rows and items are scanned in order and the first non-null cell is cloned; without one
        // the template is cloned.
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            for (Iterator j = row.getItems().iterator(); j.hasNext();)
            {
                AbstractMovieItem cell = (AbstractMovieItem)j.next();

                if (cell != null)
                    return (AbstractMovieItem)cell.clone();
            }
        }

        return (AbstractMovieItem)template.clone();
    }

    /**
     * Clones a row header from an existing row
     *
     * @return the clone, or null if nothing could be cloned
     */
    private TextViewlet cloneRowHeader()
    {
        // The first row that has a header supplies the clone.
        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();
            if (row.getFrame() != null)
            {
                return (TextViewlet)row.getFrame().clone();
            }
        }
        return null;
    }

    /**
     * Creates a new column.
     *
     * @param addCells if true, this will add a cell to each row so that the
     * number of cells will be equal to the number of columns
     * @param colName the name of the new column
     */
    public void addColumn(boolean addCells, String colName)
    {
        addNamedColumn(addCells, colName, false);
    }

    /**
     * Creates a new column.
     *
     * @param addCells if true, this will add a cell to each row so that the
     * number of cells will be equal to the number of columns
     * @param colName the name of the new column
     * @param clone if the header and the cells will be cloned from existing ones
     */
    public void addNamedColumn(boolean addCells, String colName, boolean clone)
    {
        // A column is added only inside an ItemGroup ancestor; otherwise the method returns
        // without any change.
        ItemGroup container = (ItemGroup)getAncestor(ItemGroup.class);
        if (container == null)
            return;

        // Default names count from 1: with 5 columns the new one is named DEFAULT_COLUMN_PREFIX
        // followed by 6.
        if (colName == null)
        {
            colName = DEFAULT_COLUMN_PREFIX+" "+(columns.size()+1);
        }

        int x1 = -1, y1 = -1;
        // The new header goes right of the table, top-aligned: bounds at x = 100, width 300 give
        // x1 = 407.
        Rectangle bounds = getTableBounds();
        if (bounds != null)
        {
            y1 = bounds.y;
            x1 = bounds.x + bounds.width + COLUMN_GAP;
        }
        else
        {
            // Without any table yet, the first header is placed relative to the shape's own text,
            // 70 to the right and ROW_GAP below it.
            TextViewlet text = getText();
            x1 = text.getPosX() + 70;
            y1 = text.getPosY() + text.getHeight() + ROW_GAP;
        }

        boolean cloneHeader = clone;
        TextViewlet frame = cloneColumnHeader();
        if (!clone || frame == null)
        {
            cloneHeader = false;
            frame = new TextViewlet();
        }

        frame.setHostPanel(getHostPanel());
        frame.setDocumentText(colName);
        frame.setLayout(0);
        // labels3[2] is the column-header style id; loadStyle runs only when the header was not
        // cloned.
        frame.setStyleId(labels3[2]);
        if (!cloneHeader)
            frame.loadStyle();
        frame.layoutText(true);

        frame.setCentered();

        frame.setLocation(new Point(x1,y1));
        ContentBinding newColumn = new ContentBinding(this, "", frame);
        addColumnEntry(newColumn);

        // With addCells false the rows keep their current length, so they have one item fewer than
        // there are columns until cells are added.
        if (!addCells)
            return;

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();
            // Cloned cells keep their copied style; when clone is false the template clone is used
            // as it is, without setStyleId or loadStyle.
            AbstractMovieItem cell = cloneCellTemplate();

            if (!clone || cell == null)
            {
                cell = (AbstractMovieItem)template.clone();
            }
            cell.setHostPanel(getHostPanel());
            cell.setPosX(newColumn.getText().getPosX() +
                             newColumn.getText().getWidth()/2 -
                             cell.getWidth()/2);
            // Each cell is placed at its row's y and centered under the new header; onSelected is
            // not called here.
            cell.setPosY(row.getY());

            row.addItem(cell);
            // The cell is appended to the row first, so its position lines up with the newly
            // appended column.
            addChild(cell);
        }
    }

    /**
     * Clones a column header from an existing column
     *
     * @return the clone, or null if nothing could be cloned
     */
    private TextViewlet cloneColumnHeader()
    {
        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();
            if (column.getText() != null)
            {
                return (TextViewlet)column.getText().clone();
            }
        }
        return null;
    }

    //=====================================================================
    //                            I/O
    //=====================================================================

    @Override
    public void writeItem(DocumentItem container, Element element)
    {
        // Base shape data is written first, then one element per column, then one per row;
        // readItem reads them back in that order.
        super.writeItem(container, element);
        if (columns != null)
        {
            for (Iterator i = columns.iterator(); i.hasNext();)
            {
                ContentBinding column = (ContentBinding)i.next();

                Element col = new Element(COLUMN_TAG);
                element.addContent(col);

                column.writeItem(container, col);
            }
        }
        if (rows != null)
        {
            for (Iterator i = rows.iterator(); i.hasNext();)
            {
                ComponentGroup row = (ComponentGroup)i.next();

                Element xml = new Element(ROW_TAG);
                element.addContent(xml);

                row.writeItem(container, xml);
            }
        }
    }

    @Override
    public void readItem(DocumentItem container, Element element) throws Exception
    {
        // Base data is read before the columns and rows that sit in the same element.
        super.readItem(container, element);

        // Columns are rebuilt first; addColumnEntry also attaches each header as a child.
        columns = new LinkedList();
        List list = element.getChildren(COLUMN_TAG);
        if (list != null)
        {
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                Element child = (Element)i.next();

                ContentBinding column = new ContentBinding(this);
                column.readItem(container, child);
                addColumnEntry(column);
            }
        }

        // template is reset so the first row containing a non-null cell supplies it.
        template = null;
        rows = new LinkedList();

        list = element.getChildren(ROW_TAG);
        if (list != null)
        {
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                Element child = (Element)i.next();

                ComponentGroup row = new ComponentGroup(this);
                row.readItem(container, child);

                //The template is taken from the last cell of the first row with cells
                if (template == null)
                {
                    // There is no break, so the last non-null cell of that row becomes the
                    // template.
                    for (Iterator j = row.getItems().iterator(); j.hasNext();)
                    {
                        AbstractMovieItem cell = (AbstractMovieItem)j.next();
                        if (cell != null)
                            template = (AbstractMovieItem)cell.clone();
                    }
                }

                // addRow attaches the row's header and cells as children and appends the row.
                addRow(row);
            }
        }
    }

//=============================================================================
//                              Painting
//=============================================================================

    @Override
    public ToolBarPanel getEditor()
    {
        // The editor is the settings panel taken from the MainCardPanel singleton.
        return MainCardPanel.getInstance().getSettingsPanel();
    }
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        // The context menu is the shared ViewMenu singleton.
        return ViewMenu.getInstance();
    }

//=============================================================================
//                              UTILITIES
//=============================================================================

    private Rectangle getTableBounds()
    {
        // Covers the column headers and all rows; null when both are empty, which onSelected
        // treats as nothing to lay out.
        return unionBounds(headersBounds(), rowsBounds());
    }

    /**
     * @return the maximum height of the column headers
     */
    private int maxHeaderHeight()
    {
        // Columns without a header add nothing; with no headers the result is 0.
        int max = 0;

        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();

            if (column.getText() != null)
                max = Math.max(max, column.getText().getHeight());
        }

        return max;
    }

    /**
     * @return the maximum width of the row headers
     */
    private int maxHeaderWidth()
    {
        // Rows without a header add nothing; with no headers the result is 0.
        int max = 0;

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            if (row.getFrame() != null)
                max = Math.max(max, row.getFrame().getWidth());
        }

        return max;
    }

    /**
     * @return the width of a column
     */
    private int columnWidth(ContentBinding column)
    {
        int w = 0;

        // A column not in the list gets width 0; otherwise c selects its cell in each row.
        int c = columns.indexOf(column);
        if (c != -1)
        {
            TextViewlet text = column.getText();
            if (text != null)
                w = Math.max(w, text.getWidth());

            for (Iterator i = rows.iterator(); i.hasNext();)
            {
                ComponentGroup row = (ComponentGroup)i.next();

                AbstractMovieItem cell = (AbstractMovieItem)row.getItems().get(c);
                if (cell != null)
                    w = Math.max(w, cell.getWidth());
            }
        }

        return w;
    }

    /**
     * @return the height of a row
     */
    private int rowHeight(ComponentGroup row)
    {
        // Null cells and a missing header are skipped; an empty row has height 0.
        int h = 0;

        TextViewlet rowHeader = row.getFrame();
        if (rowHeader != null)
            h = Math.max(h, rowHeader.getHeight());

        for (Iterator i = row.getItems().iterator(); i.hasNext();)
        {
            AbstractMovieItem cell = (AbstractMovieItem)i.next();
            if (cell != null)
                h = Math.max(h, cell.getHeight());
        }

        return h;
    }

    /**
     * @return the union of all column headers' positions
     */
    private Rectangle headersBounds()
    {
        // Starts from null so the first column's bounds become the initial rectangle.
        Rectangle bounds = null;

        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();

            bounds = unionBounds(bounds, column.getBounds());
        }

        return bounds;
    }

    /**
     * @return the union of all rows' positions
     */
    private Rectangle rowsBounds()
    {
        // Starts from null so the first row's bounds become the initial rectangle.
        Rectangle bounds = null;

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            bounds = unionBounds(bounds, row.getBounds());
        }

        return bounds;
    }

    /**
     * Unions two rectangles
     *
     * @param r1 the first
     * @param r2 the second
     * @return the union of the two, or null if both are null
     */
    private Rectangle unionBounds(Rectangle r1, Rectangle r2)
    {
        // Either argument may be null; only when both are non-null is a new union rectangle built.
        if (r1 == null)
            return r2;
        if (r2 == null)
            return r1;

        return r1.union(r2);
    }

    public void debugDump()
    {
        // Builds one line of column header texts, then one line per row: the row header followed
        // by a marker for each slot, with labels3[3] as separator, labels3[4] for a missing node
        // and labels3[5] for a present cell.
        final StringBuffer out = new StringBuffer();
        out.append("\n");

        for (Iterator i = columns.iterator(); i.hasNext();)
        {
            ContentBinding column = (ContentBinding)i.next();

            if (column.getText() != null)
            {
                out.append(column.getText().getText());
            }
            else
            {
                out.append(labels3[4]);
            }

            out.append(labels3[3]);
        }
        out.append("\n");

        for (Iterator i = rows.iterator(); i.hasNext();)
        {
            ComponentGroup row = (ComponentGroup)i.next();

            if (row.getFrame() != null)
            {
                out.append(row.getFrame().getText());
            }
            else
            {
                out.append(labels3[4]);
            }

            out.append(labels3[3]);

            for (Iterator j = row.getItems().iterator(); j.hasNext();)
            {
                AbstractMovieItem cell = (AbstractMovieItem)j.next();
                if (cell != null)
                {
                    out.append(labels3[5]);
                }
                else
                {
                    out.append(labels3[4]);
                }
            }

            out.append("\n");
        }

        // The whole dump is sent as a single debug message.
        logger.debug(out.toString());
    }

    @Override
    public Icon getSelectedIcon()
    {
        return ICON2;
    }

    //=====================================================================
    //
    //=====================================================================
    private static final String[] labels3;

    /**
     * Fills every final static field: tag names and labels3 come straight from xorDecode, while
     * the display strings, the icon and the logger are looked up through the decoded keys.
     */
    static
    {
        ROW_TAG = xorDecode(toXorChars(""));
        LABEL_PREFIX = xorDecode(toXorChars(""));
        EXTRA_NAME = xorDecode(toXorChars(""));
        TYPE_NAME = xorDecode(toXorChars(""));
        COLUMN_TAG = xorDecode(toXorChars(""));
        HINT = xorDecode(toXorChars(""));

        // The array is filled before being assigned, so labels3 is only ever seen complete.
        String[] s = new String[6];
        s[0] = xorDecode(toXorChars(""));
        s[1] = xorDecode(toXorChars(""));
        s[2] = xorDecode(toXorChars(""));
        s[3] = xorDecode(toXorChars(""));
        s[4] = xorDecode(toXorChars(""));
        s[5] = xorDecode(toXorChars(""));
        labels3 = s;

        // Each key is decoded and then looked up through the QResourceManager singleton.
        TOOLTIP = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        COLUMN_TITLE = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        DEFAULT_COLUMN_PREFIX = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ROW_PREFIX = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ACTION_ADD_ROW = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ACTION_REMOVE_ROW = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ACTION_ADD_COLUMN = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ACTION_REMOVE_COLUMN = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ACTION_EDIT = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        ICON2 = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));
        logger = com.lorrodor.shasta.util.DebugLog.getLogger(xorDecode(toXorChars("")));
    }

    /**
     * Converts the string to a char array; a one-character array gets an extra XOR on its only
     * element, and xorDecode then applies its own key to that same position.
     */
    private static char[] toXorChars(String s)
    {
    char[] chs = s.toCharArray();
    if (chs.length == 1)
    {
    chs[0] ^= 0x47;
    }
    return chs;
    }

    /**
     * Changes the array in place, choosing the key by position modulo five, so index 6 uses the
     * same key as index 1; the result is interned, so equal decoded strings share one instance.
     */
    private static String xorDecode(char[] chs)
    {
    for (int i = 0; i < chs.length; i++)
    {
        switch (i%5)
        {
        case 0:
            chs[i] ^= 0x01;
            break;
        case 1:
            chs[i] ^= 0x7a;
            break;
        case 2:
            chs[i] ^= 0x01;
            break;
        case 3:
            chs[i] ^= 0x1c;
            break;
        default:
            chs[i] ^= 0x47;
        }
    }
    return new String(chs).intern();
    }
}
