/*
 * Collapsible panel listing a page's nodes in a three-column table (node, visibility, lock)
 * beneath a header that shows the page name. load fills the ItemTableModel with the page's
 * children in reverse order, then selects the rows that match the EventDispatcher's current
 * selection while the updating flag is raised. SelectionChangeListener sends user selections back
 * to the dispatcher. SelectionTable and ScrollablePanel reach the table, model and flag through
 * the package accessors. setExpanded shows or hides the table, which also drives the sizing
 * overrides in those two classes.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SyncViewportScrollPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Window2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class SelectionPanel extends JPanel {
    /**
     * Row height in pixels for the table and placeholder; SelectionTable and ScrollablePanel size
     * the scroll area in multiples of it.
     */
    public static final int ROW_HEIGHT = 17;

    private static final Icon expandedIcon;

    private static final Icon collapsedIcon;

    private static final Icon hiddenIcon;

    private static final Icon visibleIcon;

    private static final Icon unlockedIcon;

    private static final Icon lockedIcon;

    private static final String hiddenTooltip;

    private static final String visibleTooltip;

    private static final String lockedTooltip;

    private static final String unlockedTooltip;

    private static final String expandTooltip;

    private static final String collapseTooltip;

    /**
     * Fixed pixel width of the visibility and lock columns, also passed to the header's spacer
     * label.
     */
    private static final int COLUMN_WIDTH = 22;
    /**
     * Model column indexes matching ItemTableModel: 0 is the node, 1 visibility, 2 lock.
     */
    private static final int COLUMN_TREE = 0;
    private static final int COLUMN_VISIBLE = 1;
    private static final int COLUMN_LOCKED = 2;

    private JLabel toggleLabel;
    private JTextField titleField;
    private JTable table;
    private ItemTableModel model;
    private SyncViewportScrollPane scrollPane;
    private JLabel placeholder;
    private boolean expanded;
    /**
     * True only while load refills the model and selection, so SelectionChangeListener ignores the
     * selection events this causes.
     */
    private transient boolean updating = false;

    /**
     * Three strings used as BorderLayout constraints for the header, scroll pane and placeholder.
     */
    private static final String[] strings;

    static {
        // Every key is resolved once when the class loads by passing it through prepare and then
        // decode; the icons and tooltips come from QResourceManager with the resulting keys.
        String[] values = new String[3];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        strings = values;

        expandedIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
        collapsedIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
        hiddenIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
        visibleIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
        unlockedIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
        lockedIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
        hiddenTooltip = QResourceManager.getInstance().getString(decode(prepare("")));
        visibleTooltip = QResourceManager.getInstance().getString(decode(prepare("")));
        lockedTooltip = QResourceManager.getInstance().getString(decode(prepare("")));
        unlockedTooltip = QResourceManager.getInstance().getString(decode(prepare("")));
        expandTooltip = QResourceManager.getInstance().getString(decode(prepare("")));
        collapseTooltip = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    /**
     * The table starts hidden, matching expanded's default of false, and the placeholder is added
     * and then hidden.
     */
    public SelectionPanel() {
        setLayout(new BorderLayout());

        add(createHeader(), strings[1]);

        table = createTable();
        table.setVisible(false);
        table.addMouseListener(new TableMouseHandler(this));

        scrollPane = new ScrollablePanel(this, table);
        // With the other two columns fixed at COLUMN_WIDTH, the tree column takes the remaining
        // width, so no horizontal scrolling is needed.
        scrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // A one-pixel bottom line in the control shadow colour separates the table from what
        // follows.
        scrollPane.setViewportBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0,
                        SystemColor.controlShadow));
        add(scrollPane, strings[2]);

        placeholder = new FixedHeightLabel(ROW_HEIGHT);
        add(placeholder, strings[0]);
        placeholder.setVisible(false);

    }

    public JScrollBar getVerticalScrollBar() {
        return scrollPane.getVerticalScrollBar();
    }

    /**
     * Clicks on both the toggle icon and the title go to one shared MouseForwarder for this panel.
     */
    private JPanel createHeader() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        MouseForwarder forwarder = new MouseForwarder(this);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(1, 4, 1, 0);
        toggleLabel = new JLabel();
        toggleLabel.setIcon(collapsedIcon);
        toggleLabel.addMouseListener(forwarder);
        panel.add(toggleLabel, c);

        c.gridx++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.right = 0;
        titleField = new JTextField();
        // The title only displays the page name; it cannot be edited and never takes keyboard
        // focus.
        titleField.setEditable(false);
        titleField.setFocusable(false);
        titleField.setBorder(null);
        titleField.addMouseListener(forwarder);
        panel.add(titleField, c);

        // The shadow-coloured background shows through the spacer row's one-pixel bottom inset,
        // drawing a line above the header row.
        JPanel borderPanel = new JPanel(new GridBagLayout());
        borderPanel.setBackground(SystemColor.controlShadow);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 0;
        c2.insets = new Insets(0, 0, 1, 0);
        c2.weightx = 1;
        c2.fill = GridBagConstraints.HORIZONTAL;
        borderPanel.add(new FixedHeightLabel(COLUMN_WIDTH), c2);
        c2.gridy = 1;
        borderPanel.add(panel, c2);

        return borderPanel;
    }

    /**
     * Also assigns the model field, so getModel returns null until the constructor has called
     * this.
     */
    private JTable createTable() {
        ItemCellRenderer itemRenderer = new ItemCellRenderer(this);
        EmptyCellRenderer emptyRenderer = new EmptyCellRenderer(this);

        IconToggleRenderer checkRenderer = new IconToggleRenderer(visibleIcon,
                hiddenIcon, visibleTooltip, hiddenTooltip);
        IconToggleEditor checkEditor = new IconToggleEditor(visibleIcon,
                hiddenIcon);

        IconToggleRenderer lockRenderer = new IconToggleRenderer(lockedIcon,
                unlockedIcon, unlockedTooltip, lockedTooltip);
        IconToggleEditor lockEditor = new IconToggleEditor(lockedIcon,
                unlockedIcon);

        TableColumn treeColumn = new TableColumn(COLUMN_TREE);
        treeColumn.setCellRenderer(itemRenderer);

        TableColumn visibleColumn = new TableColumn(COLUMN_VISIBLE);
        visibleColumn.setCellRenderer(checkRenderer);
        visibleColumn.setCellEditor(checkEditor);
        // Equal preferred, minimum and maximum widths pin the column at COLUMN_WIDTH.
        visibleColumn.setPreferredWidth(COLUMN_WIDTH);
        visibleColumn.setMaxWidth(COLUMN_WIDTH);
        visibleColumn.setMinWidth(COLUMN_WIDTH);

        TableColumn lockedColumn = new TableColumn(COLUMN_LOCKED);
        lockedColumn.setCellRenderer(lockRenderer);
        lockedColumn.setCellEditor(lockEditor);
        lockedColumn.setPreferredWidth(COLUMN_WIDTH);
        lockedColumn.setMaxWidth(COLUMN_WIDTH);
        lockedColumn.setMinWidth(COLUMN_WIDTH);

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(treeColumn);
        columnModel.addColumn(visibleColumn);
        columnModel.addColumn(lockedColumn);

        model = new ItemTableModel();

        // emptyRenderer becomes SelectionTable's replacement renderer for the lock cell of
        // DocumentNode rows.
        JTable table = new SelectionTable(this, model, columnModel,
                emptyRenderer);
        table.setRowHeight(ROW_HEIGHT);
        table.setColumnSelectionAllowed(false);
        table.setGridColor(SystemColor.controlShadow);
        table.setTableHeader(null);
        table.getSelectionModel().addListSelectionListener(
                new SelectionChangeListener(this));
        return table;
    }

    public void load(Page page) {
        titleField.setText(page.getName());

        List<Node> items = new ArrayList<Node>(
                page.getChildren());
        // Reversing puts the last child in the first row: children A, B, C show as C, B, A.
        Collections.reverse(items);

        List<Node> remove = new ArrayList<Node>();

        for (Node item : items) {
            // Nodes that ItemCounter.isCountable accepts are left out, such as non-selectable
            // leaves, group-root CurvePoints and nodes with a ResetOffsetRule behavior.
            if (ItemCounter.isCountable(item)) {
                remove.add(item);
            }
        }

        items.removeAll(remove);

        // The flag brackets both steps, so neither setItems' data-changed event nor the
        // addSelectionInterval calls reach the dispatcher.
        updating = true;
        model.setItems(items);
        syncSelection();
        updating = false;
    }

    /**
     * Selects each row that isSelectable reports as part of the current selection, one interval
     * per row, then scrolls the first selected row into view; with nothing selected,
     * getSelectedRow returns -1 and no scrolling happens.
     */
    private void syncSelection() {
        ListSelectionModel selectionModel = table.getSelectionModel();

        for (int index = 0; index < model.getRowCount(); index++) {
            Node item = model.getItem(index);

            if (isSelectable(item)) {
                selectionModel.addSelectionInterval(index, index);
            }
        }

        int index = table.getSelectedRow();
        if (index >= 0) {
            Rectangle cellRect = table.getCellRect(index, COLUMN_TREE, false);
            table.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Mirrors SelectionChangeListener's mapping. A selectable, DocumentNode or SlideGroup row
     * counts when the node itself is selected, any other container only when all of its children
     * are, and a Window2 when its parent is the dispatcher's current value. A non-selectable leaf
     * is never selected.
     */
    private boolean isSelectable(Node item) {
        boolean result = false;

        List<Node> selection = EventDispatcher.getInstance().getValues();

        if ((item.isSelectable()) || (item instanceof DocumentNode) || (item instanceof SlideGroup)) {
            return selection.contains(item);
        }

        if (item.getChildCount() > 0 && !(item instanceof Window2)) {
            return selection.containsAll(item.getChildren());
        }

        if (item instanceof Window2) {
            if (item.getParent() == EventDispatcher.getInstance().getValue()) {
                result = true;
            }
        }

        return result;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Hiding the table also zeroes SelectionTable's preferred height and drops
        // ScrollablePanel's minimum to one pixel; validate lays the panel out again immediately.
        table.setVisible(expanded);
        if (expanded) {
            toggleLabel.setIcon(expandedIcon);
            toggleLabel.setToolTipText(expandTooltip);
            titleField.setToolTipText(expandTooltip);
        } else {
            toggleLabel.setIcon(collapsedIcon);
            toggleLabel.setToolTipText(collapseTooltip);
            titleField.setToolTipText(collapseTooltip);
        }
        validate();
        repaint();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setPlaceholderVisible(boolean visible) {
        // Acts only on an actual change, so repeated calls trigger no extra layout or repaint.
        if (placeholder.isVisible() != visible) {
            placeholder.setVisible(visible);
            invalidate();
            repaint();
        }
    }

    /**
     * Package accessors through which ScrollablePanel, SelectionTable and SelectionChangeListener
     * reach this panel's private state.
     */
    static JTable getTable(SelectionPanel panel) {
        return panel.table;
    }

    static ItemTableModel getModel(SelectionPanel panel) {
        return panel.model;
    }

    static boolean isUpdating(SelectionPanel panel) {
        return panel.updating;
    }

    /**
     * A one-character input is XORed with 'f', and any other length passes through unchanged;
     * toCharArray gives a new array, which decode then overwrites in place.
     */
    private static final char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'f');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five character key
    private static final String decode(char[] chars) {
        int mask;
        for (int i = 0, length = chars.length; i < length; i++) {
            // The mask cycles with i % 5, so characters 0, 5 and 10 share the first mask.
            switch (i % 5) {
            case 0:
                mask = 'k';
                break;
            case 1:
                mask = 'F';
                break;
            case 2:
                mask = '\'';
                break;
            case 3:
                mask = 'S';
                break;
            default:
                mask = 'f';
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern makes equal results share a single String instance.
        return new String(chars).intern();
    }
}
