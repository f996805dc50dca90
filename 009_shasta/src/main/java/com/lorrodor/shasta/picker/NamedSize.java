/*
 * Pairs a Dimension with a label. toString returns the label, and the static sizeOf reads the size
 * field directly without going through the getter.
 */
package com.lorrodor.shasta.picker;

import java.awt.Dimension;

class NamedSize {

   private Dimension size;
   private String label;

   public NamedSize(Dimension size, String label) {
      this.size = size;
      this.label = label;
   }

   //static accessor for the size field
   static Dimension sizeOf(NamedSize m) {
      return m.size;
   }

   public Dimension getSize() {
      return size;
   }

   public String getLabel() {
      return label;
   }


   public String toString() {
      return label;
   }
}
