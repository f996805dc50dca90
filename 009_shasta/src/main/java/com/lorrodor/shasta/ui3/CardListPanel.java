/*
 * A panel with a scrolling list of names on the left and a CardLayout panel on the right; picking
 * a name shows the card added under it. addCard appends to the names vector, the icons vector and
 * the card panel together, so one index refers to the same entry in each. valueChanged reacts to a
 * settled selection by calling showCard, which subclasses can override to act on every card
 * switch.
 */
package com.lorrodor.shasta.ui3;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CardListPanel extends JPanel implements ListSelectionListener {

    private JList list;

    private Vector icons;

    private JScrollPane listScroll;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private Vector items;
    
    
    public CardListPanel() {

        items = new Vector();
        icons = new Vector();

        list = new JList(items);
        list.addListSelectionListener(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The renderer gets this panel, and getIcons gives it the icons vector, which is filled in
        // the same order as the names.
        list.setCellRenderer(new IconListRenderer(this));

        // Add to panel
        
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;

        // Zero horizontal weight keeps the list at its preferred width, while the card panel below
        // takes all extra width with weight 1.
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;

        listScroll = new JScrollPane(list);
        add(listScroll, c);

        // Add card panel to the right
        
        c.gridx = 1;
        c.gridy = 0; 
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1; 
        c.ipadx = 0;
        // A 20-pixel left inset separates the cards from the list.
        c.insets = new Insets(0, 20, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        add(cardPanel, c);
    }

    public JList getList() {
        
        return list;
    }
    
    public JScrollPane getListScroll() {
        
        return listScroll;
    }
    
    /**
     * The same name is both the list entry and the CardLayout key that showCard looks up.
     */
    public void addCard(Icon icon, String name, Component component) {

        icons.add(icon);
        items.add(name);
        
        cardPanel.add(component,name);
    }

    public void showCard(String name) {

        cardLayout.show(cardPanel,name);
    }
    
    public String getSelectedItem() {
        
        return (String)list.getSelectedValue();
    }
    
    public void setSelectedItem(String item) {
        
        list.setSelectedValue(item, true);
    }
    
    public int getSelectedIndex() {
        
        return list.getSelectedIndex();
    }
    
    public void setSelectedIndex(int item) {
        
        list.setSelectedIndex(item);
    }
    
    public int getItemCount() {
        
        return items.size();
    }
    
    public String getItem(int index) {
        
        return (String)items.elementAt(index);
    }
    
    public Component getCard(int index) {
        
        // Counts in the order components were added to the card panel, which matches getItem when
        // cards are added only through addCard.
        return cardPanel.getComponent(index);
    }
    
    public void valueChanged(ListSelectionEvent e) {

        // Skips the intermediate events fired while the selection is still changing; a null
        // selection, meaning nothing selected, shows no new card.
        if (!e.getValueIsAdjusting()) {
            
            String selection = getSelectedItem();
            if (selection != null) {

                showCard(selection);
            }
        }
    }

    // Accessor for the item icons
    static Vector getIcons(CardListPanel panel) {

        // Returns the field itself, so callers see later additions made by addCard.
        return panel.icons;
    }
}
