/*
 * Keeps a grid of cells organised as columns and rows and keeps its layout, editing and XML form
 * consistent. Each column is a ContentHolder with an optional header; each row is a GroupNode with
 * an optional header and a list of cells, where a cell's position in that list is its column
 * index. Every header and cell is also registered as a child node of the grid, so adding and
 * removing must update both the lists and the child set. reset positions all of them from the
 * current bounds. Removing parts prunes rows and columns left without cells, and an emptied grid
 * detaches itself from its parent.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.GridTableMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Row item lists run parallel to columns2: slot k of every row belongs to the k-th column, and a
 * null slot marks a cell removed without removing its column.
 */
public class GridTable extends ToolGroup {

    /**
     * These constants are resolved once, when the class loads, by passing literals through the two
     * character helpers at the bottom of the class; most are then looked up as resource keys in
     * QResourceManager.
     */
    public static final String title2 = xorCharsToString(toXorChars(""));
    public static final String label = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String defaultText = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String columnPrefix = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String rowPrefix = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String fieldLabel1 = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String fieldLabel2 = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String fieldLabel3 = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String fieldLabel4 = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final String fieldLabel5 = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    public static final Icon defaultIcon2 = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    public static final String columnElementName = xorCharsToString(toXorChars(""));
    public static final String rowElementName = xorCharsToString(toXorChars(""));
    public static final String placeholder = xorCharsToString(toXorChars(""));
    public static final String defaultValue = xorCharsToString(toXorChars(""));
    public static final String tagName = xorCharsToString(toXorChars(""));
    private static Logger log = LoggerFactory.getLogger(xorCharsToString(toXorChars("")));

    // horizontal spacing between grid columns (and the row headers) in pixels
    private static final int hGap = 7;
    // vertical spacing between grid rows in pixels
    private static final int vGap = 10;
    private static final int padding = 10;

    // GridTable cell prototype
    private IconItemBase template = new IconNode();
    // list of content holders corresponding to columns of entries
    private LinkedList columns2;
    // list of groups corresponding to rows of entries
    // each entry is attached as a child node
    private LinkedList rows2;


    /**
     * Used by index: 0 marks a missing header or cell in dump, 1 a present cell, 2 the separator
     * after a header, 3 the column header style id, 4 the cell style id and 5 the row header style
     * id.
     */
    private static final String[] texts = new String[]{xorCharsToString(toXorChars("")), xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars("")), xorCharsToString(toXorChars("")), xorCharsToString(toXorChars("")),
            xorCharsToString(toXorChars(""))};


