/*
 * Lets the user choose a target page for a ViewItem from a combo box. bindItem fills the combo
 * with the pages of the nearest GroupItem above the holder's node, then selects the page whose id
 * equals the item's slot. unbindItem writes the selected page's id back into the slot. The layout
 * is a caption row, the combo row, and a glue row that absorbs spare height.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

final class ShortcutSelectionPanel extends AbstractPagePanel {

    private static final long serialVersionUID = 6192709050171212761L;
    private static final String labelText = QResourceManager.getInstance().getString(decodeXor("".toCharArray()));
    private JComboBox comboBox = new JComboBox();
    /**
     * Shared metrics, read here for the gap above the combo box.
     */
    protected static UiMetrics layout = UiMetrics.getInstance();

    public ShortcutSelectionPanel() {
        super(new GridBagLayout());
        comboBox.setRenderer(new IconCellRenderer());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();

        // Row 0.
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(labelText + "");
        add(label, gridbagconstraints);
        
        // Row 1.
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets.top = layout.getSmallGap().height;
        add(comboBox, gridbagconstraints);
        
        // Row 2.
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1;
        gridbagconstraints.weighty = 1;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        // The glue has weighty 1 and takes all leftover height, which keeps the caption and combo
        // at the top.
        add(Box.createGlue(), gridbagconstraints);
        
    }

    @Override
    public void bindItem(Setting setting) {
        ViewItem item = (ViewItem)setting;
        // Cleared first, so pages from a previously bound item don't remain in the list.
        comboBox.removeAllItems();
        ViewNode pageNode = setting.getHolder().getNode();
        // With no node or no GroupItem ancestor the combo stays empty, and the selection loop
        // below finds nothing.
        if (pageNode != null) {
            GroupItem group = (GroupItem)pageNode.findAncestor(GroupItem.class);
            if (group != null) {
                for (int i=0; i<group.getPageCount(); i++) {
                    PageView pageView = group.getPage(i);
                    comboBox.addItem(pageView);
                }
            }
        }
        // The first page whose id equals the slot is selected and the loop stops there; with no
        // match, the selection is left as it was after filling.
        for (int i=0; i<comboBox.getItemCount(); i++) {
            if (((PageView)comboBox.getItemAt(i)).getId() == item.getSlot()) {
                comboBox.setSelectedIndex(i);
                break;
            }
        }
    }

    @Override
    public void unbindItem(Setting setting) {
        ViewItem item = (ViewItem)setting;
        // Null when the combo is empty, and then the slot keeps its old value.
        PageView pageView = (PageView)comboBox.getSelectedItem();
        if (pageView != null) {
            item.setSlot(pageView.getId());
        }
    }

    /**
     * The key cycles through 50, 26, 4, 65, 54 by index; the result is interned.
     */
    private static String decodeXor(char[] chars){
        // XOR each char with a repeating five-value key.
        for (int i=0; i<chars.length; i++) {
            int key;
            switch (i%5) {
                case 0: key = 50; break;
                case 1: key = 26; break;
                case 2: key = 4; break;
                case 3: key = 65; break;
                default: key = 54;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
        
}
