/*
 * Extends DateInfoPanel with two read-only text rows, each with a button, for the viewlet URL and
 * the statistics URL of an entry's server. initLayout stacks the inherited header, the two titled
 * rows and a filler. showDetails lets the parent update first and then copies both URLs into the
 * fields. Each button gets its own listener class, built with this panel. The static accessors
 * expose the private fields to other classes in the package. Button and row titles are looked up
 * once in the static block.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.widgets.TitledPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

class FilePathPanel2 extends DateInfoPanel
{
/* variables =============================================================== */
   static private final String _buttonText;
   static private final String _firstTitle;
   static private final String _secondTitle;

   private JTextField firstField;
   private JTextField secondField;

   /**
    * These accessors give package code a way to reach the private text fields, which have no
    * instance getters.
    */
   static JTextField getFirstField(FilePathPanel2 panel2) { return panel2.firstField; }
   static JTextField getSecondField(FilePathPanel2 panel2) { return panel2.secondField; }

/* constructors ============================================================ */
   private FilePathPanel2()
   {
      super();
   }

/* initialization methods =================================================== */
   @Override protected void initLayout()
   {
      // Overrides the parent's layout step; the header comes from the parent's createHeaderPanel.
      setLayout(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;
      add(createHeaderPanel(), cons);

      cons.gridy = cons.gridy + 1;
      // Both rows get the theme's section spacing above them.
      cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      add(createFirstRow(), cons);

      cons.gridy = cons.gridy + 1;
      cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      add(createSecondRow(), cons);

      cons.gridy = cons.gridy + 1;
      cons.weightx = 1d;
      // The glue takes all the remaining height, so the header and rows stay packed at the top.
      cons.weighty = 1d;
      cons.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), cons);
   }

   private Component createFirstRow()
   {
      JPanel rowPanel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;

         // Fifty columns set the preferred width. The field is display-only and is filled by
         // showDetails.
         firstField = new JTextField(50);
         firstField.setEditable(false);
         rowPanel.add(firstField);

         cons.gridx = cons.gridx + 1;
         cons.weightx = 0d;
         cons.fill = GridBagConstraints.NONE;

         // Keeps the button 10 pixels to the right of the field.
         cons.insets.left = 10;
         JButton button = new JButton(_buttonText);
         // This row's button uses ApplyTextListener, while the second row's uses
         // ApplyTextListener2; both are given this panel.
         button.addActionListener(new ApplyTextListener(this));
         rowPanel.add(button, cons);

      return new TitledPanel(_firstTitle, rowPanel, true);
   }

   private Component createSecondRow()
   {
      JPanel rowPanel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;

         secondField = new JTextField(50);
         // Display-only, like the first field; showDetails supplies the statistics URL.
         secondField.setEditable(false);
         rowPanel.add(secondField);

         cons.gridx = cons.gridx + 1;
         cons.weightx = 0d;
         cons.fill = GridBagConstraints.NONE;

         cons.insets.left = 10;
         JButton button = new JButton(_buttonText);
         button.addActionListener(new ApplyTextListener2(this));
         rowPanel.add(button, cons);

      return new TitledPanel(_secondTitle, rowPanel, true);
   }

/* public methods =========================================================== */
   @Override public void showDetails(com.lorrodor.shasta.view.RecentEntry view)
   {
      // The parent's update runs first, before the URL fields are set.
      super.showDetails(view);

      // The first field gets the viewlet URL and the second the statistics URL, both from the
      // entry's server info.
      com.lorrodor.shasta.view.ViewletInfo info = view.getServer();

      firstField.setText(info.getViewletUrl());
      secondField.setText(info.getStatsUrl());
   }

   /**
    * Uses the same XOR decoding and state loop as the other resource blocks: state -1 loads the
    * button text, 0 the first title, and 1 the second title before stopping.
    */
   static
   {
      // decodes the resource keys and loads the localized texts
      String buttonText = null;
      String firstTitle = null;
      String secondTitle = null;
      String value;
      int state = -1;
      while (true)
      {
         value = "";
         char[] r = value.toCharArray();
         int a = 0;
         for (int b = r.length; a < b; ++a)
         {
            int c;
            switch (a % 5)
            {
               case 0:
                  c = 101;
                  break;
               case 1:
                  c = 72;
                  break;
               case 2:
                  c = 20;
                  break;
               case 3:
                  c = 12;
                  break;
               default:
                  c = 7;
            }
            r[a] = (char)(r[a] ^ c);
         }
         value = new String(r);
         value = value.intern();
         switch (state)
         {
            case 0: firstTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 1; continue;
            case 1: secondTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); break;
            default: buttonText = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 0; continue;
         }
         break;
      }
      _buttonText = buttonText;
      _firstTitle = firstTitle;
      _secondTitle = secondTitle;
   }
}
