package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ViewMenu;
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
 * A table of cells under a title: its columns are {@link ContentSlot}s (a
 * header text each), its rows {@link Section}s (a header text and one cell a
 * column); the cells are clones of a template value viewlet. Same class as
 * 002's view.GridTable (rows GroupNode, columns ContentHolder), on this part's
 * {@link DocumentGroup} and {@link AbstractViewlet}.
 */
public class Document3 extends DocumentGroup {

    private static final String[] strings = new String[] {
        "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
        "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
        "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
        "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
    };

    public static final String title2 = strings[0];
    public static final String label = QResourceManager.getInstance().getString(strings[1]);
    public static final String defaultText = QResourceManager.getInstance().getString(strings[2]);
    public static final String columnPrefix = QResourceManager.getInstance().getString(strings[3]);
    public static final String rowPrefix = QResourceManager.getInstance().getString(strings[4]);
    public static final String fieldLabel1 = QResourceManager.getInstance().getString(strings[5]);
    public static final String fieldLabel2 = QResourceManager.getInstance().getString(strings[6]);
    public static final String fieldLabel3 = QResourceManager.getInstance().getString(strings[7]);
    public static final String fieldLabel4 = QResourceManager.getInstance().getString(strings[8]);
    public static final String fieldLabel5 = QResourceManager.getInstance().getString(strings[9]);
    public static final Icon defaultIcon2 = QResourceManager.getInstance().getImage(strings[10]);
    public static final String columnElementName = strings[11];
    public static final String rowElementName = strings[12];
    private static Logger log = LoggerFactory.getLogger(strings[13]);

    // horizontal spacing between grid columns (and the row headers) in pixels
    private static final int hGap = 7;
    // vertical spacing between grid rows in pixels
    private static final int vGap = 10;

    // cell prototype (the table copy 002 GridTable starts from the radio image, whose 001 copy view.ImageItem is left out of the build; KeyValueGroup's check box instead)
    private AbstractViewlet template = new BooleanFormat();
    // list of content slots corresponding to columns of entries
    private LinkedList columns;
    // list of sections corresponding to rows of entries
    // each entry is attached as a child node
    private LinkedList rows;

    private static final String[] texts = new String[] { strings[14], strings[15], strings[16],
            strings[17], strings[18], strings[19] };

// CONSTRUCTORS

    public Document3() {
        this.rows = new LinkedList();
        this.columns = new LinkedList();
    }

    /**
     * Initializes the table below its title with five columns and three rows
     * of cells cloned from the given template.
     */
    public void build(Page page, String name, AbstractViewlet copy, boolean link) {
        super.initDocument(page, name, link);
        int len = 3;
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
        int y = rect.height + vGap * (len + 2);
        createChildBox(page, x, y);
        int h = 0;
        for (Object item2 : getChildren3()) {
            Node item = (Node) item2;
            h = Math.max(item.getHeight(), h);
        }
        y += h + vGap;
        layoutPages(page, x, y);
    }

