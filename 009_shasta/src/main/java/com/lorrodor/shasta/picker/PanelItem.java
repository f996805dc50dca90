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
   public JPanel createPanel(PanelItemDialog parent, int index);

   public void activate(PanelItemDialog parent);

   public void deactivate(PanelItemDialog parent);

   public String toString();

}
