/*
 * Maintains a grid diagram page built from two parallel lists: column header links and row
 * composites. Each row's child list is indexed by column, so position k in a row belongs to
 * columnHeaders.get(k), and a null entry marks a detached cell. Header shapes and cells are also
 * registered as page children; grid edits use super.removeChild so the overridden removeChild,
 * which nulls slots and prunes empty rows and columns, is not triggered by internal bookkeeping.
 * When both lists end up empty the table removes itself from its parent. reset() computes grid
 * positions from the current bounds, and writeItem/readItem store columns before rows so that rows
 * read back line up with the rebuilt column list.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.menu.BasicMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * The grid lists below drive layout and indexing, while the page's inherited child collection
 * holds the same header shapes and cells.
 */
public final class TableDiagram extends DiagramPage
{
    /**
     * Returned by getClassName.
     */
    public static final String TYPE_NAME = decode(prepare(""));
    /**
     * Returned by getDefaultName as the page's default title.
     */
    public static final String TITLE = QResourceManager.getInstance().getString(decode(prepare("")));
    public static final String DEFAULT_CAPTION = QResourceManager.getInstance().getString(decode(prepare("")));
    /**
     * Prefix for generated column names, followed by a space and the 1-based column count.
     */
    public static final String COLUMN_PREFIX = QResourceManager.getInstance().getString(decode(prepare("")));
    /**
     * Prefix for generated row names, followed by a space and the 1-based row count.
     */
    public static final String ROW_PREFIX = QResourceManager.getInstance().getString(decode(prepare("")));

