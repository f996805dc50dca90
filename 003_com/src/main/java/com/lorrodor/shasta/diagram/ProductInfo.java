/*
 * Holds a snapshot of the running application's identity and activation state, filled from the
 * Application and ActivationManager singletons by the constructor through refresh. writeXml stores
 * every field as an attribute of the given element and readXml reads them back. An enclosing
 * element with the expected name can override the activation flag and license.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.Model;
import com.lorrodor.shasta.model.XMLSerializer;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlUtilities;

import org.jdom.Element;

public class ProductInfo implements XMLSerializer, Cloneable
{
   public static final String ATTR_PLATFORM;

   public static final String ATTR_QUANTITY;

   public static final String ATTR_ID;

   public static final String ATTR_BUILD;

   public static final String ATTR_EDITION;

   public static final String ATTR_DESCRIPTION;

   public static final String ATTR_REGISTRATION;

   public static final String ATTR_LICENSE;

   public static final String ATTR_ACTIVATED;

   public static final String ATTR_TYPE;

   private String productId;

   private String description;

   private String version;

   private String build;

   /**
    * Taken from Application.getLevel and written as a decimal string under ATTR_QUANTITY.
    */
   private int quantity;

   private String platform;

   private boolean activated;

   private String registration;

   /**
    * Holds the machine id from ActivationManager and is written under ATTR_LICENSE.
    */
   private String license;

   /**
    * Name a parent element must have for readXml to take activated and license from it.
    */
   private static final String ELEMENT_NAME;

   static
   {
      ELEMENT_NAME = decode("");
      ATTR_REGISTRATION = decode("");
      ATTR_LICENSE = decode("");
      ATTR_PLATFORM = decode("");
      ATTR_EDITION = decode("");
      ATTR_ACTIVATED = decode("");
      ATTR_BUILD = decode("");
      ATTR_ID = decode("");
      ATTR_QUANTITY = decode("");
      ATTR_DESCRIPTION = decode("");
      ATTR_TYPE = decode("");
   }

   public ProductInfo()
   {
      refresh();
   }


   @Override
   public Object clone()
   {
      // A shallow copy is enough because every field is a primitive or an immutable String; copy
      // stays null only if super.clone throws, which Object.clone does not do for a Cloneable
      // class.
      ProductInfo copy = null;
      try
      {
         copy = (ProductInfo)super.clone();
      }
      catch(CloneNotSupportedException e)
      {
         // cloning is supported
      }
      return(copy);
   }

   /**
    * Overwrites every field from current application state, so calling it after readXml discards
    * what was read.
    */
   public void refresh()
   {
      Application application = Application.getInstance();

      productId = application.getName();
      description = application.getKind().getDescription();
      version = application.getVersion();
      build = application.getBuild();
      quantity = application.getLevel();
      platform = QSystemUtilities.getPrimaryFolderName();

      // extract activation information
      activated = ActivationManager.getInstance().isActivated();
      // Registration stays empty unless activated, and the license is asked for a registration
      // code only when activation is reported.
      registration = "";
      if(activated) registration = ActivationManager.getInstance().getLicense().getRegistrationCode();
      license = ActivationManager.getInstance().getMachineId();
   }


   public String getProductId()
   {
      return(productId);
   }


   public String getDescription()
   {
      return(description);
   }


   public String getVersion()
   {
      return(version);
   }


   public String getBuild()
   {
      return(build);
   }


   public int getQuantity()
   {
      return(quantity);
   }


   public String getPlatform()
   {
      return(platform);
   }


   public boolean isActivated()
   {
      return(activated);
   }


   public String getRegistration()
   {
      return(registration);
   }


   public String getLicense()
   {
      return(license);
   }


   /**
    * The version field goes under ATTR_EDITION and quantity as a decimal string; readXml uses the
    * same mappings.
    */
   @Override
   public void writeXml(Model model, Element element)
   {
      element.setAttribute(ATTR_ID, productId);
      element.setAttribute(ATTR_DESCRIPTION, description);
      element.setAttribute(ATTR_EDITION, version);
      element.setAttribute(ATTR_BUILD, build);
      element.setAttribute(ATTR_QUANTITY, Integer.toString(quantity));
      element.setAttribute(ATTR_PLATFORM, platform);

      // write activation information
      element.setAttribute(ATTR_ACTIVATED, Boolean.toString(activated));
      element.setAttribute(ATTR_REGISTRATION, registration);
      element.setAttribute(ATTR_LICENSE, license);
   }


   /**
    * Missing attributes become empty strings, 0 or false rather than keeping the values refresh
    * produced.
    */
   @Override
   public void readXml(Model model, Element element)
      throws Exception
   {
      productId = element.getAttributeValue(ATTR_ID, "");
      description = element.getAttributeValue(ATTR_DESCRIPTION, "");
      version = element.getAttributeValue(ATTR_EDITION, "");
      build = element.getAttributeValue(ATTR_BUILD, "");
      quantity = XmlUtilities.getAttributeInt(element, ATTR_QUANTITY, 0);
      platform = element.getAttributeValue(ATTR_PLATFORM, "");

      // read activation information
      activated =
         XmlUtilities.getAttributeBoolean(element, ATTR_ACTIVATED, false);
      registration = element.getAttributeValue(ATTR_REGISTRATION, "");
      license = element.getAttributeValue(ATTR_LICENSE, "");

      // attributes present on a matching parent element take precedence
      Element parentElement = element.getParent();
      // Each override applies only when the parent actually carries that attribute, so a parent
      // with just one of them leaves the other as read from element.
      if(parentElement.getName().equals(ELEMENT_NAME))
      {
         if(parentElement.getAttribute(ATTR_ACTIVATED) != null)
            activated = XmlUtilities.getAttributeBoolean(parentElement,
               ATTR_ACTIVATED, false);

         if(parentElement.getAttribute(ATTR_LICENSE) != null)
            license = parentElement.getAttributeValue(ATTR_LICENSE, "");
      }
   }


   /*
    * Decodes a masked string literal.
    */
   private static String decode(String value)
   {
      // Keys cycle by position modulo 5 with their own values here; index 8 uses 8 % 5 = 3 and key
      // 73, and the result is interned.
      char[] chars = value.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 90;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 75;
               break;
            case 3:
               key = 73;
               break;
            default:
               key = 97;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return(new String(chars).intern());
   }
}
