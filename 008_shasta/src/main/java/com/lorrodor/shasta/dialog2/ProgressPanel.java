/*
 * Shows an indeterminate progress indicator under a title and message taken from ImportPanel. The
 * constructor hands plan to the frame through ImportPanel.setPlan, builds the indicator, and adds
 * it to the SectionPanel body with the label constraint. getProgressBar exposes the indicator's
 * bar so callers can update it.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.ui.ProgressIndicator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.lorrodor.shasta.dialog3.SectionPanel;

class ProgressPanel extends SectionPanel
{
  private ProgressIndicator progress;
  
  final ImportPanel frame;
  
  public ProgressPanel(ImportPanel frame, int plan)
  {
    super(ImportPanel.getProgressTitle(), ImportPanel.getProgressMessage(), true);
    this.frame = frame;
    // plan is not kept in this panel; it is passed to the frame before the content is built.
    ImportPanel.setPlan(frame, plan);
    
    JPanel panel = getBody();
    
    JComponent inner = buildContent();
    panel.add(inner, label);
  }
  
  protected JComponent buildContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.weighty = 0.0D;
    gc.fill = 2;
    
    this.progress = new ProgressIndicator(ImportPanel.getProgressHeading());
    // Indeterminate mode animates without a known amount of work. Callers can change the mode
    // through getProgressBar.
    this.progress.getProgressBar().setIndeterminate(true);
    
    this.progress.setMessage(ImportPanel.getProgressMessage());
    // An empty detail string leaves the detail line blank at the start.
    this.progress.setDetail("");
    
    panel.add(this.progress, gc);
    
    return panel;
  }
  
  /**
   * This works after construction, because the constructor's call to buildContent creates
   * progress.
   */
  public JProgressBar getProgressBar()
  {
    return this.progress.getProgressBar();
  }
  
  private static final String label;
  
  // Decodes the XOR-obfuscated layout constraint
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 7 : 98 : 72 : 68 : 109);
    }
    label = new String(chars).intern();
  }
}
