/*
 * A project document that keeps an ordered list of named item nodes alongside the name-keyed map
 * from getItems, plus one active item. addChild, removeItem and clone keep the list and the map in
 * step. readContent rebuilds the order and the active item from an XML root, and writeContent
 * writes them back as one element per item carrying a name attribute.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.ArchiveDocument;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.document.NodeType;
import com.lorrodor.shasta.runtime.RuntimeFlags;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class Project extends ArchiveDocument {
   private static final Logger logger;
   public static final String rootElementName;
   public static final String activeItemAttribute;
   private static final String itemElementName;
   private static final String nameAttribute;
   /**
    * items3 supplies the item order that the map lacks; each entry should also be in getItems
    * under its name.
    */
   private ArrayList items3 = new ArrayList();
   private Node activeItem;
   public static boolean interruptFlag;
   private static final String unexpectedRootMessage;

   static {
      // string constants are decoded one after another in this order
      unexpectedRootMessage = decode(prepare(""));
      itemElementName = decode(prepare(""));
      nameAttribute = decode(prepare(""));
      activeItemAttribute = decode(prepare(""));
      rootElementName = decode(prepare(""));
      logger = DebugLog.getLogger(decode(prepare("")));
   }

   @Override
   public NodeType getType() {
      // Every project reports the same shared DefaultProjectType instance.
      return DefaultProjectType.instance;
   }

   @Override
   public Object clone() {
      boolean interrupted = interruptFlag;
      Project copy = (Project)super.clone();
      // The list is rebuilt by looking up each name in the copy's own map, keeping this project's
      // order; a name absent from that map adds null.
      HashMap copiedItems = copy.getItems();
      copy.items3 = new ArrayList();
      int index = 0;

      while(index < this.items3.size()) {
         Node item = (Node)this.items3.get(index);
         if(interrupted) {
            return copy;
         }

         copy.items3.add(copiedItems.get(item.getName()));
         ++index;
         if(interrupted) {
            break;
         }
      }

      return copy;
   }

   @Override
   public Node addChild(Node child) {
      boolean interrupted = interruptFlag;
      // If a child with this name is already mapped, its old list entry is removed first, so a
      // replaced item moves to the end of the order instead of appearing twice.
      if(this.getItems().get(child.getName()) != null) {
         Iterator iterator = this.items3.iterator();

         while(iterator.hasNext()) {
            boolean sameName = ((Node)iterator.next()).getName().equals(child.getName());
            if(interrupted) {
               return child;
            }

            if(sameName) {
               iterator.remove();
               if(!interrupted) {
                  break;
               }
            }

            if(interrupted) {
               break;
            }
         }
      }

      this.getItems().put(child.getName(), child);
      child.setParent(this);
      this.items3.add(child);
      return child;
   }

   public void removeItem(Node item) {
      this.getItems().remove(item.getName());
      this.items3.remove(item);
      // Clearing the active reference keeps getActiveItem from returning an item that is no longer
      // in the project.
      if(item == this.activeItem) {
         this.activeItem = null;
      }

   }

   public void setActiveItem(Node item) {
      this.activeItem = item;
   }

   public Node getActiveItem() {
      return this.activeItem;
   }

   /**
    * Returns the live list, so changes made through it bypass the name map.
    */
   public ArrayList getItems3() {
      return this.items3;
   }

   @Override
   protected void readContent(Document document) throws Exception {
      boolean interrupted = interruptFlag;
      Element root = document.getRootElement();
      // Any other root name stops the read, with the name that was found appended to the message.
      if(!root.getName().equals(rootElementName)) {
         throw new Exception(unexpectedRootMessage + root.getName());
      }

      Iterator children = root.getChildren(itemElementName).iterator();
      String value;
      while(true) {
         if(children.hasNext()) {
            value = ((Element)children.next()).getAttributeValue(nameAttribute);
            if(interrupted) {
               break;
            }

            // Each name is resolved through getChild, so the list order follows the order of the
            // item elements in the file.
            this.items3.add(this.getChild(value));
            if(!interrupted) {
               continue;
            }
         }

         value = root.getAttributeValue(activeItemAttribute);
         break;
      }

      this.activeItem = null;
      // A missing or empty attribute leaves no active item; otherwise the last list entry with
      // that name wins, because the loop does not stop at a match.
      if(!StringUtils2.isEmpty(value)) {
         Iterator iterator = this.items3.iterator();

         while(iterator.hasNext()) {
            Node item = (Node)iterator.next();
            if(item.getName().equals(value)) {
               this.activeItem = item;
            }

            if(interrupted) {
               break;
            }
         }
      }

      if(RuntimeFlags.counter != 0) {
         interruptFlag = !interrupted;
      }
   }

   @Override
   protected void writeContent(Document document) throws Exception {
      boolean interrupted = interruptFlag;
      Element root = new Element(rootElementName);
      document.setRootElement(root);
      Iterator iterator = this.items3.iterator();

      Node item;
      do {
         if(!iterator.hasNext()) {
            if(this.activeItem != null) {
               // The active item is stored by name after all item elements, which is how
               // readContent looks it up.
               root.setAttribute(activeItemAttribute, this.activeItem.getName());
            }

            return;
         }

         item = (Node)iterator.next();
         Element itemElement = new Element(itemElementName);
         root.addContent(itemElement);
         this.removeChild(item);
         itemElement.setAttribute(nameAttribute, item.getName());
         if(interrupted) {
            break;
         }
      } while(!interrupted);

   }

   /**
    * Only a one-character array is changed here, by XOR with a fixed value; longer arrays pass
    * through untouched.
    */
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x54;
      }
      return chars;
   }

   /**
    * XORs each character in place with a key chosen by its position modulo 5, then interns the
    * result.
    */
   private static String decode(char[] chars) {
      for(int position = 0; position < chars.length; ++position) {
         int key;
         switch(position % 5) {
         case 0:
            key = 42;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 97;
            break;
         case 3:
            key = 66;
            break;
         default:
            key = 84;
            break;
         }

         chars[position] = (char)(chars[position] ^ key);
      }

      return new String(chars).intern();
   }
}
