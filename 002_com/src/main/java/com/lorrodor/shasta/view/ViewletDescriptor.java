/*
 * Holds the identity of a viewlet (a numeric id, a viewlet URL and a stats URL) plus a name, and
 * saves all but the name as XML attributes. It is built either empty, with id -1 and empty URLs,
 * or copied from a QViewletInfo. readXml restores the same defaults for missing attributes, so
 * empty values survive a write and read unchanged.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.document.Persistable;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

import org.jdom.Element;

public class ViewletDescriptor implements Persistable, Cloneable
{
   public ViewletDescriptor()
   {
      viewletId = -1;
      viewletUrl = "";
      statsUrl = "";
   }

   public ViewletDescriptor(QViewletInfo r)
   {
      viewletId = r.getViewletId();
      viewletUrl = r.getViewletUrl();
      statsUrl = r.getStatsUrl();
   }

   @Override
   public Object clone()
   {
      ViewletDescriptor clone = null;

      try
      {
         // Field-by-field copy; every field is an int or a String, so the copy shares nothing that
         // can change.
         clone = (ViewletDescriptor)super.clone();
      }
      catch (CloneNotSupportedException ex)
      {
         // Cannot happen, the class implements Cloneable
      }

      return clone;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String value)
   {
      name = value;
   }

   public int getViewletId()
   {
      return viewletId;
   }

   public void setViewletId(int value)
   {
      viewletId = value;
   }

   public String getViewletUrl()
   {
      return viewletUrl;
   }

   public void setViewletUrl(String viewletUrl)
   {
      this.viewletUrl = viewletUrl;
   }

   public String getStatsUrl()
   {
      return statsUrl;
   }

   public void setStatsUrl(String statsUrl)
   {
      this.statsUrl = statsUrl;
   }

   @Override
   public boolean equals(Object o)
   {
      boolean result;

      if (o != null && (o instanceof ViewletDescriptor))
      {
         ViewletDescriptor r = (ViewletDescriptor)o;
         // All four fields must match, including name even though writeXml does not save it. name
         // is dereferenced directly, so it must not be null.
         result = name.equals(r.name) && viewletId == r.viewletId && viewletUrl.equals(r.viewletUrl) && statsUrl.equals(r.statsUrl);
      }
      else
      {
         result = false;
      }

      return result;
   }

   @Override
   public void writeXml(Document2 document, Element element)
   {
      // The id is always written. Each URL is written only when StringUtils2.isEmpty reports it
      // has content, and readXml turns a missing URL back into an empty string.
      element.setAttribute(idAttribute, Integer.toString(viewletId));
      if (!StringUtils2.isEmpty(viewletUrl))
         element.setAttribute(urlAttribute, viewletUrl);
      if (!StringUtils2.isEmpty(statsUrl))
         element.setAttribute(statsUrlAttribute, statsUrl);
   }

   @Override
   public void readXml(Document2 document, Element element) throws Exception
   {
      // Missing attributes give -1 and empty strings, matching the no-argument constructor; name
      // is left as it was.
      viewletId = XmlValueConverter.getAttributeInt(element, idAttribute, -1);
      viewletUrl = element.getAttributeValue(urlAttribute, "");
      statsUrl = element.getAttributeValue(statsUrlAttribute, "");
   }

   private int viewletId;
   private String viewletUrl;
   private String name = "";
   private String statsUrl;

   public static final String tagName = decode("");
   private static final String idAttribute = decode("");
   public static final String urlAttribute = decode("");
   private static final String statsUrlAttribute = decode("");

   // Reverses the XOR scrambling of the string constants
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      // Each char is XORed with one of five values chosen by its index modulo 5, and the result is
      // interned so equal constants share one instance.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 34;
               break;
            case 1:
               key = 21;
               break;
            case 2:
               key = 31;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 71;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
