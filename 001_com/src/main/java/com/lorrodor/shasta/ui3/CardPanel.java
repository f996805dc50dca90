package com.lorrodor.shasta.ui3;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HtmlPane;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

// panel that switches between a blank card, an information card and an
// action card
final class CardPanel extends JPanel {

  // reference to the owning home panel
  final HomePanel owner;

  // the card layout, the two content cards and the text fields of the cards
  QCardLayout    layout = new QCardLayout();
  JPanel          infoPanel, actionPanel;
  HtmlPane        nameField, detailField, noteField;

  //------------------------------------------------------------------------
  // usual panel initialization with the requisite number of various children
  //------------------------------------------------------------------------
  public CardPanel(HomePanel owner) {
    this.owner = owner;

    setLayout(layout);
    setOpaque(false);

    // build the first info panel
    infoPanel = buildInfoPanel();

    // build the second action panel
    actionPanel = buildActionPanel();

    // add a third place holder panel first and then the two real panels
    JPanel holderPanel = new JPanel();
    holderPanel.setOpaque(false);
    add(holderPanel, cardBlank);
    add(infoPanel, cardInfo);
    add(actionPanel, cardActions);
  }

  //------------------------------------------------------------------------
  // information card with a label and the status link
  //------------------------------------------------------------------------
  private JPanel buildInfoPanel() {
    HyperlinkLabel sillyLink = HomePanel.createListenerLink(owner, HomePanel.getStatusText(), owner);
    JPanel infoPanel = new JPanel(new GridBagLayout());
    infoPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.NORTHWEST; c.insets.left = 10;
    infoPanel.add(new JLabel(HomePanel.getHistoryIcon()), c);
    c.gridx++; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
    infoPanel.add(sillyLink, c);
    c.gridy++; c.weighty = 1; c.fill = GridBagConstraints.VERTICAL;
    infoPanel.add(Box.createVerticalGlue(), c);
    return infoPanel;
  }

  //------------------------------------------------------------------------
  // action card with a label and the name, detail and note fields
  //------------------------------------------------------------------------
  private JPanel buildActionPanel() {
    detailField = HomePanel.createPlainLink(owner, "");
    detailField.setFont(HomePanel.getBaseFont(owner).deriveFont(Font.BOLD));

    nameField = HomePanel.createPlainLink(owner, "");
    nameField.setFont(HomePanel.getBaseFont(owner).deriveFont(Font.BOLD));

    noteField = HomePanel.createListenerLink(owner, HomePanel.getErrorText(), owner);

    JPanel outPanel = new JPanel(new GridBagLayout());
    outPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0; c.gridy = 0; c.anchor = GridBagConstraints.NORTHWEST; c.insets.left = 10;
    outPanel.add(new JLabel(HomePanel.getNewsIcon()), c);
    c.gridx++; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
    outPanel.add(nameField, c);
    c.gridy++; c.insets.top = 10;
    outPanel.add(detailField, c);
    c.gridy++; c.insets.top = 10;
    outPanel.add(noteField, c);
    c.gridy++; c.weighty = 1; c.fill = GridBagConstraints.VERTICAL;
    outPanel.add(Box.createVerticalGlue(), c);
    return outPanel;
  }

  //------------------------------------------------------------------------
  // shortcut method for ensuring the empty panel is selected in the layout
  //------------------------------------------------------------------------
  public void showBlank() {
    layout.show(this, cardBlank);
  }

  //------------------------------------------------------------------------
  // shortcut method for ensuring the info panel is selected in the layout
  //------------------------------------------------------------------------
  public void showInfo() {
    layout.show(this, cardInfo);
  }

  //------------------------------------------------------------------------
  // shortcut method for ensuring the action panel is selected in the layout
  //------------------------------------------------------------------------
  public void showActions() {
    layout.show(this, cardActions);
  }

  //------------------------------------------------------------------------
  // shortcut methods for setting the name, detail, and note fields
  //------------------------------------------------------------------------
  public void setNameText(String value) {
    nameField.setText(value);
  }
  public void setDetailText(String value) {
    detailField.setText(value);
  }
  public void setNoteText(String value) {
    noteField.setText(value);
  }

  // the key string for the empty card layout name
  private static final String cardBlank   = decode();
  // the key string for the general information card layout name
  private static final String cardInfo    = decode();
  // the key string for the action card layout name
  private static final String cardActions = decode();

  //------------------------------------------------------------------------
  // string decoder that restores the obfuscated card names
  //------------------------------------------------------------------------
  private static String decode() {
    char[] chars = "".toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      int key = 0;
      switch (i % 5) {
        case 0 : key = 100; break;
        case 1 : key =  46; break;
        case 2 : key = 121; break;
        case 3 : key =   4; break;
        default: key =  24; break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }

}
