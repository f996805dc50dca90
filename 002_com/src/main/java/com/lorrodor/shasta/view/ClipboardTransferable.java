/*
 * Wraps a LinkedList so it can be placed on an AWT clipboard under one custom data flavor whose
 * representation class is LinkedList. The flavor is built once in the static initializer from
 * MIME_TYPE and is the only flavor offered. getTransferData returns the same list reference that
 * was passed to the constructor.
 */
package com.lorrodor.shasta.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

public class ClipboardTransferable implements Transferable,ClipboardOwner{
   public static final DataFlavor LINKED_LIST_FLAVOR;
   private static final DataFlavor[] SUPPORTED_FLAVORS;
   private LinkedList items;
   private static final String MIME_TYPE= decode("");
   static {
      LINKED_LIST_FLAVOR= new DataFlavor(LinkedList.class,MIME_TYPE);
      SUPPORTED_FLAVORS= new DataFlavor[] {LINKED_LIST_FLAVOR};
   }
   public ClipboardTransferable(LinkedList items){
      this.items= items;
   }
   @Override
   public synchronized DataFlavor[] getTransferDataFlavors(){
      return SUPPORTED_FLAVORS;
   }
   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor){
      return flavor.equals(LINKED_LIST_FLAVOR);
   }
   @Override
   public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException,IOException{
      if(flavor.equals(LINKED_LIST_FLAVOR)){
         return items;
      }else{
         throw new UnsupportedFlavorException(flavor);
      }
   }
   @Override
   public void lostOwnership(Clipboard clipboard,Transferable contents){
   }

// XOR-decodes an obfuscated string constant with a repeating five-value key
private static String decode(String text) {
 char[] chars = text.toCharArray();
for (int length = chars.length, index = 0, limit = length; limit > index; index++) {
 int key;
switch (index % 5) {
 case 0:
 key = 98;
break;
 case 1:
 key = 62;
break;
 case 2:
 key = 61;
break;
 case 3:
 key = 66;
break;
 default:
 key = 80;
 }
 chars[ index ] ^= key;
limit = length;
}
 return new String(chars).intern();
}
}
