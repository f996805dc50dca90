/*
 * Holds a whole-number count for an attribute and renders it as text built from resource strings:
 * a prefix, the separator, the number and a singular or plural suffix. writeItem stores the count
 * as an attribute of the element, and readItem reads it back. All labels, the element name and the
 * attribute name are resolved once at class initialization from decoded resource keys.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.jdom.Element;

public class Quantity extends Attribute2 {

   /**
    * Starts at 1 with the no-argument constructor; any int is accepted, including zero and
    * negatives.
    */
   private int count;

   // Text, appears before item count
   private static final String prefix;
   /**
    * Used instead of prefix when the count is below zero, and comes before the magnitude.
    */
   private static final String negativePrefix;

   /**
    * Chosen when a non-negative count is above 1; suffix is used otherwise.
    */
   private static final String pluralSuffix;
   private static final String suffix;

   // Placed between the prefix and the count.
   private static final String separator;

   // Element name and key.
   public static final String tagName;

   public static final String attributeName;

   private static final String title;
   public static final Icon icon;

   public Quantity() {
      count = 1;
   }

   public Quantity( int count ) {
      this.count = count;
   }

   @Override
   public Object clone() {
      return super.clone();
   }

   @Override
   public String getKey() {
      return tagName;
   }

   @Override
   public String getTitle() {
      return title;
   }

   /**
    * Builds the text from the resolved labels and writes the magnitude of the count after the
    * separator, followed by a space.
    */
   @Override
   public String getDescription() {
      StringBuffer b = new StringBuffer();

      // Zero takes this branch, so with count 0 the text reads prefix, separator, "0 " and suffix.
      if ( count >= 0 ) {
         b.append( prefix );
         b.append( separator );
         b.append( count );
         b.append( " " );
         // For count 3 this appends pluralSuffix after "3 "; for count 1 it appends suffix.
         if ( count > 1 ) {
            b.append( pluralSuffix );
         }
         else {
            b.append( suffix );
         }
      }
      else {
         // Negative counts are written as negativePrefix followed by the positive value, so -2
         // becomes negativePrefix, separator, "2 " and a suffix.
         b.append( negativePrefix );
         b.append( separator );
         b.append( -count );
         b.append( " " );
         if ( count < 1 ) {
            b.append( pluralSuffix );
         }
         else {
            b.append( suffix );
         }
      }
      return b.toString();
   }

   public int getCount() {
      return count;
   }

   public void setCount( int count ) {
      this.count = count;
   }

   @Override
   public void writeItem( DocumentItem doc, Element elem ) {
      // Renames the given element to the key and records the count as a decimal string, the form
      // readItem parses back.
      elem.setName( tagName );
      elem.setAttribute( attributeName, Integer.toString( count ) );
   }

   @Override
   public void readItem( DocumentItem doc, Element elem ) throws Exception {
      // Passes 1 as the third argument, the same value the no-argument constructor starts with.
      setCount( XmlValueConverter.getAttributeInt( elem, attributeName, 1 ) );
   }

   @Override
   public Icon getIcon() {
      return icon;
   }

   static {
      // Runs once at class initialization. tagName and attributeName are computed rather than
      // constant, so their first read from another class triggers this block and its resource
      // lookups.
      String s;

      s = "";
      separator = decodeChars( toXorChars( s ) );

      s = "";
      attributeName = decodeChars( toXorChars( s ) );

      s = "";
      tagName = decodeChars( toXorChars( s ) );

      QResourceManager qrm = QResourceManager.getInstance();

      s = "";
      icon = qrm.getImage( decodeChars( toXorChars( s ) ) );

      s = "";
      title = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      prefix = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      negativePrefix = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      pluralSuffix = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      suffix = qrm.getString( decodeChars( toXorChars( s ) ) );
   }

   /**
    * XORs each char in place with the char of a fixed key at the same index modulo the key length,
    * then interns the text.
    */
   private static String decodeChars( final char[] chars ) {
      for( int i = 0, size = chars.length; i < size; i++ ) {
         chars[ i ] ^= "\"k8m\u0019".charAt( i % "\"k8m\u0019".length() );
      }
      return new String( chars ).intern();
   }

   /**
    * A single-char input gets one extra XOR with a fixed value before decodeChars runs; longer or
    * empty input passes through unchanged.
    */
   private static char[] toXorChars( final String value ) {
      final char[] chars = value.toCharArray();
      if ( chars.length == 1 ) {
         chars[ 0 ] ^= 25;
      }
      return chars;
   }

}
