/*
 * A settings page that lists the button skins from the shared skin cache in a combo box and shows
 * a fixed-size preview image of the current choice. onOpen rebuilds the combo's model, onLoad
 * selects the document's current skin, and onSave writes the selection back into the document's
 * styles. onOpen must run before onLoad, because the combo starts with no items and onLoad may
 * select index 0. Selection changes reach updatePreview through ComboSelectionListener and the
 * static onSelection bridge.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.skin.ButtonSkinCache;
import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class ImageSelectionPanel extends JPanel implements SettingsPage {
   private static final LayoutMetrics metrics = LayoutMetrics.getInstance();
   private static final String label;
   /**
    * A fixed 410 by 160 size set in the static initializer; it is used as both the preferred and
    * the minimum size, so the layout cannot shrink the preview below it.
    */
   private static final Dimension previewSize;

   private JComboBox comboBox;
   private ImagePanel previewPanel;

   /**
    * Stacks three rows in a single GridBag column: the selector, then the preview below a gap
    * equal to the arrow-button height, then a glue filler.
    */
   public ImageSelectionPanel( int width ) {
      super( new GridBagLayout() );
      GridBagConstraints misc = new GridBagConstraints();
      misc.gridx = 0;
      misc.gridy = 0;
      misc.weightx = ( double ) 1.0F;
      misc.fill = GridBagConstraints.HORIZONTAL;
      JPanel pane1 = createSelectorPanel();
      this.add( pane1, misc );
      misc.gridx = 0;
      misc.gridy = 1;
      misc.weightx = ( double ) 1.0F;
      misc.insets.top = metrics.getArrowButtonSize().height;
      JPanel pane2 = createPreviewPanel();
      this.add( pane2, misc );
      misc.gridy = 2;
      misc.weightx = ( double ) 1.0F;
      // Only the filler gets vertical weight, so spare height collects below the preview and the
      // rows above stay at the top.
      misc.weighty = ( double ) 1.0F;
      misc.fill = GridBagConstraints.BOTH;
      Component filler = Box.createGlue();
      this.add( filler, misc );
   }

   private JPanel createSelectorPanel() {
      JLabel jlabel1 = new JLabel( label );
      JPanel pane = new JPanel( new GridBagLayout() );
      GridBagConstraints misc = new GridBagConstraints();
      misc.gridx = 0;
      misc.gridy = 0;
      misc.weightx = ( double ) 1.0F;
      misc.fill = GridBagConstraints.HORIZONTAL;
      pane.add( jlabel1, misc );

      misc.gridy++;
      misc.insets.top = metrics.getTightSpacerSize().height;
      this.comboBox = new JComboBox();
      this.comboBox.addItemListener( new ComboSelectionListener( this ) );
      this.comboBox.setRenderer( new SettingsSection( null ) );
      pane.add( this.comboBox, misc );
      return pane;
   }

   private JPanel createPreviewPanel() {
      JPanel panel = new JPanel( new GridBagLayout() );
      GridBagConstraints constraints = new GridBagConstraints();
      this.previewPanel = new ImagePanel();
      this.previewPanel.setPreferredSize( previewSize );
      this.previewPanel.setMinimumSize( previewSize );
      // The outer 1-pixel dark line frames the preview, and the inner 4-pixel window-coloured line
      // leaves a margin between that frame and the image.
      Border border = new CompoundBorder( new LineBorder( SystemColor.controlDkShadow, 1 ),
            new LineBorder( SystemColor.window, 4 ) );
      this.previewPanel.setBorder( border );
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.weightx = ( double ) 1.0F;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add( this.previewPanel, constraints );
      return panel;
   }

   @Override
   public void onOpen( PageDocument document ) {
      this.reloadChoices();
   }

   @Override
   public void onLoad( PageDocument document ) {
      ButtonSkin definition = document.getStyles().getScheme();
      DefaultComboBoxModel model = ( DefaultComboBoxModel ) this.comboBox.getModel();
      // getIndexOf compares with equals, so the document's skin is selected only when an equal
      // entry is in the cache list; otherwise the first entry is chosen, which needs at least one
      // item in the model.
      int index = model.getIndexOf( definition );
      if( index != -1 ) {
         this.comboBox.setSelectedItem( definition );
      } else {
         this.comboBox.setSelectedIndex( 0 );
      }
   }

   @Override
   public void onSave( PageDocument document ) {
      // Saves whatever item is selected; on an empty combo getSelectedItem returns null.
      document.getStyles().setScheme( this.getSelectedEntry() );
   }

   @Override
   public boolean onValidate( PageDocument document ) {
      // The choice carries no constraints, so this page always passes validation.
      return true;
   }

   @Override
   public void onClose( PageDocument document ) {
   }

   private void reloadChoices() {
      ButtonSkinCache pageCache = ButtonSkinCache.getInstance();
      LinkedList symbols = pageCache.getAllSkins();
      // Builds a new model from an array copy of the cache list, so skins added to the cache later
      // appear only after the next onOpen; the DefaultComboBoxModel array constructor selects the
      // first element when there is one.
      this.comboBox.setModel( new DefaultComboBoxModel( symbols.toArray() ) );
      this.updatePreview();
   }

   private void updatePreview() {
      ButtonSkin symbolDef = this.getSelectedEntry();
      BufferedImage image = symbolDef.getImage4();
      this.previewPanel.setImage( image );
   }

   private ButtonSkin getSelectedEntry() {
      return ( ButtonSkin ) this.comboBox.getSelectedItem();
   }

   /**
    * A static bridge that lets ComboSelectionListener reach the private updatePreview.
    */
   static void onSelection( ImageSelectionPanel panel ) {
      panel.updatePreview();
   }

   static {
      // Builds a resource key by XORing each character of a literal with a key that repeats every
      // five positions, looks up the label text through QResourceManager, and sets the preview
      // size in the same block.
      QResourceManager resourceMgr = QResourceManager.getInstance();
      char[] chars = "".toCharArray();

      int length = chars.length;
      char ch;
      for( int i = 0; i < length; i++ ) {
         ch = chars[ i ];
         switch( i % 5 ) {
         case 0:
            ch = ( char ) ( ch ^ 52 );
            break;
         case 1:
            ch = ( char ) ( ch ^ 59 );
            break;
         case 2:
            ch = ( char ) ( ch ^ 27 );
            break;
         case 3:
            ch = ( char ) ( ch ^ 22 );
            break;
         default:
            ch = ( char ) ( ch ^ 33 );
            break;
         }
         chars[ i ] = ch;
      }
      String smth = new String( chars ).intern();
      label = resourceMgr.getString( smth );
      previewSize = new Dimension( 410, 160 );
   }
}
