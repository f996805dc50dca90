/*
 * Shows three DataPanel tabs, each paired with one GroupViewlet group: in tab order, the primary,
 * secondary and tertiary group. applySettings pushes each group into its panel through setItems.
 * loadSettings has each panel write into its group through saveItems. Both use the panel fields
 * that createMainComponent sets, so neither may run before the main component exists.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A dialog with three tabs, each holding a data panel.
 */
public class TabbedSettingsDialog extends ThreeButtonDialog
  {
  private static final String title               = QResourceManager.getInstance().getString( "" );
  
  private static final String generalTabTitle      = QResourceManager.getInstance().getString( "" );
  private static final String advancedTabTitle     = QResourceManager.getInstance().getString( "" );
  private static final String networkTabTitle      = QResourceManager.getInstance().getString( "" );
  private static final String generalHint          = QResourceManager.getInstance().getString( "" );
  private static final String advancedHint         = QResourceManager.getInstance().getString( "" );
  private static final String networkHint          = QResourceManager.getInstance().getString( "" );

  
  private JTabbedPane tabbedPane;
  private DataPanel   generalPanel;
  private DataPanel   advancedPanel;
  private DataPanel   networkPanel;

  
  
  public TabbedSettingsDialog( final Dialog parent )
    {
    super( parent, title );
    }
  
  
  public TabbedSettingsDialog( final Frame parent )
    {
    super( parent, title );
    }
  
  
  public void applySettings( final GroupViewlet groupViewlet )
    {
    this.generalPanel.setItems( groupViewlet.getPrimaryGroup() );
    this.advancedPanel.setItems( groupViewlet.getSecondaryGroup() );
    this.networkPanel.setItems( groupViewlet.getTertiaryGroup() );
    }
  
  
  public void loadSettings( final GroupViewlet groupViewlet )
    {
    this.generalPanel.saveItems( groupViewlet.getPrimaryGroup() );
    this.advancedPanel.saveItems( groupViewlet.getSecondaryGroup() );
    this.networkPanel.saveItems( groupViewlet.getTertiaryGroup() );
    }
  
  
  /** 
   * {@inheritDoc}
   */
  @Override
  protected Insets getCenterInsets()
    {
    // Dialog-wide insets from ThemeMetrics replace the base class's centre insets.
    return ThemeMetrics.getInstance().getDialogInsets();
    }
  
  
  protected int getGap()
    {
    return ThemeMetrics.getInstance().getSectionSpacing().height;
    }
  
  
  /** 
   * {@inheritDoc}
   */
  @Override
  protected JComponent createMainComponent()
    {
    this.generalPanel  = new DataPanel( generalHint );
    this.advancedPanel = new DataPanel( advancedHint );
    this.networkPanel  = new DataPanel( networkHint );
    // One EmptyBorder instance is shared by all three panels. This works because an EmptyBorder
    // only reports its fixed insets and paints nothing.
    final Border innerBorder = new EmptyBorder( ThemeMetrics.getInstance().getTabInsets() );
    this.generalPanel.setBorder(  innerBorder );
    this.advancedPanel.setBorder( innerBorder );
    this.networkPanel.setBorder(  innerBorder );

    this.tabbedPane = new JTabbedPane();
    // The order in which tabs are added sets their indexes, 0 to 2.
    this.tabbedPane.add( generalTabTitle,  this.generalPanel );
    this.tabbedPane.add( advancedTabTitle, this.advancedPanel );
    this.tabbedPane.add( networkTabTitle,  this.networkPanel );

    return this.tabbedPane;
    }
  }
