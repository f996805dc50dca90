/*
 * A name/value pair with an optional date. writeItem stores it as attributes of one XML element
 * and readItem restores it; clone gives a shallow copy.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.Date;

import org.jdom.Element;

public final class Metadata implements XmlSerializer, java.lang.Cloneable
{
   private String name = "";
   private String value = "";
   private Date date = null;
   
   public Metadata()
   {
   }
   
   /**
    * Uses Object.clone, so the copy shares the same Date instance. If cloning fails, the error
    * goes to ErrorReporter and null is returned.
    */
   public Object clone()
   {
      Metadata copy = null;
      try
      {
         copy = (Metadata)super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         ErrorReporter.getInstance().handleThrowable(e);
      }
      return copy;
   }
   
   /**
    * The date attribute is written only when a date is set, formatted by
    * XmlValueConverter.dateToString.
    */
   public void writeItem(DocumentItem ctx, Element elm)
   {
      elm.setAttribute(nameKey, name);
      elm.setAttribute(valueKey, value);
      if (date != null)
      {
         elm.setAttribute(dateKey, 
            XmlValueConverter.dateToString(date));
      }
   }

   /**
    * Absent name or value attributes read back as empty strings, and an absent date as null,
    * matching writeItem's omission of a null date.
    */
   public void readItem(DocumentItem ctx, Element elm) throws Exception
   {
      name = elm.getAttributeValue(nameKey, "");
      value = elm.getAttributeValue(valueKey, "");
      date = XmlValueConverter.getAttributeDate(elm, dateKey, null);
   }

   public String getName()
   {
      return name;
   }
   
   public void setName(String name)
   {
      this.name = name;
   }
   
   public String getValue()
   {
      return value;
   }
   
   public void setValue(String value)
   {
      this.value = value;
   }
   
   public Date getDate()
   {
      return date;
   }
   
   public void setDate(Date date)
   {
      this.date = date;
   }
   
   public static final String
      dateKey,
      nameKey,
      extraKey,
      valueKey;
   
   static
   {
      dateKey = "";
      nameKey = "";
      extraKey = "";
      valueKey = "";
   }
}
