/*
 * Builds an information page whose title and message come from ImportPanel, with one full-width
 * message pane in the content panel. The constructor sets plan before calling buildContent,
 * because buildContent passes plan to createMessagePane as its channel.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.base.BasePanel;

class InfoPanel extends BasePanel
{
  final ImportPanel frame;
  
  public InfoPanel(ImportPanel frame, int plan)
  {
    super(ImportPanel.getInfoTitle(), ImportPanel.getInfoMessage(), true);
    this.frame = frame;
    this.plan = plan;
    
    JPanel panel = getContentPanel();
    
    JComponent inner = buildContent();
    // label is set by the static initializer and is the layout constraint for adding the built
    // content to the BasePanel content panel.
    panel.add(inner, label);
  }
  
  protected JComponent buildContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gc = new GridBagConstraints();
    
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.weightx = 1.0D;
    // Fill 2 is HORIZONTAL, so together with weightx 1 the message pane spans the full panel
    // width.
    gc.fill = 2;
    
    String message = ImportPanel.getInfoText();
    int channel = this.plan;
    
    JComponent htmlPane = ComponentFactory.createMessagePane(message, channel);
    
    panel.add(htmlPane, gc);
    
    return panel;
  }
  
  private int plan;
  private static final String label;
  
  // Decodes the XOR-obfuscated layout constraint
  static
  {
    // label is ready at class load, before any constructor reads it.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 95 : 84 : 26 : 121 : 57);
    }
    label = new String(chars).intern();
  }
}
