/*
 * Maintains a grid panel whose row headers (Attachments) and columns (ActionGroups) hold
 * CheckableItem headers and BaseItem cells, and every header and cell is also registered as a
 * child of the panel. Each column's item list runs parallel to rowHeaders, so item i of every
 * column belongs to row header i; a removed cell leaves a null slot until its whole row or column
 * is empty and pruned. setup builds a default grid, setTemplate swaps cells for template copies,
 * and clearState computes positions: column headers stacked down the left side, row headers left
 * to right along the top, and each cell centered where the two meet. writeNode and readNode
 * persist headers and columns as JDOM child elements, and clone rebuilds both lists by looking up
 * the copied children by id.
 */
package com.lorrodor.shasta.document2;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.paint.PaintFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

public class TableGrid extends Panel2 {
    /**
     * The public strings and the icon are assigned once in the static initializer; the element
     * names shape the XML written by writeNode and read by readNode, and the display texts come
     * from ResourceManager.
     */
    public static final String typeName;
    public static final String defaultTitle;
    public static final String labelText;
    public static final String defaultRowName;
    public static final String defaultColumnName;
    public static final String bodyLabel;
    public static final String keyLabel;
    public static final String valueLabel;
    public static final String leftLabel;
    public static final String rightLabel;
    public static final Icon icon;
    public static final String rowHeaderElement;
    public static final String columnElement;
    public static final String typeAttribute;
    public static final String nameAttribute;
    public static final String valueAttribute;

    /**
     * Receives the structure dump that logStructure builds, at debug level.
     */
    private static Logger logger;

    /**
     * Pixel spacing: GAP_SMALL separates horizontally adjacent row strips, and GAP_LARGE separates
     * vertical bands and offsets newly added headers.
     */
    private static final int GAP_SMALL = 7;
    private static final int GAP_LARGE = 10;
    /**
     * Read only by setup, to leave room below the grid for the entry it places there.
     */
    private static final int GAP_MEDIUM = 10;

    // BaseItem describing each data cell.
    private BaseItem template = new ToggleItem();
    // Linked list of Attachments, one per row header
    private LinkedList rowHeaders;
    // Linked list of ActionGroups
    private LinkedList columns = new LinkedList();

    /**
     * Style names and log tokens set by the static initializer: index 0 styles cells, 1 row
     * headers, 2 column headers; 3, 4 and 5 are the tokens logStructure writes for a present cell,
     * a missing entry and a separator.
     */
    private static String[] labels;

