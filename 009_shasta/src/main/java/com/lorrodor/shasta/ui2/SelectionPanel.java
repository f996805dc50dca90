/*
 * An editor card for an ItemRef. load fills a combo with the pages of the nearest ItemList above
 * the item's model parent and selects the page whose id equals the ref's index. save writes the
 * chosen page's id back. It depends on ItemEditorDialog.setItem having parented the model's Branch
 * to a Node.
 */
package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.ItemRef;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;

class SelectionPanel extends JPanel implements DataBinder {
    private static final String label;

    private JComboBox combo = new JComboBox();

    static {
        ResourceManager resources = ResourceManager.getInstance();

        // the resource key is stored encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 87;
                break;
            case 1:
                chars[i] ^= 29;
                break;
            case 2:
                chars[i] ^= 109;
                break;
            case 3:
                chars[i] ^= 19;
                break;
            default:
                chars[i] ^= 14;
            }
        }
        label = resources.getString(new String(chars).intern());
    }

    public SelectionPanel() {
        super(new GridBagLayout());

        combo.setRenderer(new IconItemRenderer());

        int y = 0;

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = y;

        /*
         * Caption
         */

        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.anchor = GridBagConstraints.WEST;

        add(new JLabel(label + ""), constraints);
        ++y;

        /*
         * Item combo box
         */

        constraints.gridy += y;
        // The combo sits in row 1 and stretches horizontally; the glue in row 2 takes the spare
        // height, so both controls stay at the top.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = ItemEditorDialog.getStyle1().getLabelGap();
        add(combo, constraints);

        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;

        add(Box.createGlue(), constraints);
    }

    public void load(Component2 item) {
        int i = ItemEditorDialog.flag;
        ItemRef ref = (ItemRef) item;
        // Clearing first keeps repeated loads from piling up entries.
        combo.removeAllItems();

        Node parent = item.getModel().getParent();
        // With no parent or no ItemList ancestor, the combo stays empty, and save then leaves the
        // ref untouched.
        if (parent != null) {
            ItemList list = (ItemList) parent.findAncestor(ItemList.class);

            if (list != null) {
                for (int k = 0; k < list.getChildCount(); k++) {
                    PageNode page = list.getItemAt(k);
                    combo.addItem(page);
                    if (i != 0) {
                        break;
                    }
                }
            }
        }

        // Picks the first page with a matching id: for example, ids 4, 7, 9 and index 7 select row
        // 1. With no match, the first added page stays selected, because DefaultComboBoxModel
        // selects its first element, so save would then store that page's id.
        for (int k = 0; k < combo.getItemCount(); k++) {
            PageNode page = (PageNode) combo.getItemAt(k);
            if (page.getId() == ref.getIndex()) {
                combo.setSelectedIndex(k);
                if (i == 0) {
                    return;
                }
            }
            if (i != 0) {
                break;
            }
        }
    }

    public void save(Component2 item) {
        ItemRef ref = (ItemRef) item;
        PageNode page = (PageNode) combo.getSelectedItem();
        if (page != null) {
            ref.setIndex(page.getId());
        }
    }
}
