/*
 * A transparent panel that switches among three cards in a QCardLayout: an empty panel, an icon
 * beside an HTML pane, and an icon beside a bold title and an HTML subtitle. The static block
 * unmasks the three card names before any instance exists, and the constructor adds each panel
 * under one of them. StartPanel supplies the panes, icons and font. Callers pick a card and fill
 * the title and subtitle through the public methods.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.HtmlPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DetailsCardPanel extends JPanel {
   private static final String headerCard;
   private static final String detailsCard;
   private static final String blankCard;
   QCardLayout cardLayout;
   JPanel headerPanel;
   JPanel detailsPanel;
   /**
    * Both fields are created by buildDetailsPanel during construction, so setTitle and setSubtitle
    * work once the constructor returns.
    */
   HtmlPane titleField;
   HtmlPane subtitleField;
   final StartPanel owner;

   static {
      detailsCard = decode("");
      blankCard = decode("");
      headerCard = decode("");
   }

   public DetailsCardPanel(final StartPanel o) {
      super();
      // The layout is installed before any add call because cards are registered with it as they
      // are added.
      this.cardLayout = new QCardLayout();
      this.owner = o;
      setLayout(this.cardLayout);
      setOpaque(false);
      this.headerPanel = this.buildHeaderPanel();
      this.detailsPanel = this.buildDetailsPanel();
      final JPanel blankPanel = new JPanel();
      blankPanel.setOpaque(false);
      // Each panel is paired here with one constant, and the show methods look cards up by those
      // same constants.
      add(blankPanel, DetailsCardPanel.headerCard);
      add(this.headerPanel, DetailsCardPanel.detailsCard);
      add(this.detailsPanel, DetailsCardPanel.blankCard);
   }

   private JPanel buildHeaderPanel() {
      final HtmlPane toolBar =
         StartPanel.createHtmlOf(this.owner,
            StartPanel.getPrefixKey(), this.owner);
      final JPanel mainPanel = new JPanel(new GridBagLayout());
      mainPanel.setOpaque(false);
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // Anchor 18 is GridBagConstraints.NORTHWEST and the left inset of 10 indents the icon; the
      // constraints object is reused, so these settings carry into later cells.
      constraints.anchor = 18;
      constraints.insets.left = 10;
      mainPanel.add(new JLabel(StartPanel.getViewIcon()),
         constraints);
      ++constraints.gridx;
      constraints.weightx = 1.0;
      // Fill 2 is HORIZONTAL, so the pane stretches across the width that weightx 1.0 gives it.
      constraints.fill = 2;
      mainPanel.add(toolBar, constraints);
      ++constraints.gridy;
      constraints.weighty = 1.0;
      // A glue row with weighty 1.0 and fill 3 (VERTICAL) takes the spare height, which keeps the
      // icon and pane pinned to the top.
      constraints.fill = 3;
      mainPanel.add(Box.createVerticalGlue(), constraints);
      return mainPanel;
   }

   private JPanel buildDetailsPanel() {
      this.titleField =
         StartPanel.createLabelOf(this.owner, "");
      // deriveFont(1) applies Font.BOLD to the owner's base font.
      this.titleField.setFont(StartPanel.getBaseFont(this.owner)
         .deriveFont(1));
      this.subtitleField =
         StartPanel.createHtmlOf(this.owner,
            StartPanel.getTitleKey(),
            this.owner);
      final JPanel mainPanel = new JPanel(new GridBagLayout());
      mainPanel.setOpaque(false);
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = 18;
      constraints.insets.left = 10;
      mainPanel.add(new JLabel(StartPanel.getNewIcon()),
         constraints);
      ++constraints.gridx;
      constraints.weightx = 1.0;
      constraints.fill = 2;
      mainPanel.add(this.titleField, constraints);
      ++constraints.gridy;
      // The top inset of 10 separates the subtitle from the title, and because the constraints
      // object is reused it also applies to the glue row below.
      constraints.insets.top = 10;
      mainPanel.add(this.subtitleField, constraints);
      ++constraints.gridy;
      constraints.weighty = 1.0;
      constraints.fill = 3;
      mainPanel.add(Box.createVerticalGlue(), constraints);
      return mainPanel;
   }

   /**
    * Each show method displays whichever panel was added under the constant it names.
    */
   public void showHeaderCard() {
      this.cardLayout.show(this, DetailsCardPanel.headerCard);
   }

   public void showDetailsCard() {
      this.cardLayout.show(this, DetailsCardPanel.detailsCard);
   }

   public void showBlankCard() {
      this.cardLayout.show(this, DetailsCardPanel.blankCard);
   }

   public void setTitle(final String t) {
      this.titleField.setText(t);
   }

   public void setSubtitle(final String s) {
      this.subtitleField.setText(s);
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final String s) {
      final char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 56;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 2;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 125;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