// CONSTRUCTORS

    public GridTable() {
        // Both lists start empty; clone and readItem replace them with fresh lists of their own.
        this.rows2 = new LinkedList();
        this.columns2 = new LinkedList();
    }

    /**
     * Builds the default grid: five named columns without cells, then three rows that each get one
     * cell per column, then a layout pass. addColumn returns early unless findAncestor finds an
     * ItemGroup, and appendRow adds nothing when no column or row bounds exist, so the grid must
     * already sit under an ItemGroup after initialize.
     */
    public void init(Page page, String name, IconItemBase copy, boolean link) {
        super.initialize(page, name, link);
        int len = 3;
        // No rows exist yet, so setTemplate only stores a clone of copy; its reset returns early
        // because getBounds2 is still null.
        setTemplate(copy);
        this.template.loadStyle();
        addNamedColumn(false, fieldLabel1);
        addNamedColumn(false, fieldLabel2);
        addNamedColumn(false, fieldLabel3);
        addNamedColumn(false, fieldLabel4);
        addNamedColumn(false, fieldLabel5);
        for (int i = 0; i < len; ++i)
            addRow();
        reset();

        Rectangle rect = this.getBounds2();
        int x = rect.x;
        // The new item's y is derived from the grid height, not its top. For example, a height of
        // 120 with len 3 gives 120 + 10 * 5 = 170.
        int y = rect.height + vGap * (len + 2);
        addNewItem(page, x, y);
        int h = 0;
        // Finds the tallest of the group's items so that layoutChildren starts vGap below it.
        for (Object item2 : getItems2()) {
            Node item = (Node) item2;
            h = Math.max(item.getHeight(), h);
        }
        y += h + vGap;
        layoutChildren(page, x, y);
    }

    @Override
    public Object clone() {
        // super.clone supplies the copied child nodes. The column and row wrappers are rebuilt
        // here, and each header and cell is looked up by the original's node id with findNodeById
        // on the clone, so the new lists point at the clone's own children and not the source's.
        GridTable clone = (GridTable) super.clone();
        clone.template = (IconItemBase) this.template.clone();
        clone.columns2 = new LinkedList();
        for (Iterator tags = this.columns2.iterator(); tags.hasNext(); ) {
            ContentHolder col = (ContentHolder) tags.next();
            ContentHolder temp = new ContentHolder(clone);
            temp.setLabel(col.getLabel());
            TextViewlet text = col.getContent();
            if (text != null)
                temp.setContent((TextViewlet) clone.findNodeById(text.getNodeId()));
            clone.columns2.add(temp);
        }
        clone.rows2 = new LinkedList();
        for (Iterator tags = this.rows2.iterator(); tags.hasNext(); ) {
            GroupNode row = (GroupNode) tags.next();
            GroupNode temps = new GroupNode(clone);
            temps.setLabel(row.getLabel());
            TextViewlet text = row.getContent();
            if (text != null)
                temps.setContent((TextViewlet) clone.findNodeById(text.getNodeId()));
            // Cells are re-added in the original order, so each cell keeps its column index in the
            // cloned row.
            for (Iterator iter = row.getItems().iterator(); iter.hasNext(); ) {
                IconItemBase cell = (IconItemBase) iter.next();
                temps.addItem((IconItemBase) clone.findNodeById(cell.getNodeId()));
            }
            clone.rows2.add(temps);
        }

        return clone;
    }

// GETTERS 


    @Override
    public String getClassName() {
        return title2;
    }

    @Override
    public String getDefaultName() {
        return label;
    }

    public IconItemBase getTemplate() {
        return this.template;
    }

    public LinkedList getRows2() {
        return this.rows2;
    }

    public LinkedList getColumns2() {
        return this.columns2;
    }

// CALCULATORS


    /**
     * Retrieve the bounding rectangle for a grid object
     *
     * @return Rectangle - union of the column and row bounds, or null if there are none
     */
    private Rectangle getBounds2() {
        // Returns null only when there are no columns and no rows to measure; reset and addColumn
        // use that null as their signal that the grid is empty.
        Rectangle rect = this.unionRect(this.getColumnBounds(), this.getRowBounds());
        return rect;
    }

    /**
     * Height of the tallest column header, skipping columns without one. Returns 0 when there are
     * none, so the row bands then start only vGap below the grid top.
     */
    private int getMaxHeaderHeight() {
        int len = 0;
        for (Object col1 : this.columns2) {
            ContentHolder col0 = (ContentHolder) col1;
            if (col0.getContent() == null)
                continue;
            len = Math.max(len, col0.getContent().getHeight());
        }

        return len;
    }

    /**
     * A row band is as tall as its header or its tallest cell, whichever is larger. Null slots are
     * skipped.
     */
    private int getRowHeight(GroupNode row) {
        int len = 0;
        if (row.getContent() != null)
            len = Math.max(len, row.getContent().getHeight());

        for (Object o0 : row.getItems()) {
            IconItemBase item = (IconItemBase) o0;
            if (item == null)
                continue;
            len = Math.max(len, item.getHeight());
        }

        return len;
    }

    /**
     * Folds every column's bounds together through unionRect, starting from null, so the result
     * stays null for an empty list.
     */
    private Rectangle getColumnBounds() {
        Rectangle result = null;
        for (Object result0 : this.columns2) {
            ContentHolder col = (ContentHolder) result0;
            result = this.unionRect(result, col.getBounds());
        }
        return result;
    }

    private Rectangle getRowBounds() {
        Rectangle result = null;
        for (Object result0 : this.rows2) {
            GroupNode row = (GroupNode) result0;
            result = this.unionRect(result, row.getBounds());
        }
        return result;
    }

    /**
     * Width of the widest row header. reset uses it to push the first column to the right of all
     * row headers.
     */
    private int getRowHeaderWidth() {
        int len = 0;
        for (Object o0 : this.rows2) {
            GroupNode col0 = (GroupNode) o0;
            if (col0.getContent() == null)
                continue;
            len = Math.max(len, col0.getContent().getWidth());
        }
        return len;
    }

    /**
     * A column is as wide as its header or its widest cell. The cells are found at the column's
     * index in every row. A column that is not in columns2 yields 0.
     */
    private int getColumnWidth(ContentHolder col) {
        int len = 0;
        int i = this.columns2.indexOf(col);
        if (i != -1) {
            if (col.getContent() != null)
                len = Math.max(len, col.getContent().getWidth());

            for (Object o01 : this.rows2) {
                GroupNode row2 = (GroupNode) o01;
                IconItemBase col0 = (IconItemBase) row2.getItems().get(i);
                if (col0 == null)
                    continue;
                len = Math.max(len, col0.getWidth());
            }

        }
        return len;
    }

    /**
     * Treats null as an empty rectangle: unionRect(null, r) returns r unchanged, and only two real
     * rectangles are merged with Rectangle.union.
     */
    private Rectangle unionRect(Rectangle rect1, Rectangle rect2) {
        if (rect1 == null)
            return rect2;
        if (rect2 == null)
            return rect1;
        return rect1.union(rect2);
    }

