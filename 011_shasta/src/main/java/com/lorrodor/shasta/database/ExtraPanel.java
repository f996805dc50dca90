package com.lorrodor.shasta.database;

import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.JoinItem;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.LinkIndex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Card of ActionEditorDialog for a {@link LinkIndex}: picks the joined item (a JoinItem
 * child of the page) the action refers to; the LinkIndex keeps the child's position in
 * its page (as LinkIndex.getTarget reads it back). The only card left for LinkIndex, as
 * ItemSelectPanel is IndexedItem's and the other cards are the other items'.
 */
class ExtraPanel extends JPanel implements Binder {
    private JComboBox itemCombo = new JComboBox();
    private Page page;

    ExtraPanel() {
        super(new GridBagLayout());
        itemCombo.setRenderer(new ItemListRenderer(null));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(itemCombo, constraints);

        constraints.gridy++;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    public void readFrom(ConfigItem item) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        page = null;
        Element2 root = item.getOwner() != null ? item.getOwner().getElement() : null;
        if (root != null) {
            page = (Page) root.findAncestor(Page.class);
        }
        if (page != null) {
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChild(i) instanceof JoinItem) {
                    model.addElement(page.getChild(i));
                }
            }
        }
        itemCombo.setModel(model);

        JoinItem target = ((LinkIndex) item).getTarget();
        if (target != null) {
            itemCombo.setSelectedItem(target);
        }
    }

    public void writeTo(ConfigItem item) {
        Element2 selected = (Element2) itemCombo.getSelectedItem();
        if (page != null && selected != null) {
            ((LinkIndex) item).setIndex(page.indexOfChild(selected));
        }
    }
}
