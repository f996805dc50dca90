/*
 * Builds a 500 by 500 frame that holds one selectable component at a fixed position, with that
 * component's events handled by a listener bound to this frame.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public class MainFrame extends JFrame {

  private SelectableComponent view;

  private static final String TITLE;
  static {
    TITLE = "";
  }

  /**
   * throws HeadlessException
   */
  public MainFrame() throws HeadlessException {
    super(TITLE);

    Container c = this.getContentPane();

    // With no layout manager, the view's own setBounds is the only thing that gives it a size and
    // place.
    c.setLayout(null);

    this.view = new SelectableComponent();
    this.view.setBounds(50, 50, 300, 300);
    this.view.setSelectable(true);

    c.add(this.view);

    this.view.setListener(new MainFrameListener(this));

    this.setBounds(50, 50, 500, 500);
  }
}
