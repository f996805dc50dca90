/*
 * A tree node that pairs a list of key codes with child Items. describeKeys turns the codes into
 * text with KeyEvent.getKeyText, joins them with a separator and caches the result, and setKeys
 * and addKey clear that cache. writeItem stores the keys as a single attribute through
 * XmlUtils.collectionToString and nests the children by kind. readItem splits that attribute with
 * XmlUtils.splitChars, parses each token with Integer.valueOf and rebuilds the children through
 * Item.create.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class KeyComboNode extends TreeNode
{
   public static final String tagName;
   public static final String displayName;
   public static final Icon icon;

   private static final String keysAttribute;

   private static final String childrenTag;

   private List<Integer> keys;
   private List<Item> children;
   /**
    * Null means the caption text must be rebuilt. Editing the list returned by getKeys directly
    * leaves this cache unchanged.
    */
   private transient String cachedString;

   public KeyComboNode()
   {
      keys = new LinkedList<Integer>();
      children = new LinkedList<Item>();
   }

   public Object clone()
   {
      // The key list is rebuilt with a new Integer per code, so later addKey calls on the copy do
      // not touch the original's list; children is not reassigned here.
      KeyComboNode copy = (KeyComboNode) super.clone();
      copy.keys = new LinkedList<Integer>();
      for (Integer keyCode : keys)
         copy.keys.add(new Integer(keyCode.intValue()));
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

   public String getCaption()
   {
      // separators[1] sits between the display name and the key text, while separators[0] sits
      // between individual keys.
      return displayName + separators[1] + describeKeys();
   }

   public Icon getIcon()
   {
      return icon;
   }

   public List<Integer> getKeys()
   {
      return keys;
   }

   public void setKeys(List<Integer> keys)
   {
      this.keys = keys;
      cachedString = null;
   }

   public void addKey(int keyCode)
   {
      keys.add(new Integer(keyCode));
      cachedString = null;
   }

   public String describeKeys()
   {
      if (cachedString == null)
      {
         // The separator goes in only before the second and later keys. Codes [a, b] give text(a),
         // separator, text(b); an empty list caches an empty string.
         StringBuffer s = new StringBuffer();
         for (Integer key : keys)
         {
            if (s.length() != 0)
               s.append(separators[0]);
            s.append(KeyEvent.getKeyText(key.intValue()));
         }
         cachedString = s.toString();
      }
      return cachedString;
   }

   public List<Item> getChildren()
   {
      return children;
   }

   public void setChildren(List<Item> children)
   {
      this.children = children;

      for (Item item : this.children)
         item.setSelection(getSelection());
   }

   public void writeItem(DocumentItem doc, Element e)
   {
      e.setName(tagName);
      // readItem relies on XmlUtils.splitChars reversing this encoding.
      e.setAttribute(keysAttribute, XmlUtils.collectionToString(getKeys()));

      Element childrenElem = new Element(childrenTag);
      e.addContent(childrenElem);

      for (Item subItem : children)
      {
         Element itemElem = new Element(subItem.getKind());
         childrenElem.addContent(itemElem);
         subItem.writeItem(doc, itemElem);
      }
   }

   public void readItem(DocumentItem doc, Element e) throws Exception
   {
      // Reset before the attribute is read, so a missing attribute leaves an empty key list.
      keys = new LinkedList<Integer>();

      String keyStr = e.getAttributeValue(keysAttribute);
      if (keyStr != null)
      {
         // re-create the list of keys
         String[] keyTokens = XmlUtils.splitChars(keyStr);
         for (int i = 0; i < keyTokens.length; ++i)
         {
            // A non-numeric token throws NumberFormatException, which ends readItem with the keys
            // partly filled and the children not yet rebuilt.
            keys.add(Integer.valueOf(keyTokens[i]));
         }
      }

      // A fresh list, so reading drops any earlier children.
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
               // Elements that Item.create does not resolve are skipped.
               if (subItem != null)
               {
                  subItem.readItem(doc, itemElem);
                  children.add(subItem);
               }
            }
         }
      }
   }

   /**
    * Index 0 joins keys to each other; index 1 joins the display name to the key text.
    */
   private static final String[] separators;

   static
   {
      QResourceManager rm = QResourceManager.getInstance();
      tagName = decodeChars(toChars(""));
      separators = new String[] {
         decodeChars(toChars("")), decodeChars(toChars("")) };
      displayName = rm.getString(decodeChars(toChars("")));
      icon = rm.getImage(decodeChars(toChars("")));

      keysAttribute = decodeChars(toChars(""));

      childrenTag = decodeChars(toChars(""));
   }

   /**
    * A single-char literal gets an extra XOR before decodeChars; longer ones pass through
    * unchanged.
    */
   private static char[] toChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= '7';
      return chars;
   }

   /**
    * XORs in place with a five-char key indexed by i % 5 and interns the result.
    */
   private static String decodeChars(char[] chars)
   {
      for (int i = 0, n = chars.length; i < n; ++i)
      {
         chars[i] ^= new char[]
         { 'W', 'y', 'd', 'n', '7' }[i % 5];
      }
      return new String(chars).intern();
   }
}
