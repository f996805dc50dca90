/*
 * Shows one Setting as a row: its action's tool item on the left, and beside it the action's name
 * above a value line that tracks the action. The panel registers as a property listener on the
 * action when built and shows each new value whose property name matches valueProperty. dispose
 * must run before the panel is discarded, so that the action stops holding and updating it.
 */
package com.lorrodor.shasta.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class EntryPanel extends JPanel
                 implements PropertyChangeListener
{
   private Setting node;
   private JLabel valueLabel;
   private static String valueProperty;

   // Decodes the property name constant.
   static
   {
      // Keys repeat every five characters by index mod 5, so character 5 reuses the key of
      // character 0.
      char[] chars = "".toCharArray();

      for (int index = 0; index < chars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 5;
               break;
            case 1:
               key = 82;
               break;
            case 2:
               key = 45;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 78;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      valueProperty = new String(chars).intern();
   }
   
   public EntryPanel(Setting node)
   {
      super(new GridBagLayout());
      setOpaque(false);
      this.node = node;
      this.node.getAction().
         addPropertyChangeListener(this);

      GridBagConstraints gridBagConstraints;

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx= 0; 
      gridBagConstraints.gridy= 0;
      gridBagConstraints.anchor= 
         GridBagConstraints.WEST;
      // A 26-pixel left inset indents the row, and 10 pixels on the right separate the tool item
      // from the text column.
      gridBagConstraints.insets= 
         new Insets(0, 26, 0, 10);
      add(this.node.getAction().createToolItem(), 
         gridBagConstraints);

      ++gridBagConstraints.gridx;
      // Only the second column has weight, so it takes all extra width and the tool item keeps its
      // preferred size.
      gridBagConstraints.weightx= 1.0;
      gridBagConstraints.fill= 
         GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets= new Insets(0, 0, 0, 0);
      add(createValuePanel(), gridBagConstraints);
   }

   private JPanel createValuePanel()
   {
      JPanel panel = 
         new JPanel(new GridBagLayout());

      GridBagConstraints gridBagConstraints;
      gridBagConstraints = new GridBagConstraints();
      panel.setOpaque(false);
      gridBagConstraints.gridx= 0; 
      gridBagConstraints.gridy= 0;
      gridBagConstraints.anchor= 
         GridBagConstraints.WEST;
      gridBagConstraints.weightx= 1.0;
      gridBagConstraints.fill= 
         GridBagConstraints.HORIZONTAL;
      panel.add(new JLabel(node.getAction().getName4()),
          gridBagConstraints);

      gridBagConstraints.gridy= 1;
      // Starts blank and stays blank until the action fires the value property.
      valueLabel= new JLabel("");
      valueLabel.setForeground(SystemColor.controlDkShadow);
      panel.add(valueLabel, gridBagConstraints);
      return panel;
   }

   public void propertyChange(PropertyChangeEvent event)
   {
      if (event.getPropertyName().equals(valueProperty))
      {
         // The new value is cast to String, so the action must fire this property with string
         // values or null.
         valueLabel.setText((String)
            event.getNewValue());
      }
   }

   public void dispose()
   {
      // Detaching first lets the action drop its reference to this panel; removeAll then releases
      // the child components.
      node.getAction().
         removePropertyChangeListener(this);
      removeAll();
   }
}