// OPERATIONS

    /**
     * Register a new entry in rows
     * <p>
     * The row's header and cells are attached as children of the grid.
     * </p>
     *
     * @param row the row to add
     */
    public void addRowEntry(GroupNode row) {
        // The header and cells become children of the grid before the row is listed, so getBounds2
        // and reset see them at once.
        if (row.getContent() != null)
            this.addChild(row.getContent());

        for (Object o0 : row.getItems()) {
            IconItemBase item = (IconItemBase) o0;
            this.addChild(item);
        }
        this.rows2.add(row);
    }

    /**
     * Register a new entry to the columns
     * <p>
     * The column's header is attached as a child of the grid.
     * </p>
     *
     * @param col the column to add
     */
    public void addColumnEntry(ContentHolder col) {
        // Only the header is attached here; cells for the column are added to the rows separately
        // (see addColumn).
        if (col.getContent() != null)
            this.addChild(col.getContent());

        this.columns2.add(col);
    }

    /**
     * Delete an entire row from grid
     * <p>
     * When no rows are left, the columns are removed too; an empty grid removes itself from its parent.
     * </p>
     *
     * @param row the row to remove
     */
    public void removeRow(GroupNode row) {
        // The inherited removeChild is used on purpose: the override in this class would rewrite
        // row slots and prune rows and columns while this method is still working on them.
        if (row.getContent() != null) {
            super.removeChild(row.getContent());
        }

        for (Object o01 : row.getItems()) {
            IconItemBase item = (IconItemBase) o01;
            super.removeChild(item);
        }
        this.rows2.remove(row);

        // Once the last row is gone, the column headers are detached and the columns cleared, so
        // the check below finds the grid empty and removes it from its parent.
        if (this.rows2.size() == 0) {
            for (Object o0 : this.columns2) {
                ContentHolder col = (ContentHolder) o0;
                if (col.getContent() != null)
                    super.removeChild(col.getContent());
            }
            this.columns2.clear();
        }
        if (this.rows2.size() == 0 && this.columns2.size() == 0) {
            Node node = this.getParent();
            if (node != null)
                this.getParent().removeChild(this);
        }
    }

    /**
     * Delete an entire column from grid
     * <p>
     * If a row loses its last cell, all rows are dropped; an empty grid removes itself from its parent.
     * </p>
     *
     * @param col the column to remove
     */
    public void removeColumn(ContentHolder col) {
        // The index must be read before the column is removed, because each row holds that
        // column's cell at this same position.
        int index = this.columns2.indexOf(col);
        if (index == -1) {
            return;
        }
        if (col.getContent() != null) {
            super.removeChild(col.getContent());
        }
        this.columns2.remove(col);

        boolean emptied = false;
        for (Object o0 : this.rows2) {
            GroupNode row = (GroupNode) o0;
            // Takes the cell in the removed column's slot of every row. A null slot is left in
            // place, so that row keeps one more entry than the columns.
            IconItemBase cell = (IconItemBase) row.getItems().get(index);
            if (cell != null) {
                row.getItems().remove(index);
                super.removeChild(cell);
                // When any row loses its last cell, its header is detached and, after the loop,
                // every row is dropped from rows2, not only the emptied one.
                if (row.getItems().isEmpty()) {
                    if (row.getContent() != null) {
                        super.removeChild(row.getContent());
                    }
                    emptied = true;
                }
            }
        }
        if (emptied) {
            this.rows2.clear();
        }
        // The grid removes itself from its parent only when both lists end up empty.
        if (this.rows2.size() != 0 || this.columns2.size() != 0) {
            return;
        }
        this.getParent().removeChild(this);
    }


