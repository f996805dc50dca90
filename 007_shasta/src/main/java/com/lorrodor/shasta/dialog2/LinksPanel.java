/*
 * Account info panel that stacks the inherited info row and used-space meter above a block of text
 * and hyperlink panes, and handles clicks on those links. Every HTML pane is created with this
 * panel as its listener. hyperlinkUpdate therefore receives each activated link and matches its
 * description against the static strings table. A match either returns the parent dialog to its
 * start panel or opens an external link through HyperlinkHandler. The parentDialog field keeps the
 * dialog reachable from these handlers.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinksPanel extends AccountInfoPanel implements HyperlinkListener {

  /**
   * Passes two UsageProgressPanel label texts and the column count to the base class; the count is
   * later read back as this.columns to size the text areas and panes.
   */
  public LinksPanel(ColorScheme parentDialog, int columns) {
    super(parentDialog, 
          UsageProgressPanel.getUsageLabelB(), 
          UsageProgressPanel.getUsageLabelC(), 
          columns);
    this.parentDialog = parentDialog;
  }
  
  @Override
  protected JComponent buildContent() {
    // Builds a single-column grid of four rows: the info panel, the used meter, the links
    // sub-panel and a final link pane.
    JPanel panel = new JPanel(new GridBagLayout()); 
    GridBagConstraints constraints = new GridBagConstraints();    
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(this.createInfoPanel(), constraints);
    
    // The same constraints object is reused for each row, so the weight, fill and top inset set
    // here also carry into the links row. Only the info row above keeps its natural width,
    // anchored west.
    constraints.gridy++;
    constraints.weightx = 1.0;
    // The theme's vertical gap separates the meter from the info row; because the inset is never
    // reset, the links row gets the same gap.
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.fill = GridBagConstraints.HORIZONTAL;    
		panel.add(this.createUsedMeterPanel(), constraints);

    constraints.gridy++;
    panel.add(this.buildLinksPanel(), constraints);
    
    constraints.gridy++;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // A fixed 20-pixel gap replaces the theme gap for the last pane only.
    constraints.insets.top = 20;
    
    // Passing this as the listener routes clicks on this pane's links to hyperlinkUpdate.
    JComponent link = ComponentFactory.createHtmlPane(UsageProgressPanel.getUsageLabelI(), 
                                                         this.columns,
                                                         this);
    panel.add(link, constraints);
        
    return(panel);
  }

  /**
   * Builds three rows: a full-width text area, then two link panes that keep their preferred size.
   */
  protected JPanel buildLinksPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    
    JTextArea text = ComponentFactory.createTextArea(UsageProgressPanel.getUsageLabelD(), 
                                                     this.columns);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(text, constraints);
    
    JComponent link = ComponentFactory.createHtmlPane(UsageProgressPanel.getUsageLabelE(), 
                                                          columns,
                                                          this);
    constraints.gridy++;
    // Link rows drop the weight and fill so the panes keep their own width, centred by the default
    // anchor.
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    panel.add(link, constraints);
        
    link = ComponentFactory.createHtmlPane(UsageProgressPanel.getUsageLabelF(), 
                                                          columns,
                                                          this);
    constraints.gridy++;
    // This inset stays at zero for the first link and applies only to the second, which separates
    // the two.
    constraints.insets.top = 20;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    panel.add(link, constraints);
        
    return(panel);
  }
  
  /**
   * Only ACTIVATED events act; hover enter and exit events return at once. A description equal to
   * strings[0] shows the parent's start panel. strings[4] opens strings[3], and strings[2] opens
   * strings[1].
   */
  public void hyperlinkUpdate(HyperlinkEvent event) {
    boolean debugMode = BaseEntry.debugMode;
		if(event.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
		  return;
		
		// The link's href text, compared by value with equals against the table entries.
		String description = event.getDescription();
		if(description.equals(strings[0])) {
   		this.parentDialog.showPanel(this.parentDialog.startPanel);
     	if(!debugMode)
     	  return;
    }
		if(description.equals(strings[4])) {
			HyperlinkHandler.getInstance().openLink(strings[3]);
			if(!debugMode)
			  return;
		}
		if(description.equals(strings[2])) {
			HyperlinkHandler.getInstance().openLink(strings[1]);
			return;
		}
  }

  protected JButton actionButton;

  final ColorScheme parentDialog;

  /**
   * Filled once by the static initializer below, one entry for each index from 0 to 4. Each entry
   * comes from its own pass that XORs every character with a key chosen by its position modulo 5.
   */
  private static final String strings0[] = new String[5];

  static {
    String text = "".intern();
    char chars[] = text.toCharArray();
    int length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'C';
        break;
      case 1:
        key = 'Y';
        break;
      case 2:
        key = ')';
        break;
      case 3:
        key = 'Q';
        break;
      default:
        key = ':';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[0] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'C';
        break;
      case 1:
        key = 'Y';
        break;
      case 2:
        key = ')';
        break;
      case 3:
        key = 'Q';
        break;
      default:
        key = ':';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[1] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'C';
        break;
      case 1:
        key = 'Y';
        break;
      case 2:
        key = ')';
        break;
      case 3:
        key = 'Q';
        break;
      default:
        key = ':';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[2] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'C';
        break;
      case 1:
        key = 'Y';
        break;
      case 2:
        key = ')';
        break;
      case 3:
        key = 'Q';
        break;
      default:
        key = ':';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[3] = text;

    text = "".intern();
    chars = text.toCharArray();
    length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'C';
        break;
      case 1:
        key = 'Y';
        break;
      case 2:
        key = ')';
        break;
      case 3:
        key = 'Q';
        break;
      default:
        key = ':';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[4] = text;

  }

  /**
   * Same array object as strings0, read by hyperlinkUpdate.
   */
  private static final String strings[] = strings0;
  
}
