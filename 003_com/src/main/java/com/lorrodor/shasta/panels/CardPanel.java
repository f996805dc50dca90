/*
 * Builds a panel that switches among three stacked cards through a QCardLayout. The cards are an
 * empty transparent card, a card with a stat icon beside a help link, and a card with a news icon
 * beside a bold text line above a link pane. The constructor builds both content panels before it
 * adds the cards, and the second build also fills the firstText and secondText fields. The three
 * show methods choose a card by the names that the static block sets up.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui3.HyperlinkLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CardPanel extends JPanel {
   public CardPanel(StartPage startPage) {
      super();
      // The layout is kept in a field because each show method calls it with this panel as the
      // parent.
      this.cards = new QCardLayout();
      this.startPage = startPage;
      this.setLayout(this.cards);
      // Transparent, so the page's own background shows around every card.
      this.setOpaque(false);
      this.firstPanel = this.createFirstPanel();
      // This call assigns firstText and secondText, so setFirstText and setSecondText work only
      // after the constructor has run.
      this.secondPanel = this.createSecondPanel();
      JPanel emptyPanel = new JPanel();
      emptyPanel.setOpaque(false);
      this.add(emptyPanel, cardOne);
      this.add(this.firstPanel, cardTwo);
      this.add(this.secondPanel, cardThree);
   }

   private JPanel createFirstPanel() {
      HyperlinkLabel linkPane = StartPage.createLinkPane(this.startPage, StartPage.getHelpUrl(), this.startPage);
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // Anchor 18 is GridBagConstraints.NORTHWEST, and the left inset of 10 carries over to every
      // later cell.
      constraints.anchor = 18;
      constraints.insets.left = 10;
      JLabel iconLabel = new JLabel(StartPage.getStatIcon());
      panel.add(iconLabel, constraints);
      ++constraints.gridx;
      constraints.weightx = 1.0D;
      // Fill 2 is HORIZONTAL. With weightx 1, the link column takes all the spare width.
      constraints.fill = 2;
      panel.add(linkPane, constraints);
      // gridx stays at 1, so the glue goes under the link in the second column.
      ++constraints.gridy;
      constraints.weighty = 1.0D;
      // Fill 3 is VERTICAL. The glue, with weighty 1, takes the extra height and pushes the row
      // above it to the top.
      constraints.fill = 3;
      panel.add(Box.createVerticalGlue(), constraints);
      return panel;
   }

   private JPanel createSecondPanel() {
      this.firstText = StartPage.createTextLabelFor(this.startPage, "");
      // deriveFont(1) asks for Font.BOLD at the size of the base font.
      this.firstText.setFont(StartPage.getBaseFont(this.startPage).deriveFont(1));
      // Shows the default error title until setSecondText replaces it.
      this.secondText = StartPage.createLinkPane(this.startPage, StartPage.getDefaultErrorTitle(), this.startPage);
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = 18;
      constraints.insets.left = 10;
      JLabel iconLabel = new JLabel(StartPage.getNewsIcon());
      panel.add(iconLabel, constraints);
      ++constraints.gridx;
      constraints.weightx = 1.0D;
      constraints.fill = 2;
      panel.add(this.firstText, constraints);
      ++constraints.gridy;
      // A top inset of 10 separates the link from the bold line, and the glue row keeps it too.
      constraints.insets.top = 10;
      panel.add(this.secondText, constraints);
      ++constraints.gridy;
      constraints.weighty = 1.0D;
      constraints.fill = 3;
      panel.add(Box.createVerticalGlue(), constraints);
      return panel;
   }

   /**
    * Shows the empty card.
    */
   public void showFirst() {
      this.cards.show(this, cardOne);
   }

   /**
    * Shows the card with the stat icon and the help link, which lives in firstPanel.
    */
   public void showSecond() {
      this.cards.show(this, cardTwo);
   }

   /**
    * Shows the news card, the one whose texts the two setters change.
    */
   public void showThird() {
      this.cards.show(this, cardThree);
   }

   public void setFirstText(String text) {
      this.firstText.setText(text);
   }

   public void setSecondText(String text) {
      this.secondText.setText(text);
   }

   final StartPage startPage;
   QCardLayout cards;
   JPanel firstPanel;
   JPanel secondPanel;
   HtmlPane firstText;
   HtmlPane secondText;
   private static final String cardOne;
   private static final String cardTwo;
   private static final String cardThree;

   // XOR-decodes an obfuscated string with a repeating five-value key
   private static String decode(String text) {
      // The key value is chosen by index % 5, so index 7, for example, uses the case-2 value 7. An
      // empty input gives an empty result.
      char[] chars = text.toCharArray();
      int length = chars.length;

      char c;
      for(int index = 0; length > index; ++index) {
         c = chars[index];
         switch(index % 5) {
         case 0:
            c = (char)(c ^ 27);
            break;
         case 1:
            c = (char)(c ^ 36);
            break;
         case 2:
            c = (char)(c ^ 7);
            break;
         case 3:
            c = (char)(c ^ 20);
            break;
         default:
            c = (char)(c ^ 33);
         }

         chars[index] = c;
      }

      // intern() returns the pooled copy of the string.
      return (new String(chars)).intern();
   }

   static {
      cardOne = decode("");
      cardThree = decode("");
      cardTwo = decode("");
   }
}
