/*
 * Builds the usage panel variant that shows plan and viewlet counts, a used-viewlets gauge and a
 * column of note and link areas, and it handles clicks on those links. createContent is called
 * from the ViewletUsagePanel constructor, so it runs before host is assigned and must not use it;
 * fieldWidth is already set by then. hyperlinkUpdate is registered on each link area. It compares
 * the activated link's description with the string table and then either switches the host to its
 * upgrade panel or opens an external link.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinksUsagePanel extends ViewletUsagePanel implements HyperlinkListener {

  /***** FIELDS *****/

  // Components
  protected JButton actionButton;

  final ColorTheme host;

  private static final String[] strings = { "", "", "", "", "" };

  /***** CONSTRUCTORS *****/

  // Main constructor

  public LinksUsagePanel(ColorTheme newHost, int newWidth) {
    super(newHost, UsageProgressPanel.getUsageLabelB(),
        UsageProgressPanel.getUsageLabelC(),
        newWidth);

    host = newHost;
  }

  /***** PROTECTED METHODS *****/

  @Override
  protected JComponent createContent() {
    JPanel linksPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    linksPanel.add(createUsagePanel(), gbc);
    // The same constraints object is reused, so the weightx, fill and top inset set here also
    // apply to the links panel row below.
    gbc.gridy++;
    gbc.weightx = 1;
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    linksPanel.add(createUsedGauge(), gbc);
    gbc.gridy++;
    linksPanel.add(createLinksPanel(), gbc);

    // Upgrade link
    gbc.gridy++;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // Replaces the theme gap with a fixed 20 pixels above the last link area.
    gbc.insets.top = 20;
    JTextArea premiumArea = DialogFactory.createLinkArea(UsageProgressPanel.getUsageLabelI(),
        fieldWidth, this);
    linksPanel.add(premiumArea, gbc);

    return linksPanel;
  }

  protected JPanel createLinksPanel() {
    JPanel linksPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // Introduce note area
    JTextArea introduceNoteArea = DialogFactory.createTextArea(UsageProgressPanel.getUsageLabelD(),
        fieldWidth);

    // Viewlet details link
    JTextArea viewletDetailsArea = DialogFactory.createLinkArea(UsageProgressPanel.getUsageLabelE(),
        fieldWidth, this);

    // Upgrade note area
    JTextArea upgradeNoteArea = DialogFactory.createLinkArea(UsageProgressPanel.getUsageLabelF(),
        fieldWidth, this);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    linksPanel.add(introduceNoteArea, gbc);
    gbc.gridy++;
    // Both link rows keep their natural width instead of stretching like the note above them.
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    linksPanel.add(viewletDetailsArea, gbc);
    gbc.gridy++;
    gbc.insets.top = 20;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    linksPanel.add(upgradeNoteArea, gbc);

    return linksPanel;
  }

  /***** LINK HANDLING *****/

  public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
    // Only ACTIVATED events act, so hover enter and exit are ignored. The first matching
    // description acts and returns, and a description that matches nothing has no effect.
    if (hyperlinkEvent.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
      String link = hyperlinkEvent.getDescription();
      if (link.equals(strings[4])) {
        host.showPanel(host.upgradePanel);

        return;
      }
      if (link.equals(strings[3])) {
        HyperlinkHandler.getInstance().openLink(strings[0]);

        return;
      }
      if (link.equals(strings[1])) {
        HyperlinkHandler.getInstance().openLink(strings[2]);

        return;
      }
    }
  }

}
