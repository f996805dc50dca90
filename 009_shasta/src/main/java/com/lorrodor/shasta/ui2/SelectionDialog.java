/*
 * Shows a list of document bundles under a label and lets the user pick one. Each constructor
 * stores the name and item list and then calls buildLayout, which sets a title formatted with the
 * name before passing on to the base dialog's layout. createContentComponent wraps each Bundle in
 * a ListItem, selects the first row and adds a double-click listener. getSelectedItem and
 * selectItem then read and move that selection.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.resource.ResourceManager;

public class SelectionDialog extends ThreeButtonDialog {
    private static final String titleKey;
    private static final String labelKey;
    private JList list;
    private String name;
    private LinkedList items;

    
    public SelectionDialog(Dialog forDialog, String forName, LinkedList forItems) {
        super(forDialog, "", true, false);
        
        name = forName;
        items = forItems;
        
        buildLayout();
    }
    
    
    public SelectionDialog(Frame forFrame, String forName, LinkedList forItems) {
        super(forFrame, "", true, false);
        
        name = forName;
        items = forItems;
        
        buildLayout();
    }
    
    
    /**
     * Unwraps the selected ListItem to its document node; with SINGLE_INTERVAL_SELECTION,
     * getSelectedValue returns the first row of a selected range.
     */
    public DocumentItem getSelectedItem() {
        return ((ListItem)list.getSelectedValue()).getNode();
    }

    
    /**
     * Matches by name, not identity, and selects the first row whose node name equals the item's
     * name; with no match the selection stays as it was.
     */
    public void selectItem(DocumentItem item) {
        ListModel model = list.getModel();
        
        for (int i = 0; i < model.getSize(); ++i) {
            ListItem listItem = (ListItem)model.getElementAt(i);
            
            if (listItem.getNode().getName().
                        equals(item.getName())) {
                list.setSelectedIndex(i);
                break;
            }
        }
    }
    
    
    @Override
    protected void buildLayout() {
        ResourceManager resources = ResourceManager.getInstance();
        
        // The title is set here because the constructors pass an empty title, and name is assigned
        // just before this call.
        super.setTitle(resources.formatString(titleKey, name));
        super.buildLayout();
    }
    

    @Override
    protected JComponent createContentComponent() { 
        // This local array hides the items field, which is the source list. Every element is cast
        // to Bundle, and an empty list makes items[0] throw ArrayIndexOutOfBoundsException.
        ListItem[] items = new ListItem[this.items.size()];
        int i = 0;
        
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) 
            items[i++] = new ListItem((Bundle)iterator.next());                    
        
        ListItem initialItem = items[0];
        list = new JList(items);
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.setCellRenderer(new ListItemCellRenderer(initialItem));
        list.addMouseListener(new DoubleClickListener2(this));
        
        JScrollPane scrollPane = new JScrollPane(list);
                        
        // Sizing the viewport rather than the scroll pane fixes the visible list area at 360 by
        // 200 pixels, not counting scroll bars and border.
        scrollPane.getViewport().setPreferredSize(
                new Dimension(360, 200));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        
        ResourceManager resources = ResourceManager.getInstance();
        String text = resources.formatString(labelKey, name);
        
        panel.add(new JLabel(text), constraints);
        
        // Row 1 holds the scroll pane, which takes all extra width and height and sits one theme
        // vertical gap below the label.
        constraints.gridy = constraints.gridy + 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        
        panel.add(scrollPane, constraints);
        
        // Starting with row 0 selected gives getSelectedItem a value before the user clicks.
        list.setSelectedIndex(0);
                        
        return panel;
    }
    
    
    // Reverses the XOR masking applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; ++i) {
            int key;
            
            // The key repeats every five characters, so each character is XORed according to its
            // position modulo 5.
            switch (i % 5) {
                case 0: key = 100; break;
                case 1: key = 81; break;
                case 2: key = 4; break;
                case 3: key = 103; break;
                default: key = 82; break;
            }
            
            chars[i] = (char)(chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
    
    
    static {
        titleKey = decode("");
        labelKey = decode("");
    }

}