    /**
     * The labels from here to EMPTY_LABEL name the five columns that init creates, in this order.
     */
    public static final String ROW_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));
    public static final String COLUMN_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));
    public static final String HEADER_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));
    public static final String FOOTER_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));

    public static final String EMPTY_LABEL = QResourceManager.getInstance().getString(decode(prepare("")));
    public static final String CELL_KEY = decode(prepare(""));
    /**
     * Element names used by writeItem and readItem for column headers and rows.
     */
    public static final String COLUMN_TAG = decode(prepare(""));
    public static final String ROW_TAG = decode(prepare(""));
    public static final String ROW_KEY = decode(prepare(""));
    public static final String DIAGRAM_KEY = decode(prepare(""));
    /**
     * Index 0 is the cell style id, 1 the row header style id and 5 the column header style id;
     * indexes 2 to 4 are the separators and placeholders written by dumpToLog.
     */
    private static final String [] markers = { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };
    /**
     * Receives the debug output of dumpToLog.
     */
    private static Logger logger = LoggerFactory.getLogger(decode(prepare("")));

    /**
     * Horizontal gap between columns, and between the row header column and the first cell column.
     */
    private static final int PADDING = 7;
    /**
     * Extra vertical space that init leaves between the grid's tallest shape and the pages it lays
     * out below.
     */
    private static final int CELL_GAP = 10;
    /**
     * Vertical gap between rows, and between the column header band and the first row.
     */
    private static final int ROW_GAP = 10;

    /**
     * Template that is cloned for new cells when no style copy is requested. It is replaced by
     * applyCellStyle, and readItem takes it from a stored cell.
     */
    private IconItemBase defaultCell;

    /**
     * Order defines the column index: the header at position k owns slot k in every row's child
     * list.
     */
    private LinkedList<ShapeLink> columnHeaders;

    /**
     * Rows in display order; reset stacks them top to bottom in this order.
     */
    private LinkedList<CompositeShape> rows;

    /**
     * Starts with a plain IconNode template and empty grid; init or readItem must run before the
     * table has any structure.
     */
    public TableDiagram()
    {
        defaultCell = new IconNode();
        rows = new LinkedList<CompositeShape>();
        columnHeaders = new LinkedList<ShapeLink>();
    }

    /**
     * Builds a new table: page setup, cell template, five header-only columns, three rows, a grid
     * layout and finally pages placed below the grid. Columns are added before rows so that each
     * new row gets one cell per existing column.
     */
    public void init( Page view, String name, IconItemBase cellTemplate, boolean fromArchive ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        super.initPage( view, name, fromArchive );

        // Applied while there are no rows yet, so this only installs the template; loadStyle then
        // gives it its stored style.
        applyCellStyle( cellTemplate );
        defaultCell.loadStyle();

        // Add initial column structure.
        addColumn( false, ROW_LABEL );
        // showBlankCells is false, which is harmless here because no row exists yet to need a slot
        // for the new column.
        addColumn( false, COLUMN_LABEL );
        addColumn( false, HEADER_LABEL );
        addColumn( false, FOOTER_LABEL );
        addColumn( false, EMPTY_LABEL );

        int iInitialRows = 3;
        for( int i = 0; i < iInitialRows; i++ ) {
            addNewRow();
            if ( f ) break;
        }
        // Lays out the header band and the rows just created into a grid before bounds are
        // measured below.
        if ( !f ) this.reset();

        // getBounds2 returns null when there are neither header nor row bounds, so this step
        // relies on the columns and rows added above.
        Rectangle r = getBounds2();
        // Offset is the grid height plus five row gaps; for a grid 120 high, y = 120 + 10 * 5 =
        // 170.
        int y = r.height + ROW_GAP * (iInitialRows + 2);
        addShapeAt( view, r.x, y );

        int dy = 0;
        // Finds the tallest of the page's shapes so that the pages placed next start clear of it,
        // e.g. tallest 40 gives y + 50.
        for ( com.lorrodor.shasta.view.Node aShape : getShapes() ) {
            dy = Math.max( aShape.getHeight(), dy );
            if ( f ) return; if ( f ) break;
        }
        layoutPages( view, r.x, y + (dy + CELL_GAP) );
    }

    @Override
    public Object clone() {
        boolean _z = com.lorrodor.shasta.view.Node.stopFlag;
        TableDiagram tbl = (TableDiagram) super.clone();
        tbl.defaultCell = (IconItemBase) defaultCell.clone();

        // The first loop copies headers. Once they are exhausted it switches j to the rows
        // iterator and leaves c false, so the second loop starts by fetching a row.
        tbl.columnHeaders = new LinkedList<ShapeLink>();
        Iterator j = columnHeaders.iterator();
        Object m = null;
        boolean c;
        while( true ) {
            if ( j.hasNext() ) {
                ShapeLink h = (ShapeLink) j.next();
                ShapeLink hCopy = new ShapeLink( tbl );
                hCopy.setLabel( h.getLabel() );
                TextViewlet shape = h.getShape();
                m = shape;
                if ( _z ) { c = true; break; }
                // A header with no shape keeps a null shape in the copy.
                if ( m != null ) hCopy.setShape( (TextViewlet) tbl.findNodeById( shape.getNodeId() ) );
                tbl.columnHeaders.add( hCopy );
                continue;
            }
            tbl.rows = new LinkedList<CompositeShape>();
            j = rows.iterator();
            c = false;
            break;
        }
        // State machine: when c is false, the next row is fetched into m and c is set; when c is
        // true, that row is copied and c is cleared. The loop returns when the rows run out.
        while( true ) {
            if ( c ) {
                CompositeShape r = (CompositeShape) m;
                CompositeShape rCopy = new CompositeShape( tbl );
                rCopy.setName( r.getName() );
                TextViewlet shape = r.getShape();
                // As with headers, only rows that have a header shape get one in the copy.
                if ( shape != null ) rCopy.setShape( (TextViewlet) tbl.findNodeById( shape.getNodeId() ) );
                Iterator k = r.getChildren().iterator();
                while( true ) {
                    if ( k.hasNext() ) {
                        // Cells are added in their original order, which keeps each copied row
                        // aligned with the copied column list.
                        rCopy.addChild( (IconItemBase) tbl.findNodeById(
                                ((IconItemBase) k.next()).getNodeId() ) );
                        if ( _z ) break;
                        continue;
                    }
                    tbl.rows.add( rCopy );
                    break;
                }
                if ( _z ) return tbl;
                c = false; continue;
            }
            if ( !j.hasNext() ) return tbl;
            m = j.next();
            c = true;
        }
    }

    @Override
    public String getClassName() {
        return TYPE_NAME;
    }

    @Override
    public String getDefaultName() {
        return TITLE;
    }

    /**
     * The live template; callers that change it affect every cell created from it later.
     */
    public IconItemBase getDefaultCell() {
        return defaultCell;
    }

    /**
     * Replaces each existing cell with a copy of the styleCell that takes over
     * the old cell's content, and makes the styleCell the default template so
     * that all future cells created will be the same.
     */
    public void applyCellStyle( IconItemBase styleCell ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        // Tags the template with the same cell style id that buildNewRow gives new cells.
        styleCell.setStyleId( markers[0] );
        for ( CompositeShape r : rows ) {
            if ( f ) return;
            for( int i = 0; i < r.getChildren().size(); i++ ) {
                IconItemBase n = r.getChildren().get( i );
                if ( f ) break;
                // Null slots stay null so that the row keeps its column alignment.
                if ( n != null ) {
                    IconItemBase copy = (IconItemBase) styleCell.clone();
                    // The copy takes over the old cell's content, and is stored at the same index
                    // so it stays in the same column.
                    copy.copyFrom( n );
                    copy.setHost( getHost() );
                    r.getChildren().set( i, copy );
                    // super is used because the overridden removeChild would null this slot again
                    // and might prune the row or column.
                    super.removeChild( n );
                    super.addChild( copy );
                }
                if ( f ) break;
            }
            if ( f ) break;
        }

        // Stores a clone rather than the argument, so later edits to styleCell do not reach the
        // template.
        defaultCell = (IconItemBase) styleCell.clone();
        // Relays the grid because the restyled cells may have different sizes.
        reset();
    }

    @Override
    public ToolBarPanel getEditor() {
        // Returns the shared settings panel from the MainCardPanel singleton.
        return MainCardPanel.getInstance().getSettingsPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return BasicMenu.getInstance();
    }

    /**
     * Returns the live list; changing it directly skips the child registration that addRow and
     * removeRow perform.
     */
    public LinkedList<CompositeShape> getRows() {
        return rows;
    }

    public LinkedList<ShapeLink> getColumnHeaders() {
        return columnHeaders;
    }

    /**
     * Registers the row header and every cell as page children, then appends the row at the
     * bottom. The row is expected to already hold one entry per column.
     */
    public void addRow( CompositeShape r ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        if ( r.getShape() != null )
        {
            addChild( r.getShape() );
        }
        for ( IconItemBase c : r.getChildren() )
        {
            addChild( c );
            if ( f ) return; if ( f ) break;
        }
        rows.add( r );
    }

    /**
     * Registers only the header shape; rows are not given a cell here, so addColumn adds those
     * itself when asked.
     */
    public void addColumnHeader( ShapeLink h ) {
        if ( h.getShape() != null )
        {
            addChild( h.getShape() );
        }
        columnHeaders.add( h );
    }

    /**
     * Removes a whole row, using super.removeChild so that no further pruning is triggered. If it
     * was the last row the column headers go too, and an empty table detaches from its parent.
     */
    public void removeRow( CompositeShape r )
    {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;

        if ( r.getShape() != null )
        {
            super.removeChild( r.getShape() );
        }
        Iterator j = r.getChildren().iterator();
        while ( true )
        {
            if ( j.hasNext() )
            {
                super.removeChild( (IconItemBase) j.next() );
                if ( f ) break;
                continue;
            }
            rows.remove( r );
            break;
        }
        // On falling out of the block, node holds the parent; a table with no parent has nothing
        // to detach from.
        com.lorrodor.shasta.view.Node node;
        removal:
        {
            // Without rows the column headers are dropped as well.
            if ( rows.size() == 0 )
            {
                for ( ShapeLink h : columnHeaders )
                {
                    node = h.getShape();
                    if ( f ) break removal;
                    if ( node != null )
                    {
                        super.removeChild( h.getShape() );
                    }
                    if ( f ) break;
                }
                columnHeaders.clear();
            }
            if ( rows.size() != 0 || columnHeaders.size() != 0 )
            {
                return;
            }
            node = getParent();
        }
        if ( node != null )
        {
            getParent().removeChild( this );
        }
    }

    /**
     * Deletes column index k: its header shape goes, and each row's entry at k is removed so later
     * cells shift left and stay aligned. For example, with columns A,B,C, removing B turns row
     * [a,b,c] into [a,c].
     */
    public void removeColumnHeader( ShapeLink h ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        com.lorrodor.shasta.view.Node node;

        int index = columnHeaders.indexOf( h );
        // A header not in this table is ignored.
        if ( index == -1 ) return;

        if ( h.getShape() != null ) {
            super.removeChild( h.getShape() );
        }
        columnHeaders.remove( h );
        boolean bRemove = false;
        Iterator j = rows.iterator();
        while ( true )
        {
            if ( j.hasNext() )
            {
                CompositeShape r = (CompositeShape) j.next();
                IconItemBase cell = r.getChildren().get( index );
                node = cell;
                if ( f ) break;
                if ( node != null ) {
                    r.getChildren().remove( index );
                    super.removeChild( cell );
                    // A row emptied by this removal loses its header shape and sets bRemove.
                    if ( r.getChildren().isEmpty() ) {
                        if ( r.getShape() != null ) {
                            super.removeChild( r.getShape() );
                        }
                        bRemove = true;
                    }
                }
                continue;
            }
            if ( bRemove )
            {
                // The whole rows list is cleared, not just the row that became empty.
                rows.clear();
            }
            // The table survives while any row or column remains; otherwise it removes itself from
            // its parent.
            if ( rows.size() != 0 || columnHeaders.size() != 0 )
            {
                return;
            }
            node = getParent();
            break;
        }
        node.removeChild( this );
    }

    /**
     * Matches by identity against the row header first and then each cell. Passing null matches
     * the first row with no header shape or with a detached slot.
     */
    public CompositeShape findRowOf( com.lorrodor.shasta.view.Node node ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        for ( CompositeShape r : rows )
        {
            if ( r.getShape() == node ) return r;
            for ( com.lorrodor.shasta.view.Node n : r.getChildren() )
            {
                if ( f ) break;
                if ( n == node ) return r;
                if (f) continue;
            }
            if ( f ) break; if ( f ) continue;
        }
        return null;
    }

    /**
     * Header shapes are checked first; a cell's position in its row then gives the column, e.g.
     * the third cell of any row maps to columnHeaders.get(2).
     */
    public ShapeLink findColumnHeaderOf( com.lorrodor.shasta.view.Node node ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        for ( ShapeLink h : columnHeaders ) {
            if ( f ) break;
            if ( node == h.getShape() ) return h;
        }
        for ( CompositeShape r : rows ) {
            int index = 0;
            for ( com.lorrodor.shasta.view.Node n : r.getChildren() ) {
                if ( f ) return null;
                if ( n == node ) return columnHeaders.get( index );
                ++index;
            }
        }
        return null;
    }

    /**
     * Detaches one shape and repairs the grid. A column header takes its whole column of cells
     * with it, a row header takes its row's cells, and a single cell only nulls its slot. The node
     * itself is then removed from the page. Rows with every slot null and columns null in every
     * row are then pruned, and an empty table leaves its parent.
     */
    @Override
    public void removeChild( com.lorrodor.shasta.view.Node node )
    {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        com.lorrodor.shasta.view.Node m = null;

        int colIndex = 0;
        done:
        {
            // Columns
            for ( ShapeLink h : columnHeaders )
            {
                m = node;
                if ( f ) break done;
                // The header's shape is cleared but the header stays in the list; the
                // column-pruning pass below drops it once every cell in the column is null.
                if ( m == h.getShape() ) // Detach column header.
                {
                    h.setShape( null );
                    for ( CompositeShape r : rows )
                    {
                        IconItemBase child = r.getChildren().get( colIndex );
                        r.getChildren().set( colIndex, null );
                        super.removeChild( child );
                        if ( f ) break;
                    }
                    break;
                }
                colIndex++;
            }

            // Rows
            detach:
            {
                for ( CompositeShape r : rows )
                {
                    m = node;
                    if ( f ) break done;
                    // As with a column header, the row stays listed with all slots nulled, and the
                    // row-pruning pass removes it.
                    if ( m == r.getShape() ) // Detach row header.
                    {
                        r.setShape( null );
                        for ( int i = 0; i < r.getChildren().size(); i++ )
                        {
                            IconItemBase child = r.getChildren().get( i );
                            r.getChildren().set( i, null );
                            super.removeChild( child );
                            if ( f ) break detach;
                        }
                        break;
                    }
                    for ( int i = 0; i < r.getChildren().size(); i++ )
                    {
                        m = r.getChildren().get( i );
                        if ( f ) break done;
                        if ( m == node )
                        {
                            // Nulling rather than removing the entry keeps the later cells in
                            // their columns.
                            r.getChildren().set( i, null );
                            break;
                        }
                    }
                }
                super.removeChild( node );
            }

            // Remove rows that have no cells left.
            boolean bRemove;
            // A row whose slots are all null, including a row with no slots, is dropped together
            // with its header shape.
            Iterator j = rows.iterator();
            while ( j.hasNext() )
            {
                CompositeShape r = (CompositeShape) j.next();
                bRemove = true;
                if ( f ) break;
                for ( com.lorrodor.shasta.view.Node n : r.getChildren() )
                {
                    m = n;
                    if ( f ) break done;
                    if ( n != null )
                    {
                        bRemove = false;
                        break;
                    }
                }
                if ( bRemove )
                {
                    if ( r.getShape() != null )
                    {
                        super.removeChild( r.getShape() );
                        r.setShape( null );
                    }
                    j.remove();
                }
            }

            // Remove columns that have no cells left.
            colIndex = 0;
            j = columnHeaders.iterator();
            while ( j.hasNext() )
            {
                ShapeLink h = (ShapeLink) j.next();
                bRemove = true;
                if ( f ) break;
                for ( CompositeShape r : rows )
                {
                    m = r.getChildren().get( colIndex );
                    if ( f ) break done;
                    if ( m != null )
                    {
                        bRemove = false;
                        break;
                    }
                }

                if ( bRemove )
                {
                    j.remove();
                    Iterator k = rows.iterator();

                    while ( true ) {
                        if ( k.hasNext() ) {
                            ((CompositeShape) k.next()).getChildren().remove( colIndex );
                            if ( f ) break;
                            continue;
                        }
                        if ( h.getShape() != null ) {
                            super.removeChild( h.getShape() );
                        }
                        break;
                    }
                }
                if ( !bRemove ) colIndex++;
            }
            // Reached only when the grid is empty; m becomes the parent so the table can leave it.
            if ( rows.size() != 0 || columnHeaders.size() != 0 )
            {
                return;
            }
            m = getParent();
        }
        if ( m != null )
        {
            m.removeChild( this );
        }
    }

    /**
     * Lays out the row headers, the column headers and the cells as a grid
     * starting at the top left corner of the current bounds.
     */
    @Override
    public void reset() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        int dx, dy;

        // Null when there are no headers and no rows, leaving nothing to place.
        Rectangle r = getBounds2();
        if ( r == null ) return;

        int x = r.x;
        int y = r.y;

        // The header band is as tall as the tallest header; the first row starts ROW_GAP below it.
        int maxHeaderHeight = maxColumnHeaderHeight();
        int x0 = x, y0;
        int bottom = y + (maxHeaderHeight + ROW_GAP);

        // Position the row headers
        int yRow = bottom;
        rowHeaders:
        {
            // Each row header is vertically centred in its row's height, e.g. a row 40 high and a
            // header 20 high gives an offset of 10.
            for ( CompositeShape r0 : rows ) {
                dy = rowHeight( r0 );
                TextViewlet shape = r0.getShape();
                if ( f ) break rowHeaders;
                if ( shape != null )
                {
                    shape.setPosX( x0 );
                    shape.setPosY( yRow + (dy - shape.getHeight()) / 2 );
                }
                // Both passes advance by row height plus ROW_GAP, so cells line up with their row
                // headers.
                yRow += (dy + ROW_GAP);
            }
            // Cell columns start right of the widest row header; for x = 100 and width 60 they
            // start at 167.
            x0 = x + maxRowHeaderWidth() + PADDING;
        }

        // Position the column headers and their cells
        int colIndex = 0;
        for ( ShapeLink h : columnHeaders ) {
            // A column is as wide as its widest member; a cell 50 wide in a column 80 wide is
            // inset (80 - 50) / 2 = 15.
            dx = columnWidth( h );
            y0 = y;

            if ( h.getShape() != null )
            {
                // Header shapes sit at the column's left edge on the top line; only the cells are
                // centred.
                h.getShape().setPosX( x0 );
                h.getShape().setPosY( y0 );
            }
            yRow = y0 + (maxHeaderHeight + ROW_GAP);
            for ( CompositeShape r0 : rows ) {
                IconItemBase cell = r0.getChildren().get( colIndex );
                dy = rowHeight( r0 );
                if ( f ) break;
                if ( cell != null ) {
                    cell.setPosX( x0 + (dx - cell.getWidth())/2 );
                    cell.setPosY( yRow + (dy - cell.getHeight())/2 );
                }
                yRow += (dy + ROW_GAP);
            }
            x0 += (dx + PADDING);
            colIndex++;

            if ( f ) return;
        }
    }

    /**
     * Adds a row with a fresh header box and template cells rather than copies of existing ones.
     */
    public void addNewRow() {
        buildNewRow( false );
    }

    /**
     * Appends a row below the existing rows. With copyStyle set, it clones the first existing row
     * header and the first existing cell, keeping their style; otherwise it starts from a fresh
     * box and the defaultCell template, with stored styles loaded.
     */
    public void buildNewRow( boolean copyStyle ) {
        final boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        boolean bCopyStyleBox = copyStyle;

        // The name number is the 1-based count after adding, e.g. with 3 rows the new row is
        // numbered 4.
        int index = rows.size() + 1;
        TextViewlet boxTemplate = copyRowBoxTemplate();
        boolean bCopyStyleCell = copyStyle;
        if ( !copyStyle || boxTemplate == null ) {
            boxTemplate = new TextViewlet();
            bCopyStyleBox = false;
        }
        boxTemplate.setHost( (DocumentItem) getHostPanel() );
        boxTemplate.setName( ROW_PREFIX + " " + index );
        boxTemplate.setStyleId( markers[1] );
        // loadStyle is skipped for copied boxes so it does not overwrite the copied style.
        if ( !bCopyStyleBox ) boxTemplate.loadStyle();
        boxTemplate.layoutText( false );

        int y = -1, x = -1, maxY = -1;
        Rectangle r;

        r = rowBounds();
        // There are already one or more rows, so add below them
        if ( r != null )
        {
            maxY = (r.y + r.height);
            x = r.x;
        }
        // With no rows yet, the new row header is placed one box width plus PADDING left of the
        // header band, e.g. band x 200 and box width 60 give 133.
        if ( r == null || f ) // First row so add under headers
        {
            r = headerBounds();
            if ( r != null )
            {
                x = r.x - (boxTemplate.getWidth() + PADDING);
                maxY = (r.y + r.height);
            }
        }
        // Without rows or headers there is nothing to align to, so no row is added.
        if ( maxY == -1 ) return;

        y = maxY + ROW_GAP;
        boxTemplate.setLocation( new Point( x, y ) );
        CompositeShape row = new CompositeShape( this, "", boxTemplate );

        for ( ShapeLink h : columnHeaders )
        {
            IconItemBase cell = copyCellTemplate();
            if ( f ) return;
            // Once one column falls back to the template, bCopyStyleCell stays false and every
            // later cell loads its stored style.
            if ( !copyStyle || cell == null )
            {
                bCopyStyleCell = false;
                cell = (IconItemBase) defaultCell.clone();
            }

            cell.setHost( (DocumentItem) getHostPanel() );
            cell.setStyleId( markers[0] );
            if ( !bCopyStyleCell ) cell.loadStyle();

            // Centres the cell under its column header's shape, e.g. header x 200 and width 80
            // with a cell 40 wide gives 220; every header is expected to have a shape here.
            cell.setPosX( h.getShape().getPosX() + h.getShape().getWidth()/2 - cell.getWidth()/2 );
            cell.setPosY( y );
            row.addChild( cell );

            if ( f ) break;
        }

        addRow( row );
    }

    /**
     * Scans rows in order for the first non-null cell and clones it; when no row has one, it
     * clones defaultCell instead.
     */
    private IconItemBase copyCellTemplate() {
        final boolean _z = com.lorrodor.shasta.view.Node.stopFlag;
        for ( CompositeShape r : rows ) {
            if ( _z ) break;
            for ( IconItemBase cell : r.getChildren() ) {
                if ( _z ) return cell;
                if ( cell != null )
                {
                    return (IconItemBase) cell.clone();
                }
            }
        }
        return (IconItemBase) defaultCell.clone();
    }

    /**
     * Clones the first row header shape found, or returns null when no row has one.
     */
    private TextViewlet copyRowBoxTemplate() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        Object m;
        for ( CompositeShape r : rows )
        {
            m = r.getShape();
            if ( m != null )
            {
                return (TextViewlet) ((TextViewlet) m).clone();
            }
            if ( f ) break; if ( f ) continue;
        }
        return null;
    }

    public void addColumn( boolean showBlankCells, String tag ) {
        addColumn( showBlankCells, tag, false );
    }

    /**
     * Appends a header at the right edge of the grid and, when showBlankCells is set, one new cell
     * at the end of every row so the new last slot matches the new last header.
     */
    public void addColumn( boolean showBlankCells, String tag, boolean copyStyle ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        // Nothing is added unless this page sits under an ItemGroup.
        if ( (ItemGroup) findAncestor( ItemGroup.class ) == null ) {
            return;
        }
        // The default name numbers columns from 1, e.g. the fourth column gets COLUMN_PREFIX
        // followed by 4.
        if ( tag == null ) {
            tag = COLUMN_PREFIX + " " + (columnHeaders.size() + 1);
        }

        int y, x;
        Rectangle r = getBounds2();
        // With existing bounds the column goes PADDING to the right, top-aligned. Otherwise it is
        // placed relative to the primary shape: 70 right and 10 below its bottom, so a shape at
        // (50,40) that is 30 high gives (120,80).
        if ( r != null && !f ) { // Add to right
            y = r.y;
            x = (r.x + r.width) + PADDING;
        } else { // Add below the primary shape
            TextViewlet primary = getPrimaryShape();
            x = primary.getPosX() + 70;
            y = primary.getPosY() + primary.getHeight() + 10;
        }
        boolean copyForHeader = copyStyle;
        TextViewlet boxTemplate = copyColumnBoxTemplate();
        if ( !copyStyle || boxTemplate == null ) {
            boxTemplate = new TextViewlet();
            copyForHeader = false;
        }
        boxTemplate.setHost( (DocumentItem) getHostPanel() );
        boxTemplate.setName( tag );
        // Column headers get layout 0, the column header style id, text layout and centring before
        // they are positioned.
        boxTemplate.setLayout( 0 );
        boxTemplate.setStyleId( markers[5] );

        if ( !copyForHeader ) boxTemplate.loadStyle();
        boxTemplate.layoutText( true );
        boxTemplate.setCentered();

        boxTemplate.setLocation( new Point( x, y ) );

        ShapeLink h = new ShapeLink( this, "", boxTemplate );
        addColumnHeader( h );

        final boolean copyForCells = copyStyle;
        // Without blank cells, existing rows get no slot for this column.
        if ( !showBlankCells ) return;

        for ( CompositeShape row : rows ) {
            IconItemBase cell = copyCellTemplate();
            if ( !copyForCells || cell == null )
            {
                cell = (IconItemBase) defaultCell.clone();
            }
            cell.setHost( (DocumentItem) getHostPanel() );

            cell.setPosX( h.getShape().getPosX() + h.getShape().getWidth()/2 - cell.getWidth()/2 );
            cell.setPosY( row.getZOrder() );
            // The cell is appended to the row and registered as a page child as well, matching
            // what addRow does for its cells.
            row.addChild( cell );
            addChild( cell );
            if ( f ) break;
        }
    }

    /**
     * Clones the first column header shape found, or returns null when none has one.
     */
    private TextViewlet copyColumnBoxTemplate() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        Object m;
        for ( ShapeLink h : columnHeaders ) {
            m = h.getShape();
            if ( m != null )
            {
                return (TextViewlet) ((TextViewlet)m).clone();
            }
            if ( f ) break; if ( f ) continue;
        }
        return null;
    }

    @Override
    public void writeItem( DocumentItem model, Element parent )
    {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        super.writeItem( model, parent );

        Iterator j;
        if ( columnHeaders != null ) {
            j = columnHeaders.iterator();
            while( true ) {
                if ( j.hasNext() ) {
                    ShapeLink h = (ShapeLink) j.next();
                    Element child = new Element( COLUMN_TAG );
                    // The element is attached to the parent before the header writes into it; rows
                    // follow the same pattern.
                    parent.addContent( child );
                    h.writeItem( model, child );
                    if ( f ) return;
                    continue;
                }
                break;
            }
        }

        if ( rows != null ) {
            j = rows.iterator();
            while( true ) {
                if ( j.hasNext() ) {
                    CompositeShape r = (CompositeShape) j.next();
                    Element child = new Element( ROW_TAG );
                    parent.addContent( child );
                    r.writeItem( model, child );
                    if ( f ) break;
                    continue;
                }
                break;
            }
        }
    }

    @Override
    public void readItem( DocumentItem model, Element parent ) throws Exception
    {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;

        super.readItem( model, parent );
        columnHeaders = new LinkedList<ShapeLink>();

        List elementChildren = parent.getChildren( COLUMN_TAG );
        columns:
        {
            if ( elementChildren != null ) {
                for ( Element child : (List<Element>) elementChildren ) {
                    ShapeLink h = new ShapeLink( this );
                    h.readItem( model, child );
                    addColumnHeader( h );
                    if ( f ) break columns;
                }
            }

            // Cleared so that the first row with a cell supplies a new template.
            defaultCell = null;
            rows = new LinkedList<CompositeShape>();
        }

        elementChildren = parent.getChildren( ROW_TAG );
        if ( elementChildren != null ) {
            for ( Element child : (List<Element>) elementChildren ) {
                CompositeShape row = new CompositeShape( this );
                row.readItem( model, child );

                // The default cell template is taken from the first row with cells.
                if ( defaultCell == null ) {
                    // The loop does not stop at the first match, so the last non-null cell of that
                    // row becomes the template; if no row has a cell, defaultCell stays null.
                    for ( IconItemBase cell : row.getChildren() ) {
                        if ( f ) break;
                        if ( cell != null ) {
                            defaultCell = (IconItemBase) cell.clone();
                        }
                    }
                }

                addRow( row );
                if ( f ) return;
            }
        }
    }

    /**
     * Union of the header band and the rows; null when both are empty.
     */
    private Rectangle getBounds2() {
        return unionBounds( headerBounds(), rowBounds() );
    }

    /**
     * Height of the tallest header shape, or 0 when no header has one.
     */
    private int maxColumnHeaderHeight() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        int h = 0;
        for ( ShapeLink c : columnHeaders ) {
            if ( c.getShape() != null ) h = Math.max( h, c.getShape().getHeight() );
            if ( f ) break; if ( f ) continue;
        }
        return h;
    }

    /**
     * Tallest of the row header and its non-null cells, or 0 when the row has none.
     */
    private int rowHeight( CompositeShape r ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        int h = 0;
        if ( r.getShape() != null ) {
            h = Math.max( h, r.getShape().getHeight() );
        }
        for ( IconItemBase c : r.getChildren() ) {
            if ( c != null ) h = Math.max( h, c.getHeight() );
            if ( f ) break;
        }
        return h;
    }

    /**
     * Null with no headers; otherwise the union of every header link's bounds.
     */
    private Rectangle headerBounds() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        Rectangle r0, r = null;
        for ( ShapeLink h : columnHeaders ) {
            r0 = unionBounds( r, h.getBounds() );
            if ( f ) { r = r0; break; }
            r = r0;
            if ( f ) break; if ( f ) continue;
        }
        return r;
    }

    /**
     * Null with no rows; otherwise the union of every row's bounds, which serves as the anchor for
     * new rows.
     */
    private Rectangle rowBounds() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        Rectangle r0, r = null;
        for ( CompositeShape r1 : rows ) {
            r0 = unionBounds( r, r1.getBounds() );
            if ( f ) { r = r0; break; }
            r = r0;
        }
        return r;
    }

    /**
     * Width of the widest row header, or 0 when no row has one; this sets where the cell columns
     * begin.
     */
    private int maxRowHeaderWidth() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        int w = 0;
        for ( CompositeShape r : rows ) {
            if ( r.getShape() != null ) w = Math.max( w, r.getShape().getWidth() );
            if ( f ) break; if ( f ) continue;
        }
        return w;
    }

    /**
     * The column index comes from indexOf, so a header not in this table gives width 0.
     */
    private int columnWidth( ShapeLink h ) {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        int w = 0;
        int c = columnHeaders.indexOf( h );
        if ( c != -1 ) {
            if ( h.getShape() != null ) {
                w = Math.max( w, h.getShape().getWidth() );
            }
            for ( CompositeShape r : rows ) {
                IconItemBase cell = r.getChildren().get( c );
                if ( cell != null ) {
                    w = Math.max( w, cell.getWidth() );
                }
                if ( f ) break; if ( f ) continue;
            }
        }
        return w;
    }

    /**
     * Accepts null on either side; when one side is null it returns the other argument itself, and
     * Rectangle.union otherwise returns a new rectangle.
     */
    private Rectangle unionBounds( Rectangle r1, Rectangle r2 ) {
        if ( r1 == null ) {
            return r2;
        }
        else if ( r2 == null ) {
            return r1;
        }
        else return r1.union( r2 );
    }

    /**
     * Writes the grid to the debug log: one line of header texts, then one line per row with its
     * header text followed by a marker per slot that shows whether a cell is present.
     */
    public void dumpToLog() {
        boolean f = com.lorrodor.shasta.view.Node.stopFlag;
        StringBuffer sb = new StringBuffer();
        sb.append( "\n" );
        for ( ShapeLink h : columnHeaders ) {
            if ( f ) break;
            if ( h.getShape() != null ) {
                sb.append( h.getShape().getText() );
                if ( f ) sb.append( markers[3] );
            } else {
                sb.append( markers[3] );
            }
            sb.append( markers[2] );
        }
        sb.append( "\n" );
        for ( CompositeShape r : rows ) {
            if ( f ) return;

            if ( r.getShape() != null ) {
                sb.append( r.getShape().getText() );
                if ( f ) sb.append( markers[3] );
            } else {
                sb.append( markers[3] );
            }
            sb.append( markers[2] );
            for ( IconItemBase cell : r.getChildren() ) {
                if ( f ) break;
                if ( cell != null ) {
                    sb.append( markers[4] );
                    if ( f ) sb.append( markers[3] );
                } else {
                    sb.append( markers[3] );
                }
                if ( f ) break;
            }
            sb.append( "\n" );
            if ( f ) break;
        }
        logger.debug( sb.toString() );
    }

    // Static string unmasking helpers.
    private static char[] prepare(String v)
    {
        char[] c = v.toCharArray();
        if (c.length == 1)
        {
            c[0] = (char) (c[0] ^ 107);
        }
        return c;
    }

    private static String decode(char[] v)
    {
        char c;
        for (int i = 0, len = v.length; i < len; ++i)
        {
            c = v[i];
            switch (i % 5)
            {
                case 0:
                    c = (char) (c ^ 20);
                    break;
                case 1:
                    c = (char) (c ^ 99);
                    break;
                case 2:
                    c = (char) (c ^ 4);
                    break;
                case 3:
                    c = (char) (c ^ 125);
                    break;
                default:
                    c = (char) (c ^ 107);
            }
            v[i] = c;
        }
        return new String(v).intern();
    }

}
