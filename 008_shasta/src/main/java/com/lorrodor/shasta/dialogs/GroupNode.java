/*
 * A tree node that holds an ActionScope and an ordered list of child Items, saved to and read from
 * a JDOM element. writeXml stores the scope's enum name as an attribute and nests each child under
 * a children element, using the child's kind as its tag. readXml reverses this, rebuilding each
 * child through Item.create. Tag, attribute and display strings are fixed at class load, and every
 * literal passes through toChars and then decodeChars.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class GroupNode extends TreeNode
{
   public static final String tagName;
   public static final String displayName;
   public static final Icon icon;

   public static final String valueAttribute;

   public static final String childrenTag;

   /**
    * Can be null: the no-arg constructor leaves it unset, and findType returns null for an unknown
    * name. getCaption and writeXml call methods on it, so it must be set before either runs.
    */
   private ActionScope type;
   private List<Item> children;

   public GroupNode()
   {
      children = new LinkedList<Item>();
   }

   /**
    * The given list is kept as the children list itself.
    */
   public GroupNode(ActionScope type, LinkedList<Item> children)
   {
      this.type = type;
      this.children = children;
   }

   public Object clone()
   {
      GroupNode copy = (GroupNode) super.clone();
      return copy;
   }

   public String getKind()
   {
      return tagName;
   }

   public String getName()
   {
      return displayName;
   }

   /**
    * Builds the display name, then the separator, then the scope's description.
    */
   public String getCaption()
   {
      return displayName + separator + type.getDescription();
   }

   public Icon getIcon()
   {
      return icon;
   }

   public List<Item> getChildren()
   {
      return children;
   }

   /**
    * Each incoming child receives this node's current selection, so the new children match their
    * parent.
    */
   public void setChildren(List<Item> children)
   {
      this.children = children;

      for (Item item : this.children)
         item.setSelection(getSelection());
   }

   public ActionScope getType()
   {
      return type;
   }

   public void setType(ActionScope type)
   {
      this.type = type;
   }

   public void writeXml(DocumentNode doc, Element e)
   {
      e.setName(tagName);
      e.setAttribute(valueAttribute, type.name());

      // The children element is written even when the list is empty, so readXml always finds it.
      Element childrenElem = new Element(childrenTag);
      e.addContent(childrenElem);

      for (Item subItem : children)
      {
         // The child's kind becomes the element name, which readXml passes back to Item.create to
         // rebuild the right subtype.
         Element itemElem = new Element(subItem.getKind());
         childrenElem.addContent(itemElem);
         subItem.writeXml(doc, itemElem);
      }
   }

   public void readXml(DocumentNode doc, Element e) throws Exception
   {
      String typeStr = e.getAttributeValue(valueAttribute);
      type = findType(typeStr);
      // Replaced with a fresh list, so reading discards any previous children.
      children = new LinkedList<Item>();

      Element childrenElem = e.getChild(childrenTag);
      if (childrenElem != null)
      {
         List l = childrenElem.getChildren();
         if (l != null)
         {
            for (Iterator iter = l.iterator(); iter.hasNext();)
            {
               Element itemElem = (Element) iter.next();
               Item subItem = Item.create(itemElem.getName());
               // Elements whose name Item.create does not resolve are skipped.
               if (subItem != null)
               {
                  subItem.readXml(doc, itemElem);
                  children.add(subItem);
               }
            }
         }
      }
   }

   /**
    * Linear match against the enum names; a null or unrecognised name returns null.
    */
   private ActionScope findType(String name)
   {
      for (ActionScope type : ActionScope.values())
      {
         if (type.name().equals(name))
            return type;
      }
      return null;
   }

   private static final String separator;

   static
   {
      QResourceManager rm = QResourceManager.getInstance();
      tagName = decodeChars(toChars(""));
      displayName = rm.getString(decodeChars(toChars("")));
      icon = rm.getImage(decodeChars(toChars("")));

      valueAttribute = decodeChars(toChars(""));

      childrenTag = decodeChars(toChars(""));
      separator = decodeChars(toChars(""));
   }

   /**
    * A single-char literal gets an extra XOR before decodeChars; longer literals pass through
    * unchanged.
    */
   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 's';
      return chars;
   }

   /**
    * Same in-place XOR with a five-char key cycled by i % 5, returning the interned string.
    */
   private static String decodeChars(char[] chars)
   {
      for (int i = 0, n = chars.length; i < n; ++i)
      {
         chars[i] ^= new char[]
         { '3', '\u0010', '!', '{', 's' }[i % 5];
      }
      return new String(chars).intern();
   }
}
