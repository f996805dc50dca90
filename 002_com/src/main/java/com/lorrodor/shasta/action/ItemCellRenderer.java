/*
 * Renders list entries that are Attribute2 instances by their title and icon, each padded by a
 * three-pixel empty border.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ItemCellRenderer extends DefaultListCellRenderer {

   private Border border;

   ItemCellRenderer() {
      this.border = new EmptyBorder( 3, 3, 3, 3 );
   }

   @Override
   public Component getListCellRendererComponent( JList jList, Object value, int i, boolean b, boolean b1 ) {
      // The superclass call applies selection colours, font and focus state, and text and icon are
      // replaced afterwards, so that call must come first.
      super.getListCellRendererComponent( jList, value, i, b, b1 );

      // A value that is not an Attribute2 causes a ClassCastException, and a null value fails at
      // getTitle.
      Attribute2 entry = ( Attribute2 )value;

      this.setBorder( this.border );
      this.setText( entry.getTitle() );
      this.setIcon( entry.getIcon() );

      // The same label instance is returned for every cell, as Swing renderers expect.
      return this;
   }

}
