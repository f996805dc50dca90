package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.menu2.EditionMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public final class KeyValueGroup extends DocumentGroup {

    public static final String KIND_NAME;
    public static final String TITLE;
    public static final String HEADER_TEXT;
    public static final String FIRST_LABEL_TEXT;
    public static final String SECOND_LABEL_TEXT;
    public static final String ROW_TAG;
    public static final String VALUE_TEXT;
    public static final String DEFAULT_TEXT;
    private static final String ROW_LABEL_PREFIX;
    private static final int COLUMN_GAP = 7;
    private static final int ROW_GAP = 10;

    private AbstractViewlet template = new BooleanFormat();
    private LinkedList<KeyValueRow> rows = new LinkedList<KeyValueRow>();

    // Style ids: index 0 for values, index 1 for labels
    private static final String[] keys;

    //region Constructor

    /**
     * Constructor.
     */
    public KeyValueGroup() {
    }

    //endregion

    //region Document

    /**
     * Initializes the group with three default rows placed below the
     * document.
     */
    public void build(Page page, String text, AbstractViewlet template,
                      boolean realtime) {

        super.initDocument(page, text, realtime);

        applyTemplate(template);


        this.template.loadStyle();

        TextViewlet document = getDocument();
        int y = document.getPosY() + document.getHeight() + ROW_GAP;

        KeyValueRow lastRow = null;
        for (int i = 0; i < 3; i++) {
            lastRow = createDefaultRow();
            if (Node.stopFlag) {
                break;
            }
        }

        if (!Node.stopFlag) {
            lastRow = rows.getLast();
        }

        if (lastRow != null) {
            Rectangle rows = lastRow.getBounds();
            y = rows.y + rows.height + ROW_GAP;
        }

        createChildBox(page, 0, y);
        int buttonsHeight = 0;

        Iterator<Node> nodes = getChildren3().iterator();
        while (nodes.hasNext()) {
            Node child = nodes.next();
            buttonsHeight = Math.max(child.getHeight(), buttonsHeight);

            if (Node.stopFlag) {
                return;
            }
        }
        layoutPages(page, 0, y + buttonsHeight + ROW_GAP);
    }

    /**
     * Initializes the group with two rows labelled with the default label
     * texts.
     */
    public void rebuild(Page page, String text, AbstractViewlet template,
                        boolean realtime) {

        super.initDocument(page, text, realtime);
        applyTemplate(template);
        this.template.loadStyle();

        TextViewlet document = getDocument();
        int y = document.getPosY() + document.getHeight() + ROW_GAP;

        KeyValueRow row = createDefaultRow();
        TextViewlet label = row.getLabel();
        label.setDocumentText(FIRST_LABEL_TEXT);

        row = createDefaultRow();
        label = row.getLabel();
        label.setDocumentText(SECOND_LABEL_TEXT);

        Rectangle bounds = row.getBounds();
        y = bounds.y + bounds.height + ROW_GAP;

        createChildBox(page, 0, y);
        int buttonsHeight = 0;

        Iterator<Node> nodes = getChildren3().iterator();
        while (nodes.hasNext()) {
            Node child = nodes.next();
            buttonsHeight = Math.max(child.getHeight(), buttonsHeight);

            if (Node.stopFlag) {
                return;
            }
        }
        layoutPages(page, 0, y + buttonsHeight + ROW_GAP);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        KeyValueGroup copy = (KeyValueGroup) super.clone();
        copy.template = (AbstractViewlet) this.template.clone();

        copy.rows = new LinkedList<KeyValueRow>();
        Iterator<KeyValueRow> elements = this
                .rows.iterator();
        while (elements.hasNext()) {
            KeyValueRow row = new KeyValueRow(copy);

            KeyValueRow original = elements.next();
            AbstractViewlet value = original.getValue();
            row.setValue((AbstractViewlet) copy.findNodeById(
                    value.getNodeId()));

            TextViewlet label = original.getLabel();
            if (label != null) {
                row.setLabel((TextViewlet) copy.findNodeById(
                        label.getNodeId()));
            }
            copy.rows.add(row);

            if (Node.stopFlag) {
                break;
            }
        }
        return copy;
    }

    //endregion

    //region Node

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClassName() {
        return KIND_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultName() {
        return TITLE;
    }

    //endregion

    //region Template

    /**
     * Returns the template from which the value items of new rows are
     * cloned. It defaults to an on/off item and is taken from the first
     * row's value when loading.
     *
     * @return Template.
     */
    public AbstractViewlet getTemplate() {
        return template;
    }

    /**
     * Changes the template and applies it to every row's value, then lays
     * out the rows again.
     *
     * @param item Template.
     */
    public void applyTemplate(AbstractViewlet item) {
        item.setStyleId(keys[0]);
        Iterator rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = (KeyValueRow) rows.next();

            AbstractViewlet currentValue = row.getValue();

            AbstractViewlet newValue = (AbstractViewlet) item
                    .clone();
            newValue.copyFrom(currentValue);
            newValue.initFromContext(this.getHost());

            row.setValue(newValue);

            super.removeChild(currentValue);
            super.addChild(newValue);
            if (Node.stopFlag) {
                return;
            }
        }

        this.template = (AbstractViewlet) item.clone();
        reset();
    }

    //endregion

    //region Modifiers

    /**
     * Returns the rows.
     *
     * @return Internal list of rows.
     */
    public LinkedList<KeyValueRow> getRows() {
        return rows;
    }

    /**
     * Adds a row to the group.
     *
     * @param row Row.
     */
    public void addRow(KeyValueRow row) {
        TextViewlet label = row.getLabel();
        if (label != null) {
            addChild(label);
        }

        AbstractViewlet value = row.getValue();
        if (value != null) {
            addChild(value);
        }
        rows.add(row);
    }

    /**
     * Removes a row from the group.
     *
     * @param row Row.
     */
    public void removeRow(KeyValueRow row) {
        TextViewlet label = row.getLabel();
        if (label != null) {
            removeChild(label);
        }

        AbstractViewlet value = row.getValue();
        if (value != null) {
            removeChild(value);
        }
        rows.remove(row);

        // Leave no document behind
        if (rows.size() == 0) {
            Node parent = getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        }
    }

    /**
     * Finds a row given a member node.
     *
     * @param node Label or value.
     *
     * @return Row, or <code>null</code> not found.
     */
    public KeyValueRow findRow(Node node) {
        Iterator<KeyValueRow> rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = rows.next();

            if ((row.getLabel() == node) || (row.getValue() == node)) {
                return row;
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }

    /**
     * Removes row label or value.
     *
     * @param node Row label or row value.
     *
     * @see com.lorrodor.shasta.view.Node#removeChild(Node)
     */
    @Override
    public void removeChild(Node node) {

        // Removes the row containing the specified label or value
        Iterator<KeyValueRow> rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = rows.next();

            Node label = row.getLabel();
            if (Node.stopFlag) {
                if (label != null) {
                    label.removeChild(this);
                }
                return;
            }
            if (label == node) {
                super.removeChild(row.getValue());

                row.setValue(null);
                row.setLabel(null);
            } else if (row.getValue() == node) {
                super.removeChild(row.getLabel());

                row.setValue(null);
                row.setLabel(null);
            }

            if (row.getValue() == null && row.getLabel() == null) {
                rows.remove();
            }

            if (Node.stopFlag) {
                break;
            }
        }

        // Removes the node
        super.removeChild(node);

        // Orphaned row in group
        if (this.rows.size() == 0) {
            Node parent = getParent();
            if (parent != null) {
                parent.removeChild(this);
            }
        }
    }

    //endregion

    //region Operations

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {

        Rectangle bounds = unionBounds();
        if (bounds == null) {
            return;
        }

        int x = bounds.x;
        int y = bounds.y;

        if (template instanceof BooleanFormat
                || template instanceof RadioImage) {
            Iterator<KeyValueRow> rows = this.rows.iterator();
            while (rows.hasNext()) {
                KeyValueRow row = rows.next();

                // Places value first
                AbstractViewlet value = row.getValue();
                value.setPosX(x);
                if (Node.stopFlag) {
                    return;
                }

                // Places label after value
                TextViewlet label = row.getLabel();
                if (label != null) {
                    label.setPosX(x + value.getWidth() + COLUMN_GAP);
                }

                // Places value and label vertically relative to each
                // other.

                int rowHeight = maxRowHeight(row);
                positionRow(row, y, rowHeight);

                bounds = row.getBounds();
                y += bounds.height + ROW_GAP;

                if (Node.stopFlag) {
                    break;
                }
            }
            if (!Node.stopFlag) {
                return;
            }
        }

        // Places labels in a first column and values in a second column

        int labelWidth = maxValueWidth();
        Iterator<KeyValueRow> rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = rows.next();

            TextViewlet label = row.getLabel();
            if (label != null) {
                label.setPosX(x);
                label.setPosY(y + (row.getBounds().height
                        - label.getHeight()) / 2);
            }

            AbstractViewlet value = row.getValue();
            value.setPosX(x + labelWidth + COLUMN_GAP);
            value.setPosY(y + (row.getBounds().height
                    - value.getHeight()) / 2);

            bounds = row.getBounds();
            y += bounds.height + ROW_GAP;
            if (Node.stopFlag) {
                break;
            }
        }
    }

    /**
     * Creates a row whose value is cloned from the template and whose label
     * is a numbered default text, places it below the existing rows and
     * adds it to the group.
     *
     * @return Row or <code>null</code> in case of problem.
     */
    public KeyValueRow createDefaultRow() {
        return createRow(false);
    }

    /**
     * Creates a row.  When <code>sample</code> is <code>true</code>, the
     * row's value item and label are copies of the first existing ones, if
     * any exist. Otherwise, the row's value item is cloned from the current
     * template and the label is a new text item.
     *
     * @param sample Flag to copy the first value item and label.
     *
     * @return Row, or <code>null</code> when the group is not on a page
     *         with a container.
     */
    public KeyValueRow createRow(boolean sample) {
        boolean sampleLabel = sample;
        boolean sampleValue = sample;

        // Holds current page
        Page page = (Page) findAncestor(Page.class);
        if (page == null) {
            // Insertion not allowed for a detached document
            return null;
        }

        if (page.getParentDocument() == null) {
            return null;
        }

        // Holds current geometry
        Rectangle panel = unionBounds();
        if (panel == null) {
            TextViewlet document = getDocument();
            if (document != null) {
                panel = document.getBounds();
            }
        }
        if (panel == null) {
            // First time geometry
            panel = new Rectangle(page.getWidth() / 2,
                    page.getHeight() / 2,
                    0, 0);
        }

        // Holds new value item
        AbstractViewlet value = copyFirstLabel();
        if (!sample || value == null) {
            // Clones the template
            sampleValue = false;
            value = (AbstractViewlet) template.clone();
        }
        value.initFromContext((DocumentItem) this.getHostPanel());
        value.setStyleId(KeyValueGroup.keys[0]);
        if (!sampleValue) {
            value.loadStyle();
        }
        int rowCount = rows.size();

        // Holds new label item
        TextViewlet labelItem = copyFirstValue();
        if (!sample || labelItem == null) {
            // Creates default label text
            sampleLabel = false;
            labelItem = new TextViewlet();
        }
        labelItem.initFromContext((DocumentItem) this.getHostPanel());
        labelItem.setDocumentText(ROW_LABEL_PREFIX + ' ' + (rowCount + 1));
        labelItem.setStyleId(KeyValueGroup.keys[1]);
        if (!sampleLabel) {
            labelItem.loadStyle();
        }
        labelItem.setLocked(false);

        // Creates row
        KeyValueRow row = new KeyValueRow(this, labelItem, value);

        // Places value item and label horizontally depending on the
        // template.

        if (template instanceof BooleanFormat
                || template instanceof RadioImage) {

            // Places label relative to value
            value.setPosX(panel.x);
            labelItem.setPosX(value.getPosX() + value.getWidth()
                    + COLUMN_GAP);
            if (Node.stopFlag) {

                // Places the label in the label column and the value
                // after it.

                int labelWidth = Math.max(maxValueWidth(),
                        labelItem.getWidth());
                labelItem.setPosX(panel.x);
                value.setPosX(labelItem.getPosX()
                        + labelWidth + COLUMN_GAP);
            }
        } else {

            // Places the label in the label column and the value after
            // it.

            int labelWidth = Math.max(maxValueWidth(),
                    labelItem.getWidth());
            labelItem.setPosX(panel.x);
            value.setPosX(labelItem.getPosX()
                    + labelWidth + COLUMN_GAP);
        }

        // Row height
        int rowHeight = Math.max(value.getHeight(),
                labelItem.getHeight());

        // Places value item and label below the existing rows.

        int rowY = panel.y + panel.height + ROW_GAP;
        positionRow(row, rowY, rowHeight);

        // Adds to group
        addRow(row);

        return row;
    }

    /**
     * Returns a copy of the first value found in the rows.
     *
     * @return Value item, or <code>null</code> when none.
     */
    private AbstractViewlet copyFirstLabel() {
        Iterator<KeyValueRow> rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = rows.next();
            AbstractViewlet item = row.getValue();
            if (item != null) {
                return (AbstractViewlet) item.clone();
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns a copy of the first label found in the rows.
     *
     * @return Label item, or <code>null</code> when none.
     */
    private TextViewlet copyFirstValue() {
        Iterator<KeyValueRow> rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = rows.next();
            TextViewlet label = row.getLabel();
            if (label != null) {
                return (TextViewlet) label.clone();
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return null;
    }

    /**
     * Centers row label and row value vertically within the row.
     *
     * @param row    Row.
     * @param y      Vertical location of top edge of the row's geometry.
     * @param height Row height.
     */
    private void positionRow(KeyValueRow row, int y, int height) {
        AbstractViewlet value = row.getValue();
        value.setPosY(y + (height - value.getHeight()) / 2);

        TextViewlet label = row.getLabel();
        if (label != null) {
            label.setPosY(y + (height - label.getHeight()) / 2);
        }
    }

    //endregion

    //region Persistence

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);

        if (rows != null) {
            Iterator<KeyValueRow> rows = this.rows.iterator();
            while (rows.hasNext()) {
                KeyValueRow row = rows.next();

                Element child = new Element(ROW_TAG);
                element.addContent(child);

                row.writeItem(context, child);
                if (Node.stopFlag) {
                    break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readItem(DocumentItem context, Element element)
            throws Exception {

        super.readItem(context, element);
        template = null;

        List rows = element.getChildren(ROW_TAG);
        if (rows != null) {
            Iterator elements = rows.iterator();
            while (elements.hasNext()) {
                Element child = (Element) elements.next();

                KeyValueRow row = new KeyValueRow(this);
                row.readItem(context, child);

                if (template == null) {

                    // Sets up the template with the first loaded value
                    // item.

                    AbstractViewlet value = row.getValue();
                    if (value != null) {
                        template = (AbstractViewlet) value.clone();
                    }
                }
                this.addRow(row);
                if (Node.stopFlag) {
                    break;
                }
            }
        }
    }

    //endregion

    //region Context

    /**
     * {@inheritDoc}
     */
    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getHistoryPanel();
    }

    //endregion

    //region Selection

    /**
     * {@inheritDoc}
     */
    @Override
    public ContextPopupMenu getSelectionModel() {
        return EditionMenu.getInstance();
    }

    //endregion

    //region Utilities

    /**
     * Returns the maximum width of the row labels.
     *
     * @return Width.
     */
    private int maxValueWidth() {
        int width = 0;
        Iterator rows = this.rows.iterator();
        while (rows.hasNext()) {
            KeyValueRow row = (KeyValueRow) rows.next();
            TextViewlet label = row.getLabel();
            if (label != null) {

                int labelWidth = label.getWidth();
                width = Math.max(labelWidth, width);

            }
            if (Node.stopFlag) {
                break;
            }
        }
        return width;
    }

    /**
     * Returns the smallest rectangle containing all the row components.
     *
     * @return Union; <code>null</code> when there are no rows.
     */
    private Rectangle unionBounds() {
        Rectangle result = null;

        Iterator<KeyValueRow> nodes = rows.iterator();
        while (nodes.hasNext()) {
            KeyValueRow row = nodes.next();
            if (Node.stopFlag) {
                return result;
            }
            if (result == null) {
                result = row.getBounds();
                if (Node.stopFlag) {
                    result = result.union(row.getBounds());
                }
            } else {
                result = result.union(row.getBounds());
            }
            if (Node.stopFlag) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns the maximum value or label height in a given row.
     *
     * @return Height.
     */
    private int maxRowHeight(KeyValueRow row) {
        int height = 0;
        TextViewlet label = row.getLabel();
        if (label != null) {
            height = Math.max(height, label.getHeight());
        }
        AbstractViewlet value = row.getValue();
        if (value != null) {
            height = Math.max(height, value.getHeight());
        }
        return height;
    }

    static {
        KIND_NAME = decodeString(toKeyChars(""));

        VALUE_TEXT = decodeString(toKeyChars(""));

        ROW_TAG = decodeString(toKeyChars(""));

        DEFAULT_TEXT = decodeString(toKeyChars(""));

        keys = new String[2];
        keys[0] = decodeString(toKeyChars(""));
        keys[1] = decodeString(toKeyChars(""));

        TITLE = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        HEADER_TEXT = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        FIRST_LABEL_TEXT = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        SECOND_LABEL_TEXT = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
        ROW_LABEL_PREFIX = QResourceManager.getInstance().getString(
                decodeString(toKeyChars("")));
    }

    private static char[] toKeyChars(String text) {
        char[] result = text.toCharArray();
        if (result.length == 1) {
            result[0] ^= 17;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 106
                    : (i % 5 == 1) ? 28
                    : (i % 5 == 2) ? 45
                    : (i % 5 == 3) ? 70
                    : 17;
        }
        return new String(chars).intern();
    }

    //endregion
}
