package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Composite item holding a list of actions and their placement.
 */

public class ActionGroup extends CompositeItem
{
   /**
    * XML tag name.
    */
   public static final String name;

   /**
    * Node title.
    */
   public static final String title;

   /**
    * Node icon.
    */
   public static final Icon icon;

   /**
    * Placement attribute.
    */
   public static final String attributeName;

   /**
    * Wrapper tag-name for items.
    */
   public static final String childTag;

   private ActionPosition placement;

   private List<Property> items;

   private static final String separator;

   /**
    * Decodes the constant strings and loads title and icon.
    */
   static
   {
      separator = decodeString(toXorChars(""));
      childTag = decodeString(toXorChars(""));
      name = decodeString(toXorChars(""));
      attributeName = decodeString(toXorChars(""));
      title = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
      icon = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
   }

   /**
    * Constructor.
    */
   public ActionGroup()
   {
      items = new LinkedList<Property>();
   }

   /**
    * Constructor.
    * 
    * @param where ActionPosition
    * @param items of the sequence
    */
   public ActionGroup(ActionPosition where, LinkedList<Property> items)
   {
      placement = where;
      this.items = items;
   }

   /**
    * Duplicate this action group.
    * 
    * @return Object
    */
   @Override
   public Object clone()
   {
      ActionGroup property = (ActionGroup) super.clone();

      return property;
   }

   /**
    * XML tag name.
    * 
    * @return name
    */
   @Override
   public String getKey()
   {
      return name;
   }

   /**
    * Node title.
    * 
    * @return title
    */
   @Override
   public String getTitle()
   {
      return title;
   }

   /**
    * Title and placement.
    * 
    * @return descr
    */
   @Override
   public String getDescription()
   {
      StringBuilder sb = new StringBuilder();
      sb.append(title);
      sb.append(separator);
      sb.append(placement.getDescription());

      return sb.toString();
   }

   /**
    * Node icon.
    * 
    * @return icon
    */
   @Override
   public Icon getIcon()
   {
      return icon;
   }

   /**
    * @see com.lorrodor.shasta.settings.CompositeItem#getItems()
    */
   @Override
   public List<Property> getItems()
   {
      return items;
   }

   /**
    * @see com.lorrodor.shasta.settings.CompositeItem#setItems(List)
    */
   @Override
   public void setItems(List<Property> items)
   {
      this.items = items;
      for (Property item : this.items)
      {
         if (item instanceof ActionProperty) ((ActionProperty) item).setParent(getParent());
      }
   }

   /**
    * Placement getter.
    * 
    * @return placement
    */
   public ActionPosition getPlacement()
   {
      return placement;
   }

   /**
    * Placement setter.
    * 
    * @param placement
    */
   public void setPlacement(ActionPosition placement)
   {
      this.placement = placement;
   }

   /**
    * Write node to XML stream.
    * 
    * @param doc to write node into
    * @param el parent
    */
   @Override
   public void writeItem(DocumentItem doc, Element el)
   {
      el.setName(name);
      el.setAttribute(attributeName, placement.name());

      Element all = new Element(childTag);
      el.addContent(all);
      for (Property item : items)
      {
         String name = item.getKey();
         Element xnItem = new Element(name);
         all.addContent(xnItem);
         item.writeItem(doc, xnItem);
      }
   }

   /**
    * Create model tree node from XML.
    * 
    * @param doc to use
    * @param el parent node
    * @throws Exception
    */
   @Override
   public void readItem(DocumentItem doc, Element el) throws Exception
   {
      String sPlacement = el.getAttributeValue(attributeName);
      placement = findPlacement(sPlacement);
      items = new LinkedList<Property>();

      Element all = el.getChild(childTag);
      if (all == null)
      {
         return;
      }

      List<Element> xnItems = all.getChildren();
      if (xnItems == null)
      {
         return;
      }

      for (Element xnItem : xnItems)
      {
         Property p = Property.forKey(xnItem.getName());
         if (p != null)
         {
            p.readItem(doc, xnItem);
            items.add(p);
         }
      }
   }

   /**
    * Placement by name.
    * 
    * @param sPlacement name
    * @return ActionPosition, or null if none matches
    */
   private ActionPosition findPlacement(String sPlacement)
   {
      for (ActionPosition p : ActionPosition.values())
      {
         if (p.name().equals(sPlacement))
         {
            return p;
         }
      }

      return null;
   }

   private static char[] toXorChars(String str)
   {
      char[] k = str.toCharArray();
      if (k.length == 1)
         k[0] ^= 90;

      return k;
   }

   private static String decodeString(char[] k)
   {
      int length = k.length;
      for (int j = 0; length > j; ++j)
      {
         int key;
         switch (j % 5)
         {
            case 0:
               key = 49;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 85;
               break;
            default:
               key = 90;
               break;
         }
         k[j] ^= key;
      }
      String s = new String(k).intern();

      return s;
   }

}