    @Override
    public Object clone() {
        Document3 clone = (Document3) super.clone();
        clone.template = (AbstractViewlet) this.template.clone();
        clone.columns = new LinkedList();
        for (Iterator tags = this.columns.iterator(); tags.hasNext(); ) {
            ContentSlot col = (ContentSlot) tags.next();
            ContentSlot temp = new ContentSlot(clone);
            temp.setName(col.getName());
            TextViewlet text = col.getContent();
            if (text != null)
                temp.setContent((TextViewlet) clone.findNodeById(text.getNodeId()));
            clone.columns.add(temp);
        }
        clone.rows = new LinkedList();
        for (Iterator tags = this.rows.iterator(); tags.hasNext(); ) {
            Section row = (Section) tags.next();
            Section temps = new Section(clone);
            temps.setName(row.getName());
            TextViewlet text = row.getHeader();
            if (text != null)
                temps.setHeader((TextViewlet) clone.findNodeById(text.getNodeId()));
            for (Iterator iter = row.getChildren().iterator(); iter.hasNext(); ) {
                AbstractViewlet cell = (AbstractViewlet) iter.next();
                temps.addChild((AbstractViewlet) clone.findNodeById(cell.getNodeId()));
            }
            clone.rows.add(temps);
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

    public AbstractViewlet getTemplate() {
        return this.template;
    }

    public LinkedList getRows() {
        return this.rows;
    }

    public LinkedList getColumns() {
        return this.columns;
    }

// CALCULATORS


    /**
     * Retrieve the bounding rectangle for a grid object
     *
     * @return Rectangle - union of the column and row bounds, or null if there are none
     */
    private Rectangle getBounds2() {
        Rectangle rect = this.unionRect(this.getColumnBounds(), this.getRowBounds());
        return rect;
    }

    private int getMaxHeaderHeight() {
        int len = 0;
        for (Object col1 : this.columns) {
            ContentSlot col0 = (ContentSlot) col1;
            if (col0.getContent() == null)
                continue;
            len = Math.max(len, col0.getContent().getHeight());
        }

        return len;
    }

    private int getRowHeight(Section row) {
        int len = 0;
        if (row.getHeader() != null)
            len = Math.max(len, row.getHeader().getHeight());

        for (Object o0 : row.getChildren()) {
            AbstractViewlet item = (AbstractViewlet) o0;
            if (item == null)
                continue;
            len = Math.max(len, item.getHeight());
        }

        return len;
    }

    private Rectangle getColumnBounds() {
        Rectangle result = null;
        for (Object result0 : this.columns) {
            ContentSlot col = (ContentSlot) result0;
            result = this.unionRect(result, col.getBounds());
        }
        return result;
    }

    private Rectangle getRowBounds() {
        Rectangle result = null;
        for (Object result0 : this.rows) {
            Section row = (Section) result0;
            result = this.unionRect(result, row.getBounds());
        }
        return result;
    }

    private int getRowHeaderWidth() {
        int len = 0;
        for (Object o0 : this.rows) {
            Section col0 = (Section) o0;
            if (col0.getHeader() == null)
                continue;
            len = Math.max(len, col0.getHeader().getWidth());
        }
        return len;
    }

    private int getColumnWidth(ContentSlot col) {
        int len = 0;
        int i = this.columns.indexOf(col);
        if (i != -1) {
            if (col.getContent() != null)
                len = Math.max(len, col.getContent().getWidth());

            for (Object o01 : this.rows) {
                Section row2 = (Section) o01;
                AbstractViewlet col0 = row2.getChildren().get(i);
                if (col0 == null)
                    continue;
                len = Math.max(len, col0.getWidth());
            }

        }
        return len;
    }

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
    public void addRowEntry(Section row) {
        if (row.getHeader() != null)
            this.addChild(row.getHeader());

        for (Object o0 : row.getChildren()) {
            AbstractViewlet item = (AbstractViewlet) o0;
            this.addChild(item);
        }
        this.rows.add(row);
    }

    /**
     * Register a new entry to the columns
     * <p>
     * The column's header is attached as a child of the grid.
     * </p>
     *
     * @param col the column to add
     */
    public void addColumnEntry(ContentSlot col) {
        if (col.getContent() != null)
            this.addChild(col.getContent());

        this.columns.add(col);
    }

    /**
     * Delete an entire row from grid
     * <p>
     * When no rows are left, the columns are removed too; an empty grid removes itself from its parent.
     * </p>
     *
     * @param row the row to remove
     */
    public void removeRow(Section row) {
        if (row.getHeader() != null) {
            super.removeChild(row.getHeader());
        }

        for (Object o01 : row.getChildren()) {
            AbstractViewlet item = (AbstractViewlet) o01;
            super.removeChild(item);
        }
        this.rows.remove(row);

        if (this.rows.size() == 0) {
            for (Object o0 : this.columns) {
                ContentSlot col = (ContentSlot) o0;
                if (col.getContent() != null)
                    super.removeChild(col.getContent());
            }
            this.columns.clear();
        }
        if (this.rows.size() == 0 && this.columns.size() == 0) {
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
    public void removeColumn(ContentSlot col) {
        int index = this.columns.indexOf(col);
        if (index == -1) {
            return;
        }
        if (col.getContent() != null) {
            super.removeChild(col.getContent());
        }
        this.columns.remove(col);

        boolean emptied = false;
        for (Object o0 : this.rows) {
            Section row = (Section) o0;
            AbstractViewlet cell = row.getChildren().get(index);
            if (cell != null) {
                row.getChildren().remove(index);
                super.removeChild(cell);
                if (row.getChildren().isEmpty()) {
                    if (row.getHeader() != null) {
                        super.removeChild(row.getHeader());
                    }
                    emptied = true;
                }
            }
        }
        if (emptied) {
            this.rows.clear();
        }
        if (this.rows.size() != 0 || this.columns.size() != 0) {
            return;
        }
        this.getParent().removeChild(this);
    }


// RESEARCHERS


    // Finds the row whose header is the given component or that holds it as a cell
    public Section findRowOf(Node reference) {
        for (Object o01 : this.rows) {
            Section row = (Section) o01;
            if (row.getHeader() == reference)
                return row;

            for (Object row_iter0 : row.getChildren()) {
                Node row_iter = (Node) row_iter0;
                if (row_iter == reference)
                    return row;
            }

        }

        return null;
    }

    // Finds the column whose header is the given component or that holds it as a cell
    public ContentSlot findColumnOf(Node reference) {
        int i = 0;
        for (Object col : this.columns) {
            ContentSlot holder = (ContentSlot) col;
            if (reference == holder.getContent())
                return holder;
        }

        for (Object item : this.rows) {
            Section item2 = (Section) item;
            i = 0;
            for (Iterator iter = item2.getChildren().iterator(); iter.hasNext(); i++) {
                Node item3 = (Node) iter.next();

                if (reference == item3) {
                    return (ContentSlot) this.columns.get(i);
                }
            }
        }

        return null;
    }

// ASSISTORS


    @Override
    public void removeChild(Node obj) {
        int i = 0;
        // a column header takes all cells of its column with it
        for (Object o01 : this.columns) {
            ContentSlot col = (ContentSlot) o01;
            if (obj == col.getContent()) {
                col.setContent(null);
                for (Object row0 : this.rows) {
                    Section row = (Section) row0;
                    AbstractViewlet item = row.getChildren().get(i);
                    row.getChildren().set(i, null);
                    super.removeChild(item);
                }
                break;
            }
            ++i;
        }

        // a row header takes all cells of its row with it; a single cell leaves an empty slot
        for (Object o0 : this.rows) {
            Section row0 = (Section) o0;
            if (obj == row0.getHeader()) {
                row0.setHeader(null);
                int k = 0;
                while (k < row0.getChildren().size()) {
                    AbstractViewlet item = row0.getChildren().get(k);
                    row0.getChildren().set(k, null);
                    super.removeChild(item);
                    ++k;
                }
                break;
            }
            int k = 0;
            while (k < row0.getChildren().size()) {
                AbstractViewlet item = row0.getChildren().get(k);
                if (item == obj) {
                    row0.getChildren().set(k, null);
                    break;
                }
                ++k;
            }
        }

        super.removeChild(obj);

        // get rid of rows without cells
        for (Iterator rowIter = this.rows.iterator(); rowIter.hasNext(); ) {
            Section group = (Section) rowIter.next();
            boolean empty = true;
            for (Iterator iter = group.getChildren().iterator(); iter.hasNext(); ) {
                AbstractViewlet item = (AbstractViewlet) iter.next();
                if (item != null) {
                    empty = false;
                    break;
                }
            }

            if (empty) {
                if (group.getHeader() != null) {
                    super.removeChild(group.getHeader());
                    group.setHeader(null);
                }
                rowIter.remove();
            }
        }

        // get rid of columns without cells
        i = 0;
        for (Iterator colIter = this.columns.iterator(); colIter.hasNext(); ) {
            boolean empty = true;
            ContentSlot col = (ContentSlot) colIter.next();
            for (Object o1 : this.rows) {
                Section row = (Section) o1;
                if (row.getChildren().get(i) != null) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                colIter.remove();
                for (Iterator iter = this.rows.iterator(); iter.hasNext(); ) {
                    Section row = (Section) iter.next();
                    row.getChildren().remove(i);
                }
                if (col.getContent() != null) {
                    super.removeChild(col.getContent());
                }
            } else {
                ++i;
            }
        }

        if (this.rows.size() == 0 && this.columns.size() == 0) {
            Node parent = this.getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        }
    }

// INITIALIZERS

    @Override
    public void reset() {
        Rectangle copy = this.getBounds2();
        if (copy == null)
            return;
        int x = copy.x;
        int y = copy.y;
        int h = this.getMaxHeaderHeight();
        int cy = y + (h + vGap);
        Iterator am = rows.iterator();
        while (am.hasNext()) {
            Section item3 = (Section) am.next();
            int rowHeight = this.getRowHeight(item3);
            TextViewlet holder1 = item3.getHeader();
            if (holder1 != null) {
                holder1.setPosX(x);
                holder1.setPosY(cy + (rowHeight - holder1.getHeight()) / 2);
            }
            cy += rowHeight + vGap;
        }

        x = copy.x + this.getRowHeaderWidth() + hGap;

        int i = 0;
        for (Object o0 : columns) {
            ContentSlot col = (ContentSlot) o0;
            int temp = getColumnWidth(col);
            int top = copy.y;

            if (col.getContent() != null) {
                col.getContent().setPosX(x);
                col.getContent().setPosY(top);
            }

            int cellY = top + (h + vGap);
            for (Object o01 : rows) {
                Section row = (Section) o01;
                AbstractViewlet item = row.getChildren().get(i);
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
    private AbstractViewlet cellForNewRow() {
        for (Object o : this.rows) {
            Section inner_cycle = (Section) o;

            for (Iterator iter = inner_cycle.getChildren().iterator(); iter.hasNext(); ) {
                AbstractViewlet trav = (AbstractViewlet) iter.next();

                if (trav != null) {
                    return (AbstractViewlet) trav.clone();
                }
            }

        }
        return (AbstractViewlet) this.template.clone();
    }

    public void addRow() {
        this.appendRow(false);
    }

    public void appendRow(boolean link) {
        boolean cellLink = link;
        boolean headerLink = link;
        int rc = this.rows.size();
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

        label.setVisible(false);

        int cy = -1;
        int cx = -1;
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
        Section row = new Section(this, "", label);
        for (Iterator iter = this.columns.iterator(); iter.hasNext(); ) {
            ContentSlot col = (ContentSlot) iter.next();
            AbstractViewlet cell = this.cellForNewRow();
            if (!link || cell == null) {
                cellLink = false;
                cell = (AbstractViewlet) this.template.clone();
            }

            cell.initFromContext(this.getHostPanel());
            cell.setStyleId(texts[4]);
            if (!cellLink) {
                cell.loadStyle();
            }
            cell.setPosX(col.getContent().getPosX() + col.getContent().getWidth() / 2 - cell.getWidth() / 2);
            cell.setPosY(cy);
            row.addChild(cell);
        }
        this.addRowEntry(row);
    }

// OPERATIONS COMPONENT 

    private TextViewlet rowHeaderTemplate() {
        for (Object o0 : this.rows) {
            Section row2 = (Section) o0;

            if (row2.getHeader() != null)
                return (TextViewlet) row2.getHeader().clone();
        }

        return null;
    }

    public void addNamedColumn(boolean link, String label) {
        this.addColumn(link, label, false);
    }

    public void addColumn(boolean link, String label, boolean copy) {
        ItemGroup next = (ItemGroup) this.findAncestor(ItemGroup.class);
        if (next == null) {
            return;
        }

        if (label == null) {
            int index = this.columns.size() + 1;
            label = columnPrefix + " " + index;
        }

        int cx;
        int cy;

        Rectangle temp = this.getBounds2();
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
        label2.setStyleId(texts[3]);

        if (!rf) {
            label2.loadStyle();
        }


        label2.setVisible(true);
        label2.setCentered();

        label2.setLocation(new Point(cx, cy));
        ContentSlot out = new ContentSlot(this, "", label2);
        this.addColumnEntry(out);

        if (link) {
            for (Object o0 : this.rows) {
                Section group = (Section) o0;
                AbstractViewlet copyy = this.cellForNewRow();
                if (!copy || copyy == null) {
                    copyy = (AbstractViewlet) this.template.clone();
                }
                copyy.initFromContext(this.getHostPanel());
                copyy.setPosX(out.getContent().getPosX() + out.getContent().getWidth() / 2 - copyy.getWidth() / 2);
                copyy.setPosY(group.getLastChildY());
                group.addChild(copyy);
                this.addChild(copyy);
            }
        }
    }

    private TextViewlet columnHeaderTemplate() {
        for (Object o0 : this.columns) {
            ContentSlot col = (ContentSlot) o0;

            if (col.getContent() != null)
                return (TextViewlet) col.getContent().clone();
        }
        return null;
    }

// XML PERSISTENCE

    @Override
    public void writeItem(DocumentItem doc, Element elem) {
        super.writeItem(doc, elem);
        if (this.columns != null) {
            for (Object mnb : this.columns) {
                ContentSlot col = (ContentSlot) mnb;
                Element ele = new Element(columnElementName);
                elem.addContent(ele);
                col.writeItem(doc, ele);
            }
        }
        if (this.rows != null) {
            for (Object o01 : this.rows) {
                Section row = (Section) o01;
                Element ele = new Element(rowElementName);
                elem.addContent(ele);
                row.writeItem(doc, ele);
            }
        }
    }

    @Override
    public void readItem(DocumentItem doc, Element elem) throws Exception {
        super.readItem(doc, elem);
        this.columns = new LinkedList();
        List entries = elem.getChildren(columnElementName);
        if (entries != null) {
            for (Object o0 : entries) {
                Element holder = (Element) o0;
                ContentSlot next = new ContentSlot(this);
                next.readItem(doc, holder);
                this.addColumnEntry(next);
            }
        }
        this.template = null;

        this.rows = new LinkedList();
        List inner_cycle = elem.getChildren(rowElementName);
        if (inner_cycle != null) {
            for (Object o01 : inner_cycle) {
                Element elem2 = (Element) o01;
                Section group = new Section(this);
                group.readItem(doc, elem2);
                if (this.template == null) {
                    // the last non-empty cell of the first row with cells becomes the template
                    for (Object sa : group.getChildren()) {
                        AbstractViewlet trav = (AbstractViewlet) sa;
                        if (trav != null) {
                            this.template = (AbstractViewlet) trav.clone();
                        }
                    }
                }
                this.addRowEntry(group);
            }
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getSettingsPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return ViewMenu.getInstance();
    }

    @Override
    public Icon getSelectedIcon() {
        return defaultIcon2;
    }


    public void dump() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n");

        for (Iterator repeater2 = this.columns.iterator(); repeater2.hasNext(); ) {
            ContentSlot col = (ContentSlot) repeater2.next();
            if (col.getContent() != null) {
                buff.append(col.getContent().getDefaultName());
            } else
                buff.append(texts[0]);
            buff.append(texts[2]);
        }

        buff.append("\n");

        for (Object o01 : this.rows) {
            Section row = (Section) o01;

            if (row.getHeader() != null) {
                buff.append(row.getHeader().getDefaultName());
            } else
                buff.append(texts[0]);
            buff.append(texts[2]);
            for (Object o0 : row.getChildren()) {
                AbstractViewlet cell = (AbstractViewlet) o0;
                if (cell != null) {
                    buff.append(texts[1]);
                } else
                    buff.append(texts[0]);
            }

            buff.append("\n");
        }

        Document3.log.debug(buff.toString());
    }


// ACCESSORS / MUTATORS


    public void setTemplate(AbstractViewlet n) {
        n.setStyleId(texts[4]);
        for (Object o01 : this.rows) {
            Section row = (Section) o01;
            int i = 0;
            for (Iterator iter = row.getChildren().iterator(); iter.hasNext(); ) {
                AbstractViewlet b = (AbstractViewlet) iter.next();
                if (b != null) {
                    AbstractViewlet copy = (AbstractViewlet) n.clone();
                    copy.copyFrom(b);
                    copy.initFromContext(this.getHostPanel());
                    row.getChildren().set(i, copy);
                    super.removeChild(b);
                    super.addChild(copy);
                }
                ++i;
            }
        }
        this.template = (AbstractViewlet) n.clone();
        this.reset();
    }

}
