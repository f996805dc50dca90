/*
 * Describes a display mode as a name, pixel size, colour depth and refresh rate. These are written
 * to or read from attributes of a JDOM element. encode stores each number as a decimal string, and
 * decode reads the values back through XmlValueConverter, passing a default for each number.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

import org.jdom.Element;

public class QResolution {

   public final static String nameAttr = "";
   public final static String widthAttr = "".intern();
   public final static String heightAttr = "".intern();
   public final static String colorDepthAttr = "".intern();
   public final static String refreshRateAttr = "".intern();
   public final static String extraAttr = "".intern();
   private static final String[] labels = {"".intern(), "".intern()};
   private String name;
   private Dimension size;
   private int colorDepth;
   private int refreshRate;

   /**
    * Builds a mode with all its numbers zero.
    */
   public QResolution() {
      this("", 0, 0, 0, 0);
   }

   public QResolution(String aName, int aWidth, int aHeight) {
      this(aName, aWidth, aHeight, 0, 0);
   }

   public QResolution(int aWidth, int aHeight, int aColorDepth,
         int aRefreshRate) {
      this("", aWidth, aHeight, aColorDepth, aRefreshRate);
   }

   public QResolution(String aName, int aWidth, int aHeight, int aColorDepth,
         int aRefreshRate) {
      name = aName;
      size = new Dimension(aWidth, aHeight);
      colorDepth = aColorDepth;
      refreshRate = aRefreshRate;
   }

   @Override
   public boolean equals(final Object anObj) {
      if (!(anObj instanceof QResolution)) {
         return false;
      }
      final QResolution tempResolution = (QResolution) anObj;
      // Equality needs all four fields to match. It throws NullPointerException when this object's
      // name or size is null, for example after setName(null).
      return name.equals(tempResolution.name) && size.equals(tempResolution.size) && colorDepth == tempResolution.colorDepth && refreshRate == tempResolution.refreshRate;
   }

   public String getName() {
      return name;
   }

   public void setName(String aName) {
      name = aName;
   }

   public int getColorDepth() {
      return colorDepth;
   }

   public void setColorDepth(int aColorDepth) {
      colorDepth = aColorDepth;
   }

   public int getRefreshRate() {
      return refreshRate;
   }

   public void setRefreshRate(int aRefreshRate) {
      refreshRate = aRefreshRate;
   }

   public Dimension getSize() {
      return size;
   }

   public void setSize(final Dimension aSize) {
      size = aSize;
   }

   public int getWidth() {
      return size.width;
   }

   /**
    * The width and height setters change the Dimension in place, so a Dimension obtained earlier
    * from getSize sees the change. setSize swaps in the caller's object itself.
    */
   public void setWidth(final int aWidth) {
      size.width = aWidth;
   }

   public int getHeight() {
      return size.height;
   }

   public void setHeight(final int aHeight) {
      size.height = aHeight;
   }

   /**
    * Orders by name alone, ignoring case and size. An argument that is not a QResolution throws
    * ClassCastException.
    */
   public int compareTo(final Object anObject) {
      return name.compareToIgnoreCase(((QResolution) anObject).getName());
   }

   public void encode(Element anElement) {
      anElement.setAttribute(nameAttr, name);
      anElement.setAttribute(widthAttr, Integer.toString(size.width));
      anElement.setAttribute(heightAttr, Integer.toString(size.height));
      anElement.setAttribute(colorDepthAttr, Integer.toString(colorDepth));
      anElement.setAttribute(refreshRateAttr, Integer.toString(refreshRate));
   }

   public void decode(Element anElement) {
      name = anElement.getAttributeValue(nameAttr, "");
      final int tempWidth = XmlValueConverter.getAttributeInt(anElement,
            widthAttr, 640);
      final int tempHeight = XmlValueConverter.getAttributeInt(anElement,
            heightAttr, 480);
      // A fresh Dimension is built rather than the old one updated, so callers holding the
      // previous size keep the old values. The defaults passed are 640 by 480, depth 24 and rate
      // 24.
      size = new Dimension(tempWidth, tempHeight);
      colorDepth = XmlValueConverter.getAttributeInt(anElement,
            colorDepthAttr, 24);
      refreshRate = XmlValueConverter.getAttributeInt(anElement,
            refreshRateAttr, 24);
   }

   @Override
   public String toString() {
      return name + labels[0] + size.width + labels[1] + size.height;
   }
}
