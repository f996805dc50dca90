/*
 * Renders list entries, which must be ButtonType values, as an icon next to a bold title and four
 * detail lines: tooltip, mnemonic, accelerator and description. The constructor builds the panel
 * and its labels once. getListCellRendererComponent then refills and recolors those same labels
 * for each cell and returns the same panel every time, so each call replaces the previous cell's
 * contents. The colors live in static fields that are read once, when the class loads.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ButtonType;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class ItemCellRenderer extends JPanel implements ListCellRenderer
  {
  public ItemCellRenderer()
    {
    // These are starting values from ButtonType.DEFAULT_ITEM. Every render call overwrites them.
    this.iconLabel = new JLabel( ButtonType.DEFAULT_ITEM.getIcon() );

    this.titleLabel = new JLabel( ButtonType.DEFAULT_ITEM.getLabel() );
    this.titleLabel.setFont( this.titleLabel.getFont().deriveFont( java.awt.Font.BOLD ) );

    this.firstDetailLabel  = new JLabel();
    this.secondDetailLabel = new JLabel();
    this.thirdDetailLabel  = new JLabel();
    this.fourthDetailLabel = new JLabel();

    // The text column is a nested grid. The title is in row 0 and the four details are in rows 1
    // to 4, each stretched horizontally and aligned left.
    final JPanel textPanel = new JPanel( new GridBagLayout() );
    // A transparent panel lets the background set on the renderer show behind the text. If it were
    // opaque, the selection color would appear only around the icon.
    textPanel.setOpaque( false );
    final GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;

    textPanel.add( this.titleLabel, c );

    c.gridy++;
    textPanel.add( this.firstDetailLabel, c );

    c.gridy++;
    textPanel.add( this.secondDetailLabel, c );

    c.gridy++;
    textPanel.add( this.thirdDetailLabel, c );

    c.gridy++;
    textPanel.add( this.fourthDetailLabel, c );

    final LayoutManager layoutManager = new GridBagLayout();
    this.setLayout( layoutManager );
     final GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 0;
    c1.weightx = 0.0;
    // The icon keeps its natural size. The 12-pixel right inset separates it from the text column.
    c1.fill = GridBagConstraints.NONE;
    c1.anchor = GridBagConstraints.WEST;
    c1.insets = new Insets( 3, 3, 3, 12 );
    this.add( this.iconLabel, c1 );
     
    c1.gridx++;
    c1.insets = new Insets( 0, 0, 0, 0 );
    // Only the text column takes extra width, so a wider list moves no space to the icon.
    c1.weightx = 1.0;
    c1.fill = GridBagConstraints.HORIZONTAL;
    this.add( textPanel, c1 );
    
    this.setBorder( new EmptyBorder( 3, 3, 3, 3 ) );
    }
  
  
  @Override
  public Component getListCellRendererComponent( final JList  list, 
                                                 final Object value, 
                                                 final int    index, 
                                                 final boolean isSelected, 
                                                 final boolean cellHasFocus )
    {
    // The cast is unchecked. A value of another type throws ClassCastException, and a null value
    // fails with NullPointerException on the next call.
    final ButtonType buttonType = (ButtonType)value;

    // Set the icon and text.
    this.iconLabel.setIcon( buttonType.getIcon() );
    this.titleLabel.setText( buttonType.getLabel() );
    this.firstDetailLabel.setText(  buttonType.getTooltip() );
    this.secondDetailLabel.setText( buttonType.getMnemonic() );
    this.thirdDetailLabel.setText(  buttonType.getAccelerator() );
    this.fourthDetailLabel.setText( buttonType.getDescription() );
    
    // A selected cell gets the selected background, and all five text labels get the selected
    // foreground.
    if( isSelected )
      {
      setBackground( selectedBackground );
      this.titleLabel.setForeground(         selectedForeground );
      this.firstDetailLabel.setForeground(   selectedForeground );
      this.secondDetailLabel.setForeground(  selectedForeground );
      this.thirdDetailLabel.setForeground(   selectedForeground );
      this.fourthDetailLabel.setForeground(  selectedForeground );
      if( Constants.state == 0 )
        {
        return this;
        }
      }

    // An unselected cell shows its title in the normal foreground and its details in the dimmer
    // secondary color.
    setBackground( normalBackground );
    this.titleLabel.setForeground(         normalForeground );
    this.firstDetailLabel.setForeground(   normalSecondaryForeground );
    this.secondDetailLabel.setForeground(  normalSecondaryForeground );
    this.thirdDetailLabel.setForeground(   normalSecondaryForeground );
    this.fourthDetailLabel.setForeground(  normalSecondaryForeground );
      
    return this;
    }
    
    
  private JLabel iconLabel;
  private JLabel titleLabel;
  private JLabel firstDetailLabel;
  private JLabel secondDetailLabel;
  private JLabel thirdDetailLabel;
  private JLabel fourthDetailLabel;

  /**
   * These are resolved once, at class load, so a look-and-feel switch made later does not change
   * them.
   */
  private static Color normalBackground           = UIManager.getColor( "" );
  private static Color normalForeground           = UIManager.getColor( "" );
  private static Color normalSecondaryForeground  = SystemColor.controlDkShadow;
  private static Color selectedBackground         = UIManager.getColor( "" );
  private static Color selectedForeground         = UIManager.getColor( "" );
  }
