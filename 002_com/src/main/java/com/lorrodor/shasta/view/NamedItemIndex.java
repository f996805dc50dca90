package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.AbstractResource;
import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.DocumentType;

import java.util.HashMap;

class NamedItemIndex extends AbstractResource{
   private DocumentType project;
   private HashMap<String,Document2> itemsByName;
   public NamedItemIndex(DocumentType project){
      this.project= project;
      itemsByName= new HashMap<String,Document2>();
   }
   @Override
   public DocumentType getType(){
      return project;
   }
   @Override
   public Document2 addChild(Document2 child){
      itemsByName.put(child.getKey(),child);
      return child;
   }
   public HashMap<String,Document2> getItemsByName(){
      return itemsByName;
   }
}
