/*
 * Scroll pane that wraps one component and drops its border when constructed.
 */
package com.lorrodor.shasta.layout;

import java.awt.Component;

import javax.swing.JScrollPane;

class BorderlessScrollPane extends JScrollPane {
  
    public BorderlessScrollPane(final Component content) {
    super(content);
    setBorder(null);
  }

}
