/*
 * Base for account panels that show a plan name, used and remaining viewlet counts, and up to two
 * usage bars, all filled from a QUserAccountInfo. The constructor stores owner and plan and then
 * asks the subclass for its body through createContent. That method is expected to build its parts
 * with createInfoPanel, createFirstUsagePanel and createSecondUsagePanel. showAccountInfo later
 * writes account data into whatever those builders created, so the info panel must exist before it
 * is called, or the label writes fail.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.ui.panel.BasePanel;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AccountPanelBase extends BasePanel
{
  /**
   * owner and plan are assigned before createContent runs, so subclasses may read them there, but
   * fields a subclass sets in its own constructor are still unset at that point.
   */
  protected AccountPanelBase(final ImportPanel owner, final String title, final String description, final int plan)
  {
    super(title, description);
    
    this.owner = owner;
    
    this.plan = plan;
    
    // The subclass body is added with the first string-table entry as its layout constraint.
    getBodyPanel().add(createContent(), strings[0]);
  }

  /**
   * Keeps the info for subclasses and refreshes the three value labels and any existing bars; the
   * second bar compares the caller's currentViewlets, not the account's used count, with the
   * allowance.
   */
  public void showAccountInfo(final QUserAccountInfo accountInfo, long currentUploadSize, int currentViewlets, float uploadSize)
  {
    this.accountInfo = accountInfo;
    
    String planString = "";
    
    // Plan codes 0 to 4 select the free, pro, business, team and enterprise names; any other code
    // leaves planString at its initial value.
    switch (this.accountInfo.getPlan())
    {
      case 0:
        planString = ImportPanel.getFreePlanName();
        break;
        
      case 1:
        planString = ImportPanel.getProPlanName();
        break;
        
      case 2:
        planString = ImportPanel.getBusinessPlanName();
        break;
        
      case 3:
        planString = ImportPanel.getTeamPlanName();
        break;
        
      case 4:
        planString = ImportPanel.getEnterprisePlanName();
        break;
    }
    
    this.planNameLabel.setText(planString);
    
    // Clamped at zero so an account over its allowance shows 0, e.g. 10 available and 12 used
    // gives max(0, -2) = 0.
    int remaining = Math.max(0, this.accountInfo.getViewletsAvailable() - this.accountInfo.getViewletsUsed());
    
    this.usedLabel.setText(this.accountInfo.getViewletsUsed() + "");
    this.remainingLabel.setText(remaining + "");
    
    // A bar exists only if the subclass built it through its create method, so either may be null
    // here.
    if (this.firstUsageBar != null)
      this.firstUsageBar.setUsage(this.accountInfo.getViewletsUsed(), this.accountInfo.getViewletsAvailable());
    
    if (this.secondUsageBar != null)
      this.secondUsageBar.setUsage(currentViewlets, this.accountInfo.getViewletsAvailable());
  }

  protected abstract JComponent createContent();
  
  /**
   * Builds a three-row grid with a fixed caption in column 0 and a value label in column 1,
   * indented 20 pixels; the value labels are kept in the fields that showAccountInfo overwrites.
   */
  protected JPanel createInfoPanel()
  {
    JPanel              result = new JPanel(new GridBagLayout());
    GridBagConstraints  gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    result.add(new JLabel(ImportPanel.getPlanLabel()), gbc);
    
    gbc.gridx++;
    gbc.insets.left = 20;
    // The value labels start with text from the string table until showAccountInfo replaces it.
    this.planNameLabel = new JLabel(strings[1]);
    result.add(this.planNameLabel, gbc);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.insets.left = 0;
    // The 3-pixel top gap is never reset, so it also spaces the third row.
    gbc.insets.top = 3;
    result.add(new JLabel(ImportPanel.getUsedLabel()), gbc);
    
    gbc.gridx++;
    gbc.insets.left = 20;
    this.usedLabel = new JLabel(strings[1]);
    result.add(this.usedLabel, gbc);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.insets.left = 0;
    result.add(new JLabel(ImportPanel.getRemainingLabel()), gbc);
    
    gbc.gridx++;
    gbc.insets.left = 20;
    this.remainingLabel = new JLabel(strings[1]);
    result.add(this.remainingLabel, gbc);

    return(result);
  }
  
  /**
   * The bar is kept in firstUsageBar so showAccountInfo can update it; calling this again replaces
   * the stored bar.
   */
  protected JPanel createFirstUsagePanel()
  {
    this.firstUsageBar = new UsageRow(this.owner, ImportPanel.getUsageTitle());
    
    return(this.firstUsageBar);
  }
  
  protected JPanel createSecondUsagePanel()
  {
    this.secondUsageBar = new UsageRow(this.owner, ImportPanel.getUploadUsageTitle());
    
    return(this.secondUsageBar);
  }

  final ImportPanel       owner;
  protected int           plan;
              
  protected JLabel        planTitleLabel;
  protected JLabel        planNameLabel;
  protected JLabel        usedLabel;
  protected JLabel        remainingLabel;

  protected UsageRow      firstUsageBar;
  protected UsageRow      secondUsageBar;
  
  protected QUserAccountInfo   accountInfo;
  
  /**
   * Filled once by the static block; entry 0 is the body constraint and entry 1 the initial
   * value-label text.
   */
  private static final String  strings[];
  
  // decodes the string table
  static
  {
    String   localeData[] =
    {
      "",
      "",
    };
    
    // Each character is XORed with the key minus one of five offsets, picked by its position
    // modulo 5, so positions 0, 5 and 10 use key - 48; each result is interned before the array is
    // stored.
    int key = 155;
    
    for (int index = 0; index < localeData.length; index++)
    {
      char   chars[] = new char[localeData[index].length()];
      
      (localeData[index]).getChars(0, chars.length, chars, 0);
      
      for (int counter = 0; counter < chars.length; counter++)
      {
        int     sanitizer;

        switch (counter % 5)
        {
          case 0:   sanitizer = key - 48; break;
          case 1:   sanitizer = key - 106; break;
          case 2:   sanitizer = key - 140; break;
          case 3:   sanitizer = key - 81; break;
 
          default:  sanitizer = key - 31;
        }
        
        chars[counter] = (char) ((chars[counter]) ^ sanitizer);
      }
      
      localeData[index]  = new String(chars);
      localeData[index]  = localeData[index].intern();
    }
    
    strings = localeData;
  }
}
