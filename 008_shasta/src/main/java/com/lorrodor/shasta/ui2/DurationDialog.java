/*
 * A two-button dialog that edits a PageLayout2: a count from 0 to 100, a count from 1 to 100 with
 * a check box, and a gap in milliseconds entered as hours, minutes and seconds behind an enabling
 * check box. createContent and its three section builders create the controls and store them in
 * fields. loadFrom and saveTo read and write those fields, so they work only once the content has
 * been built. loadFrom also hides the first two sections when the layout fits to page and repacks
 * the dialog. The static block loads the shared texts and icons before any instance exists.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.view.PageLayout2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DurationDialog extends TwoButtonDialog
{
/* variables =============================================================== */
   static private final String _title;
   /**
    * Set once by the static block and shared by every dialog, including the title passed to both
    * constructors.
    */
   static private final String _firstSectionTitle;
   static private final String _firstSpinnerLabel;
   static private final String _secondSectionTitle;
   static private final String _secondSpinnerLabel;
   static private final String _secondCheckBoxText;
   static private final String _timeoutSectionTitle;
   static private final String _timeoutCheckBoxText;
   static private final String _hoursLabel;
   static private final String _minutesLabel;
   static private final String _secondsLabel;
   static private final Icon _firstSectionIcon;
   static private final Icon _timeoutSectionIcon;
   static private final Icon _secondSectionIcon;

   /**
    * These controls are created by the section builders, filled by loadFrom and read back by
    * saveTo.
    */
   private JSpinner firstSpinner;
   private JSpinner secondSpinner;
   private JSpinner hoursSpinner;
   private JSpinner minutesSpinner;
   private JSpinner secondsSpinner;
   private JCheckBox secondCheckBox;
   private JCheckBox timeoutCheckBox;
   /**
    * These two section panels are kept so loadFrom can hide them when the layout fits to page.
    */
   private JPanel firstPanel;
   private JPanel secondPanel;