// RESEARCHERS


    // Finds the row whose header is the given component or that holds it as a cell
    public GroupNode findRowOf(Node reference) {
        // Matches by identity, checking each row's header and then its cells; returns null when
        // the node belongs to no row.
        for (Object o01 : this.rows2) {
            GroupNode row = (GroupNode) o01;
            if (row.getContent() == reference)
                return row;

            for (Object row_iter0 : row.getItems()) {
                Node row_iter = (Node) row_iter0;
                if (row_iter == reference)
                    return row;
            }

        }

        return null;
    }

    // Finds the column whose header is the given component or that holds it as a cell
    public ContentHolder findColumnOf(Node reference) {
        // Column headers are checked first. A cell maps to the column at its slot index; for
        // example, the item at index 2 of any row returns the third column. Returns null when
        // nothing matches.
        int i = 0;
        for (Object col : this.columns2) {
            ContentHolder holder = (ContentHolder) col;
            if (reference == holder.getContent())
                return holder;
        }

        for (Object item : this.rows2) {
            GroupNode item2 = (GroupNode) item;
            i = 0;
            for (Iterator iter = item2.getItems().iterator(); iter.hasNext(); i++) {
                Node item3 = (Node) iter.next();

                if (reference == item3) {
                    return (ContentHolder) this.columns2.get(i);
                }
            }
        }

        return null;
    }

