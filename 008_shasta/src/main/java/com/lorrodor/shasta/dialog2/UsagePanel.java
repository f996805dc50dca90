/*
 * Usage panel for the import dialog: below the base info grid it stacks both usage bars and a text
 * area with a help button. The text is the resource string keyed by text, formatted first with 1.0
 * when built and then with the uploadSize passed to showAccountInfo.
 */
package com.lorrodor.shasta.dialog2;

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

class UsagePanel extends AccountPanelBase
{
  public UsagePanel(final ImportPanel dialog, final int plan)
  {
    super(dialog, ImportPanel.getUsagePanelTitle(), ImportPanel.getUsagePanelDescription(), plan);
    
    // Assigned after the base constructor has already run createContent, so importPanel is still
    // null while content is built.
    importPanel = dialog;
  }

  @Override
  public void showAccountInfo(final QUserAccountInfo accountInfo, long currentUploadSize, int currentViewlets, float uploadSize)
  {
    super.showAccountInfo(accountInfo, currentUploadSize, currentViewlets, uploadSize);

    // uploadSize fills the format arguments of the text resource, replacing the 1.0 used at build
    // time.
    String description = QResourceManager.getInstance().getFormattedString(text, new Float(uploadSize));
    
    this.descriptionArea.setText(description);
  }
  
  @Override
  protected JComponent createContent()
  {
    JPanel              result = new JPanel(new GridBagLayout());
    GridBagConstraints  gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    // Only the info grid keeps its natural width; from the next row on, weight and fill stretch
    // each row across the panel.
    result.add(createInfoPanel(), gbc);
    
    gbc.gridy++;
    gbc.weightx  = 1.0;
    // Set once, so the same spacing sits above each of the three lower rows.
    gbc.insets.top = DialogMetrics.getSpacing().height;
    gbc.fill   = GridBagConstraints.HORIZONTAL;
    result.add(createFirstUsagePanel(), gbc);
    
    gbc.gridy++;
    result.add(createSecondUsagePanel(), gbc);
    
    gbc.gridy++;
    result.add(createTextPanel(), gbc);

    return(result);
  }

  protected JPanel createTextPanel()
  {
    JPanel              result = new JPanel(new GridBagLayout());
    GridBagConstraints  gbc = new GridBagConstraints();
    
    // this.plan is already set here because the base constructor assigns it before calling
    // createContent.
    this.descriptionArea = ComponentFactory.createTextArea(QResourceManager.getInstance().getFormattedString(text, new Float(1.0f)), this.plan);
    
    HoverButtonPanel helpButton = new HoverButtonPanel(ConfigDialog.buttonIcon, ImportPanel.getHelpButtonText(), ImportPanel.getHelpButtonTooltip());
    helpButton.addActionListener(new HelpActionListener(this));
   
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx  = 1.0;
    gbc.fill   = GridBagConstraints.HORIZONTAL;
    result.add(this.descriptionArea, gbc);
    
    gbc.gridy++;
    // The help button sits 20 pixels below the text at its natural size, without stretching.
    gbc.insets.top = 20;
    gbc.weightx  = 0.0;
    gbc.fill   = GridBagConstraints.NONE;
    result.add(helpButton, gbc);
    
    return(result);
  }

  protected JTextArea   descriptionArea;
  protected JButton     actionButton;

  private    static final String          text;
  
  // decodes the resource key
  static
  {
    // Each character is XORed with 12, 43, 89, 50 or 111, picked by its position modulo 5, and the
    // result is interned.
    char   chars[] = "".toCharArray();
    
    for (int counter = 0; counter < chars.length; counter++)
    {
      int     sanitizer;

      switch (counter % 5)
      {
        case 0:   sanitizer = 12; break;
        case 1:   sanitizer = 43; break;
        case 2:   sanitizer = 89; break;
        case 3:   sanitizer = 50; break;

        default:  sanitizer = 111;
      }
      
      chars[counter] = (char) ((chars[counter]) ^ sanitizer);
    }
    
    text = new String(chars).intern();
  }
  
  final ImportPanel  importPanel;
}
