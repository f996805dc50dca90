/*
 * Shows the account summary from AccountInfoPanel together with explanatory text and HTML panes
 * whose links are handled here. buildHeader stacks four rows in one column: the info panel, the
 * usage panel, the panel from createLinksPanel and a final HTML pane. Each HTML pane receives this
 * panel as its listener argument. When a link is activated, hyperlinkUpdate compares the link's
 * description with entries of keys. Depending on the match, it either opens the dialog's help page
 * or passes a target from keys to LinkHandler.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays a summary of the user's account status, and provides links
 * for opening folder and copying viewlet.
 */
class LinksPanel extends AccountInfoPanel implements HyperlinkListener
{
   protected JButton actionButton;
   /**
    * Dialog that supplies helpPage and receives the help request when the matching link is
    * activated.
    */
   final AccountPanelFactory dialog;

   // Hyperlink descriptions and the targets they open.
   private final static String[] keys =
   {
      decode(""), decode(""), decode(""),
      decode(""), decode(""),
   };

   public LinksPanel(AccountPanelFactory dialog, int planIndex)
   {
      // planIndex, which the create methods read, is not declared here and so comes from
      // AccountInfoPanel.
      super(dialog, UsageProgressPanel.getUsageLabelB(),
         UsageProgressPanel.getUsageLabelC(), planIndex);
      this.dialog = dialog;
   }

   /**
    * Restores a text stored in masked form.
    */
   private static String decode(String text)
   {
      // Each character is XORed with a mask chosen by its index modulo 5, so the masks repeat
      // every five characters; applying the method twice gives back the input.
      char[] chars = text.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 90;
               break;
            case 1:
               mask = 12;
               break;
            case 2:
               mask = 103;
               break;
            case 3:
               mask = 98;
               break;
            default:
               mask = 39;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   @Override
   protected JComponent buildHeader()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      // One constraints object serves every row; GridBagLayout copies constraints on add, so later
      // edits only shape rows added afterward.
      GridBagConstraints cc = new GridBagConstraints();

      cc.gridx = 0;
      cc.gridy = 0;
      cc.anchor = GridBagConstraints.WEST;
      panel.add(createInfoPanel(), cc);

      // Create second row.
      cc.gridy++;
      cc.weightx = 1.0;
      cc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      cc.fill = GridBagConstraints.HORIZONTAL;
      // From this row on, weightx 1.0, horizontal fill and the theme's vertical gap as top inset
      // carry over until changed.
      panel.add(createUsagePanel(), cc);

      // Create third row.
      cc.gridy++;
      // The links row reuses the usage row's settings unchanged.
      panel.add(createLinksPanel(), cc);

      // Create fourth row.
      cc.gridy++;
      cc.weightx = 1.0;
      cc.weighty = 0.0;
      cc.fill = GridBagConstraints.HORIZONTAL;
      // A fixed 20-pixel top inset replaces the theme gap above the final HTML pane.
      cc.insets.top = 20;
      // This panel goes in as the listener argument, which is how activated links in this pane can
      // reach hyperlinkUpdate.
      panel.add(ComponentFactory.createHtmlPane(UsageProgressPanel.getUsageLabelI(),
      		planIndex, this), cc);

      return panel;
   }

   protected JPanel createLinksPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints cc = new GridBagConstraints();
      JTextArea messageArea;

      messageArea = ComponentFactory.createTextArea(
         UsageProgressPanel.getUsageLabelD(),
      	 planIndex);

      // Create first row.
      cc.gridx = 0;
      cc.gridy = 0;
      cc.weightx = 1.0;
      cc.fill = GridBagConstraints.HORIZONTAL;
      // The message area stretches across the full width of the links panel.
      panel.add(messageArea, cc);

      // Create second row.
      cc.gridy++;
      // The link panes are neither weighted nor filled, so they keep their preferred width.
      cc.weightx = 0.0;
      cc.fill = GridBagConstraints.NONE;
      panel.add(ComponentFactory.createHtmlPane(
         UsageProgressPanel.getUsageLabelE(),
      	 planIndex, this), cc);

      // Create third row.
      cc.gridy++;
      // Only this last pane gets a 20-pixel gap; the earlier rows use zero insets.
      cc.insets.top = 20;
      cc.weightx = 0.0;
      cc.fill = GridBagConstraints.NONE;
      panel.add(ComponentFactory.createHtmlPane(
         UsageProgressPanel.getUsageLabelF(),
      	 planIndex, this), cc);

      return panel;
   }

   public void hyperlinkUpdate(HyperlinkEvent ev)
   {
      LinkHandler handler;
      String code;

      // Only ACTIVATED events act; ENTERED and EXITED events from hovering fall through with no
      // effect.
      if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      {
         code = ev.getDescription();
         // Matching is tried in the order keys[0], keys[2], keys[1], and the first hit returns;
         // keys[0] opens the dialog's help page.
         if (code.equals(keys[0]))
         {
            dialog.showHelp(dialog.helpPage);
            return;
         }
         if (code.equals(keys[2]))
         {
            handler = LinkHandler.getInstance();
            // A description equal to keys[2] opens the target in keys[4], and one equal to keys[1]
            // opens keys[3].
            handler.openLink(keys[4]);
            return;
         }
         if (code.equals(keys[1]))
         {
            handler = LinkHandler.getInstance();
            handler.openLink(keys[3]);
         }
      }
   }
}