// ASSISTORS


    @Override
    public void removeChild(Node obj) {
        // Removing a column header also detaches every cell in that column and nulls its slot in
        // each row. Removing a row header detaches all of that row's cells. Any other node that is
        // a cell only has its slot nulled, and its row and column stay until the pruning below.
        int i = 0;
        // a column header takes all cells of its column with it
        for (Object o01 : this.columns2) {
            ContentHolder col = (ContentHolder) o01;
            if (obj == col.getContent()) {
                col.setContent(null);
                for (Object row0 : this.rows2) {
                    GroupNode row = (GroupNode) row0;
                    // Index i counts column positions in the loop above, so it selects the
                    // matching slot in each row.
                    IconItemBase item = (IconItemBase) row.getItems().get(i);
                    row.getItems().set(i, null);
                    super.removeChild(item);
                }
                break;
            }
            ++i;
        }

        // a row header takes all cells of its row with it; a single cell leaves an empty slot
        for (Object o0 : this.rows2) {
            GroupNode row0 = (GroupNode) o0;
            if (obj == row0.getContent()) {
                row0.setContent(null);
                int k = 0;
                while (k < row0.getItems().size()) {
                    IconItemBase item = (IconItemBase) row0.getItems().get(k);
                    row0.getItems().set(k, null);
                    super.removeChild(item);
                    ++k;
                }
                break;
            }
            // The break below ends only the scan of this row, and the outer loop goes on to check
            // the remaining rows.
            int k = 0;
            while (k < row0.getItems().size()) {
                IconItemBase item = (IconItemBase) row0.getItems().get(k);
                if (item == obj) {
                    row0.getItems().set(k, null);
                    break;
                }
                ++k;
            }
        }

        // The node itself is detached last, through the inherited method so that this override
        // does not run again for it.
        super.removeChild(obj);

        // get rid of rows without cells
        for (Iterator rowIter = this.rows2.iterator(); rowIter.hasNext(); ) {
            // A row whose item list is empty also counts as having no cells.
            GroupNode group = (GroupNode) rowIter.next();
            boolean empty = true;
            for (Iterator iter = group.getItems().iterator(); iter.hasNext(); ) {
                IconItemBase item = (IconItemBase) iter.next();
                if (item != null) {
                    empty = false;
                    break;
                }
            }

            if (empty) {
                if (group.getContent() != null) {
                    super.removeChild(group.getContent());
                    group.setContent(null);
                }
                rowIter.remove();
            }
        }

        // get rid of columns without cells
        i = 0;
        // Index i advances only when a column is kept. After a column and its slot are removed,
        // the next column shifts into index i. For example, with columns A, B and C where B is
        // empty, B goes and C is then checked at index 1. When no rows remain, every column counts
        // as empty and all are removed.
        for (Iterator colIter = this.columns2.iterator(); colIter.hasNext(); ) {
            boolean empty = true;
            ContentHolder col = (ContentHolder) colIter.next();
            for (Object o1 : this.rows2) {
                GroupNode row = (GroupNode) o1;
                if (row.getItems().get(i) != null) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                colIter.remove();
                for (Iterator iter = this.rows2.iterator(); iter.hasNext(); ) {
                    GroupNode row = (GroupNode) iter.next();
                    row.getItems().remove(i);
                }
                if (col.getContent() != null) {
                    super.removeChild(col.getContent());
                }
            } else {
                ++i;
            }
        }

        // Same rule as in removeRow: an emptied grid detaches itself from its parent, if it has
        // one.
        if (this.rows2.size() == 0 && this.columns2.size() == 0) {
            Node parent = this.getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        }
    }

