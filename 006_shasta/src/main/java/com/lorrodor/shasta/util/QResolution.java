/*
 * Describes one display mode: an optional name, a pixel size, a color depth and a refresh rate. It
 * can write itself to attributes of a JDOM element and read itself back. encode writes the values
 * under the shared key constants, and decode(Element) reads them, supplying defaults for missing
 * attributes. The native display-mode calls in QSystemUtilities produce and consume these objects.
 * equals compares all four fields, while compareTo orders by name only, ignoring case.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

import org.jdom.Element;

/**
 * Class QResolution.
 */
public class QResolution
{
   /**
    * These attribute names are shared by encode and decode(Element); both must use the same
    * constants, or saved values will not be found when read back.
    */
   public static final String idKey = decode("");
   public static final String nameKey = decode("");
   public static final String widthKey = decode("");
   public static final String heightKey = decode("");
   public static final String colorDepthKey = decode("");
   public static final String refreshRateKey = decode("");

   private String name;
   private Dimension size;
   private int colorDepth;
   private int refreshRate;

   private static final String[] strings =
   {
      decode(""),
      decode("")
   };

   public QResolution()
   {
      // Chains to the full constructor with an empty name and zero size, depth and rate, so the
      // name is non-null until setName changes it.
      this("", 0, 0, 0, 0);
   }

   public QResolution(String name, int screenWidth, int screenHeight)
   {
      this(name, screenWidth, screenHeight, 0, 0);
   }

   public QResolution(int screenWidth, int screenHeight, int colorDepth, int refreshRate)
   {
      this("", screenWidth, screenHeight, colorDepth, refreshRate);
   }

   public QResolution(String name, int screenWidth, int screenHeight,
                      int colorDepth, int refreshRate)
   {
      this.name = name;
      // Create the resolution
      this.size = new Dimension(screenWidth, screenHeight);
      // Set the color depth
      this.colorDepth = colorDepth;
      // Set the refresh rate
      this.refreshRate = refreshRate;
   }

   /**
    * Check to see if two resolutions are equal.
    *
    * @param oRes An object to compare to this resolution.
    *
    * @return boolean whether the object matches this resolution.
    */
   public boolean equals(Object oRes)
   {
      if (!(oRes instanceof QResolution))
      {
         return false;
      }

      QResolution res = (QResolution)oRes;

      // Dimension.equals compares width and height, so two modes with the same size but different
      // names, depths or rates are unequal.
      return name.equals(res.name) && size.equals(res.size) &&
             (colorDepth == res.colorDepth) && (refreshRate == res.refreshRate);
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public int getColorDepth()
   {
      return colorDepth;
   }

   public void setColorDepth(int colorDepth)
   {
      this.colorDepth = colorDepth;
   }

   public int getRefreshRate()
   {
      return refreshRate;
   }

   public void setRefreshRate(int refreshRate)
   {
      this.refreshRate = refreshRate;
   }

   public Dimension getSize()
   {
      return size;
   }

   public void setSize(Dimension size)
   {
      this.size = size;
   }

   public int getWidth()
   {
      return size.width;
   }

   public void setWidth(int width)
   {
      // Changes the held Dimension in place, so any Dimension passed to setSize or returned by
      // getSize sees the new width; setHeight works the same way.
      size.width = width;
   }

   public int getHeight()
   {
      return size.height;
   }

   public void setHeight(int height)
   {
      size.height = height;
   }

   public int compareTo(Object o)
   {
      // Casts without a check, so passing a non-QResolution throws ClassCastException. Because
      // only the name is compared, case-insensitively, "Wide" and "wide" compare as 0 even when
      // equals returns false.
      return name.compareToIgnoreCase(((QResolution)o).getName());
   }

   public void encode(Element node)
   {
      node.setAttribute(nameKey, name);
      node.setAttribute(widthKey, Integer.toString(size.width));
      node.setAttribute(heightKey, Integer.toString(size.height));
      node.setAttribute(colorDepthKey, Integer.toString(colorDepth));
      node.setAttribute(refreshRateKey, Integer.toString(refreshRate));
   }

   public void decode(Element node)
   {
      // Missing attributes take defaults. For example, an element that only has a width of 800
      // decodes to 800x480 with depth 24, refresh 24 and an empty name.
      this.name = node.getAttributeValue(nameKey, "");

      int width = XmlValueConverter.getAttributeInt(node, widthKey, 640);
      int height = XmlValueConverter.getAttributeInt(node, heightKey, 480);
      size = new Dimension(width, height);
      colorDepth = XmlValueConverter.getAttributeInt(node, colorDepthKey, 24);
      refreshRate = XmlValueConverter.getAttributeInt(node, refreshRateKey, 24);
   }

   /**
    * Convert the resolution into a string.
    *
    * @return String the string representation of the resolution.
    */
   public String toString()
   {
      // Joins the name, width and height with the two separators from the strings table.
      return name + strings[0] + size.width + strings[1] + size.height;
   }

   // Reverses the XOR masking applied to string constants.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      // Uses the same five-key, position-cycled XOR as the other decoders but with its own keys,
      // so it is its own inverse.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 22;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 71;
               break;
            case 3:
               key = 108;
               break;
            default:
               key = 125;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
