/*
 * Holds one named TextViewlet inside a Document3 and converts it to and from XML. writeItem nests
 * a content element holding an element named after the viewlet's class name. readItem reverses
 * this: it looks that class name up through ProjectManager, creates an instance reflectively and
 * lets the new viewlet read its own element.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Rectangle;

import org.jdom.Element;

public final class ContentSlot implements XmlSerializer
{
   private Document3 parent;
   private String name;
   private TextViewlet content;
   
   private static final String contentTag;

   public ContentSlot(Document3 parent)
   {
      this(parent, "", null);
   }

   public ContentSlot(Document3 parent, 
      String name, TextViewlet content)
   {
      this.parent = parent;
      this.name = name;
      setContent(content);
   }

   public Document3 getParent()
   {
      return parent;
   }

   public TextViewlet getContent()
   {
      return content;
   }

   /**
    * Any non-null content is put on z-order 400, the same layer DocumentGroup uses for its
    * children; null is stored as is.
    */
   public void setContent(TextViewlet newContent)
   {
      content = newContent;
      if (content != null)
      {
         content.setZOrder(400);
      }
   }
   
   public String getName()
   {
      return name;
   }
   
   public void setName(String value)
   {
      name = value;
   }
   
   /**
    * Returns null when no content is set, so callers must check before using the rectangle.
    */
   public Rectangle getBounds()
   {
      if (content != null)
      {
         return content.getBounds();
      }
      else
      {
         return null;
      }
   }
   
   public void writeItem(DocumentItem ctx, Element elm)
   {
      if (content != null)
      {
         Element contentElm = new Element(contentTag);
         elm.addContent(contentElm);

         Element textElm = new Element(content.getClassName());
         contentElm.addContent(textElm);
         content.writeItem(ctx, textElm);
      }
   }

   /**
    * A missing content element, or one with no child, leaves the current content as it was.
    * Failures while instantiating the named class propagate as exceptions from this method.
    */
   public void readItem(DocumentItem ctx, Element elm) throws Exception
   {
      Element contentElm = elm.getChild(contentTag);
      if (contentElm != null)
      {
         Element textElm = XmlValueConverter.getFirstChild(contentElm);
         if (textElm != null)
         {
            String className = textElm.getName();
            content = (TextViewlet)
               ProjectManager.getInstance().getClassByName(className).newInstance();
            content.readItem(ctx, textElm);
         }
      }
   }
   
   static
   {
      contentTag = "";
   }
}
