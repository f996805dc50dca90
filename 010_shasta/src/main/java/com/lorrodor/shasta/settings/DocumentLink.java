package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
   Settings for a link target on a diagram page.
*/

public abstract class DocumentLink extends LinkItem
{

/**
   Constructor.
*/

   public DocumentLink()
   {
      super();
   }


/**
   Constructor.

   @param index the index of the target page
*/

   public DocumentLink(int index)
   {
      super(index);
   }


/**
   Clone this property.
*/

   @Override
   public Object clone()
   {
      DocumentLink o = (DocumentLink)super.clone();
      if (this.document != null)
         o.setDocument((LinkType)this.document.clone());
      else
         o.setDocument(null);
      return o;
   }


/**
   Get position of the link behavior.

   @return the position of the link
*/

   public int getPosition()
   {
      return this.position;
   }


/**
   Set the position of the link behavior.

   @param position the position of the link
*/

   public void setPosition(int position)
   {
      logger.debug(names[0] + position);
      this.position = position;
   }


/**
   Get the document being linked to.

   @return the document the link gose to
*/

   public LinkType getDocument()
   {
      if (this.document == null)
      {
         Node ps = getPage();
         if (ps != null)
         {
            this.document = (LinkType) ps.getConstraint();
         }
      }
      return this.document;
   }


/**
   Set the document being linked to.

   @param document the document
*/

   public void setDocument(LinkType document)
   {
      this.document = document;
   }


/**
   Ensure document position has correct value by converting from the page position.
*/

   protected void updateDocumentPosition()
   {
      Node page = getPage();
      if (page != null)
      {
         Node copy = (Node)page.clone();
         LinkType document = getDocument();
         if (document.isGrouping())
            copy.setLength(this.position);
         document.apply(copy);
         this.position = copy.getLength();
      }
   }


/**
   Get the class attribute name for the type.

   @return the name that should be used as the class attribute
   in the XML schema
*/

   @Override
   protected String getAttributeName()
   {
      return names[1];
   }


/**
   Apply 'seek' values (ids to index) for the item.
 */

   @Override
   public void remapIds(Map<Integer, Node> seek, boolean convert)
   {
      super.remapIds(seek, convert);
      if (this.document != null)
         this.document.remapIds(seek, convert);
   }


/**
   Write the object into a DOM element.

   @param instance root instance.
   @param parent the parent node
*/

   @Override
   public void writeItem(DocumentItem instance, Element parent)
   {
      super.writeItem(instance, parent);
      updateDocumentPosition();
      parent.setAttribute(attributeName, Integer.toString(this.position));
      if (this.document != null)
      {
         parent.setAttribute(documentAttributeName, this.document.getTypeName());
      }
   }


/**
   Read the object from a DOM element.

   @param instance root instance.
   @param parent the parent DOM element.
 */

   @Override
   public void readItem(DocumentItem instance, Element parent) throws Exception
   {
      super.readItem(instance, parent);

      this.position = XmlUtils.getAttributeInt(parent, attributeName, 0);

      if (parent.getAttribute(documentAttributeName) != null)
      {
         LinkType document = LinkType.fromName(parent.getAttributeValue(documentAttributeName));
         if (document != null)
            this.document = document;
      }
   }


/**
   Unmask the characters of a string constant (first step).
*/

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x2e;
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
            case 0: key = 3; break;
            case 1: key = 44; break;
            case 2: key = 62; break;
            case 3: key = 57; break;
            default: key = 46; break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

/**
   Link position.
*/

   private int position = 0;

/**
   Link type.
*/

   private LinkType document = null;

/**
   Class logger.
*/

   private static Logger logger;

/**
   String constants.
*/

   static
   {
      documentAttributeName = fromXorChars(toXorChars(""));
      attributeName = fromXorChars(toXorChars(""));
      String label[] = new String[2];
      label[0] = fromXorChars(toXorChars(""));
      label[1] = fromXorChars(toXorChars(""));
      names = label;
      logger = LogConfig.getLogger(fromXorChars(toXorChars("")));
   }


   public static final String attributeName;

   public static final String documentAttributeName;

   private static final String names[];

}
