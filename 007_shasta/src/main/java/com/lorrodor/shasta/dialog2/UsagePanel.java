/*
 * Account info panel that shows the info row, used and available meters, a text area with the
 * formatted usage percentage, and a help button. buildTextPanel creates usageText with a
 * placeholder percentage of 1, so the text area exists before the first refresh. refresh lets the
 * base class update the shared parts, then reformats that text with the new percentage. The format
 * pattern is the single entry built by the static initializer.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton4;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class UsagePanel extends AccountInfoPanel {

  public UsagePanel(ColorScheme parentDialog, int columns) {
    super(parentDialog, 
          UsageProgressPanel.getUsageLabelW(), 
          UsageProgressPanel.getUsageLabelX(), 
          columns);
    this.parentDialog = parentDialog;
  }
  
  /**
   * Requires buildContent to have run first, because usageText is created there and setText would
   * otherwise fail on a null field.
   */
  @Override
  public void refresh(QUserAccountInfo accountInfo, 
                      long usedBytes,
                      int fileSizeUsage,
                      float usedPercentage) {
    super.refresh(accountInfo, 
                  usedBytes, 
                  fileSizeUsage,
                  usedPercentage);

    // The percentage is boxed as a Float and passed as the only argument to the pattern.
    String usageMessage = QResourceManager.getInstance().getFormattedString(
                                                                   formatPattern, 
                                                                   new Float(usedPercentage));
    this.usageText.setText(usageMessage);
  }
  
  @Override
  protected JComponent buildContent() {
    JPanel panel = new JPanel(new GridBagLayout()); 
    GridBagConstraints constraints = new GridBagConstraints();    
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(this.createInfoPanel(), constraints);
    
    // Rows 1 to 3 reuse these constraints, so the meters and text panel all stretch horizontally
    // with the theme gap above each.
    constraints.gridy++;
    constraints.weightx = 1.0;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.fill = GridBagConstraints.HORIZONTAL;    
		panel.add(this.createUsedMeterPanel(), constraints);

    constraints.gridy++;
		panel.add(this.createAvailableMeterPanel(), constraints);
        
    constraints.gridy++;
		panel.add(this.buildTextPanel(), constraints);
    
    return(panel);
  }
  
  protected JPanel buildTextPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    
    // A value of 1 fills the text until the first refresh supplies the real percentage.
    String usageMessage = QResourceManager.getInstance().getFormattedString(
                                                                   formatPattern, 
                                                                   new Float(1F));
    
    this.usageText = ComponentFactory.createTextArea(usageMessage, 
                                                     this.columns);
    
    // The help button uses ContentSettingsDialog's icon and two UsageProgressPanel labels;
    // OpenHelpListener receives this panel when it is activated.
    IconButton4 helpButton = new IconButton4(ContentSettingsDialog.helpIcon, 
                                             UsageProgressPanel.getUsageLabelZ(), 
                                             UsageProgressPanel.getUsageLabelA()); 
    helpButton.addListener(new OpenHelpListener(this));
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(this.usageText, constraints);

    constraints.gridy++;
    // A 20-pixel gap above the help button, which keeps its preferred size because fill and weight
    // are reset.
    constraints.insets.top = 20;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    panel.add(helpButton, constraints);

    return(panel);
  }
  
  protected JButton refreshButton;

  /**
   * Text that shows the formatted usage percentage.
   */
  protected JTextArea usageText;

  final ColorScheme parentDialog;

  /**
   * Holds one entry, filled by the static initializer below and read into formatPattern.
   */
  private static final String strings0[] = new String[1];

  static {
    String text = "".intern();
    char chars[] = text.toCharArray();
    int length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'G';
        break;

      case 1:
        key = '\007';
        break;

      case 2:
        key = '\021';
        break;

      case 3:
        key = '\021';
        break;

      default:
        key = '0';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[0] = text;

  }

  // Static constants
  private static final String formatPattern = strings0[0];
}
