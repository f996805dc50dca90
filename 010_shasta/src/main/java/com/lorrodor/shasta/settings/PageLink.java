package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Map;

import javax.swing.Icon;

/**
   Page Link setting.
*/

public class PageLink extends LinkItem
{

/**
   Default constructor.
*/

   public PageLink()
   {
   }

/**
   Clone this link.
*/

   @Override
   public Object clone()
   {
      return (PageLink) super.clone();
   }


/**
   Key value for the property.

   @return unique key
*/

   @Override
   public String getKey()
   {
      return label;
   }


/**
   General name for the type of link.

   @return the name
*/

   @Override
   public String getTitle()
   {
      return baseName;
   }


   @Override
   public String getDescription()
   {
      Page linkedPage = getDocument();
      String description = baseName + separator;
      if (linkedPage != null)
         description += linkedPage.getTitle();
      return description;
   }


/**
   Get position of the link (in page order).

   @return the page position of the link
*/

   public int getPosition()
   {
      return this.getIndex();
   }


/**
   Set the position of the link (in page order).

   @param position the page position of the link
*/

   public void setPosition(int position)
   {
      this.setIndex(position);
   }


/**
   Get the document being linked to.

   @return the document the link goes to, or <code>null</code> if
   not a document type link.
*/

   public Page getDocument()
   {
      Page document = null;
      Node page = getPage();
      if (page instanceof Page)
         document = (Page)page;
      return document;
   }


/**
   Get the diagram document being linked to.

   @return the document the link goes to
*/

   @Override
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
               ItemContainer relateParent = (ItemContainer)diagramPage.findAncestor(ItemContainer.class);
               if (relateParent != null)
               {
                  this.page = relateParent.getItemAt(this.getIndex());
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

   @Override
   protected String getAttributeName()
   {
      return attributeName;
   }


   @Override
   public Icon getIcon()
   {
      return icon15;
   }


/**
   Apply 'seek' values (ids to index) for the item, only when converting.
 */

   @Override
   public void remapIds(Map<Integer, Node> seek, boolean convert)
   {
      if (convert)
      {
         super.remapIds(seek, convert);
      }
   }


/**
   Unmask the characters of a string constant (first step).
*/

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 9;
      return chars;
   }


/**
   Unmask the characters of a string constant (second step).
*/

   private static String fromXorChars(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0: key = 1; break;
            case 1: key = 46; break;
            case 2: key = 36; break;
            case 3: key = 82; break;
            default: key = 9; break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }


/**
   String constants.
*/

   static
   {
      separator = fromXorChars(toXorChars(""));
      attributeName = fromXorChars(toXorChars(""));
      label = fromXorChars(toXorChars(""));
      QResourceManager manager = QResourceManager.getInstance();
      baseName = manager.getString(fromXorChars(toXorChars("")));
      manager = QResourceManager.getInstance();
      icon15 = manager.getImage(fromXorChars(toXorChars("")));
   }

   private static final String separator;

   private static final String baseName;

   public static final String label;

   public static final String attributeName;

   public static final Icon icon15;

}
