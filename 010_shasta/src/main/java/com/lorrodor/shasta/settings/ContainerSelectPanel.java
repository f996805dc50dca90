/*
 * Lets the user choose a component on the current page as the target of a SameWindowLink.
 * applyItem walks every child of the enclosing Page at any depth, keeps rich-text, connector and
 * group viewlets, and loads them into the combo in walk order. It then preselects the one whose id
 * equals the link's index. clearItem stores the selected node's id back into the link. A
 * ContainerResizeListener receives the owning dialog and the combo.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * This panel is used to select a container among the container list.
 */
class ContainerSelectPanel extends ConfigPanel {
    /** label. */
    private final static String label =
        QResourceManager.getInstance().getString(decode(""));

    /**
     * Holds Node entries; applyItem replaces its model on each call.
     */
    private JComboBox combo;
    /**
     * The dialog that hosts this panel; it is passed to the resize listener.
     */
    private ItemDialog owner;

    /**
     * Constructor.
     * @param dialog owner.
     */
    public ContainerSelectPanel(final ItemDialog dialog) {
        super(new GridBagLayout());

        owner = dialog;
        
        combo =
            new JComboBox();
        combo.setRenderer(
            new CellRenderer());        
        
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(label), constraints);
        ++constraints.gridy;

        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The row gap applies to the combo row and the glue row, not to the label row.
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        add(combo, constraints);
        ++constraints.gridy;

        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        
        // The listener gets the dialog and the combo so it can react when this panel is resized.
        addComponentListener(new ContainerResizeListener(owner, combo));
    }

    /**
     * Walks depth-first and adds a matching item before its descendants. Children of non-matching
     * items are still scanned. For a group that holds a rich-text viewlet, the list is [group,
     * text].
     */
    private void collectSelectable(Node container,
                                   LinkedList<Node> items) {
        // add selectable items
        for (Node item : container.getChildren()) {                
            if (item instanceof RichTextViewlet ||
                item instanceof ConnectorViewlet ||
                item instanceof GroupViewlet) {
                items.add(item);
            }
            // Scan nested settings for any selectable components.
            if (item.getChildCount() > 0) {
                collectSelectable(item, items);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void applyItem(Property owner) {
        combo.removeAllItems();

        // If the owner has no parent, the combo stays empty and the loop below selects nothing.
        Node container = owner.getOwner().getParent();
        if (container != null) {
            Page page = (Page) container.findAncestor(Page.class);
            
            LinkedList<Node> items =
                new LinkedList<Node>();
            collectSelectable(page, items);
            
            // A new model is built from the collected array, so the combo order equals the walk
            // order.
            combo.setModel(new DefaultComboBoxModel(items.toArray()));
        }

        // The owner must be a SameWindowLink; its index is compared against node ids, not list
        // positions.
        int position = ((SameWindowLink) owner).getIndex();
        
        // Now select the item whose ID is the same as desired.
        for (int i = 0; i < combo.getItemCount(); ++i) {
            Node item = (Node) combo.getItemAt(i);
            if (item.getId() == position) {
                combo.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearItem(Property owner) {
        SameWindowLink link = (SameWindowLink) owner;
        Node item = (Node) combo.getSelectedItem();
        
        // The selected node's id becomes the link's index, so the next applyItem selects the same
        // node again.
        link.setIndex(item.getId());
    }

    /**
     * @param panel the panel
     * @return the combo
     */
    static JComboBox getCombo(ContainerSelectPanel panel) {
        // Package-level static accessor that hands out the private combo field.
        return panel.combo;
    }

    /**
     * @param panel the panel
     * @return the owner
     */
    static ItemDialog getOwner(ContainerSelectPanel panel) {
        // Package-level static accessor that hands out the private dialog field.
        return panel.owner;
    }

    /**
     * Decodes a string constant.
     * @param text encoded text.
     * @return decoded text.
     */
    private static String decode(String text) {
        // Each character is XORed with a five-key cycle indexed by i mod 5, so index 5 uses key 72
        // again; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