/* constructors ============================================================ */
   public DurationDialog(Dialog dialog)
   {
      super(dialog, _title);
   }

   public DurationDialog(Frame frame)
   {
      super(frame, _title);
   }

   /**
    * Rows, columns and the visibility flag are loaded only when fit-to-page is off; otherwise
    * those controls keep whatever they held before. The timeout fields are always loaded.
    */
   public void loadFrom(PageLayout2 layout)
   {
      boolean fitToPage = layout.isFitToPage();

      if (!fitToPage)
      {
         firstSpinner.setValue(new Integer(layout.getRows()));
         secondSpinner.setValue(new Integer(layout.getColumns()));
         secondCheckBox.setSelected(layout.isVisible2());
      }

      int gap = layout.getGap();

      // splits the gap in milliseconds into hours, minutes and seconds
      timeoutFields:
      {
         // A gap of zero or less means no timeout, so the check box is cleared and all three
         // spinners are reset to zero.
         if (gap <= 0)
         {
            timeoutCheckBox.setSelected(false);
            hoursSpinner.setValue(new Integer(0));
            minutesSpinner.setValue(new Integer(0));
            secondsSpinner.setValue(new Integer(0));
            // When LoggerFactory.stopFlag is 0, the block ends here and the split below is
            // skipped.
            if (LoggerFactory.stopFlag == 0)
               break timeoutFields;
         }
        timeoutCheckBox.setSelected(true);
        int millis = gap;
        // For example, 5,430,000 ms gives 1 hour with 1,830,000 left, then 30 minutes with 30,000
        // left, then 30 seconds. Any milliseconds below a whole second are dropped.
        int hours = millis / 3600000;
        millis %= 3600000;
        int minutes = millis / 60000;
        millis %= 60000;
        int seconds = millis / 1000;
        hoursSpinner.setValue(new Integer(hours));
        minutesSpinner.setValue(new Integer(minutes));
        secondsSpinner.setValue(new Integer(seconds));
      }
      // This runs after the check box is set, so the spinners' enabled state matches it.
      setTimeFieldsEnabled();

      firstPanel.setVisible(!fitToPage);
      secondPanel.setVisible(!fitToPage);
      // Packing again is needed because showing or hiding the sections changes the preferred size.
      pack();
   }

   /**
    * Writes the rows, columns and flag back only when fit-to-page is off, which mirrors loadFrom.
    */
   public void saveTo(PageLayout2 layout)
   {
      if (!layout.isFitToPage())
      {
         layout.setRows(((Integer)firstSpinner.getValue()).intValue());
         layout.setColumns(((Integer)secondSpinner.getValue()).intValue());
         layout.setVisible2(secondCheckBox.isSelected());
      }

      int hours = ((Integer)hoursSpinner.getValue()).intValue();
      int minutes = ((Integer)minutesSpinner.getValue()).intValue();
      int seconds = ((Integer)secondsSpinner.getValue()).intValue();
      int gap = 0;
      if (timeoutCheckBox.isSelected()) {
          // For example, 1 h 30 min 30 s gives (3600 + 1800 + 30) * 1000 = 5,430,000 ms. The
          // spinner maximums give at most 39,599,000 ms, which fits in an int. With the check box
          // cleared, 0 is saved, and loadFrom reads that back as no timeout.
          gap = (hours * 3600 + minutes * 60 + seconds) * 1000;
      }
      layout.setGap(gap);
   }

   /**
    * Stacks the three sections in one column, each stretched to the full width.
    */
   @Override protected JComponent createContent()
   {
      // main panel
      //
      JComponent panel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();

      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.anchor = GridBagConstraints.WEST;

         // first section
         //
         firstPanel = createFirstSection();

         panel.add(firstPanel, cons);

         cons.gridy = cons.gridy + 1;
         // This inset is set once after the first section, so the second and timeout sections both
         // get the theme's section spacing above them.
         cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

         // second section
         //
         secondPanel = createSecondSection();

         panel.add(secondPanel, cons);

         cons.gridy = cons.gridy + 1;

         panel.add(createTimeoutSection(), cons);

      return panel;
   }

   protected JPanel createFirstSection()
   {
      // The spinner ranges from 0 to 100, starts at 0 and steps by 1.
      firstSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

      JPanel spinnerPanel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;

      cons.anchor = GridBagConstraints.WEST;
      spinnerPanel.add(new JLabel(_firstSpinnerLabel), cons);

      cons.gridy = cons.gridy + 1;

      cons.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
      // Internal padding makes the spinner taller and wider than its plain preferred size.
      cons.ipady = 3;
      cons.ipadx = 8;
      spinnerPanel.add(firstSpinner, cons);

      // The glue shares the spinner's row, one column to the right, and takes the spare width so
      // the spinner is not stretched.
      cons.gridx = cons.gridx + 1;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;

      spinnerPanel.add(Box.createGlue(), cons);

      return new IconTitledPanel(_firstSectionTitle, _firstSectionIcon, spinnerPanel);
   }

   protected JPanel createSecondSection()
   {
      // Unlike the first spinner, this one starts at 1 and cannot go below 1.
      secondSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
      secondCheckBox = new JCheckBox(_secondCheckBoxText);

      JPanel spinnerPanel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;

      cons.anchor = GridBagConstraints.WEST;
      spinnerPanel.add(new JLabel(_secondSpinnerLabel), cons);

      cons.gridy = cons.gridy + 1;

      cons.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
      cons.ipady = 3;
      cons.ipadx = 8;
      spinnerPanel.add(secondSpinner, cons);

      // The check box goes in a third row, and the glue that follows sits beside it.
      cons.gridy = cons.gridy + 1;

      spinnerPanel.add(secondCheckBox, cons);

      cons.gridx = cons.gridx + 1;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;

      spinnerPanel.add(Box.createGlue(), cons);

      return new IconTitledPanel(_secondSectionTitle, _secondSectionIcon, spinnerPanel);
   }

   /**
    * Builds the check box across four columns, then a row of unit labels, then a row of matching
    * spinners. Hours run from 0 to 10; minutes and seconds run from 0 to 59.
    */
   protected JPanel createTimeoutSection()
   {
      // content panel
      //
      timeoutCheckBox = new JCheckBox(_timeoutCheckBoxText);
      // Check box actions are handed to a listener built with this dialog.
      timeoutCheckBox.addActionListener(new DelegatingActionListener(this));

      hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
      minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
      secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

      JPanel spinnerPanel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;

      // A width of four covers the three spinner columns plus the glue column.
      cons.gridwidth = 4;
      cons.anchor = GridBagConstraints.WEST;
      spinnerPanel.add(timeoutCheckBox, cons);

      cons.gridy = cons.gridy + 1;

      cons.gridwidth = 1;
      cons.weightx = 0d;
      cons.fill = GridBagConstraints.NONE;

      cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

      spinnerPanel.add(new JLabel(_hoursLabel), cons);

      // The title gap applies from the minutes column onward and separates the columns; the hours
      // label keeps a zero left inset.
      cons.insets.left = ThemeMetrics.getInstance().getTitleGap();
      cons.gridx = cons.gridx + 1;
      spinnerPanel.add(new JLabel(_minutesLabel), cons);

      cons.gridx = cons.gridx + 1;
      spinnerPanel.add(new JLabel(_secondsLabel), cons);

      cons.gridx = 0;
      cons.gridy = cons.gridy + 1;

      // The left inset is reset so the hours spinner lines up under its label.
      cons.insets.left = 0;

      cons.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
      cons.ipady = 3;
      cons.ipadx = 8;
      spinnerPanel.add(hoursSpinner, cons);

      cons.gridx = cons.gridx + 1;
      cons.insets.left = ThemeMetrics.getInstance().getTitleGap();
      spinnerPanel.add(minutesSpinner, cons);

      cons.gridx = cons.gridx + 1;
      spinnerPanel.add(secondsSpinner, cons);

      cons.gridx = cons.gridx + 1;
      cons.weightx = 1d;
      cons.fill = GridBagConstraints.HORIZONTAL;

      spinnerPanel.add(Box.createGlue(), cons);

      return new IconTitledPanel(_timeoutSectionTitle, _timeoutSectionIcon, spinnerPanel);
   }

   /**
    * The three time spinners are enabled only while the timeout check box is selected. This must
    * run after any change to the check box.
    */
   protected void setTimeFieldsEnabled()
   {
      hoursSpinner.setEnabled(timeoutCheckBox.isSelected());
      minutesSpinner.setEnabled(timeoutCheckBox.isSelected());
      secondsSpinner.setEnabled(timeoutCheckBox.isSelected());
   }

   /**
    * A small state machine drives this block. State starts at -1, so the default branch loads the
    * title first. States 0 to 9 then load the strings in field order, and 10 to 12 load the icons.
    * Each pass first decodes the key text by XORing each character with one of five keys picked by
    * its index modulo 5.
    */
   static
   {
      // decodes the resource keys and loads the localized texts and icons
      String title = null;
      String firstSectionTitle = null;
      String firstSpinnerLabel = null;
      String secondSectionTitle = null;
      String secondSpinnerLabel = null;
      String secondCheckBoxText = null;
      String timeoutSectionTitle = null;
      String timeoutCheckBoxText = null;
      String hoursLabel = null;
      String minutesLabel = null;
      String secondsLabel = null;
      Icon firstSectionIcon = null;
      Icon timeoutSectionIcon = null;
      Icon secondSectionIcon = null;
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
                  c = 75;
                  break;
               case 1:
                  c = 102;
                  break;
               case 2:
                  c = 119;
                  break;
               case 3:
                  c = 118;
                  break;
               default:
                  c = 46;
            }
            r[a] = (char)(r[a] ^ c);
         }
         value = new String(r);
         value = value.intern();
         switch (state)
         {
            case 0: firstSectionTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 1; continue;
            case 1: firstSpinnerLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 2; continue;
            case 2: secondSectionTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 3; continue;
            case 3: secondSpinnerLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 4; continue;
            case 4: secondCheckBoxText = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 5; continue;
            case 5: timeoutSectionTitle = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 6; continue;
            case 6: timeoutCheckBoxText = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 7; continue;
            case 7: hoursLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 8; continue;
            case 8: minutesLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 9; continue;
            case 9: secondsLabel = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 10; continue;
            case 10: firstSectionIcon = com.lorrodor.shasta.resource.QResourceManager.getInstance().getImage(value); state = 11; continue;
            case 11: timeoutSectionIcon = com.lorrodor.shasta.resource.QResourceManager.getInstance().getImage(value); state = 12; continue;
            // The last state uses break rather than continue, which leaves the switch and then the
            // loop through the break below.
            case 12: secondSectionIcon = com.lorrodor.shasta.resource.QResourceManager.getInstance().getImage(value); break;
            default: title = com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(value); state = 0; continue;
         }
         break;
      }
      // The loaded locals are copied into the final fields only after the loop, because static
      // finals must be assigned exactly once.
      _title = title;
      _firstSectionTitle = firstSectionTitle;
      _firstSpinnerLabel = firstSpinnerLabel;
      _secondSectionTitle = secondSectionTitle;
      _secondSpinnerLabel = secondSpinnerLabel;
      _secondCheckBoxText = secondCheckBoxText;
      _timeoutSectionTitle = timeoutSectionTitle;
      _timeoutCheckBoxText = timeoutCheckBoxText;
      _hoursLabel = hoursLabel;
      _minutesLabel = minutesLabel;
      _secondsLabel = secondsLabel;
      _firstSectionIcon = firstSectionIcon;
      _timeoutSectionIcon = timeoutSectionIcon;
      _secondSectionIcon = secondSectionIcon;
   }
}
