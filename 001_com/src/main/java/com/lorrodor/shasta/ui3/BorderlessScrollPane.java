package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.JScrollPane;

// a quick extension to remove the default border from a scroll pane
class BorderlessScrollPane extends JScrollPane {

  //------------------------------------------------------------------------
  // alternate initializer that simply calls the parent component
  //------------------------------------------------------------------------
  public BorderlessScrollPane(Component component) {
    super(component);

    setBorder(null);
  }

}
