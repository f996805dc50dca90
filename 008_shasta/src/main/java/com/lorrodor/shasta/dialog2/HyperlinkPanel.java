/*
 * Lays out a single-column page of an info panel, a usage panel, a text-and-links block and an
 * HTML footer, and handles clicks on the links in those HTML panes. Each HTML pane is created with
 * this panel as its HyperlinkListener, so every activated link reaches hyperlinkUpdate. That
 * method compares the link description with entries in messages. One description switches the
 * owning frame to its account panel, and two others open fixed targets through LinkHandler.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.ui.ComponentFactory;

class HyperlinkPanel extends AccountPanelBase implements HyperlinkListener
{
  protected JButton button;
  
  final ImportPanel frame;
  
  /**
   * The static initializer fills this table. Indexes 2, 3 and 4 are the descriptions matched in
   * hyperlinkUpdate, and indexes 0 and 1 are the targets opened for descriptions 2 and 4.
   */
  private static final String[] messages = new String[5];
  
  public HyperlinkPanel(ImportPanel frame, int plan)
  {
    super(frame, ImportPanel.getHyperlinkTitle(), ImportPanel.getHyperlinkMessage(), plan);
    this.frame = frame;
  }
  
  @Override
  protected JComponent createContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    // Anchor 17 is GridBagConstraints.WEST, so the info panel sits at the left at its preferred
    // size.
    gc.anchor = 17;
    
    JComponent contentComponent = createInfoPanel();
    panel.add(contentComponent, gc);
    
    // gc is reused, so gridx stays 0 and each row only bumps gridy. The weightx and HORIZONTAL
    // fill (value 2) set here also carry over to the links row.
    gc.gridy += 1;
    gc.weightx = 1.0D;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    gc.fill = 2;
    
    JComponent usagePanel = createFirstUsagePanel();
    
    panel.add(usagePanel, gc);
    
    gc.gridy += 1;
    
    JPanel buttonPanel = createLinksPanel();
    
    panel.add(buttonPanel, gc);
    
    gc.gridy += 1;
    gc.weightx = 1.0D;
    gc.weighty = 0.0D;
    gc.fill = 2;
    // The footer gets a fixed 20-pixel top inset instead of the theme's vertical gap.
    gc.insets.top = 20;
    
    // Passing this as the listener routes footer link clicks to hyperlinkUpdate.
    contentComponent = ComponentFactory.createHtmlPane(ImportPanel.getHyperlinkFooter(), this.plan, this);
    
    panel.add(contentComponent, gc);
    
    return panel;
  }
  
  /**
   * Stacks the hyperlink text full width, then two HTML link panes. The second pane is pushed 20
   * pixels down, and both panes report their clicks to this panel.
   */
  protected JPanel createLinksPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gc = new GridBagConstraints();
    
    JTextArea textArea = ComponentFactory.createTextArea(ImportPanel.getHyperlinkText(), this.plan);
    
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.fill = 2;
    
    panel.add(textArea, gc);
    
    gc.gridy += 1;
    // A weight of 0 with fill NONE keeps each link pane at its preferred size instead of
    // stretching it.
    gc.weightx = 0.0D;
    gc.fill = 0;
    
    JComponent hyperlinkPanel = ComponentFactory.createHtmlPane(ImportPanel.getFirstLinkText(), this.plan, this);
    panel.add(hyperlinkPanel, gc);
    
    gc.gridy += 1;
    gc.insets.top = 20;
    gc.weightx = 0.0D;
    gc.fill = 0;
    
    hyperlinkPanel = ComponentFactory.createHtmlPane(ImportPanel.getSecondLinkText(), this.plan, this);
    panel.add(hyperlinkPanel, gc);
    
    return panel;
  }
  
  @Override
  public void hyperlinkUpdate(HyperlinkEvent event)
  {
    // Only ACTIVATED events are acted on; ENTERED and EXITED hover events fall through.
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      String description = event.getDescription();
      // The descriptions are checked in the order of index 3, then 2, then 4, and a match returns
      // at once. A description matching none of them does nothing.
      if (description.equals(messages[3]))
      {
        // This navigates inside the owning frame instead of opening an outside link.
        this.frame.showPanel(this.frame.accountPanel);
        return;
      }
      if (description.equals(messages[2])) {
        LinkHandler.getInstance().openLink(messages[0]);
        return;
      }
      if (description.equals(messages[4])) {
        LinkHandler.getInstance().openLink(messages[1]);
      }
    }
  }
  
  // Decodes the XOR-obfuscated link descriptions and targets
  static
  {
    String[] encoded = { "", "", "", "", "" };
    // Each entry fills the messages slot with the same index, so the order of this array fixes
    // which description leads to which target.
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
        chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 80 : 94 : 120 : 103 : 97);
      }
      messages[n] = new String(chars).intern();
    }
  }
}
