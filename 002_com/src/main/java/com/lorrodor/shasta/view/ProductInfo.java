/*
 * Captures the running product's identity and activation state, and reads or writes it as
 * attributes of an XML element. The constructor fills every field through loadFromSystem from the
 * application, system utilities and activation manager, so a new instance reflects the current
 * machine. writeItem and readItem use the same static attribute names, so an element that was
 * written reads back into the same field values. readItem also lets the parent element override
 * the activation flag and license type when the parent has the expected element name.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ProductInfo
   implements XmlSerializer, Cloneable
{
   /**
    * The name a parent element must have for readItem to take activation and type attributes from
    * it.
    */
   private static final String elementName;
   public static final String keyAttr;
   public static final String codeAttr;
   public static final String buildAttr;
   public static final String vendorAttr;
   public static final String releaseAttr;
   public static final String licenseAttr;
   public static final String serialAttr;
   public static final String machineAttr;
   public static final String activatedAttr;
   /**
    * Assigned in the static block but used by neither writeItem nor readItem.
    */
   public static final String reservedAttr;
   
   private String key;
   private String code;
   private String build;
   private String vendor;
   private int release;
   private String machineId;
   private boolean activated;
   private String licenseNumber;
   private String licenseType;
   
   public ProductInfo()
   {
      this.loadFromSystem();
   }

   @Override
   public Object clone()
   {
      ProductInfo copy = null;
      try
      {
         // super.clone copies the fields one for one. They are strings, an int and a boolean, so
         // the copy and the original can be changed independently through the setters.
         copy = (ProductInfo)super.clone();
      }
      catch ( CloneNotSupportedException e )
      {
      }
      return copy;
   }
   
   public void loadFromSystem()
   {
      final Application app = Application.getInstance();
      this.key = app.getAppName();
      this.code = app.getEdition().getCode();
      this.build = app.getGroup();
      this.vendor = app.getSuffix();
      this.release = app.getLevel();
      this.machineId = QSystemUtilities.getDataDirName();
      this.activated = ActivationManager.getInstance().isActivated();
      
      // The license number defaults to empty and is read from the activation manager only when
      // activated, so an unactivated instance writes an empty license attribute.
      this.licenseNumber = "";
      if ( this.activated )
      {
         this.licenseNumber = ActivationManager.getInstance().getLicense().getKey();
      }
      // licenseType is filled from the activation manager's machine id, while machineId above
      // comes from the data directory name.
      this.licenseType = ActivationManager.getInstance().getMachineId();
   }
   
   public String getKey()
   {
      return key;
   }
   
   public void setKey( String key )
   {
      this.key = key;
   }
   
   /**
    * Returns the code field set by setCode and loadFromSystem.
    */
   public String getCode2()
   {
      return code;
   }
   
   public void setCode( String code )
   {
      this.code = code;
   }
   
   public String getBuild()
   {
      return build;
   }
   
   public void setBuild( String version )
   {
      this.build = version;
   }
   
   public String getVendor()
   {
      return vendor;
   }
   
   public void setVendor( String vendor )
   {
      this.vendor = vendor;
   }
   
   public int getRelease()
   {
      return release;
   }
   
   public void setRelease( int release )
   {
      this.release = release;
   }
   
   public String getMachineId()
   {
      return machineId;
   }
   
   public void setMachineId( String machineId )
   {
      this.machineId = machineId;
   }
   
   public boolean isActivated()
   {
      return activated;
   }
   
   public void setActivated( boolean activated )
   {
      this.activated = activated;
   }
   
   
   public String getLicenseNumber()
   {
      return licenseNumber;
   }
   
   public void setLicenseNumber( String licenseNumber )
   {
      this.licenseNumber = licenseNumber;
   }
   
   
   public String getLicenseType()
   {
      return licenseType;
   }
   
   public void setLicenseType( String licenseType )
   {
      this.licenseType = licenseType;
   }
   
   @Override
   public void writeItem( DocumentItem doc, Element xml_tag )
   {
      xml_tag.setAttribute( keyAttr, key );
      xml_tag.setAttribute( codeAttr, code );
      xml_tag.setAttribute( buildAttr, build );
      xml_tag.setAttribute( vendorAttr, vendor );
      // release and activated are written as decimal text and as "true"/"false", which the int and
      // boolean readers in readItem parse back.
      xml_tag.setAttribute( releaseAttr, Integer.toString( release ) );
      xml_tag.setAttribute( machineAttr, machineId );
      xml_tag.setAttribute( activatedAttr, Boolean.toString( activated ) );
      // licenseNumber is stored under licenseAttr and licenseType under serialAttr, and readItem
      // uses the same pairing.
      xml_tag.setAttribute( licenseAttr, licenseNumber );
      xml_tag.setAttribute( serialAttr, licenseType );
   }

   @Override
   public void readItem( DocumentItem doc, Element xml_tag ) throws Exception
   {
      // Missing attributes fall back to empty strings, 0 for release and false for activated.
      this.key = xml_tag.getAttributeValue( keyAttr, "" );
      this.code = xml_tag.getAttributeValue( codeAttr, "" );
      this.build = xml_tag.getAttributeValue( buildAttr, "" );
      this.vendor = xml_tag.getAttributeValue( vendorAttr, "" );
      this.release = XmlValueConverter.getAttributeInt( xml_tag, releaseAttr, 0 );
      this.machineId = xml_tag.getAttributeValue( machineAttr, "" );
      this.activated = XmlValueConverter.getAttributeBoolean( xml_tag, activatedAttr, false );
      this.licenseNumber = xml_tag.getAttributeValue( licenseAttr, "" );
      this.licenseType = xml_tag.getAttributeValue( serialAttr, "" );

      // The parent is cast to Element, so the element being read must sit inside another element
      // rather than directly under a document.
      Element parent = (Element) xml_tag.getParent();
      if ( parent.getName().equals( elementName ) )
      {
         // A parent value replaces the child's value only when the parent carries that attribute.
         // For example, a child with activated="false" under a matching parent with
         // activated="true" ends with activated true.
         if ( parent.getAttribute( activatedAttr ) != null )
         {
            this.activated = XmlValueConverter.getAttributeBoolean( parent, activatedAttr, false );
         }
         if ( parent.getAttribute( serialAttr ) != null )
         {
            this.licenseType = parent.getAttributeValue( serialAttr, "" );
         }
      }
   }

   // Decodes a string constant by XOR with a repeating five-character key.
   private static String deobfuscate( String s )
   {
      char[] chars = s.toCharArray();
      for ( int i = 0; i < chars.length; i++ )
      {
         int key;
         switch ( i % 5 )
         {
            case 0:
               key = 72;
               break;
            case 1:
               key = 70;
               break;
            case 2:
               key = 18;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 43;
               break;
         }
         chars[ i ] = (char)( chars[ i ] ^ key );
      }
      return new String( chars ).intern();
   }
   
   static
   {
      // Each constant is bound to the result for its own position, and the order here differs from
      // the field declaration order. Reordering these pairs would swap attribute names between
      // fields and change the XML layout.
      String deobfName = deobfuscate( "" );
      elementName = deobfName;

      deobfName = deobfuscate( "" );
      keyAttr = deobfName;
      deobfName = deobfuscate( "" );
      codeAttr = deobfName;
      deobfName = deobfuscate( "" );
      buildAttr = deobfName;
      deobfName = deobfuscate( "" );
      vendorAttr = deobfName;
      deobfName = deobfuscate( "" );
      releaseAttr = deobfName;
      deobfName = deobfuscate( "" );
      activatedAttr = deobfName;
      deobfName = deobfuscate( "" );
      licenseAttr = deobfName;
      deobfName = deobfuscate( "" );
      serialAttr = deobfName;
      deobfName = deobfuscate( "" );
      machineAttr = deobfName;
      deobfName = deobfuscate( "" );
      reservedAttr = deobfName;
   }

}
