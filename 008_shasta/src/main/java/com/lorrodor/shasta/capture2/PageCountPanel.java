/*
 * Shows a titled section with a wrapped label and a number spinner that lets the user choose a
 * page count from 1 to 999, read and set through getPageCount and setPageCount. The section sits
 * at the top, with glue below it taking the spare height. Resource keys and the spinner's number
 * format pattern go through the same prepare-then-decode steps as in the other capture panels,
 * with this class's own mask and key cycle.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PageCountPanel extends JPanel
{
   private JSpinner spinner;

   private static final Icon icon =
         QResourceManager.getInstance().getImage (decode (prepare ("")));

   private static final String titleText =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String labelText =
         QResourceManager.getInstance().getString (decode (prepare ("")));

   private static final String numberFormat = decode (prepare (""));

   private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

   public PageCountPanel (TwoButtonDialog dialog, int columns)
   {
      super (new GridBagLayout());
      // The initial value is 1, the bounds are 1 and 999, and the step is 1; setPageCount can
      // replace the value later.
      spinner = new JSpinner (new SpinnerNumberModel (1, 1, 999, 1));
      // The editor formats the spinner text with the decoded numberFormat pattern.
      JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor (spinner, numberFormat);
      spinner.setEditor (numberEditor);

      JPanel panel = new JPanel (new GridBagLayout());

      GridBagConstraints constraints =
         new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      // The label text spans both columns and wraps at the width in columns given by the caller.
      panel.add (ComponentFactory.createTextArea (labelText, columns), constraints);
      ++constraints.gridy;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
      constraints.gridwidth = 1;
      // The spinner is made 2 pixels taller than its preferred height.
      constraints.ipady = 2;
      panel.add (spinner, constraints);
      ++constraints.gridx;
      // The glue in column 1 takes all spare width, so the spinner keeps its preferred width at
      // the left.
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      panel.add (Box.createGlue(), constraints);

      ListPanel listPanel = new ListPanel (titleText, icon, panel);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add (listPanel, gbc);
      ++gbc.gridy;
      gbc.weightx = 1.0;
      // The glue row takes all spare height, so the titled section stays at the top.
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets.top = 0;
      add (Box.createGlue(), gbc);
   }

   public int getPageCount()
   {
      // The cast holds because the model was built from int values and setPageCount stores an
      // Integer.
      return (((Integer) spinner.getValue()).intValue());
   }

   public void setPageCount (int count)
   {
      spinner.setValue (new Integer (count));
   }

   // Single-character strings get their first character masked before decoding.
   private static char[] prepare (String s)
   {
      char[] chars = s.toCharArray();

      if (chars.length == 1)
      {
         // Same masking as in the other capture panels, but with this class's own mask value.
         chars[0] ^= 0x22;
      }

      return (chars);
   }

   // Reverses the repeating five-value XOR applied to stored strings.
   private static String decode (char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;

         // Five keys repeat by index modulo 5; for example, index 6 uses the case-1 key.
         switch (i % 5)
         {
            case 0:
               key = 75;
               break;
            case 1:
               key = 4;
               break;
            case 2:
               key = 38;
               break;
            case 3:
               key = 102;
               break;
            default:
               key = 34;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return (new String (chars).intern());
   }
}
