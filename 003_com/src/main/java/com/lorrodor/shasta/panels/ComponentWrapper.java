package com.lorrodor.shasta.panels;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane of the start page, without a border.
 */
class ComponentWrapper extends JScrollPane {

   ComponentWrapper(Component view) {
      super(view);

      setBorder(null);
   }
}
