/*
 * A form panel that lets the user pick one node from the page holding the edited property's
 * context. attachItem fills a combo with nodes gathered by a recursive walk and preselects the one
 * whose id equals the RowRef's stored index. detachItem writes the chosen node's id back, reading
 * whatever attachItem last loaded into the shared combo. Layout is a GridBag column of label,
 * stretching combo and glue at the bottom.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class ChoicePanel extends ItemPanel
{
    /**
     * Set once in the static block from a resource key decoded with an XOR scheme that uses its
     * own five masks.
     */
    private static final String title;
    
    private JComboBox combo;
    
    /**
     * Read only through the static getModel accessor in this class.
     */
    private TwoButtonDialog2 model;
    
    static {
        QResourceManager resources = QResourceManager.getInstance();
        
        // Decode the title resource key
        char[] chars = "".toCharArray();
        // Masks 115, 54, 106, 121 and 57 repeat every five characters. The decoded text is
        // interned and used as a resource key, not shown directly.
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;

            switch (i % 5)
                {
                case 0: mask = 115; break;
                case 1: mask = 54; break;
                case 2: mask = 106; break;
                case 3: mask = 121; break;
                default:
                    mask = 57;
                    }

            chars[i] ^= mask;
            }
        title = resources.getString(new String(chars).intern());
        }
    
    
/**
 * Creates new ChoicePanel
 */
    public ChoicePanel(TwoButtonDialog2 model)
        {
        super(new GridBagLayout());
        this.model = model;
        
        // Create combo
        combo = new JComboBox();
        // The combo holds Node objects, so a custom renderer controls how each node is shown.
        combo.setRenderer(new ModelListRenderer());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        
        // Position panel components
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The label hugs the left edge and takes no extra width.
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(title), constraints);
        
        // Place item combo
        constraints.gridy++;
        constraints.weightx = 1.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The insets are not reset afterwards, so the glue row below inherits the same top gap as
        // the combo.
        constraints.insets.top = layoutMetrics.getSpacing().height;
        add(combo, constraints);
        
        // Add glue below
        constraints.gridy++;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        constraints.fill = GridBagConstraints.BOTH;
        // The glue takes all leftover height, so the label and combo stay pinned at the top when
        // the panel grows.
        add(Box.createGlue(), constraints);
        
        // Hook up listeners
        addComponentListener(new ResizeListener(this));
        }

    /**
     * Depth-first, pre-order walk that adds a child before its descendants, so list order follows
     * the tree. Only RichTextViewlet, ConnectorViewlet and ImageViewlet children are added. Every
     * child that has children is descended into, whatever its type. The starting node itself is
     * never added.
     */
    private 
void collectItems(Node node, LinkedList<Node> list) {
        Node child;
        
        for (Node m : node.getChildren()) {
            child = m;

            // Add text, styled shape and image nodes
            if ((child instanceof RichTextViewlet) ||
                (child instanceof ConnectorViewlet) ||
                (child instanceof ImageViewlet))
                list.add(child);

            // Recurse if shape has children
            if (child.getChildCount() > 0)
                collectItems(child, list);
            }
        }

@Override
    public void attachItem(Property item) {
        // Cleared first so nodes from a previous property do not remain. When the context has no
        // parent, setModel is skipped and the combo stays empty.
        combo.removeAllItems();
        
        // Get page
        ElementNode context = item.getContext();
        Node node = context.getParent();
        
        // Attach the selection list if node is valid
        if (node != null) {
            // The page is found by walking up from the context's parent, and the whole page is
            // then searched.
            Page page = (Page) node.findAncestor(Page.class);
            LinkedList<Node> list = new LinkedList<Node>();

            // Collect all shapes on the page for display
            collectItems(page, list);

            // Attach the list to combo
            combo.setModel(new DefaultComboBoxModel(list.toArray()));
            }
            
        // Highlight the existing selection
        RowRef entry = (RowRef) item;
        // Matches by id against the stored index, and the first match wins. With no match the
        // selection stays as the model's default; DefaultComboBoxModel selects its first element
        // when built from a non-empty array.
        int target = entry.getIndex();
        for (int i = 0; i < combo.getItemCount(); i++){
            Node element = (Node) combo.getItemAt(i);
            if (element.getId() == target) {
                combo.setSelectedIndex(i);
                break;
                }
            }
        }
    
@Override
    public void detachItem(Property item) {
        RowRef entry = (RowRef) item;
        Object selected = combo.getSelectedItem();
        // Stores the id of the selected node, so the property ends up pointing at the user's
        // choice.
        entry.setIndex(((Node) selected).getId());
        }

    
    /**
     * Package-level static accessors to the private combo and model fields.
     */
    static
JComboBox getCombo(ChoicePanel panel) {
        return panel.combo;
        }

    static
TwoButtonDialog2 getModel(ChoicePanel panel) {
        return panel.model;
        }
    }