// INITIALIZERS

    @Override
    public void reset() {
        // Lays the grid out from the top-left corner of its current bounds. Row bands start below
        // the tallest column header plus vGap. Row headers sit at the left edge and are centred in
        // their band. Columns start after the widest row header plus hGap, with each cell centred
        // in its column width and its row band. For example, with origin (10, 20) and headers 16
        // tall, the first band starts at 46. A 30-tall row centres a 20-tall cell at 51, and the
        // next band starts at 86.
        Rectangle copy = this.getBounds2();
        if (copy == null)
            return;
        int x = copy.x;
        int y = copy.y;
        int h = this.getMaxHeaderHeight();
        int cy = y + (h + vGap);
        Iterator am = rows2.iterator();
        while (am.hasNext()) {
            GroupNode item3 = (GroupNode) am.next();
            int rowHeight = this.getRowHeight(item3);
            TextViewlet holder1 = item3.getContent();
            if (holder1 != null) {
                holder1.setPosX(x);
                holder1.setPosY(cy + (rowHeight - holder1.getHeight()) / 2);
            }
            cy += rowHeight + vGap;
        }

        // For example, a widest row header of 50 at x 10 puts the first column at 67. A 40-wide
        // column centres a 24-wide cell at 75, and the next column starts at 67 + 40 + 7 = 114.
        x = copy.x + this.getRowHeaderWidth() + hGap;

        int i = 0;
        for (Object o0 : columns2) {
            ContentHolder col = (ContentHolder) o0;
            int temp = getColumnWidth(col);
            int top = copy.y;

            if (col.getContent() != null) {
                col.getContent().setPosX(x);
                col.getContent().setPosY(top);
            }

            int cellY = top + (h + vGap);
            for (Object o01 : rows2) {
                GroupNode row = (GroupNode) o01;
                IconItemBase item = (IconItemBase) row.getItems().get(i);
                int rowHeight = getRowHeight(row);
                if (item != null) {
                    item.setPosX(x + (temp - item.getWidth()) / 2);
                    item.setPosY(cellY + (rowHeight - item.getHeight()) / 2);
                }
                cellY += rowHeight + vGap;
            }
            x += temp + hGap;
            i++;
        }
    }

    // Creation of new rows and columns
    private IconItemBase cellForNewRow() {
        // New cells copy the first existing cell found in row order, so they match the grid's
        // current look. The template is cloned only when no cell remains.
        for (Object o : this.rows2) {
            GroupNode inner_cycle = (GroupNode) o;

            for (Iterator iter = inner_cycle.getItems().iterator(); iter.hasNext(); ) {
                IconItemBase trav = (IconItemBase) iter.next();

                if (trav != null) {
                    return (IconItemBase) trav.clone();
                }
            }

        }
        return (IconItemBase) this.template.clone();
    }

    public void addRow() {
        this.appendRow(false);
    }

    /**
     * With link true, the header and cells are cloned from existing ones and keep their styles, so
     * loadStyle is skipped. Otherwise a fresh header and template clones are used and styled. The
     * row is numbered one past the current count; for example, with two rows the label ends in 3.
     */
    public void appendRow(boolean link) {
        boolean cellLink = link;
        boolean headerLink = link;
        int rc = this.rows2.size();
        rc += 1;

        TextViewlet label = this.rowHeaderTemplate();
        if (!link || label == null) {
            headerLink = false;
            label = new TextViewlet();
        }
        label.initFromContext(this.getHostPanel());
        label.setName(rowPrefix + " " + rc);
        label.setStyleId(texts[5]);

        if (!headerLink) {
            label.loadStyle();
        }

        // Row headers are created hidden, while column headers in addColumn are made visible.
        label.setVisible(false);

        int cy = -1;
        int cx = -1;
        // A new row goes below the existing rows at their x. For the first row, it goes below the
        // column headers, with x moved left by the label width plus hGap so the header sits left
        // of the first column. Without either, no row is added.
        Rectangle copy = this.getRowBounds();
        if (copy == null) {
            copy = this.getColumnBounds();
            if (copy != null) {
                cx = copy.x - (label.getWidth() + hGap);
                cy = copy.y + copy.height;
            }
        } else {
            cy = copy.y + copy.height;
            cx = copy.x;
        }
        if (cy == -1) {
            return;
        }
        cy += vGap;

        label.setLocation(new Point(cx, cy));
        GroupNode row = new GroupNode(this, "", label);
        // Adds one cell per column, centred horizontally under that column's header.
        for (Iterator iter = this.columns2.iterator(); iter.hasNext(); ) {
            ContentHolder col = (ContentHolder) iter.next();
            IconItemBase cell = this.cellForNewRow();
            // Once cellLink turns false it stays false, so the remaining cells of this row are
            // styled with loadStyle too.
            if (!link || cell == null) {
                cellLink = false;
                cell = (IconItemBase) this.template.clone();
            }

            cell.initFromContext(this.getHostPanel());
            cell.setStyleId(texts[4]);
            if (!cellLink) {
                cell.loadStyle();
            }
            cell.setPosX(col.getContent().getPosX() + col.getContent().getWidth() / 2 - cell.getWidth() / 2);
            cell.setPosY(cy);
            row.addItem(cell);
        }
        this.addRowEntry(row);
    }

