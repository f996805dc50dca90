/*
 * A form panel for a TableRef property that offers, in a combo, every page of the nearest
 * ItemContainer above the context's parent. attachItem rebuilds the list and selects the page
 * whose id equals the stored index. detachItem writes the selected page's id back, or keeps the
 * index when nothing is selected. Layout is a label over the combo with glue beneath.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class ItemChoicePanel extends ItemPanel
{
    private static final String title;
    
    /**
     * Loaded in the static block before any constructor can run, and read for the gap above the
     * combo.
     */
    protected static LayoutMetrics metrics;
    
    private JComboBox itemCombo;
    
    static {
        QResourceManager resources = QResourceManager.getInstance();
        
        // Decode the title resource key
        char[] chars = "".toCharArray();
        // Same position-modulo-5 XOR decode, with masks 19, 51, 77, 56 and 87. The result is used
        // as a resource key.
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;

            switch (i % 5)
                {
                case 0: mask = 19; break;
                case 1: mask = 51; break;
                case 2: mask = 77; break;
                case 3: mask = 56; break;
                default:
                    mask = 87;
                    }

            chars[i] ^= mask;
            }
        title = resources.getString(new String(chars).intern());
        
        metrics = LayoutMetrics.getInstance();
        }
    
    
/**
 * Creates new ItemChoicePanel
 */
    public ItemChoicePanel()
        {
        super(new GridBagLayout());
        
        // Create combo
        itemCombo = new JComboBox();
        itemCombo.setRenderer(new BookCellRenderer());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        
        // Position panel components
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(title + ""), constraints);
        
        // Place item combo
        constraints.gridy++;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // A section-sized gap, rather than plain spacing, separates label from combo. The insets
        // carry over to the glue row too.
        constraints.insets.top = metrics.getSectionGapSize().height;
        add(itemCombo, constraints);
        
        // Add glue below
        constraints.gridy++;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        }

    @Override
    public void attachItem(Property item){
        TableRef entry = (TableRef) item;
        itemCombo.removeAllItems();
        ElementNode context = item.getContext();
        Node node = context.getParent();
        
        // Only populate if the node is valid
        if (node != null) {
            // Walks up from the parent to the nearest ItemContainer. When there is none, the combo
            // stays empty.
            ItemContainer group = (ItemContainer) node.findAncestor(ItemContainer.class);
            
            if (group != null) {
                // Pages are added in container order, so combo index i holds the container's item
                // i.
                for (int i = 0; i < group.getChildCount(); i++) {
                    Page page = group.getItemAt(i);
                    itemCombo.addItem(page);
                    }
                }
            }
            
        // Find current selection
        for (int i = 0; i < itemCombo.getItemCount(); i++){
            Page page = (Page) itemCombo.getItemAt(i);
            // The first page whose id equals the stored index wins. If none matches, JComboBox
            // keeps its default selection, which after addItem into its empty default model is the
            // first page added.
            if (page.getId() == entry.getIndex()) {
                itemCombo.setSelectedIndex(i);
                break;
                }
            }
        }
    
    @Override
    public void detachItem(Property item){
        TableRef entry = (TableRef) item;
        
        Page page = (Page) itemCombo.getSelectedItem();
        // The selected item is null when the combo is empty, and the stored index is then kept.
        if (page != null)
            entry.setIndex(page.getId());
        }
    }
