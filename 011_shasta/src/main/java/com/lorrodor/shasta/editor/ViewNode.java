/*
 * Ties a Setting to a Skin from the resource cache and stores it in XML as an attribute holding
 * the skin's name. writeNode and readNode let the superclass handle the element first, then write
 * or look up the skin under attributeName. The editing action is a ViewEditor created for this
 * node.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.document.DocumentItem;

import org.jdom.Element;

public class ViewNode extends Setting
{
   public static final String typeKey;

   public static final String attributeName;

   private Skin source;

   // Decodes the type key and attribute name constants.
   static
   {
      // typeKey and attributeName come from separate loops with identical keys, each XORing
      // character i with the key for i mod 5.
      char[] chars = "".toCharArray();

      for (int index = 0; index < chars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 106;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 122;
               break;
            case 3:
               key = 109;
               break;
            default:
               key = 80;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      typeKey = new String(chars).intern();

      char[] attributeChars = "".toCharArray();

      for (int index = 0; index < attributeChars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 106;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 122;
               break;
            case 3:
               key = 109;
               break;
            default:
               key = 80;
               break;
         }
         attributeChars[index] = (char)(attributeChars[index] ^ key);
      }
      attributeName = new String(attributeChars).intern();
   }
   
   public ViewNode()
   {
      this(ResourceCache.getInstance().getCachedItem());
   }

   public ViewNode(Skin source)
   {
      setSource(source);
      // The source is set first, so getSource already returns it while the ViewEditor is being
      // constructed.
      setAction(new ViewEditor(this));
   }
   
   @Override
   public String getTitle()
   {
      return typeKey;
   }
   
   public Skin getSource()
   {
      return source;
   }

   public void setSource(Skin source)
   {
      this.source = source;
   }

   @Override
   public void writeNode(DocumentItem page, 
                         Element element)
   {
      super.writeNode(page, element);
      // The skin is removed from the page item before its name is written, so source must be set
      // before writeNode runs.
      page.removeItem(source);
      element.setAttribute(attributeName, source.getName());
   }

   @Override
   public void readNode(DocumentItem page, Element element)
                        throws Exception
   {
      super.readNode(page, element);
      String id = element.getAttributeValue(attributeName);

      // Without the attribute, source keeps its earlier value, such as the cached skin chosen by
      // the no-argument constructor. An id that names a non-Skin item throws ClassCastException.
      if (id != null)
      {
         source = (Skin)page.getItem(id);
      }
   }
}
