/*
 * Describes a display mode by name, pixel size, colour depth and refresh rate, and writes it to
 * and reads it from a JDOM element's attributes. The static block decodes the attribute names and
 * two toString separators once, at class load. encode writes all five attributes, and decode reads
 * them back with fixed fallbacks. equals compares all four values, while compareTo orders by name
 * alone, ignoring case.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

import org.jdom.Element;

public class QResolution {
   public static final String nameAttr;
   public static final String widthAttr;
   public static final String heightAttr;
   public static final String colorDepthAttr;
   public static final String refreshRateAttr;
   public static final String spareAttr;

   private String name;
   private Dimension size;
   private int colorDepth;
   private int refreshRate;

   /**
    * Index 1 goes between name and width, index 0 between width and height, in toString.
    */
   private static final String separators[];

   static {
      widthAttr = decodeString( "" ); //$NON-NLS-1$
      colorDepthAttr = decodeString( "" ); //$NON-NLS-1$
      heightAttr = decodeString( "" ); //$NON-NLS-1$
      refreshRateAttr = decodeString( "" ); //$NON-NLS-1$
      spareAttr = decodeString( "" ); //$NON-NLS-1$
      nameAttr = decodeString( "" ); //$NON-NLS-1$
      // The array is filled first and then assigned, so the final field is set exactly once.
      String temp[] = new String[2];
      temp[0] = decodeString( "" ); //$NON-NLS-1$
      temp[1] = decodeString( "" ); //$NON-NLS-1$
      separators = temp;
   }

   // Strings are stored XOR-encoded with a repeating five-value key.
   private static String decodeString( String encoded ) {
      char ac[] = encoded.toCharArray();
      for ( int j = 0, k = ac.length; k > j; j++ ) {
         char c;
         // The key is chosen by position modulo 5: position 6 gives 6 % 5 = 1, key '\030'.
         switch ( j % 5 ) {
            case 0: // '\0'
               c = '`';
               break;

            case 1: // '\001'
               c = '\030';
               break;

            case 2: // '\002'
               c = 'u';
               break;

            case 3: // '\003'
               c = '_';
               break;

            default:
               c = '7';
               break;
         }
         ac[j] ^= c;
      }

      String result = new String( ac );
      return result.intern();
   }

   /**
    * Empty name, and zero width, height, depth and rate.
    */
   public QResolution() {
      this( "", 0, 0, 0, 0 ); //$NON-NLS-1$
   }

   public QResolution( String name, int width, int height ) {
      this( name, width, height, 0, 0 );
   }

   public QResolution( int width, int height, int colorDepth, int refreshRate ) {
      this( "", width, height, colorDepth, refreshRate ); //$NON-NLS-1$
   }

   public QResolution( String name, int width, int height, int colorDepth, int refreshRate ) {
      this.name = name;
      this.size = new Dimension( width, height );
      this.colorDepth = colorDepth;
      this.refreshRate = refreshRate;
   }

   @Override
   public boolean equals( Object o ) {
      if ( !(o instanceof QResolution) )
         return false;
      QResolution resolution = (QResolution) o;
      // A null name throws here. Dimension.equals compares width and height.
      return name.equals( resolution.name ) && size.equals( resolution.size ) && colorDepth == resolution.colorDepth && refreshRate == resolution.refreshRate;
   }

   public String getName() {
      return name;
   }

   public void setName( String name ) {
      this.name = name;
   }

   public int getColorDepth() {
      return colorDepth;
   }

   public void setColorDepth( int colorDepth ) {
      this.colorDepth = colorDepth;
   }

   public int getRefreshRate() {
      return refreshRate;
   }

   public void setRefreshRate( int refreshRate ) {
      this.refreshRate = refreshRate;
   }

   public Dimension getSize() {
      return size;
   }

   public void setSize( Dimension size ) {
      this.size = size;
   }

   public int getWidth() {
      return size.width;
   }

   /**
    * Mutates the Dimension in place, so a Dimension taken from getSize or passed to setSize
    * changes too.
    */
   public void setWidth( int width ) {
      size.width = width;
   }

   public int getHeight() {
      return size.height;
   }

   public void setHeight( int height ) {
      size.height = height;
   }

   public int compareTo( Object o ) {
      // A non-QResolution argument throws ClassCastException. Two modes with the same name
      // differing only in case compare as 0 even when equals is false.
      QResolution resolution = (QResolution) o;
      return name.compareToIgnoreCase( resolution.getName() );
   }

   public void encode( Element objectElement ) {
      objectElement.setAttribute( nameAttr, name );
      objectElement.setAttribute( widthAttr, Integer.toString( size.width ) );
      objectElement.setAttribute( heightAttr, Integer.toString( size.height ) );
      objectElement.setAttribute( colorDepthAttr, Integer.toString( colorDepth ) );
      objectElement.setAttribute( refreshRateAttr, Integer.toString( refreshRate ) );
   }

   public void decode( Element objectElement ) {
      // 640, 480, 24 and 24 are passed as the fallbacks for width, height, depth and refresh. size
      // is replaced by a new Dimension rather than mutated.
      name = objectElement.getAttributeValue( nameAttr, "" ); //$NON-NLS-1$
      int width = XmlUtils.getAttributeInt( objectElement, widthAttr, 640 );
      int height = XmlUtils.getAttributeInt( objectElement, heightAttr, 480 );
      size = new Dimension( width, height );
      colorDepth = XmlUtils.getAttributeInt( objectElement, colorDepthAttr, 24 );
      refreshRate = XmlUtils.getAttributeInt( objectElement, refreshRateAttr, 24 );
   }

   @Override
   public String toString() {
      // Example: name "A", 800 by 600 yields "A", then separators[1], then "800", then
      // separators[0], then "600".
      return name + separators[1] + size.width + separators[0] + size.height;
   }

}