// OPERATIONS COMPONENT 

    private TextViewlet rowHeaderTemplate() {
        // Returns a clone of the first existing row header so that new rows share its look, or
        // null when no row has a header.
        for (Object o0 : this.rows2) {
            GroupNode row2 = (GroupNode) o0;

            if (row2.getContent() != null)
                return (TextViewlet) row2.getContent().clone();
        }

        return null;
    }

    /**
     * Adds a header-only column. With link false, addColumn creates no cells in existing rows.
     */
    public void addNamedColumn(boolean link, String label) {
        this.addColumn(link, label, false);
    }

    /**
     * Needs an ItemGroup ancestor and does nothing without one. A null label becomes the column
     * prefix plus the next column number. With copy true, the header is cloned from the first
     * existing header and keeps its style. With link true, each existing row also gets a new cell
     * in the new last slot.
     */
    public void addColumn(boolean link, String label, boolean copy) {
        ItemGroup next = (ItemGroup) this.findAncestor(ItemGroup.class);
        if (next == null) {
            return;
        }

        if (label == null) {
            int index = this.columns2.size() + 1;
            label = columnPrefix + " " + index;
        }

        int cx;
        int cy;

        Rectangle temp = this.getBounds2();
        // A non-empty grid places the new header right of its bounds, at its top edge. An empty
        // grid places it 70 pixels to the right of the getDocument() viewlet's position and vGap
        // below its bottom.
        if (temp != null) {
            cy = temp.y;
            cx = temp.x + temp.width + hGap;
        } else {
            TextViewlet button = this.getDocument();

            cx = button.getPosX();
            cy = button.getPosY();

            cx += 70;
            cy += button.getHeight() + vGap;
        }


        boolean rf = copy;
        TextViewlet label2 = this.columnHeaderTemplate();
        if (!copy || label2 == null) {
            rf = false;
            label2 = new TextViewlet();
        }

        label2.initFromContext(this.getHostPanel());
        label2.setName(label);
        label2.setLayout(0);
        label2.setStyleId(texts[3]);

        if (!rf) {
            label2.loadStyle();
        }


        label2.setVisible(true);
        label2.setCentered();

        label2.setLocation(new Point(cx, cy));
        ContentHolder out = new ContentHolder(this, "", label2);
        this.addColumnEntry(out);

        if (link) {
            for (Object o0 : this.rows2) {
                GroupNode group = (GroupNode) o0;
                IconItemBase copyy = this.cellForNewRow();
                // Here copy, not link, decides whether the cell is cloned from an existing cell or
                // from the template.
                if (!copy || copyy == null) {
                    copyy = (IconItemBase) this.template.clone();
                }
                copyy.initFromContext(this.getHostPanel());
                copyy.setPosX(out.getContent().getPosX() + out.getContent().getWidth() / 2 - copyy.getWidth() / 2);
                copyy.setPosY(group.getTopOrder());
                // The cell is appended to the end of the row, which matches the index of the
                // column just added. Since addRowEntry is not used, it is attached as a child
                // directly.
                group.addItem(copyy);
                this.addChild(copyy);
            }
        }
    }

    private TextViewlet columnHeaderTemplate() {
        for (Object o0 : this.columns2) {
            ContentHolder col = (ContentHolder) o0;

            if (col.getContent() != null)
                return (TextViewlet) col.getContent().clone();
        }
        return null;
    }

