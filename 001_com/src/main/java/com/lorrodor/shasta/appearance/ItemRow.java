/*
 * Shows one Setting as a row: the setting's component supplies a tool item on the left, and a
 * two-line block shows the component's name with a value label beneath it. The row registers as a
 * property-change listener on that component when constructed and updates the value label from
 * matching events. dispose removes that listener and empties the row, pairing with the
 * registration.
 */
package com.lorrodor.shasta.appearance;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class ItemRow extends JPanel implements PropertyChangeListener
{
   private Setting group;

   private JLabel valueLabel;

   private static final String propertyName;

   public ItemRow( Setting sss )
   {
      super(new GridBagLayout());
      
      setOpaque( false );
      
      group = sss;
      // Stays registered until dispose; ExpandableEntry.refresh is what calls it.
      group.getComponent().addPropertyChangeListener( this );
      
      GridBagConstraints lConstraints = new GridBagConstraints();

      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.anchor = GridBagConstraints.WEST;
      // The 26-pixel left inset indents the tool item under the entry title; the 10-pixel right
      // inset separates it from the text.
      lConstraints.insets = new Insets(0, 26, 0, 10);
      add( group.getComponent().createToolItem(), lConstraints );

      lConstraints.gridx ++;
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      lConstraints.insets = new Insets(0, 0, 0, 0);
      // Only this column gets weightx 1, so it takes all spare width.
      add( createContent(), lConstraints );
   }

   private JPanel createContent()
   {
      JPanel lPanel = new JPanel(new GridBagLayout());
      GridBagConstraints lConstraints = new GridBagConstraints();
            
      lPanel.setOpaque( false );
      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.anchor = GridBagConstraints.WEST;
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      lPanel.add( new JLabel( group.getComponent().getName4() ), lConstraints );

      lConstraints.gridy = 1;
      // Starts blank and is only filled by later property-change events, not from the setting's
      // current value.
      valueLabel = new JLabel("");
      valueLabel.setForeground(SystemColor.controlDkShadow);
      lPanel.add( valueLabel, lConstraints );

      return lPanel;
   }

   public void propertyChange( PropertyChangeEvent event )
   {
      if( event.getPropertyName().equals( propertyName ))
      {
         // The new value is cast to String, so events with this name must carry a String or null;
         // null leaves the label showing no text.
         valueLabel.setText( (String) event.getNewValue() );
      }
   }

   public void dispose()
   {
      // After this the row neither reacts to the component nor shows anything, but it is not
      // removed from its parent.
      group.getComponent().removePropertyChangeListener( this );
      removeAll();
   }

   static {
      propertyName = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   /**
    * XORs each character in place with one of five keys picked by index modulo 5 and interns the
    * result; index 6 uses the case-1 key.
    */
   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 64);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 66);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 20);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 20);
            break;
         default:
            a[i] = (char) (a[i] ^ 8);
         }
      return (new String(a)).intern();
   }
}
