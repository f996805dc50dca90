/*
 * A modal dialog that asks for a width and a height, each limited by screen metrics from
 * ScreenSizes. createMainComponent puts a message above a row that holds a labelled spinner for
 * width and one for height. getSelectedDimension reads those spinners back into a Dimension.
 * Because the spinner fields are set only while the main component is being built,
 * getSelectedDimension must not be called before that point, or it throws a NullPointerException.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ResizeDialog extends TwoButtonDialog2
  {
  /**
   * All dialog texts are looked up once, when the class loads, not each time a dialog is created.
   */
  private static final String title = QResourceManager.getInstance().getString( "" );
  private static final String message = QResourceManager.getInstance().getString( "" );

  private static final String widthLabelText  = QResourceManager.getInstance().getString( "" );
  private static final String heightLabelText = QResourceManager.getInstance().getString( "" );

  /**
   * This is the width limit passed to ComponentFactory.createTextArea for the message.
   */
  private static final int maxLabelWidth = 250;

  
  
  /**
   * Standard constructor.
   */
  public ResizeDialog( final Frame owner )
    {
    super( owner, title, true );
    }
  

  public Dimension getSelectedDimension()
    {
    // A SpinnerNumberModel built from int arguments holds Integer values, so these casts succeed.
    // The model also keeps each value between its minimum and maximum.
    final int width  = ((Integer)this.widthSpinner.getValue()).intValue();
    final int height = ((Integer)this.heightSpinner.getValue()).intValue();

    return new Dimension( width, height );
    }
  

  /**
   * {@inheritDoc}
   */
  @Override
  protected JComponent createMainComponent()
    {
    final JPanel contentPanel = new JPanel( new GridBagLayout() );
    final GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    contentPanel.add( ComponentFactory.createTextArea( message, maxLabelWidth ), c );

    c.gridy++;
    c.anchor = GridBagConstraints.CENTER;
    // The size row gets section spacing above it and 5 pixels below it.
    c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    c.insets.bottom = 5;
    final JPanel sizePanel = this.createSizePanel();
    contentPanel.add( sizePanel, c );
    
    return contentPanel;
    }

  
  
  private JPanel createSizePanel()
    {
    final JPanel sizePanel = new JPanel( new GridBagLayout() );
    final GridBagConstraints c = new GridBagConstraints();

    // Each spinner starts at the default size and ranges from the minimum size up to the screen
    // size, in steps of 1. SpinnerNumberModel throws IllegalArgumentException if a default falls
    // outside that range.
    final Dimension minSize = ScreenSizes.getMinSize();
    final Dimension screenSize = ScreenSizes.getScreenSize();
    final Dimension defaultSize = ScreenSizes.getDefaultSize();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.anchor = GridBagConstraints.WEST;
    final JLabel widthLabel = new JLabel( widthLabelText );
    sizePanel.add( widthLabel, c );
    
    c.gridx += 1;
    // Insets on c carry over from one column to the next. Each column therefore resets
    // insets.left: a small gap between a label and its spinner, and section spacing before the
    // height label to separate the two pairs.
    c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.widthSpinner = new JSpinner( new SpinnerNumberModel( defaultSize.width, minSize.width, screenSize.width, 1 ) );
    sizePanel.add( this.widthSpinner, c );
    
    c.gridx += 1;
    c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
    final JLabel heightLabel = new JLabel( heightLabelText );
    sizePanel.add( heightLabel, c );
    
    c.gridx += 1;
    c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.heightSpinner = new JSpinner( new SpinnerNumberModel( defaultSize.height, minSize.height, screenSize.height, 1 ) );
    sizePanel.add( this.heightSpinner, c );
    
    return sizePanel;
    }
   
  

  private JSpinner widthSpinner;
  private JSpinner heightSpinner;  
  }