// XML PERSISTENCE

    @Override
    public void writeItem(DocumentItem doc, Element elem) {
        // Columns are written before rows, each in list order. readItem restores the column order
        // and each row's slot order from the order of these elements, so the column indices
        // survive a round trip.
        super.writeItem(doc, elem);
        if (this.columns2 != null) {
            for (Object mnb : this.columns2) {
                ContentHolder col = (ContentHolder) mnb;
                Element ele = new Element(columnElementName);
                elem.addContent(ele);
                col.writeItem(doc, ele);
            }
        }
        if (this.rows2 != null) {
            for (Object o01 : this.rows2) {
                GroupNode row = (GroupNode) o01;
                Element ele = new Element(rowElementName);
                elem.addContent(ele);
                row.writeItem(doc, ele);
            }
        }
    }

    @Override
    public void readItem(DocumentItem doc, Element elem) throws Exception {
        super.readItem(doc, elem);
        // Columns are rebuilt first and attached through addColumnEntry. The rows are then rebuilt
        // with their headers and cells attached as children.
        this.columns2 = new LinkedList();
        List entries = elem.getChildren(columnElementName);
        if (entries != null) {
            for (Object o0 : entries) {
                Element holder = (Element) o0;
                ContentHolder next = new ContentHolder(this);
                next.readItem(doc, holder);
                this.addColumnEntry(next);
            }
        }
        // The template is cleared and taken from the loaded cells. If no row has a non-null cell,
        // it stays null after reading.
        this.template = null;

        this.rows2 = new LinkedList();
        List inner_cycle = elem.getChildren(rowElementName);
        if (inner_cycle != null) {
            for (Object o01 : inner_cycle) {
                Element elem2 = (Element) o01;
                GroupNode group = new GroupNode(this);
                group.readItem(doc, elem2);
                if (this.template == null) {
                    // the last non-empty cell of the first row with cells becomes the template
                    for (Object sa : group.getItems()) {
                        IconItemBase trav = (IconItemBase) sa;
                        if (trav != null) {
                            this.template = (IconItemBase) trav.clone();
                        }
                    }
                }
                this.addRowEntry(group);
            }
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        // The editor is the settings panel taken from the shared MainCardPanel instance.
        return MainCardPanel.getInstance().getSettingsPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return GridTableMenu.getInstance6();
    }

    @Override
    public Icon getSelectedIcon() {
        return defaultIcon2;
    }


    /**
     * Logs a text picture of the grid at debug level. The first line lists the column header
     * names, and then each row prints its header name followed by one present-or-missing marker
     * per slot.
     */
    public void dump() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n");

        for (Iterator repeater2 = this.columns2.iterator(); repeater2.hasNext(); ) {
            ContentHolder col = (ContentHolder) repeater2.next();
            if (col.getContent() != null) {
                buff.append(col.getContent().getDefaultName());
            } else
                buff.append(texts[0]);
            buff.append(texts[2]);
        }

        buff.append("\n");

        for (Object o01 : this.rows2) {
            GroupNode row = (GroupNode) o01;

            if (row.getContent() != null) {
                buff.append(row.getContent().getDefaultName());
            } else
                buff.append(texts[0]);
            buff.append(texts[2]);
            for (Object o0 : row.getItems()) {
                IconItemBase cell = (IconItemBase) o0;
                if (cell != null) {
                    buff.append(texts[1]);
                } else
                    buff.append(texts[0]);
            }

            buff.append("\n");
        }

        GridTable.log.debug(buff.toString());
    }


// ACCESSORS / MUTATORS


    public void setTemplate(IconItemBase n) {
        // The style id is set on the caller's object n itself. Each existing cell is replaced in
        // its own slot by a clone of n that copies the old cell through copyFrom, and the child
        // nodes are swapped through the inherited methods so that no pruning runs. A clone of n
        // becomes the template, and the grid is laid out again.
        n.setStyleId(texts[4]);
        for (Object o01 : this.rows2) {
            GroupNode row = (GroupNode) o01;
            int i = 0;
            for (Iterator iter = row.getItems().iterator(); iter.hasNext(); ) {
                IconItemBase b = (IconItemBase) iter.next();
                if (b != null) {
                    IconItemBase copy = (IconItemBase) n.clone();
                    copy.copyFrom(b);
                    copy.initFromContext(this.getHostPanel());
                    row.getItems().set(i, copy);
                    super.removeChild(b);
                    super.addChild(copy);
                }
                // The index advances for null slots too, which keeps each replacement in its
                // column's position.
                ++i;
            }
        }
        this.template = (IconItemBase) n.clone();
        this.reset();
    }

    /**
     * Only a one-character array is changed, by XOR with a fixed key. Longer or empty arrays come
     * back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x54;
        }
        return cs;
    }

    /**
     * Each character is XORed in place with a key chosen by its position modulo 5, so the keys
     * repeat every five characters. The result is interned.
     */
    private static String xorCharsToString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 84;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
