/*
 * Shows one flat icon button at a time in a CardLayout and turns button clicks into state changes
 * on the owning TabPanel. The static block fills the command strings and the normal and pressed
 * icons through ResourceManager before any instance exists. Each createXButton pairs an icon set
 * with a command string, and the same strings are used as card names. The constructor adds two
 * cards, each holding a button pushed to the right edge by wrapButton, and starts on the card
 * named thirdCommand. The show methods let the owner switch cards later.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.FlatIconButton;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonCardPanel extends JPanel implements ActionListener {
  static {
    // secondCommand is assigned in its own declaration, which runs after this block because static
    // initializers execute in source order; nothing in this block reads it.
    firstCommand = decodeString(toObfChars(""));
    thirdCommand = decodeString(toObfChars(""));
    firstIcon =
        ResourceManager.getInstance()
            .loadIcon(decodeString(toObfChars("")));
    firstPressedIcon = ResourceManager.getInstance().loadIcon(decodeString(toObfChars("")));
    secondIcon =
        ResourceManager.getInstance()
            .loadIcon(decodeString(toObfChars("")));
    secondPressedIcon =
        ResourceManager.getInstance().loadIcon(decodeString(toObfChars("")));
    thirdIcon =
        ResourceManager.getInstance()
            .loadIcon(decodeString(toObfChars("")));
    thirdPressedIcon = ResourceManager.getInstance().loadIcon(decodeString(toObfChars("")));
  }

  public ButtonCardPanel(TabPanel owner) {
    this.owner = owner;
    cardLayout = new CardLayout();
    setLayout(cardLayout);

    // Card names and button commands are crossed: the card keyed thirdCommand holds the button
    // that fires secondCommand, and the card keyed secondCommand holds the button that fires
    // thirdCommand.
    add(wrapButton(createSecondButton()), thirdCommand);
    add(wrapButton(createThirdButton()), secondCommand);

    cardLayout.show(this, thirdCommand);
  }

  /**
   * Glue in column 0 has weightx 1 and takes all the spare width, which pushes the button in
   * column 1 to the right edge with insets of 3 pixels, or 4 on the right.
   */
  private JPanel wrapButton(JButton button) {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    panel.add(Box.createGlue(), constraints);

    constraints.gridx++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets.top = 3;
    constraints.insets.bottom = 3;
    constraints.insets.left = 3;
    constraints.insets.right = 4;
    constraints.weightx = 0;
    panel.add(button, constraints);
    return panel;
  }

  /**
   * Uses the same layout with two buttons side by side. The constraints object is reused, so only
   * gridx and insets.left change for the second button, which leaves a 3-pixel gap between the two
   * buttons.
   */
  private JPanel wrapButtons(JButton button1, JButton button2) {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    panel.add(Box.createGlue(), constraints);

    constraints.gridx++;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets.top = 3;
    constraints.insets.bottom = 3;
    constraints.insets.left = 3;
    constraints.insets.right = 3;
    constraints.weightx = 0;
    panel.add(button1, constraints);

    constraints.gridx++;
    constraints.insets.left = 0;
    panel.add(button2, constraints);
    return panel;
  }

  private JButton createFirstButton() {
    JButton button = new FlatIconButton(firstIcon, firstPressedIcon);
    button.addActionListener(this);
    button.setActionCommand(firstCommand);
    return button;
  }

  private JButton createSecondButton() {
    JButton button = new FlatIconButton(secondIcon, secondPressedIcon);
    button.addActionListener(this);
    button.setActionCommand(secondCommand);
    return button;
  }

  private JButton createThirdButton() {
    JButton button = new FlatIconButton(thirdIcon, thirdPressedIcon);
    button.addActionListener(this);
    button.setActionCommand(thirdCommand);
    return button;
  }

  /**
   * Maps commands to owner states: firstCommand sets 2, secondCommand sets 1 and thirdCommand sets
   * 0. When TabPanel.shortCircuit is false the method returns after the first match; when it is
   * true the remaining comparisons still run.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(firstCommand)) {
      owner.setState(2);
      if (!TabPanel.shortCircuit) {
        return;
      }
    }
    if (e.getActionCommand().equals(secondCommand)) {
      owner.setState(1);
      if (!TabPanel.shortCircuit) {
        return;
      }
    }
    if (e.getActionCommand().equals(thirdCommand)) {
      owner.setState(0);
    }
  }

  /**
   * Card names are the command strings, so each show method selects the card that was added under
   * that command.
   */
  public void showThirdCard() {
    cardLayout.show(this, thirdCommand);
  }

  public void showSecondCard() {
    cardLayout.show(this, secondCommand);
  }

  public void showFirstCard() {
    cardLayout.show(this, firstCommand);
  }

  private TabPanel owner;
  private static final String firstCommand;
  private static final String secondCommand = decodeString(toObfChars(""));
  private static final String thirdCommand;
  private static final Icon firstIcon;
  private static final Icon firstPressedIcon;
  private static final Icon secondIcon;
  private static final Icon secondPressedIcon;
  private static final Icon thirdIcon;
  private static final Icon thirdPressedIcon;
  private CardLayout cardLayout;

  /**
   * A one-char input has its char XORed with 26 before decodeString applies its own key; empty and
   * longer inputs pass through unchanged.
   */
  private static char[] toObfChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 26;
    return chars;
  }

  // XOR-decodes an encoded string constant
  private static String decodeString(final char[] chars) {
    // The key cycles with period five, so index 7 uses the same key as index 2, which is 52.
    for (int i = 0, i2 = chars.length; i < i2; i++) {
      chars[i] ^=
          (i % 5) == 0 ? 28 : (i % 5) == 1 ? 107 : (i % 5) == 2 ? 52 : (i % 5) == 3 ? 47 : 26;
    }
    return new String(chars).intern();
  }
}
