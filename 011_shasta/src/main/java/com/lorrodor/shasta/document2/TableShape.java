package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;

/**
 * A Table Shape.
 */
public class TableShape extends Panel2 {

    /**
     * The type name of this shape.
     */
    public static final String typeName = decodeString(toKeyedChars(""));

    /**
     * An element name for each row XML.
     */
    public static final String rowElementName = decodeString(toKeyedChars(""));

    public static final String unusedKey = decodeString(toKeyedChars(""));
    public static final String labelKey = decodeString(toKeyedChars(""));

    private static String labelTexts[] = {
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")) };

    /** A user-visible display name. */
    public static final String displayName = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    public static final String tooltip = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    /**
     * Text of the first row created by layoutNewRow.
     */
    public static final String defaultText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    public static final String newRowText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    /** A user-visible icon. */
    public static final Icon icon = com.lorrodor.shasta.resource.ResourceManager.getInstance().loadIcon(decodeString(toKeyedChars("")));

    private static final String rowPrefix = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));

    private static final int horizontalGap = 7;
    private static final int verticalGap = 10;

    private BaseItem template = new IconShape();
    private LinkedList rows = new LinkedList();

    /**
     * Set up the table with three new rows and lay out the entries below them.
     */
    public void layoutRows(Page page, String shapeName, BaseItem item, boolean firstTime) {
        // Let the superclass set up the panel.
        super.setup(page, shapeName, firstTime);

        applyTemplate(item);

        CheckableItem block = getBlock();
        int labelY = block.getY() + block.getHeight() + verticalGap;

        for (int i = 0; i < 3; i++) {
            createRow();
        }
        Row row = (Row)rows.getLast();
        if (row != null) {
            Rectangle bounds = row.getBounds();
            labelY = bounds.y + bounds.height + verticalGap;
        }

        addEntry(page, 0, labelY);

        int rowHeight = 0;
        Iterator iter = getChildren3().iterator();
        while (iter.hasNext()) {
            Element2 child = (Element2)iter.next();
            rowHeight = Math.max(child.getHeight(), rowHeight);
        }
        labelY += rowHeight + verticalGap;

        buildControls(page, 0, labelY);
    }

    /**
     * Set up the table with a first and a new row and lay out the entries below them.
     */
    public void layoutNewRow(Page page, String shapeName, BaseItem item, boolean firstTime) {
        // Let the superclass set up the panel.
        super.setup(page, shapeName, firstTime);

        applyTemplate(item);

        CheckableItem block = getBlock();
        int labelY = block.getY() + block.getHeight() + verticalGap;

        Row row = createRow();
        row.getCheckable().setText(defaultText);

        row = createRow();
        row.getCheckable().setText(newRowText);

        Rectangle bounds = row.getBounds();
        labelY = bounds.y + bounds.height + verticalGap;

        addEntry(page, 0, labelY);

        if (!firstTime) {
            int rowHeight = 0;
            Iterator iter = getChildren3().iterator();
            while (iter.hasNext()) {
                Element2 child = (Element2)iter.next();
                rowHeight = Math.max(child.getHeight(), rowHeight);
            }
            labelY += rowHeight + verticalGap;

            buildControls(page, 0, labelY);
        }
    }

    @Override
    public Object clone() {
        TableShape that = (TableShape)super.clone();
        that.template = (BaseItem)this.template.clone();

        that.rows = new LinkedList();
        Iterator iter = this.rows.iterator();
        while (iter.hasNext()) {
            Row row = (Row)iter.next();

            Row clone = new Row(that);
            clone.setBase((BaseItem)that.findElement(row.getBase().getId()));
            clone.setCheckable((CheckableItem)that.findElement(row.getCheckable().getId()));
            that.rows.add(clone);
        }
        return that;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the row template of this shape.
     */
    public BaseItem getTemplate() {
        return template;
    }

    /**
     * Apply the given template to each row in this shape.
     */
    public void applyTemplate(BaseItem template) {
        template.setLabel(labelTexts[0]);

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Row row = (Row)iter.next();

            BaseItem oldShape = row.getBase();
            BaseItem newShape = (BaseItem)template.clone();
            newShape.copyFrom(oldShape);
            newShape.setStyleName(getStyleName());
            row.setBase(newShape);

            super.removeChild(oldShape);
            super.addElement(newShape);
        }
        this.template = (BaseItem)template.clone();

        clearState();
    }

    /**
     * Get the rows of this shape.
     */
    public LinkedList getRows() {
        return rows;
    }

    /**
     * Append a row to this shape.
     */
    public void addRow(Row row) {
        if (row.getCheckable() != null) {
            this.addElement(row.getCheckable());
        }
        if (row.getBase() != null) {
            this.addElement(row.getBase());
        }
        rows.add(row);
    }

    /**
     * Remove a row from this shape.
     */
    public void removeRow(Row row) {
        if (row.getCheckable() != null) {
            this.removeChild(row.getCheckable());
        }
        if (row.getBase() != null) {
            this.removeChild(row.getBase());
        }

        rows.remove(row);

        if (rows.size() == 0) {
            Element2 parent = this.getParent();
            parent.removeChild(this);
        }
    }

    /**
     * Find the row holding the given child.
     */
    public Row findRow(Element2 child) {
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Row row = (Row)iter.next();
            if (row.getCheckable() == child || row.getBase() == child) {
                return row;
            }
        }
        return null;
    }

    /**
     * Remove a shape from this panel and from any row holding it.
     * An empty table removes itself from its parent.
     */
    @Override
    public void removeChild(Element2 item) {
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Row row = (Row)iter.next();

            Element2 checkable = row.getCheckable();
            if (checkable == item) {
                row.setCheckable(null);
            } else if (row.getBase() == item) {
                super.removeChild(row.getCheckable());

                row.setBase(null);
                row.setCheckable(null);
            }

            if (row.getBase() == null && row.getCheckable() == null) {
                iter.remove();
            }
        }

        super.removeChild(item);

        if (rows.size() == 0) {
            Element2 parent = this.getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        }
    }

    /**
     * Position the controls of each row again.
     */
    @Override
    public void clearState() {
        Rectangle bounds = rowBounds();
        if (bounds == null) {
            return;
        }
        int labelX = bounds.x;
        int labelY = bounds.y;

        if (template instanceof IconShape || template instanceof ToggleItem) {
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Row row = (Row)iter.next();

                BaseItem icon = row.getBase();
                icon.setX(labelX);
                if (row.getCheckable() != null) {
                    row.getCheckable().setX(labelX + icon.getWidth() + horizontalGap);
                }
                centerRow(row, labelY, row.getBounds().height);
                labelY = labelY + row.getBounds().height + verticalGap;
            }
        } else {
            int labelWidth = maxLabelWidth();
            int rowX = labelX + labelWidth + horizontalGap;

            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Row row = (Row)iter.next();

                CheckableItem check = row.getCheckable();
                if (check != null) {
                    check.setX(labelX);
                    check.setY(labelY + (row.getBounds().height - check.getHeight()) / 2);
                }

                BaseItem shape = row.getBase();
                shape.setX(rowX);
                shape.setY(labelY + (row.getBounds().height - shape.getHeight()) / 2);
                labelY = labelY + row.getBounds().height + verticalGap;
            }
        }
    }

    /**
     * Create and append a new row from the current template.
     */
    public Row createRow() {
        // A row can only be placed inside a page with settings.
        Page page = (Page)findAncestor(Page.class);
        if (page == null) {
            return null;
        }
        if (page.getPageContainer() == null) {
            return null;
        }

        // Start from the existing rows, then the block, then the page center.
        Rectangle bounds = rowBounds();
        if (bounds == null) {
            CheckableItem block = getBlock();
            if (block != null) {
                bounds = block.getBounds();
            }
        }
        if (bounds == null) {
            bounds = new Rectangle(page.getWidth() / 2, page.getHeight() / 2, 0, 0);
        }

        // Create a new row for the table.
        BaseItem shape = (BaseItem)template.clone();
        shape.setContext(this.getContext());
        shape.setLabel(labelTexts[0]);
        shape.updateSize();

        int rowCount = rows.size() + 1;

        CheckableItem check = new CheckableItem();
        check.setContext(this.getContext());
        check.setText(rowPrefix + " " + rowCount);
        check.setLabel(labelTexts[1]);
        check.updateSize();
        check.setChecked(false);

        Row row = new Row(this, check, shape);

        // The row controls need some room, too.
        if (template instanceof IconShape || template instanceof ToggleItem) {
            shape.setX(bounds.x);
            check.setX(shape.getX() + shape.getWidth() + horizontalGap);
        } else {
            int leftX = Math.max(maxLabelWidth(), check.getWidth());
            check.setX(bounds.x);
            shape.setX(check.getX() + leftX + horizontalGap);
        }

        // Position the whole row relative to the previous one.
        int labelY = bounds.y + bounds.height + verticalGap;
        int rowHeight = Math.max(shape.getHeight(), check.getHeight());
        centerRow(row, labelY, rowHeight);

        this.addRow(row);
        return row;
    }

    /**
     * Center row controls relative to each other.
     *
     * @param row A row of controls.
     * @param rowY Top edge of where the controls will be centered in.
     * @param rowHeight Height of the space the controls will be centered in.
     */
    private void centerRow(Row row, int rowY, int rowHeight) {
        BaseItem shape = row.getBase();
        shape.setY(rowY + (rowHeight - shape.getHeight()) / 2);

        CheckableItem check = row.getCheckable();
        if (check != null) {
            check.setY(rowY + (rowHeight - check.getHeight()) / 2);
        }
    }

    /**
     * Write this shape to XML format.
     */
    @Override
    public void writeNode(DocumentItem node, Element mine) {
        super.writeNode(node, mine);

        if (rows != null) {
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Row row = (Row)iter.next();

                Element rowChild = new Element(rowElementName);
                mine.addContent(rowChild);
                row.writeNode(node, rowChild);
            }
        }
    }

    /**
     * Read this shape from XML format.
     */
    @Override
    public void readNode(DocumentItem node, Element mine)
        throws Exception
    {
        super.readNode(node, mine);

        template = null;
        List children = mine.getChildren(rowElementName);
        if (children != null) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                Element rowChild = (Element)iter.next();

                Row row = new Row(this);
                row.readNode(node, rowChild);

                if (template == null && row.getBase() != null) {
                    template = (BaseItem)row.getBase().clone();
                }

                this.addRow(row);
            }
        }
    }


    /**
     * @return The icon for the type of element.
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public ToolBarPanel getToolPanel() {
        return ViewSwitcher.getInstance().getUView();
    }

    @Override
    public com.lorrodor.shasta.menu.ContextPopupMenu getActionMenu() {
        return com.lorrodor.shasta.paint.TableActions.getDefault();
    }

    /**
     * @return The maximum width of a label on a table row.
     */
    private int maxLabelWidth() {
        int maxWidth = 0;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Row row = (Row)iter.next();

            CheckableItem label = row.getCheckable();
            if (label != null) {
                maxWidth = Math.max(label.getWidth(), maxWidth);
            }
        }
        return maxWidth;
    }

    /**
     * @return The union of the bounds of all rows, or null if there are no rows.
     */
    private Rectangle rowBounds() {
        Rectangle bounds = null;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Row row = (Row)iter.next();

            if (bounds == null) {
                bounds = row.getBounds();
            } else {
                bounds = bounds.union(row.getBounds());
            }
        }
        return bounds;
    }

    // Helpers that decode the scrambled string constants.

    private static char[] toKeyedChars(String strbuf) {
        char[] achars = strbuf.toCharArray();
        if (achars.length == 1) {
            achars[0] ^= '\u0005';
        }
        return achars;
    }


    private static String decodeString(char[] achars) {
        int i = 0;
        for (int j = achars.length; i < j; i++) {
            char c = achars[i];
            achars[i] = (char)(c ^ "?D4L\u0005".charAt(i % 5));
        }
        return (new String(achars)).intern();
    }
}
