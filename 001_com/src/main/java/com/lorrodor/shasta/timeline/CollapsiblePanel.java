/*
 * Shows one page's child nodes in a table that has no column header, below a clickable header
 * label and above an optional spacer footer one row high. setNode copies the page's children in
 * reverse order and drops every child for which TreePrinter.isListed returns true. It loads the
 * rest into the table model, then selects the rows whose nodes match the global SelectionModel,
 * with the updating flag raised while this runs. setExpanded shows or hides the table and swaps
 * the header icon and tooltip. TableScrollPane and the other package helpers reach the table,
 * model and flag through the static accessors.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.SyncedScrollPane;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;

/**
 * Panel with a collapsible header that lists the nodes of a page in a table.
 */
public final class CollapsiblePanel extends JPanel {
    /**
     * One row height is shared by the table rows, the footer spacer and TableScrollPane's
     * minimum-height sum, so changing it rescales all three together.
     */
    public static final int ROW_HEIGHT = 17;

    /**
     * The icons and tooltips are looked up once, when the class loads, under keys built by
     * decodeString; setExpanded switches between the expanded pair and the collapsed pair.
     */
    private static final Icon expandedIcon = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));
    private static final Icon collapsedIcon = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));

    private static final String expandedTooltip = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    private static final String collapsedTooltip = QResourceManager.getInstance().getString(decodeString(prepareChars("")));

    private JLabel headerLabel;
    private JTable table;
    private PageTableModel model;
    private SyncedScrollPane scrollPane;
    private JLabel footerLabel;
    private boolean expanded;

    /**
     * Set to true only inside setNode, around the model refill and the reselection, and read
     * through isUpdating; as a transient field it is left out of serialization.
     */
    private transient boolean updating = false;

    /**
     * Create a new collapsible panel.
     */
    public CollapsiblePanel() {
        setLayout(new BorderLayout());

        // The header, scroll pane and footer go into the BorderLayout regions named by strings[2],
        // strings[1] and strings[0].
        add(createHeader(), strings[2]);

        table = createTable();
        // The table starts hidden, so the panel starts collapsed; while it is hidden,
        // TableScrollPane reports a minimum height of 1.
        table.setVisible(false);
        table.addMouseListener(new TableMouseHandler(this));

        // The scroll pane receives this panel so that its getMinimumSize can read the table's
        // visibility and row count.
        scrollPane = new TableScrollPane(this, table);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // The matte border draws only a 1-pixel line in controlShadow below the viewport.
        scrollPane.setViewportBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SystemColor.controlShadow));
        if (QSystemUtilities.isMacSystem()) scrollPane.setBackground(SystemColor.window);
        add(scrollPane, strings[1]);

        // The footer is blank space one row high and stays hidden until setFooterVisible(true).
        footerLabel = new SpacerLabel(ROW_HEIGHT);
        add(footerLabel, strings[0]);
        footerLabel.setVisible(false);
    }

    /**
     * @return the vertical scrollbar of the table's scroll pane
     */
    public JScrollBar getScrollBar() {
        return scrollPane.getVerticalScrollBar();
    }

    /**
     * Two panels are stacked. The inner one stretches the header label across with a 4-pixel left
     * inset. The outer one, with a controlShadow background, puts a spacer 22 high above the inner
     * panel. Each row has a 1-pixel bottom inset, and the background shows through it as a
     * separator line.
     */
    private JPanel createHeader() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        HeaderMouseHandler listener = new HeaderMouseHandler(this);

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(1, 4, 1, 0);
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        headerLabel = new HeaderLabel(this);
        // Under the Aqua look and feel, the header uses the font from the UIManager key
        // strings[3], made plain and one point smaller; for example, 13 becomes 12.
        if (QSystemUtilities.isAquaLookAndFeel()) {
            Font f = UIManager.getFont(strings[3]);
            Font derived = f.deriveFont(Font.PLAIN, f.getSize2D() - 1);
            headerLabel.setFont(derived);
        }
        headerLabel.addMouseListener(listener);
        panel.add(headerLabel, gc);

        JPanel p2 = new JPanel(new GridBagLayout());
        p2.setBackground(SystemColor.controlShadow);
        GridBagConstraints gc2 = new GridBagConstraints();
        gc2.gridx = 0;
        gc2.gridy = 0;
        gc2.insets = new Insets(0, 0, 1, 0);
        gc2.weightx = 1;
        gc2.fill = GridBagConstraints.HORIZONTAL;
        JLabel label = new SpacerLabel(22);
        p2.add(label, gc2);
        gc2.gridy = 1;
        p2.add(panel, gc2);

        return p2;
    }

    /**
     * PageTable supplies its own model, which is stored in the model field here; the constructor
     * calls this before any call to setNode can use that field.
     */
    private JTable createTable() {
        PageTable ret = new PageTable();
        model = ret.getPageModel();

        ret.setRowHeight(ROW_HEIGHT);
        ret.setColumnSelectionAllowed(false);
        ret.setGridColor(SystemColor.controlShadow);
        ret.setTableHeader(null);

        ListSelectionListener selectionHandler = new SelectionHandler(this);
        ret.getSelectionModel().addListSelectionListener(selectionHandler);

        return ret;
    }

    /**
     * Set the page whose nodes are listed by this panel.
     *
     * @param node the page that will be displayed by this panel.
     */
    public void setNode(Page node) {
        headerLabel.setText(node.getName());

        // The children are copied before being reversed, so the page's own order is untouched.
        // Matches are gathered first and removed afterwards, so the list is not changed while it
        // is being iterated. Example: children [A,B,C] reverse to [C,B,A]; if isListed(B) is true,
        // the model receives [C,A].
        List<Node> children = new ArrayList<Node>(node.getChildren());
        Collections.reverse(children);
        List<Node> removals = new ArrayList<Node>();
        for (Node child : children) {
            boolean match = TreePrinter.isListed(child);
            if (match) removals.add(child);
        }
        children.removeAll(removals);

        // The flag stays raised through both the model refill and the reselection, so that
        // selection events fired by either step can be recognised through isUpdating.
        updating = true;
        model.setNodes(children);
        selectMatchingRows();
        updating = false;
    }

    /**
     * This only adds selection intervals and never clears the existing selection. Afterwards,
     * getSelectedRow returns the lowest selected index, or -1 if no row is selected, and the view
     * scrolls that row into sight.
     */
    private void selectMatchingRows() {
        ListSelectionModel selModel = table.getSelectionModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            Node n = model.getNodeAt(i);
            if (n != null && isNodeSelected(n)) {
                selModel.addSelectionInterval(i, i);
            }
        }

        int i = table.getSelectedRow();
        if (i >= 0) {
            Rectangle rect = table.getCellRect(i, 0, false);
            table.scrollRectToVisible(rect);
        }
    }

    /**
     * There are three rules, checked in order. Selectable nodes, DocumentNodes and SlideGroups
     * match when they are themselves in the selection list. Any other node with children, unless
     * it is a PageLayout, matches only when all of its children are selected. A PageLayout matches
     * when its parent is the current selection. Every other node is unselected.
     */
    private boolean isNodeSelected(Node child) {
        List<Node> selectedNodes = SelectionModel.getInstance().getSelectionList();

        if (child.isSelectable() || child instanceof DocumentNode || (child instanceof SlideGroup))
            return selectedNodes.contains(child);

        if (child.getChildCount() > 0 && !(child instanceof PageLayout))
            return selectedNodes.containsAll(child.getChildren());

        if (child instanceof PageLayout && child.getParent() == SelectionModel.getInstance().getSelection())
            return true;

        return false;
    }

    /**
     * Expand or collapse the panel.
     *
     * @param b if true the table will be shown otherwise it will be hidden.
     */
    public void setExpanded(boolean b) {
        // Calling validate and repaint makes the layout read TableScrollPane's minimum size again,
        // which changes with the table's visibility.
        expanded = b;
        table.setVisible(expanded);
        if (expanded) {
            headerLabel.setIcon(expandedIcon);
            headerLabel.setToolTipText(expandedTooltip);
        } else {
            headerLabel.setIcon(collapsedIcon);
            headerLabel.setToolTipText(collapsedTooltip);
        }

        validate();
        repaint();
    }

    /**
     * @return true if the panel is expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Set the visibility of the footer.
     *
     * @param b if true the footer will be shown otherwise it won't be.
     */
    public void setFooterVisible(boolean b) {
        // Nothing happens when the requested state equals the current one. invalidate only marks
        // the layout; it is redone at the next validation.
        if (footerLabel.isVisible() != b) {
            footerLabel.setVisible(b);
            invalidate();
            repaint();
        }
    }

    /**
     * These package-level accessors let helper classes reach private state without making it
     * public.
     */
    static JTable getTable(CollapsiblePanel panel) {
        return panel.table;
    }

    static PageTableModel getModel(CollapsiblePanel panel) {
        return panel.model;
    }

    static boolean isUpdating(CollapsiblePanel panel) {
        return panel.updating;
    }


    /**
     * The four keys are decoded once, when the class loads; indices 0 to 2 serve as layout region
     * constraints in the constructor, and index 3 serves as the UIManager font key.
     */
    private static final String[] strings = {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    /**
     * Only a one-character input is changed here, by XOR with 52. decodeString then applies its
     * position-0 key of 50, so the net change is an XOR with 52^50 = 6.
     */
    private static char[] prepareChars(String string) {
        char[] ret = string.toCharArray();
        if (ret.length == 1) ret[0] = (char) (ret[0] ^ 52);
        return ret;
    }

    // Reverses the XOR obfuscation of the string literals.
    private static String decodeString(char[] a) {
        // The XOR key cycles by position modulo 5 through 50, 91, 64, 125 and 52; for example,
        // index 7 gives 7%5 = 2 and is XORed with 64. The array is overwritten in place, and the
        // result is interned.
        int len = a.length;
        for (int i = 0; i < len; i++) {
            char b;
            switch (i % 5) {
                case 0:
                    b = (char) (a[i] ^ 50);
                    break;
                case 1:
                    b = (char) (a[i] ^ 91);
                    break;
                case 2:
                    b = (char) (a[i] ^ 64);
                    break;
                case 3:
                    b = (char) (a[i] ^ 125);
                    break;
                default:
                    b = (char) (a[i] ^ 52);
            }
            a[i] = b;
        }
        return new String(a).intern();
    }
}
