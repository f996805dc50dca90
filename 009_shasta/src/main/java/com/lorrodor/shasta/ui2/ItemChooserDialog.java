/*
 * Modal dialog that lets the user pick one Skin from the items held by the ResourceCache, shown in
 * a combo box with a custom renderer. The combo is created in createContentComponent, so
 * getSelectedItem and setSelectedItem work only after that method has run. The title and label
 * text are looked up in the ResourceManager once, when the class loads.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

public class ItemChooserDialog extends com.lorrodor.shasta.bb.dialog.TwoButtonDialog
{
    private static final int MIN_WIDTH = 250;

    private static final java.lang.String title = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    private static final java.lang.String label = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(decodeString("".toCharArray()));

    private javax.swing.JComboBox itemCombo;

   /**
    * Constructor
    * @param ownerDialog
    */
   public ItemChooserDialog(java.awt.Dialog ownerDialog)
   {
      super( ownerDialog, title, true );
   }

   /**
    * Constructor
    * @param ownerFrame
    */
   public ItemChooserDialog(java.awt.Frame ownerFrame)
   {
      super( ownerFrame, title, true );
   }

   /**
    * Returns the selected item in the combo box
    * @return the selected item
    */
   public com.lorrodor.shasta.cache.Skin getSelectedItem()
   {
      // Casts the selection to Skin; returns null when the list is empty or nothing is selected.
      return (com.lorrodor.shasta.cache.Skin)itemCombo.getSelectedItem();
   }

   /**
    * Sets the selected item in the combo box
    * @param item the selected item
    */
   public void setSelectedItem(com.lorrodor.shasta.cache.Skin item)
   {
      // Because the combo is not editable, JComboBox ignores an item that is not in its list.
      itemCombo.setSelectedItem( item );
   }

   /*
    * @see com.lorrodor.shasta.bb.dialog.TwoButtonDialog#createContentComponent()
    */
   protected javax.swing.JComponent createContentComponent()
   {
      // fetch the list of items from the store
      java.util.LinkedList items = (java.util.LinkedList) com.lorrodor.shasta.cache.ResourceCache.getInstance().getItems();

      // create the combo based on the items in the store
      itemCombo = new javax.swing.JComboBox( items.toArray() );
      itemCombo.setRenderer( new ItemCellRenderer3(this) );

      javax.swing.JPanel panel = new javax.swing.JPanel( new java.awt.GridBagLayout() );
      java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
      gbc.weightx = 1.0;
      gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
      panel.add( new javax.swing.JLabel( label ), gbc);
      // gridx starts as RELATIVE (-1), so this step puts the combo in column 0.
      gbc.gridx += 1;
      gbc.insets.top = com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getVerticalGap();
      java.awt.Dimension size = itemCombo.getPreferredSize();
      // Enforces a minimum width of 250 pixels. A preferred width of 180 becomes 250, while 320 is
      // left as it is.
      if (size.width < MIN_WIDTH)
      {
         size.width = MIN_WIDTH;
         itemCombo.setPreferredSize(size);
      }
      panel.add( itemCombo, gbc );

      return panel;
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
    * string.
    */
   private static java.lang.String decodeString(char[] chs) {
      for (int i = 0, l;
         i < (l = chs.length);
         i++) {
         chs[i] ^= (char) (
            ((i % 5) != 1) ?
               ((i % 5) != 0) ?
                  ((i % 5) != 2) ?
                     ((i % 5) != 3) ? 112 : 43
                   : 33
                : 26
             : 38
         );
      }
      return new java.lang.String(chs).intern();
   }
}