    static {
        // Each value is produced by passing a literal through toKeyedChars and then decodeString;
        // labels is published only after all six of its entries are set.
        String[] names = new String[6];
        typeAttribute     = decodeString(toKeyedChars(""));
        nameAttribute     = decodeString(toKeyedChars(""));
        valueAttribute    = decodeString(toKeyedChars(""));
        typeName          = decodeString(toKeyedChars(""));
        columnElement     = decodeString(toKeyedChars(""));
        rowHeaderElement  = decodeString(toKeyedChars(""));
        names[0] = decodeString(toKeyedChars(""));
        names[1] = decodeString(toKeyedChars(""));
        names[2] = decodeString(toKeyedChars(""));
        names[3] = decodeString(toKeyedChars(""));
        names[4] = decodeString(toKeyedChars(""));
        names[5] = decodeString(toKeyedChars(""));
        labels = names;
        // Display texts are looked up through the ResourceManager singleton, so they follow
        // whatever resources it has loaded.
        defaultTitle      = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        labelText         = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        defaultRowName    = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        defaultColumnName = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        bodyLabel         = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        keyLabel          = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        valueLabel        = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        leftLabel         = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        rightLabel        = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        icon              = ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));
        logger = LogManager.getLogger(decodeString(toKeyedChars("")));
    }

    /**
     * rowHeaders is created here, while columns and template are set at their declarations;
     * readNode and clone later replace both lists with fresh ones.
     */
    public TableGrid() {
        rowHeaders  = new LinkedList();
    }

    /**
     * Builds a default grid after the base panel setup: template first, then five row headers,
     * then columns whose cells are created one per existing row header, then layout, an entry
     * below the grid and the controls below that.
     */
    public void setup(Page page, String layoutName, BaseItem _template,
            boolean autoPlaceLayout) {
        int flowFlag = Element2.flowFlag;
        super.setup(page, layoutName, autoPlaceLayout);

        // No columns exist yet, so this only stores a template clone and relays out; cells are
        // created later by addColumnAtEnd from that stored clone.
        setTemplate(_template);
        // Row headers are added with fillColumns false because there are no columns yet; if the
        // panel has no PageContainer ancestor, these calls add nothing.
        addNamedRowHeader(false, bodyLabel);
        addNamedRowHeader(false, keyLabel);
        addNamedRowHeader(false, valueLabel);
        addNamedRowHeader(false, leftLabel);
        addNamedRowHeader(false, rightLabel);
        
        // Adds columns_length columns while Element2.flowFlag is zero, and the do-while adds at
        // least one; each call returns early if no row headers or columns exist to position
        // against.
        int columns_length = 3;
        int i = 0;
        do {
            this.addColumnAtEnd();
            ++i;
        }
        while (i < columns_length && flowFlag == 0);
        // Lays out every header and cell before getGridBounds measures the grid below.
        clearState();
        
        Rectangle bounds = getGridBounds();
        // Adds spacing below the grid's height: with three columns and GAP_MEDIUM at 10, placeY is
        // the grid height plus 50.
        int placeY = bounds.height + GAP_MEDIUM * (columns_length + 2);

        addEntry(page, bounds.x, placeY);
        Element2 child;
        // Finds the tallest child in getChildren3, so the controls start below the row holding the
        // entry by that height plus GAP_LARGE.
        int max = 0;
        Iterator it = getChildren3().iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            child = (Element2)it.next();
            max = Math.max(child.getHeight(), max);
        }
        while (flowFlag == 0);
        buildControls(page, bounds.x, placeY + (max + GAP_LARGE));
    }

    @Override
    public Object clone() {
        int flowFlag = Element2.flowFlag;
        TableGrid _copy = (TableGrid)super.clone();

        // Gives the copy a template object from clone instead of sharing this grid's reference.
        _copy.template = ((BaseItem)this.template.clone());
        
        // New lists with new Attachment and ActionGroup objects bind every header and column to
        // the copy rather than to this grid.
        _copy.rowHeaders = new LinkedList();
        ActionGroup copyGroup;
        ActionGroup oldGroup;
        BaseItem oldItem;
        BaseItem copyItem;
        Iterator headerIt = rowHeaders.iterator();
        do {
            if (!(headerIt.hasNext())) {
                break;
            }
            Attachment oldHeader = (Attachment)headerIt.next();
            Attachment copyHeader = new Attachment(_copy);
            copyHeader.setName(oldHeader.getName());
            copyHeader.setBlock((CheckableItem)_copy.findElement(
                    oldHeader.getBlock().getId()));
            _copy.rowHeaders.add(copyHeader);
        }
        while (flowFlag == 0);
        
        _copy.columns = new LinkedList();
        Iterator columnIt = columns.iterator();
        do {
            if (!(columnIt.hasNext())) {
                break;
            }
            oldGroup = (ActionGroup)columnIt.next();
            copyGroup = new ActionGroup(_copy);
            copyGroup.setName(oldGroup.getName());
            copyGroup.setHeader((CheckableItem)_copy.findElement(oldGroup.getHeader().getId()));
            // Items are added in their original order, so the copy's slots stay aligned with its
            // rowHeaders.
            Iterator itemIt = oldGroup.getItems().iterator();
            do {
                if (!(itemIt.hasNext())) {
                    break;
                }
                oldItem = (BaseItem)itemIt.next();
                copyItem = (BaseItem)_copy.findElement(
                        oldItem.getId());
                copyGroup.addItem(copyItem);
            }
            while (flowFlag == 0);
            _copy.columns.add(copyGroup);
        }
        while (flowFlag == 0);

        return _copy;
    }

    /**
     * @return type name
     */
    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return defaultTitle;
    }

    public BaseItem getTemplate() {
        return template;
    }
    
    /**
     * Set the template for this TableGrid and replace every existing cell
     * with a copy of it.
     * @param _template the new cell template
     */
    public void setTemplate(BaseItem _template) {
        int flowFlag = Element2.flowFlag;
        // The style is set on the caller's object before cloning, so both the replacement cells
        // and the stored template carry the cell style.
        _template.setStyleName(labels[0]);
        BaseItem oldItem;
        BaseItem newItem;
        for (Iterator columnIt = columns.iterator();
                columnIt.hasNext();) {
            ActionGroup group = (ActionGroup)columnIt.next();
            int itemCount = 0;
            do {
                // The size is read on each pass, and null slots are skipped and stay null, so row
                // positions are kept.
                if (itemCount >= group.getItems().size()) {
                    break;
                }
                oldItem = (BaseItem)group.getItems().get(itemCount);
                if (oldItem != null) {
                    newItem = (BaseItem)_template.clone();
                    // copyFrom moves the old cell's state onto a fresh template clone, which then
                    // takes the old cell's slot at the same row index.
                    newItem.copyFrom(oldItem);
                    newItem.setContext(getContext());
                    group.getItems().set(itemCount, newItem);
                    
                    // Calls the parent class's removeChild, bypassing this class's override, which
                    // would also prune rows and columns.
                    super.removeChild(oldItem);
                    super.addElement(newItem);
                }
                ++itemCount;
            }
            while (flowFlag == 0);
        }
        // Stores a clone rather than _template itself, then relays out because the replacement
        // cells may differ in size.
        template = (BaseItem)_template.clone();
        clearState();
    }
    
    /**
     * Returns the live list; a group added directly to it skips the child registration that
     * addColumn performs.
     */
    public LinkedList getColumns() {
        return columns;
    }
    
    public LinkedList getRowHeaders() {
        return rowHeaders;
    }

    /**
     * Registers the header and each cell as panel children before appending the group; the caller
     * must supply items in row order, one per row header, so that slot i matches rowHeaders index
     * i.
     */
    public void addColumn(ActionGroup _group) {
        int flowFlag = Element2.flowFlag;
        if (_group.getHeader() != null) {
            addElement(_group.getHeader());
        }
        Iterator it = _group.getItems().iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            BaseItem item = (BaseItem)it.next();
            addElement(item);
        }
        while (flowFlag == 0);
        columns.add(_group);
    }
    
    /**
     * Registers only the header's block; existing columns get no cell for this row, which is why
     * addNamedRowHeader adds cells itself when fillColumns is true.
     */
    public void addRowHeader(Attachment rowHeader) {
        if (rowHeader.getBlock() != null) {
            addElement(rowHeader.getBlock());
        }
        rowHeaders.add(rowHeader);
    }
    
    /**
     * Detaches the column's header and cells through the parent class's removeChild, so the slot
     * clearing and pruning in this class's removeChild do not run.
     */
    public void removeColumn(ActionGroup group) {
        int flowFlag = Element2.flowFlag;
        if (group.getHeader() != null) {
            super.removeChild(group.getHeader());
        }
        Iterator itemIt = group.getItems().iterator();
        do {
            if (!(itemIt.hasNext())) {
                break;
            }
            BaseItem child = (BaseItem)itemIt.next();
            super.removeChild(child);
        }
        while (flowFlag == 0);
        columns.remove(group);

        // Once the last column is gone, every row header block is detached and the row list is
        // cleared, leaving the grid empty.
        if (columns.size() == 0) {
            Iterator headerIt = rowHeaders.iterator();
            do {
                if (!(headerIt.hasNext())) {
                    break;
                }
                Attachment link = (Attachment)headerIt.next();
                if (link.getBlock() != null) {
                    super.removeChild(link.getBlock());
                }
            }
            while (flowFlag == 0);
            rowHeaders.clear();
        }
        if (columns.size() != 0 || rowHeaders.size() != 0) {
            return;
        }
        // An empty grid removes itself from its parent panel.
        Element2 last = getParent();
        last.removeChild(this);
    }
    
    public void removeRowHeader(Attachment rowHeader) {
        int flowFlag = Element2.flowFlag;
        // The index is taken before the header is removed because each column's slots are
        // addressed by the header's former position.
        int rowIndex = rowHeaders.indexOf(rowHeader);
        
        // A header that is not in this grid is ignored.
        if (rowIndex == -1) {
            return;
        }
        if (rowHeader.getBlock() != null) {
            super.removeChild(rowHeader.getBlock());
        }
        rowHeaders.remove(rowHeader);
        
        boolean columnEmpty = false;
        Iterator columnIt = columns.iterator();
        do {
            if (!(columnIt.hasNext())) {
                break;
            }
            ActionGroup column = (ActionGroup)columnIt.next();
            BaseItem item = (BaseItem)column.getItems().get(rowIndex);
            if (item != null) {
                column.getItems().remove(rowIndex);
                super.removeChild(item);
                // When a column's last item is removed, its header is detached and the flag set
                // here clears the whole column list after the loop.
                if (column.getItems().isEmpty()) {
                    if (column.getHeader() != null) {
                        super.removeChild(column.getHeader());
                    }
                    columnEmpty = true;
                }
            }
        }
        while (flowFlag == 0);
        if (columnEmpty) {
            columns.clear();
        }
        // When both lists end up empty, the grid removes itself from its parent.
        if (columns.size() != 0 || rowHeaders.size() != 0) {
            return;
        }
        
        Element2 last = getParent();
        last.removeChild(this);
    }
    
    /**
     * Returns the column whose header or any cell is node, compared by identity rather than
     * equals; null when node is in no column.
     */
    public ActionGroup findColumnOf(Element2 node) {
        int flowFlag = Element2.flowFlag;
        for (Iterator it = columns.iterator();
                it.hasNext();) {
            ActionGroup group = (ActionGroup) it.next();
            
            if (group.getHeader() == node) {
                return group;
            }
            Iterator itemIt = group.getItems().iterator();
            do {
                if (!(itemIt.hasNext())) {
                    break;
                }
                if (itemIt.next() == node) {
                    return group;
                }
            }
            while (flowFlag == 0);
        }
        return null;
    }
    
    /**
     * Checks the row header blocks first, then the cells; a cell's slot index names its row, so
     * the third cell of any column returns rowHeaders.get(2). Null when nothing matches.
     */
    public Attachment findRowHeaderOf(Element2 node) {
        int flowFlag = Element2.flowFlag;
        Iterator it;
        for (it = rowHeaders.iterator(); it.hasNext();) {
            Attachment rowHeader = (Attachment) it.next();
            
            if (node == rowHeader.getBlock()) {
                return rowHeader;
            }
        }
        
        it = columns.iterator();
        while (it.hasNext()) {
            ActionGroup group = (ActionGroup) it.next();
        
            int rowIndex = 0;
            Iterator itd;
            for (itd = group.getItems().iterator();
                        itd.hasNext();rowIndex++) {
                Element2 item = (Element2)itd.next();
                if (node == item) {
                    return (Attachment) rowHeaders.get(rowIndex);
                }
            }
        }
        return null;
    }

    @Override
    public void removeChild(Element2 node) {
        int flowFlag = Element2.flowFlag;
        Attachment rowHeader;
        Iterator it;
        for (it = rowHeaders.iterator(); it.hasNext();) {
            rowHeader = (Attachment) it.next();
            if (node == rowHeader.getBlock()) {
                // Only the reference is cleared; the header stays in the list until pruning finds
                // its row empty.
                rowHeader.setBlock(null);
                break;
            }
        }
        
        it = columns.iterator();
        while (it.hasNext()) {
            ActionGroup group = (ActionGroup) it.next();
            
            // The break ends the search over all columns once node is found as a header.
            if (node == group.getHeader()) {
                group.setHeader(null);
                break;
            }
            
            int index = 0;
            do {
                if (index >= group.getItems().size()) {
                    break;
                }
                BaseItem test = (BaseItem)group.getItems().get(index);
                if (node == test) {
                    // The slot is set to null rather than removed, so later cells keep their row
                    // indexes.
                    group.getItems().set(index, null);
                    break;
                }
                index++;
            }
            while (flowFlag == 0);
        }
        // The parent class detaches the node from the panel's children.
        super.removeChild(node);
        
        // ** Child deletion propagation
        // ** If a column or row empties, we remove them.
        
        it = columns.iterator();
        while (it.hasNext()) {
            // A column counts as empty when each slot is null, which includes a column with no
            // slots at all.
            boolean columnEmpty = true;
            ActionGroup group = (ActionGroup) it.next();
            Iterator it2 = group.getItems().iterator();
            BaseItem test;
            while (it2.hasNext()) {
                test = (BaseItem) it2.next();
                if (test != null) {
                    columnEmpty = false;
                    break;
                }
            }
            if (columnEmpty) {
                if (group.getHeader() != null) {
                    super.removeChild(group.getHeader());
                    group.setHeader(null);
                }
                // Removing through the iterator drops the column without breaking the ongoing
                // iteration.
                it.remove();
            }
        }
        
        // Despite its name, column is the current row's slot index; it advances only past kept
        // rows, because removing a row shifts later slots down. Rows A, B, C with B empty: A stays
        // at 0, B's slot 1 is removed, and C is then checked at 1.
        int column = 0;
        it = rowHeaders.iterator();
        while (it.hasNext()) {
            boolean rowEmpty = true;
            Attachment row = (Attachment)it.next();
            Iterator it2 = columns.iterator();
            do {
                if (!(it2.hasNext())) {
                    break;
                }
                ActionGroup group = (ActionGroup)it2.next();
                // With no columns left, this loop finds nothing, so every row counts as empty and
                // is removed.
                BaseItem item = (BaseItem)group.getItems().get(column);
                if (item != null) {
                    rowEmpty = false;
                    break;
                }
            }
            while (flowFlag == 0);
            if (rowEmpty) {
                it.remove();
                it2 = columns.iterator();
                while (it2.hasNext()) {
                    ActionGroup column2 = (ActionGroup)it2.next();
                    column2.getItems().remove(column);
                }
                if (row.getBlock() != null) {
                    // The block is detached through the parent class so pruning is not re-entered.
                    super.removeChild(row.getBlock());
                }
            }
            if (!rowEmpty) {
                column++;
            }
        }
        if (columns.size() != 0 || rowHeaders.size() != 0) {
            return;
        }
        Element2 last = getParent();
        
        // A grid with no parent simply stays empty.
        if (last == null) {
            return;
        }
        last.removeChild(this);
    }

    @Override
    public void clearState() {
        int flowFlag = Element2.flowFlag;
        Rectangle bounds = getGridBounds();
        if (bounds == null) {
            return;
        }
        int xCoord = bounds.x;
        int yCoord = bounds.y;
        int headerHeight = getMaxHeaderHeight();
        // The first band starts below the tallest row header plus GAP_LARGE.
        yCoord += headerHeight + GAP_LARGE;
        Iterator it = columns.iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            ActionGroup column = (ActionGroup)it.next();
            int columnSize = getColumnExtent(column);
            if (column.getHeader() != null) {
                column.getHeader().setX(xCoord);
                // Centers the header vertically in its band: for a band 30 high and a header 20
                // high, the offset is 5.
                column.getHeader().setY(yCoord + (columnSize - column.getHeader().getHeight()) / 2);
            }
            yCoord += columnSize + GAP_LARGE;
        }
        while (flowFlag == 0);

        int rowColumnWidth = getMaxColumnHeaderWidth();
        // Strips start to the right of the widest column header plus GAP_SMALL, so headers and
        // cells do not overlap.
        xCoord = bounds.x + rowColumnWidth + GAP_SMALL;
        int column = 0;
        it = rowHeaders.iterator();
        Iterator it2;
        ActionGroup group;
        BaseItem item;
        do {
            if (!(it.hasNext())) {
                break;
            }
            Attachment row = (Attachment)it.next();
            // rowColumnWidth is reused here as the width of this row's strip.
            rowColumnWidth = getRowWidth(row);
            yCoord = bounds.y;
            if (row.getBlock() != null) {
                row.getBlock().setX(xCoord);
                row.getBlock().setY(yCoord);
            }
            yCoord += headerHeight + GAP_LARGE;
            it2 = columns.iterator();
            do {
                if (!(it2.hasNext())) {
                    break;
                }
                group = (ActionGroup)it2.next();
                // column is the current row's slot index in every group.
                item = (BaseItem)group.getItems().get(column);
                int cellHeight = getColumnExtent(group);
                if (item != null) {
                    // Centers the cell in its strip: for a strip 80 wide and a cell 50 wide, x is
                    // the strip start plus 15.
                    item.setX(xCoord + (rowColumnWidth - item.getWidth()) / 2);
                    item.setY(yCoord + (cellHeight - item.getHeight()) / 2);
                }
                // 10 equals GAP_LARGE, keeping the cell bands aligned with the column header bands
                // placed above.
                yCoord += cellHeight + 10;
            }
            while (flowFlag == 0);
            
            xCoord += rowColumnWidth + GAP_SMALL;
            column++;
        }
        while (flowFlag == 0);
    }
    
    /**
     * Add a column to the end of this TableGrid.  The column header is 
     * named
     * in the format (defaultColumnName + " " + (column count + 1)).
     */
    public void addColumnAtEnd() {
        int flowFlag = Element2.flowFlag;
        int offsetX;
        int offsetY;
        // With two existing columns, the new header reads defaultColumnName followed by " 3".
        int colNumber = columns.size() + 1;
        String name = defaultColumnName + " " + colNumber;
        CheckableItem titleCell = new CheckableItem();
        titleCell.setContext(getContext());
        titleCell.setText(name);
        titleCell.setStyleName(labels[2]);
        titleCell.updateSize();
        titleCell.setChecked(false);
        
        // Calculate its offset:
        offsetX = -1;
        offsetY = -1;
        // Places the new column header below the existing columns; with no columns, it goes to the
        // left of the row headers by its own width plus GAP_SMALL and below them.
        Rectangle columnBounds = getColumnBounds();
        Rectangle rowBounds;
        if (columnBounds != null) {
            offsetY = columnBounds.y + columnBounds.height;
            offsetX = columnBounds.x;
        } else {
            rowBounds = getRowHeaderBounds();
            if (rowBounds != null) {
                offsetX = rowBounds.x -
                    (titleCell.getWidth() + GAP_SMALL);
                offsetY = rowBounds.y + rowBounds.height;
            }
        }
        
        // With no columns and no row headers there is no reference position, so nothing is added.
        if (offsetY == -1) {
            return;
        }
        
        offsetY += GAP_LARGE;
        titleCell.setLocation(new Point(offsetX, offsetY));
        
        ActionGroup group = new ActionGroup(this, "",
            titleCell);
        // Creates one cell per row header, in row order, so the new column's slots line up with
        // rowHeaders; each cell is centered horizontally under its header's block, and addColumn
        // then registers everything.
        Iterator it = rowHeaders.iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            BaseItem item;
            Attachment link = (Attachment)it.next();
            item = (BaseItem)template.clone();
            item.setContext(getContext());
            item.setStyleName(labels[0]);
            item.updateSize();
            item.setX(link.getBlock().getX()
                            + link.getBlock().getWidth() / 2
                            - item.getWidth() / 2);
            item.setY(offsetY);
            group.addItem(item);
        }
        while (flowFlag == 0);
        addColumn(group);
    }
    
    /**
     * Add a row header named templateString.  If null, autogenerate the
     * row name.
     * @param fillColumns add a new cell for this row to every existing column
     * @param templateString name of the row header, or null
     */
    public void addNamedRowHeader(boolean fillColumns,
            String templateString) {
        int flowFlag = Element2.flowFlag;
        Rectangle bounds;
        int offsetX;
        int offsetY;
        // Does nothing unless the panel has a PageContainer ancestor.
        if ((PageContainer) findAncestor(PageContainer.class)
                == null) {
            return;
        }
        String headerName = templateString;
        if (headerName
                == null) {
            // With four rows, a null name yields defaultRowName followed by " 5".
            headerName = defaultRowName + " " +
                (rowHeaders.size() + 1);
        }
        offsetX = -1;
        offsetY = -1;
        
        // The new header goes just right of the current grid, level with its top; for an empty
        // grid, it is placed 70 to the right of the panel's block and GAP_LARGE below it.
        bounds = getGridBounds();
        if (bounds != null) {
            offsetY = bounds.y;
            offsetX = bounds.x + bounds.width + GAP_SMALL;
        } else {
            CheckableItem iconBox = getBlock();
            offsetX = iconBox.getX() + 70;
            offsetY = iconBox.getY() + iconBox.getHeight() + GAP_LARGE;
        }
        CheckableItem titleCell = new CheckableItem();
        titleCell.setContext(getContext());
        titleCell.setText(headerName);
        titleCell.setPadding(0);
        titleCell.setStyleName(labels[1]);
        titleCell.updateSize();
        // Row headers are created checked and marked as headers, unlike the unchecked column
        // titles made by addColumnAtEnd.
        titleCell.setChecked(true);
        titleCell.markAsHeader();
        titleCell.setLocation(new Point(offsetX, offsetY));
        Attachment link = new Attachment(this,
            "", titleCell);
        addRowHeader(link);
        BaseItem item;
        ActionGroup column;
        // Each column gets one new cell appended, which lands at the new row's index because every
        // column already holds one slot per earlier row.
        if (fillColumns) {
            Iterator it = columns.iterator();
            do {
                if (!(it.hasNext())) {
                    return;
                }
                column = (ActionGroup) it.next();
                item = (BaseItem)template.clone();
                item.setContext(getContext());
                item.setX(link.getBlock().getX() + link.getBlock()
                    .getWidth() / 2 - item.getWidth() / 2);
                item.setY(column.getY());
                
                column.addItem(item);
                // The cell is registered here because addRowHeader registered only the header.
                addElement(item);
            }
            while (flowFlag == 0);
        }
    }

    @Override
    public void writeNode(DocumentItem node, Element parent) {
        int flowFlag = Element2.flowFlag;
        super.writeNode(node, parent);
        if (rowHeaders != null) {
            Attachment link;
            Element linkElem;
            Iterator it = rowHeaders.iterator();
            do {
                if (!(it.hasNext())) {
                    break;
                }
                link = (Attachment)it.next();
                linkElem = new org.jdom.Element(rowHeaderElement);
                parent.addContent(linkElem);
                link.writeNode(node, linkElem);
            }
            while (flowFlag == 0);
        }
        if (columns != null) {
            ActionGroup group;
            Element columnElem;
            Iterator it = columns.iterator();
            do {
                if (!(it.hasNext())) {
                    return;
                }
                group = (ActionGroup)it.next();
                columnElem = new org.jdom.Element(columnElement);
                parent.addContent(columnElem);
                group.writeNode(node, columnElem);
            }
            while (flowFlag == 0);
        }
    }
    
    @Override
    public void readNode(DocumentItem node, Element parent) throws Exception
             {
        int flowFlag = Element2.flowFlag;
        super.readNode(node, parent);
        this.rowHeaders = new LinkedList();
        List rowElems = parent.getChildren(
            rowHeaderElement);
        if (rowElems != null) {
            Iterator it = rowElems.iterator();
            while (it.hasNext()) {
                Element linkElem = (Element) it.next();
                Attachment link = new Attachment(this);
                link.readNode(node, linkElem);
                addRowHeader(link);
            }
        }
        // Cleared so the first column read below can supply it; later columns leave it unchanged
        // once it is set.
        template = null;
        this.columns = new LinkedList();
        List columnElems = parent.getChildren(
            columnElement);

        if (columnElems != null) {
            Iterator it = columnElems.iterator();
            while (it.hasNext()) {
                Element columnElem = (Element) it.next();
                ActionGroup group = new ActionGroup(this);
                
                group.readNode(node, columnElem);
                Iterator it2;
                BaseItem item;
                if (template == null) {
                    it2 = group.getItems().
                        iterator();
                    do {
                        if (!(it2.
                                    hasNext())) {
                            break;
                        }
                        item = (BaseItem)it2.
                            next();
                        if (item != null) {
                            template = (BaseItem)item.clone();
                        }
                    }
                    while (flowFlag == 0);
                }
                
                addColumn(group);
            }
        }
    }
    
    @Override
    public ToolBarPanel getToolPanel() {
        // Returns the tool panel shared through the ViewSwitcher singleton.
        return ViewSwitcher.getInstance().getTView();
    }
    
    @Override
    public ContextPopupMenu getActionMenu() {
        // Returns the default menu from PaintFactory.
        return PaintFactory.getDefaultMenu();
    }

    /**
     * Union of the row header bounds and the column bounds; null only when both are null, which
     * clearState and addNamedRowHeader treat as an empty grid.
     */
    private Rectangle getGridBounds() {
        return unionRect(getRowHeaderBounds(), getColumnBounds());
    }
   
    /**
     * Get the largest maximum height of any rowHeader title.
     */
    private int getMaxHeaderHeight() {
        int flowFlag = Element2.flowFlag;
        // Stays 0 when there are no row headers or none of them has a block.
        int headerHeight = 0;
        Iterator it = rowHeaders.iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            Attachment header = (Attachment)it.next();
            if (header.getBlock() != null) {
                headerHeight = Math.max(headerHeight, 
                    header.getBlock().getHeight());
            }
        }
        while (flowFlag == 0);
        
        return headerHeight;
    }
    
    /**
     * Get the largest height of the header or any item in the given column.
     */
    private int getColumnExtent(ActionGroup group) {
        int flowFlag = Element2.flowFlag;
        int columnSize = 0;
        if (group.getHeader() != null) {
            columnSize = Math.max(columnSize,
                group.getHeader().getHeight());
        }
                
        Iterator it = group.getItems().iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            BaseItem item = (BaseItem)it.next();
            // Null slots left by removeChild are skipped, so they never shrink or grow the band.
            if (item == null) {
                continue;
            }
            
            columnSize = Math.max(columnSize, 
                item.getHeight());
        }
        while (flowFlag == 0);
        
        return columnSize;
    }
    
    /**
     * Combines the bounds of each row header into one rectangle; null when there are no row
     * headers.
     */
    private Rectangle getRowHeaderBounds() {
        int flowFlag = Element2.flowFlag;
        Rectangle stackedBounds = null;
        Iterator it2 = rowHeaders.iterator();
        do {
            if (!(it2.hasNext())) {
                break;
            }
            Attachment attachment = (Attachment)it2.next();
            stackedBounds = unionRect(stackedBounds, attachment.getBounds());
        }
        while (flowFlag == 0);
        return stackedBounds;
    }
    
    /**
     * Combines the bounds of each column group into one rectangle; null when there are no columns.
     */
    private Rectangle getColumnBounds() {
        int flowFlag = Element2.flowFlag;
        Rectangle stackedBounds = null;
        Iterator it = columns.iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            ActionGroup group = (ActionGroup)it.next();
            
            Rectangle addBounds = group.getBounds();
            stackedBounds = unionRect(stackedBounds, addBounds);
        }
        while (flowFlag == 0);
        
        return stackedBounds;
    }
    
    /**
     * Returns the widest column header, or 0 when no column has one; clearState uses it as the
     * left margin for the row strips.
     */
    private int getMaxColumnHeaderWidth() {
        int flowFlag = Element2.flowFlag;
        int maxSize = 0;
        Iterator it = columns.iterator();
        do {
            if (!(it.hasNext())) {
                break;
            }
            ActionGroup group = (ActionGroup)it.next();
            if (group.getHeader() != null) {
                maxSize = Math.max(maxSize, 
                    group.getHeader().getWidth());
            }
        }
        while (flowFlag == 0);
        
        return maxSize;
    }
    
    /**
     * Get the largest width of the header or any cell on this row.
     */
    private int getRowWidth(Attachment row) {
        int flowFlag = Element2.flowFlag;
        int rowWidth = 0;
        // The row's index selects its slot in every column; a row not in the list gives width 0.
        int rowIndex = rowHeaders.indexOf(row); 
        if (rowIndex != -1) {
            if (row.getBlock() != null) {
                rowWidth = Math.max(rowWidth,
                    row.getBlock().getWidth());
            }

            Iterator it = columns.iterator();
            do {
                if (!(it.hasNext())) {
                    break;
                }
                ActionGroup group = (ActionGroup)it.next();
                BaseItem item = (BaseItem)group.getItems().get(rowIndex);
                if (item != null) {
                    rowWidth = Math.max(rowWidth, item.getWidth());
                }
            }
            while (flowFlag == 0);
        }
        
        return rowWidth;
    }
    
    /**
     * Get the union of two rectangles, report null if neither 
     * are defined.
     */
    private Rectangle unionRect(Rectangle r1, Rectangle r2) {
        if (r1 == null) {
            return r2;
        }
        if (r2 == null) {
            return r1;
        }
        else return r1.union(r2);
    }
        
    /**
     * Logs at debug level one line listing the row headers, then one line per column giving its
     * header and one token per slot, marking present cells and null entries with the tokens in
     * labels.
     */
    public void logStructure() {
        int flowFlag = Element2.flowFlag;
        BaseItem item;
        StringBuffer b = new StringBuffer();
        
        b.append("\n");
        for (Iterator it = rowHeaders.iterator();
                it.hasNext();) {
            Attachment link = (Attachment)it.next();
            if (link.getBlock() != null) {
                b.append(link.getBlock().describe());
            } else {
                b.append(labels[4]);
            }
            b.append(labels[5]);
        }
        b.append("\n");
        
        ActionGroup group;
        for (Iterator it = columns.iterator();
                it.hasNext();) {
            group = (ActionGroup)it.next();
            if (group.getHeader() != null) {
                b.append(group.getHeader().describe());
            } else {
                b.append(labels[4]);
            }
            b.append(labels[5]);
            
            Iterator it2 = group.getItems().iterator();
            while (it2.hasNext()) {
                item = (BaseItem)it2.next();
                if (item != null) {
                    b.append(labels[3]);
                } else {
                    b.append(labels[4]);
                }
            }
            b.append("\n");
        }
        logger.debug(b.toString());
    }
    
    @Override
    public Icon getIcon() {
        // Returns the shared icon loaded by the static initializer.
        return icon;
    }
    
    /**
     * Converts the literal to a char array; only a one-character input has its single char XORed
     * with a fixed mask, and longer inputs are returned unchanged.
     */
    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length  == 1)
            chars[0] ^= 0x75;
        return chars;
    }
    
    /**
     * XORs each char in place with a key that cycles through five fixed values by index modulo 5,
     * so the array passed in is modified; the result is interned.
     */
    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        char[] buffer = chars;
        for (int index = 0; index < charsLength; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 117;
                    break;
            }
            buffer[index] = (char)(buffer[index] ^ key);
        }
        return new String(buffer).intern();
    }
}
