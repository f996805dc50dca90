package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.view.Node;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Property made of sub-items. Propagates the parent pointer, cloning
 * and updates down to the sub-items.
 */
public abstract class CompositeItem extends ActionProperty
{

   /**
    * @return sequence's items.
    */
   public abstract List<Property> getItems();

   /**
    * Items setter.
    * 
    * @param items
    */
   public abstract void setItems(List<Property> items);
   
   /**
    * Set parent for this item and all sub-items.
    * 
    * @param action parent sequence
    */
   @Override
   public void setParent(ActionSequence action)
   {
      super.setParent(action);
      for (Property subItem: getItems())
      {
         if (subItem instanceof ActionProperty) ((ActionProperty) subItem).setParent(action);
      }
   }
   
   /**
    * Duplicate this item together with its sub-items.
    * 
    * @return Object
    */
   @Override
   public Object clone()
   {
      CompositeItem propery = (CompositeItem) super.clone();
      List<Property> duplicates = new LinkedList<Property>();
      for (Property item: getItems())
      {
         item = (Property) item.clone();
         duplicates.add(item);
      }
      propery.setItems(duplicates);

      return propery;
   }

   /**
    * Passes the update on to every sub-item.
    * 
    * @param nodes nodes by id
    * @param nameChange flag passed to the sub-items
    */
   @Override
   public void update(Map<Integer, Node> nodes, boolean nameChange)
   {
      for (Property sub: getItems())
      {
         if (sub instanceof ActionProperty) ((ActionProperty) sub).update(nodes, nameChange);
      }   
   }

}
