package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog for choosing a Skin from ResourceCache in a combo box and a size from a fixed set of
 * twelve integers, laid out as a wrapping grid. createMainComponent creates both controls and
 * stores them in fields. The getters and setters use those fields, so they only work after that
 * method has run. Rendering, combo actions and mouse clicks are handled by ItemRenderer,
 * SizeCellRenderer, ComboListener and ListMouseAdapter, each of which receives this dialog.
 * getSizeList gives that package code access to the private list.
 */
public class SizeChooserDialog extends ThreeButtonDialog
  {
  private static final String title       = QResourceManager.getInstance().getString( "" );
  private static final String comboLabel = QResourceManager.getInstance().getString( "" );
  private static final String listLabel  = QResourceManager.getInstance().getString( "" );
  
  protected static UiMetrics metrics = UiMetrics.getInstance();
  
  public SizeChooserDialog( final JFrame owner )
    {
    super( owner, title );
    }
  
  public Skin getSelectedFormat()
    {
    // The result is null when nothing is selected. It throws ClassCastException if a combo item is
    // not a Skin.
    return (Skin)this.formatCombo.getSelectedItem();
    }
  
  public void setSelectedFormat( final Skin format )
    {
    this.formatCombo.setSelectedItem( format );
    }
  
  public int getSelectedSize()
    {
    // When no cell is selected, this falls back to 2, the first entry in the list.
    final Integer value = (Integer)this.sizeList.getSelectedValue();
    if( value != null )
      {
      return value.intValue();
      }
    
    return 2;
    }
  
  public void setSelectedSize( final int size )
    {
    // JList matches the value with equals. A size that is not in the list clears the selection.
    // For example, setSelectedSize(12) leaves nothing selected, and getSelectedSize then returns
    // 2. Passing true scrolls a match into view.
    final Integer value = new Integer( size );
    this.sizeList.setSelectedValue( value, true );
    }
  
  @Override
  protected JComponent createMainComponent() 
    {
    final ResourceCache resourceCache = ResourceCache.getInstance();
    
    final List formats = resourceCache.getItems();
   
    // The combo takes a snapshot of the cache's items at this moment. Items added to the cache
    // later do not appear.
    this.formatCombo = new JComboBox( formats.toArray() );
    this.formatCombo.setRenderer( new ItemRenderer( this, null ) );
    this.formatCombo.addActionListener( new ComboListener( this ) );
    
    // Cells are displayed in this insertion order, filling rows from left to right because of
    // HORIZONTAL_WRAP.
    final Vector sizes = new Vector();
    sizes.add( new Integer( 2 ) );
    sizes.add( new Integer( 3 ) );
    sizes.add( new Integer( 4 ) );
    sizes.add( new Integer( 5 ) );
    sizes.add( new Integer( 10 ) );
    sizes.add( new Integer( 11 ) );
    sizes.add( new Integer( 6 ) );
    sizes.add( new Integer( 7 ) );
    sizes.add( new Integer( 8 ) );
    sizes.add( new Integer( 9 ) );
    sizes.add( new Integer( 1 ) );
    sizes.add( new Integer( 0 ) );
    
    final SizeCellRenderer sizeRenderer = new SizeCellRenderer( this );
    
    this.sizeList = new JList( sizes );

    this.sizeList.setLayoutOrientation( JList.HORIZONTAL_WRAP );
    
    this.sizeList.setCellRenderer( sizeRenderer );
    this.sizeList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    // The cell size is the renderer's preferred size before any value is rendered. The list is
    // fixed at 6 by 2 cells, which fits all twelve sizes. For example, 40×30 cells give a 240×60
    // list.
    final Dimension cellSize = sizeRenderer.getPreferredSize();
    final Dimension listSize = new Dimension( cellSize.width * 6, cellSize.height * 2 );
    this.sizeList.setVisibleRowCount( 2 );
    this.sizeList.setSize( listSize );
    this.sizeList.setPreferredSize( listSize );

    this.sizeList.addMouseListener( new ListMouseAdapter( this ) );
    
    final JScrollPane listPane = new JScrollPane( this.sizeList );    
    
    // The panel stacks, top to bottom, the combo's label, the stretched combo, the list's label,
    // and the scrolled list. Only the list takes extra height.
    final JPanel listPanel = new JPanel( new GridBagLayout() );
    final GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    final JLabel comboLabelComponent = new JLabel( comboLabel );
    listPanel.add( comboLabelComponent, c );

    c.gridy++;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    listPanel.add( this.formatCombo, c );

    c.gridy++;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    listPanel.add( new JLabel( listLabel ), c );
    
    c.gridy++;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    c.gridy++;
    listPanel.add( listPane, c );
    
    int pass = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
    
    if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
      {
      pass++;
      com.lorrodor.shasta.util.LoggerFactory.stopFlag = pass;
      }
    
    return listPanel;
    }

  /**
   * This is a static package-level accessor, so helpers holding the dialog can reach the private
   * list.
   */
  static JList getSizeList( final SizeChooserDialog dialog )
    {
    return dialog.sizeList;
    }
  
  private JComboBox formatCombo;
  private JList     sizeList;
  }
