/*
 * Transparent panel that switches among three stacked cards through a card layout: a blank card, a
 * card with the news icon beside a link made from the page's error text, and a card with the
 * viewlet icon, a bold title and a detail link. The card names are decoded once in the static
 * block and used both to add the cards and to show them. The constructor builds both content
 * panels before adding the cards, so titleField and detailField are set before setTitleText or
 * setDetailText can run.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.ui3.HyperlinkLabel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HtmlPane;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusCardPanel extends JPanel {
  private final static String blankCard;
  private final static String upperCard;
  private final static String lowerCard;
  
  static {
    lowerCard = new String( attachBlob( "" ) ).intern();
    upperCard = new String( attachBlob( "" ) ).intern();
    blankCard = new String( attachBlob( "" ) ).intern();
  }

  /**
   * Kept as a field because switching cards needs this layout instance together with this panel as
   * the parent.
   */
  QCardLayout cardLayout = new QCardLayout();
  JPanel upperPanel;
  JPanel lowerPanel;
  HtmlPane titleField;
  HtmlPane detailField;
  
  final StartPage owner;
  
  /**
   * Constructs an instance for the specified start page instance.
   * 
   * @param startPage the start page instance to be associated with this panel.
   */
  public StatusCardPanel(final StartPage startPage) {
    super();
    owner = startPage;
    
    setLayout(cardLayout);
    setOpaque( false );

    upperPanel = buildUpperPanel();
    lowerPanel = buildLowerPanel();

    final JPanel blankPanel = new JPanel();
    blankPanel.setOpaque( false );
    
    // Each card is registered under its decoded name; showBlankCard, showUpperCard and
    // showLowerCard switch cards by those same names.
    add( blankPanel, blankCard );
    add( upperPanel, upperCard );
    add( lowerPanel, lowerCard );
  }

  private JPanel buildUpperPanel() {
    final HyperlinkLabel errorLabel =
      StartPage.accessCreateLink(owner, StartPage.getErrorText(), owner);
    
    final JPanel errorPanel = new JPanel( new GridBagLayout() );
    errorPanel.setOpaque( false );
    
    final GridBagConstraints panelConstraints = new GridBagConstraints();
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 0;
    panelConstraints.anchor = GridBagConstraints.NORTHWEST;
    panelConstraints.insets.left = 10;
    // Cell 0,0 holds the icon, anchored top-left with a 10-pixel left inset; the link goes to its
    // right in column 1 and takes all spare width.
    errorPanel.add(new JLabel( StartPage.getNewsIcon() ), panelConstraints );

    panelConstraints.gridx++;
    panelConstraints.weightx=1.0;
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;
    errorPanel.add( errorLabel, panelConstraints );

    // A vertical glue in the next row of column 1 takes all spare height, which keeps the icon and
    // link at the top.
    panelConstraints.gridy++;
    panelConstraints.weighty=1.0;
    panelConstraints.fill = GridBagConstraints.VERTICAL;
    errorPanel.add( Box.createVerticalGlue(), panelConstraints );
    
    return errorPanel;
  }
  
  private JPanel buildLowerPanel() {
    // The title starts with empty text, is filled later through setTitleText, and uses the page's
    // title font in bold.
    titleField = StartPage.accessCreateLink(owner, "");
    titleField.setFont(StartPage.accessTitleFont( owner ).deriveFont( Font.BOLD));

    detailField =
      StartPage.accessCreateLink(owner, StartPage.getDefaultErrorText(), owner);

    final JPanel fieldPanel = new JPanel( new GridBagLayout() );
    fieldPanel.setOpaque( false );
    
    final GridBagConstraints panelConstraints = new GridBagConstraints();
    
    panelConstraints.gridx = 0;
    panelConstraints.gridy = 0;
    panelConstraints.anchor = GridBagConstraints.NORTHWEST;
    panelConstraints.insets.left = 10;
    fieldPanel.add(new JLabel( StartPage.getViewletIcon() ), panelConstraints );

    panelConstraints.gridx++;
    panelConstraints.weightx=1.0;
    panelConstraints.fill = GridBagConstraints.HORIZONTAL;
    fieldPanel.add( titleField, panelConstraints );

    // The detail link sits below the title in column 1 with a 10-pixel top inset; the glue row
    // below keeps that inset because it is never reset.
    panelConstraints.gridy++;
    panelConstraints.insets.top = 10;
    fieldPanel.add( detailField, panelConstraints );

    panelConstraints.gridy++;
    panelConstraints.weighty=1.0;
    panelConstraints.fill = GridBagConstraints.VERTICAL;
    fieldPanel.add( Box.createVerticalGlue(), panelConstraints );

    return fieldPanel;
  }
  
  /**
   * Makes the card with no content visible.
   */
  public void showBlankCard() {
    cardLayout.show( this, blankCard );
  }

  /**
   * Makes the card with a single link label visible.
   */
  public void showUpperCard() {
    cardLayout.show( this, upperCard );
  }

  /**
   * Makes the card with a title label and subtitle pane visible.
   */
  public void showLowerCard() {
    cardLayout.show( this, lowerCard );
  }
  
  /**
   * Works only after construction, because titleField is assigned in buildLowerPanel.
   */
  public void setTitleText( final String titleText ) {
    titleField.setText( titleText );
  }
  
  public void setDetailText( final String detailText ) {
    detailField.setText( detailText );
  }

  /**
   * Decodes an encoded string literal.
   */
  private static char[] attachBlob(final String encoded) {
    final char[] chars = encoded.toCharArray();
    // Each character is XORed with a key chosen by its index modulo 5, using this class's own five
    // keys, so index 7 takes the case-2 key.
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 36;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return chars;
  }
}
