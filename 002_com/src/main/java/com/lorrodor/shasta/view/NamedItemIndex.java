/*
 * Collects document items in a HashMap keyed by item name and reports the DocumentType given at
 * construction as its type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

import java.util.HashMap;

class NamedItemIndex extends AbstractDocument2{
   private DocumentType project;
   private HashMap<String,DocumentItem> itemsByName;
   public NamedItemIndex(DocumentType project){
      this.project= project;
      itemsByName= new HashMap<String,DocumentItem>();
   }
   @Override
   public DocumentType getType(){
      return project;
   }
   @Override
   public DocumentItem addItem(DocumentItem child){
      // A later item with the same name replaces the earlier one in the map, yet the new item is
      // still returned.
      itemsByName.put(child.getName(),child);
      return child;
   }
   /**
    * Returns the live map, not a copy.
    */
   public HashMap<String,DocumentItem> getItemsByName(){
      return itemsByName;
   }
}
