/*
 * Lets the user pick which page a NodeSetting refers to, from the pages grouped under the nearest
 * ItemGroup above the edited model. applyNode fills the list and preselects the stored page, and
 * refreshNode writes the chosen page's node id back. The list allows a single selection, so one id
 * is stored. A header label of width 350 sits above the scrolling list, and the list takes all
 * extra space.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class ListPanel extends FormPanel {
    
    /**
     * Set once in the static initializer from the LookAndFeelMetrics singleton, before any
     * instance exists.
     */
    protected static LookAndFeelMetrics registry;
    private static final String listLabel;
    private JList itemList;

    public ListPanel() {
        super(new GridBagLayout());
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Row 0 stretches only horizontally; its weighty stays 0, so the list row below receives
        // all vertical slack.
        add(DialogFactory.createLinkTextWidth(ListPanel.listLabel, 350), gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets.top =
                ThemeMetrics.getInstance().getTitleGap();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        itemList = new JList();
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setCellRenderer(new PageListRenderer());
        add(new JScrollPane(itemList), gridBagConstraints);
    }
    
    @Override
    public void applyNode(final ElementType nDialog) {
        final int flag = LoggerFactory.stopFlag;
        final NodeSetting sceneSetting = (NodeSetting)nDialog;
        itemList.removeAll();
        final Vector listData = new Vector();
        final Node node = nDialog.getModel().getParent();
        fillList: {
            if (node != null) {
                final ItemGroup itemGroup = (ItemGroup)node.findAncestor(ItemGroup.class);
                if (itemGroup != null) {
                    // Every child is added unfiltered and later cast to Page, so a child of any
                    // other type fails with ClassCastException in the selection loop.
                    for (int n = 0; n < itemGroup.getChildCount(); ++n) {
                        listData.add(itemGroup.childAt(n));
                        if (flag != 0) {
                            break fillList;
                        }
                    }
                }
            }
            // Runs only when the fill loop completes, because breaking out of fillList jumps past
            // it and leaves the old list data shown.
            itemList.setListData(listData);
        }
        int found = 0;
        // Looks for the entry whose node id equals the stored page index; with ids 4, 7, 9 and
        // index 7, row 1 is selected and found becomes 1.
        for (int i = 0; i < listData.size(); ++i) {
            final int nodeId = ((Page)listData.get(i)).getNodeId();
            if (flag != 0) {
                found = nodeId;
                break;
            }
            if (nodeId == sceneSetting.getPageIndex()) {
                itemList.setSelectedIndex(i);
                found = 1;
                break;
            }
        }
        // When nothing matched, the first row is chosen; index 5 against ids 4, 7, 9 selects row
        // 0. An empty list gets no selection.
        if (found == 0 && listData.size() > 0) {
            itemList.setSelectedIndex(0);
        }
    }
    
    @Override
    public void refreshNode(final ElementType nDialog) {
        final NodeSetting sceneSetting = (NodeSetting)nDialog;
        final Page page = (Page)itemList.getSelectedValue();
        // With no row selected the setting keeps its previous page index, so an empty list never
        // clears it.
        if (page != null) {
            sceneSetting.setPageIndex(page.getNodeId());
        }
    }
    
    static {
        ListPanel.registry = LookAndFeelMetrics.getInstance();
        // The resource key is stored XOR-masked and decoded before lookup.
        final QResourceManager manager = QResourceManager.getInstance();
        final char[] key = "".toCharArray();
        for (int i = 0; i < key.length; ++i) {
            final int mask;
            // The mask cycles every five characters, so position i uses the value for i % 5;
            // positions 1 and 6 share a mask.
            switch (i % 5) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 38;
                    break;
            }
            key[i] = (char) (key[i] ^ mask);
        }
        // listLabel is final and assigned only here, from the resource string for the interned
        // key.
        listLabel = manager.getString(new String(key).intern());
    }
}
