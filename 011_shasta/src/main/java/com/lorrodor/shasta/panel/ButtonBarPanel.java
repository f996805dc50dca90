/*
 * Builds a horizontal row of three buttons for a DockPanel, taking their texts from a static
 * labels table that the static initializer fills when the class is first loaded. Only the first
 * button added gets a ButtonListener, and that listener is built around this panel, so it can
 * reach the owning DockPanel through getOwner.
 */
package com.lorrodor.shasta.panel;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonBarPanel extends JPanel {

  public ButtonBarPanel(DockPanel owner) {
    this.owner = owner;

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    // labels[2] is added first, so the on-screen order is the third label, then the first, then
    // the second.
    JButton button = new JButton(labels[2]);
    button.addActionListener(new ButtonListener(this));
    add(button);
    add(new JButton(labels[0]));
    add(new JButton(labels[1]));
  }

  private DockPanel owner;
  private int selectedIndex = 1;
  private JButton firstButton;
  private JButton secondButton;
  private JButton thirdButton;
  private JButton fourthButton;

  /**
   * Static accessor that lets code holding only this panel reach the DockPanel passed to the
   * constructor.
   */
  static DockPanel getOwner(ButtonBarPanel panel) {
    return panel.owner;
  }

  // XOR-decodes the button labels
  static {
    {
      // All three entries run the same loop: each char is XORed with a key that repeats every five
      // positions, and the result is interned.
      String[] strs = new String[3];
      char[] ca = "".toCharArray();
      for (int i = 0, i2 = ca.length; i < i2; i++) {
        ca[i] ^=
            (i % 5) == 0 ? 12 : (i % 5) == 1 ? 121 : (i % 5) == 2 ? 57 : (i % 5) == 3 ? 13
                : 30;
      }
      strs[0] = new String(ca).intern();
      ca = "".toCharArray();
      for (int i = 0, i2 = ca.length; i < i2; i++) {
        ca[i] ^=
            (i % 5) == 0 ? 12 : (i % 5) == 1 ? 121 : (i % 5) == 2 ? 57 : (i % 5) == 3 ? 13
                : 30;
      }
      strs[1] = new String(ca).intern();
      ca = "".toCharArray();
      for (int i = 0, i2 = ca.length; i < i2; i++) {
        ca[i] ^=
            (i % 5) == 0 ? 12 : (i % 5) == 1 ? 121 : (i % 5) == 2 ? 57 : (i % 5) == 3 ? 13
                : 30;
      }
      strs[2] = new String(ca).intern();
      labels = strs;
    }
  }

  private static String[] labels;
}
