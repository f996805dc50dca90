/*
 * Shows two read-only paths of a record under the inherited info panel, each in a titled row with
 * its own button. buildLayout creates the rows and their text fields. setRecord then fills the
 * fields from the record's options, so it works only after buildLayout has run. Each button's
 * listener is given this panel, and the static accessors return the two fields to code in the same
 * package.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

//------------------------------------------------------------------------------
class PathsPanel extends DateInfoPanel
{
/**
 * Caption shared by the buttons of both rows; all three captions are looked up once, when the
 * class is initialized.
 */
private static final String buttonText;
private static final String firstTitle;
private static final String secondTitle;

static
   {
   QResourceManager string = QResourceManager.getInstance();

   // Each key is passed through decode before the resource lookup.
   buttonText = string.getString(decode(""));
   firstTitle = string.getString(decode(""));
   secondTitle = string.getString(decode(""));
   }

private JTextField firstField;
private JTextField secondField;

/**
 * Package-level static accessors read the panel's field directly, so they return null until the
 * rows have been built.
 */
static JTextField getFirstField(PathsPanel panel)
   {
   return panel.firstField;
   }

static JTextField getSecondField(PathsPanel panel)
   {
   return panel.secondField;
   }

//----------------------------------------------------------------------------
// Removes the XOR mask from a resource key
private static String decode(String key)
   {
   // Each character is XORed with one of five mask values, picked by its index modulo 5. Indexes
   // 0, 5 and 10 share the first value, and index 7 uses the third. XOR is its own inverse, so
   // applying the same masks again restores the input.
   char[] b = key.toCharArray();
   for (int i = 0, cnt = b.length; i < cnt; i++)
      {
      char c = b[i];
      switch (i % 5)
         {
         case 0 :
            c ^= 36;
            break;
         case 1 :
            c ^= 17;
            break;
         case 2 :
            c ^= 50;
            break;
         case 3 :
            c ^= 64;
            break;
         default :
            c ^= 81;
         }
      b[i] = c;
      }
   // The result is interned, so equal keys give the same String instance.
   return (new String(b)).intern();
   }

//----------------------------------------------------------------------------
PathsPanel()
   {
   }

//----------------------------------------------------------------------------
@Override
protected void buildLayout()
   {
   // Rows stack down column 0. One constraints object is reused because GridBagLayout copies the
   // constraints on each add.
   setLayout(new GridBagLayout());
   GridBagConstraints gridBagConstraints = new GridBagConstraints();

   gridBagConstraints.gridx = 0;
   gridBagConstraints.gridy = 0;
   gridBagConstraints.weightx = 1.0;
   gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
   add(createInfoPanel(), gridBagConstraints);
   gridBagConstraints.gridy++;
   // The vertical gap separates each titled row from the one above; the info panel at row 0 keeps
   // a zero top inset.
   gridBagConstraints.insets.top =
      ThemeMetrics.getInstance().getVerticalGap();
   add(createFirstRow(), gridBagConstraints);
   gridBagConstraints.gridy++;
   gridBagConstraints.insets.top =
      ThemeMetrics.getInstance().getVerticalGap();
   add(createSecondRow(), gridBagConstraints);
   gridBagConstraints.gridy++;
   // The last glue row takes all extra height, which keeps the rows packed at the top when the
   // panel is taller than it needs to be.
   gridBagConstraints.weightx = 1.0;
   gridBagConstraints.weighty = 1.0;
   gridBagConstraints.fill = GridBagConstraints.BOTH;
   add(Box.createGlue(), gridBagConstraints);
   }

//------------------------------------------------------------------------------
private Component createFirstRow()
   {
   JPanel panel = new JPanel(new GridBagLayout());
   GridBagConstraints gridBagConstraints = new GridBagConstraints();

   gridBagConstraints.gridx = 0;
   gridBagConstraints.gridy = 0;
   gridBagConstraints.weightx = 1.0;
   gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
   // Read-only for the user; setRecord supplies the text.
   firstField = new JTextField(50);
   firstField.setEditable(false);
   panel.add(firstField);
   gridBagConstraints.gridx++;
   gridBagConstraints.weightx = 0.0;
   gridBagConstraints.fill = GridBagConstraints.NONE;
   // The button goes in column 1 at its natural size, 10 pixels to the right of the field.
   gridBagConstraints.insets.left = 10;
   JButton button = new JButton(buttonText);
   // The listener receives this panel, not the field.
   button.addActionListener(new FirstPathListener(this));
   panel.add(button, gridBagConstraints);

   return new TitledPanel(firstTitle, panel, true);
   }

//------------------------------------------------------------------------------
private Component createSecondRow()
   {
   JPanel panel = new JPanel(new GridBagLayout());
   GridBagConstraints gridBagConstraints = new GridBagConstraints();

   gridBagConstraints.gridx = 0;
   gridBagConstraints.gridy = 0;
   gridBagConstraints.weightx = 1.0;
   gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
   secondField = new JTextField(50);
   secondField.setEditable(false);
   panel.add(secondField);
   gridBagConstraints.gridx++;
   gridBagConstraints.weightx = 0.0;
   gridBagConstraints.fill = GridBagConstraints.NONE;
   gridBagConstraints.insets.left = 10;
   JButton button = new JButton(buttonText);
   button.addActionListener(new SecondPathListener(this));
   panel.add(button, gridBagConstraints);

   return new TitledPanel(secondTitle, panel, true);
   }

//----------------------------------------------------------------------------
@Override
public void setRecord(ItemInfo info)
   {
   // The superclass fills its part first. The two fields must already exist, so buildLayout has to
   // run before the first call.
   super.setRecord(info);

   ViewletDescriptor viewletDescriptor = info.getOptions();

   // The viewlet URL goes in the first field and the stats URL in the second, matching the order
   // of the rows.
   firstField.setText(viewletDescriptor.getViewletUrl());
   secondField.setText(viewletDescriptor.getStatsUrl());
   }

//----------------------------------------------------------------------------
} // end of class
