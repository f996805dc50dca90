package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Map;

import org.jdom.Element;

/**
   Base class for a link on a diagram page.
*/

public abstract class LinkItem extends Property
{

/**
   Default constructor.
*/

   public LinkItem()
   {
      this.index = -1;
   }


/**
   Construct a new LinkItem instance.

   @param index the page index of the document
*/

   public LinkItem (int index)
   {
      this.index = index;
   }


/**
   Clone this property.
*/

   @Override
   public Object clone()
   {
      return (LinkItem) super.clone();
   }


/**
   Page index.

   @return page index
*/

   public int getIndex()
   {
      return index;
   }


/**
   Set page index.

   @param index page index
*/

   public void setIndex(int index)
   {
      this.index = index;
      this.page = null;
   }


/**
   Get the referenced page.
*/

   public Node getPage()
   {
      if (this.page == null)
      {
         ElementNode owner = getOwner();
         if (owner != null)
         {
            Node diagramPage = owner.getParent();
            if (diagramPage != null)
            {
               ItemContainer pages = (ItemContainer)diagramPage.findAncestor(ItemContainer.class);
               if (pages != null)
               {
                  this.page = pages.getItemAt(this.index);
               }
            }
         }
      }
      return this.page;
   }


/**
   Get the class attribute name for the type.

   @return the name that should be used as the class attribute
   in the XML schema
*/

   protected String getAttributeName()
   {
      return attributeKey;
   }


/**
   Apply 'seek' values (ids to index) for the item.
 */

   @Override
   public void remapIds(Map<Integer, Node> seek, boolean convert)
   {
      Node ps = seek.get(this.getIndex());
      if (ps != null)
      {
         this.setIndex(ps.getId());
         if (!abort)
            return;
      }
      if (convert)
      {
         this.setIndex(-1);
         DocumentItem item = resolveSource();
         if ((item != null) && (item instanceof PageDocument))
         {
            ((PageDocument)item).addAnnotation(this);
         }
      }
   }


/**
   Get instance at the top of the hierarchy owning this item.

   @return the highest instance, or <code>null</code>
*/

   private DocumentItem resolveSource()
   {
      DocumentItem item = null;
      Node ps = null;
      ElementNode owner = getOwner();
      if (owner != null)
         ps = owner.getParent();
      if (ps != null)
         item = ps.getDocument();
      return item;
   }


/**
   Write the object into a DOM element.

   @param instance root instance.
   @param parent the parent node
*/

   @Override
   public void writeItem(DocumentItem instance, Element parent)
   {
      parent.setName(getKey());
      parent.setAttribute(getAttributeName(), Integer.toString(this.index));
   }


/**
   Read the object from a DOM element.

   @param instance root instance.
   @param parent the parent DOM element.
 */

   @Override
   public void readItem(DocumentItem instance, Element parent) throws Exception
   {
      this.index = XmlUtils.getAttributeInt(parent, getAttributeName(), -1);
   }

   private int index;

   protected transient Node page;

/**
   String constants, stored masked.
*/

   static
   {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 0x59; break;
            case 1: key = 0x53; break;
            case 2: key = 0x07; break;
            case 3: key = 0x2f; break;
            default: key = 0x33; break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      attributeKey = new String(chars).intern();
   }


   public static final String attributeKey;

}
