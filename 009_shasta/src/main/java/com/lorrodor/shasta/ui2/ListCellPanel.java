/*
 * Renderer for ListEntry values that stacks an icon above a text label in a single panel.
 * Selection is painted with colours read from UIManager when the class loads. The same instance is
 * returned for every cell, so each call must reset the colours, the icon and the text.
 */
package com.lorrodor.shasta.ui2;

class ListCellPanel extends javax.swing.JPanel
    implements javax.swing.ListCellRenderer
{
    private javax.swing.JLabel textLabel;
    private javax.swing.JLabel iconLabel;

    /**
     * Read only once, so a later look-and-feel change does not update these colours.
     */
    private static java.awt.Color normalBackground = javax.swing.UIManager.getColor(decodeString("".toCharArray()));
    private static java.awt.Color normalForeground = javax.swing.UIManager.getColor(decodeString("".toCharArray()));
    private static java.awt.Color selectedBackground = javax.swing.UIManager.getColor(decodeString("".toCharArray()));
    private static java.awt.Color selectedForeground = javax.swing.UIManager.getColor(decodeString("".toCharArray()));

   /**
    * Constructor
    */
   ListCellPanel()
   {
      super( new java.awt.GridBagLayout() );

      java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = java.awt.GridBagConstraints.CENTER;

      iconLabel = new javax.swing.JLabel( ImageChooserDialog.getStyleNineIcon() );
      // The top row shows the icon alone.
      iconLabel.setText( null );
      gbc.insets.top = 6;
      add( iconLabel, gbc );

      gbc.gridy += 1;
      textLabel = new javax.swing.JLabel( "" );
      // The constraints object is reused, so the text row differs only by these insets: 3 on top
      // and 6 on the other sides.
      gbc.insets.top = 3;
      gbc.insets.left = 6;
      gbc.insets.right = 6;
      gbc.insets.bottom = 6;
      add( textLabel, gbc );
   }

   /*
    * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
    */
   public java.awt.Component getListCellRendererComponent(
            javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      if (isSelected)
      {
         textLabel.setForeground( selectedForeground );
         setBackground( selectedBackground );
         // With ItemEditorDialog.flag nonzero, a selected cell is drawn with the normal colours.
         if(com.lorrodor.shasta.ui2.ItemEditorDialog.flag != 0)
         {
            textLabel.setForeground( normalForeground );
            setBackground( normalBackground );
         }
      }
      else
      {
         textLabel.setForeground( normalForeground );
         setBackground( normalBackground );
      }

      // Any value that is not a ListEntry throws ClassCastException here.
      ListEntry listEntry = (ListEntry)value;
      iconLabel.setIcon( listEntry.getIcon() );
      textLabel.setText( listEntry.getLabel() );

      return this;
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
                     ((i % 5) != 3) ? 10 : 108
                   : 96
                : 89
             : 69
         );
      }
      return new java.lang.String(chs).intern();
   }
}
