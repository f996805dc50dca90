package com.lorrodor.shasta.picker;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface PanelItem {


   /**
    * Returns the component title
    */
   public String getTitle();

   /**
    * Returns the component icon
    */
   public Icon getIcon();

   /**
    * Returns the type description
    */
   public String getDescription();

   /**
    * Returns the group name
    */
   public String getGroupName();

   /**
    * Returns the component key.
    */
   public String getKey();


   /**
    * Returns a panel representing the item.
    */
   public JPanel createPanel(ItemListPanel parent, int index);

   public void activate(ItemListPanel parent);

   public void deactivate(ItemListPanel parent);

   public String toString();

}
