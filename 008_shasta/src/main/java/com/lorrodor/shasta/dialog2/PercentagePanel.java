/*
 * Lays out an account page with an info panel, two usage panels, and a row holding a percentage
 * text and an open button. createProgressRow creates the text area while createContent runs.
 * showAccountInfo later rewrites that text with the usage value, formatted through the resource
 * pattern named by percentFormat. createContent must therefore have run before showAccountInfo, so
 * that textArea is set.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HoverButtonPanel;

class PercentagePanel extends AccountPanelBase
{
  protected JTextArea textArea;
  protected JButton button;
  
  final ImportPanel frame;
  
  public PercentagePanel(ImportPanel frame, int plan)
  {
    super(frame, ImportPanel.getPercentageTitle(), ImportPanel.getPercentageMessage(), plan);
    this.frame = frame;
  }
  
  @Override
  public void showAccountInfo(QUserAccountInfo userAccount, long baseMegabyte, int plan, float usage)
  {
    // The base class handles the shared account display first, and only the percentage line is
    // specific to this panel.
    super.showAccountInfo(userAccount, baseMegabyte, plan, usage);
    
    // usage is boxed as a Float and passed to the pattern named by percentFormat. For example,
    // 42.5 becomes Float 42.5, and the formatted text replaces what the text area showed.
    String msg = QResourceManager.getInstance().getFormattedString(percentFormat, new Float(usage));
    this.textArea.setText(msg);
  }
  
  @Override
  protected JComponent createContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    // Anchor 17 is WEST, so the info panel stays at the left at its preferred size.
    gc.anchor = 17;
    
    JComponent contentComponent = createInfoPanel();
    panel.add(contentComponent, gc);
    
    gc.gridy += 1;
    gc.weightx = 1.0D;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    // gc is reused, so weightx 1 and HORIZONTAL fill stay set for both usage panels and the
    // progress row, and all of them stretch across.
    gc.fill = 2;
    
    JComponent usagePanel = createFirstUsagePanel();
    
    panel.add(usagePanel, gc);
    
    gc.gridy += 1;
    
    usagePanel = createSecondUsagePanel();
    panel.add(usagePanel, gc);
    
    gc.gridy += 1;
    
    JPanel buttonPanel = createProgressRow();
    
    panel.add(buttonPanel, gc);
    
    return panel;
  }
  
  protected JPanel createProgressRow()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gc = new GridBagConstraints();
    
    // The text starts out formatted with 1.0 until showAccountInfo supplies the real usage.
    float initial = 1.0F;
    String msg = QResourceManager.getInstance().getFormattedString(percentFormat, new Float(initial));
    this.textArea = ComponentFactory.createTextArea(msg, this.plan);
    
    HoverButtonPanel button = new HoverButtonPanel(ButtonStyle.PRIMARY, ImportPanel.getOpenButtonText(), ImportPanel.getOpenButtonToolTip());
    button.addActionListener(new OpenActionListener(this));
    
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.fill = 2;
    
    panel.add(this.textArea, gc);
    
    gc.gridy += 1;
    gc.insets.top = 20;
    gc.weightx = 0.0D;
    // A weight of 0 with fill NONE keeps the button at its preferred size, 20 pixels below the
    // text.
    gc.fill = 0;
    
    panel.add(button, gc);
    
    return panel;
  }
  
  private static final String percentFormat;
  
  // Decodes the XOR-obfuscated resource key
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 31 : 56 : 46 : 65 : 68);
    }
    percentFormat = new String(chars).intern();
  }
}
