/*
 * Shows a label, a combo box and trailing glue, and lets the user choose a Page as the target of a
 * PageLink. applyItem fills the combo with the pages of the nearest ItemContainer above the link
 * owner's parent, then preselects the page whose id equals the link's position. clearItem writes
 * the chosen page's id back into the link, so applyItem must run first to fill the combo.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * This panel is used to select an item from a combo box, based on
 * a container's list of items.
 */
class ComboSelectPanel extends ConfigPanel {
    /** label. */
    private final static String label =
        QResourceManager.getInstance().getString(decode(""));

    /**
     * Shared metrics instance; its vertical gap sets the space above the combo.
     */
    protected static UiMetrics metrics = UiMetrics.getInstance();
    
    /** combo. */
    private JComboBox combo = new JComboBox();

    /**
     * Constructor.
     */
    public ComboSelectPanel() {
        super(new GridBagLayout());

        // CellRenderer draws each Page entry in the list.
        combo.setRenderer(new CellRenderer());
        
        GridBagConstraints constraints = new GridBagConstraints();

        // Rows stack in column 0: the label at row 0, the combo at row 1 and glue at row 2.
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(label + ""), constraints);
        ++constraints.gridy;

        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The gap applies only to the combo row and later rows, because the label is added before
        // it is set.
        constraints.insets.top = metrics.getVerticalGapSize().height;
        add(combo, constraints);
        ++constraints.gridy;

        // The glue takes all spare height, which pins the label and combo to the top.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void applyItem(Property owner) {
        // The owner must be a PageLink, or the cast throws ClassCastException.
        PageLink pageLink = (PageLink) owner;
        combo.removeAllItems();

        // With no parent, or no ItemContainer ancestor, the combo stays empty and nothing is
        // selected.
        Node container = owner.getOwner().getParent();
        if (container != null) {
            ItemContainer itemContainer =
                (ItemContainer) container.findAncestor(ItemContainer.class);
            // We will use the item ids.
            if (itemContainer != null) {
                for (int i = 0; i < itemContainer.getChildCount(); ++i) {
                    Page item = itemContainer.getItemAt(i);
                    combo.addItem(item);
                }
            }
        }

        // Now select the item whose ID is the same as desired.
        for (int i = 0; i < combo.getItemCount(); ++i) {
            // Matches by page id and stops at the first hit; when no id equals the position, the
            // selection is left unchanged.
            Page item = (Page) combo.getItemAt(i);
            if (item.getId() == pageLink.getPosition()) {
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
        PageLink pageLink = (PageLink) owner;
        Page page = (Page) combo.getSelectedItem();
        // With nothing selected, the link keeps its old position.
        if (page != null) pageLink.setPosition(page.getId());
    }

    /**
     * Decodes a string constant.
     * @param text encoded text.
     * @return decoded text.
     */
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
        // key 25; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
