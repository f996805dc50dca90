/*
 * Builds a one-column form of two single-line fields and a scrollable multi-line area, and moves
 * values between them and a TextNode. applyItem copies the node's name, type and text into the
 * editors, and clearItem writes the editors' current text back through the node's setters. Both
 * cast the given Property to TextNode, so any other item type fails with a ClassCastException.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Properties editing panel for a text node.
 */

class ItemEditPanel extends ConfigPanel
{
   private static final String nameCaption = QResourceManager.getInstance().getString(decode(""));

   private static final String labelCaption = QResourceManager.getInstance().getString(decode(""));

   private static final String bodyCaption = QResourceManager.getInstance().getString(decode(""));

   private JTextField nameField;

   private JTextField labelField;

   private JTextArea bodyArea;

   /**
    * Constructor.
    */
   public ItemEditPanel()
   {
      super(new GridBagLayout());

      // One constraints object serves every row, and any field set for one row carries into the
      // next. That is why weightx, fill and insets.top are reassigned on each row.
      GridBagConstraints cs = new GridBagConstraints();
      cs.gridx = 0;
      cs.gridy = 0;
      cs.anchor = GridBagConstraints.NORTHWEST;

      add(new JLabel(nameCaption), cs);

      cs.gridy++;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;
      cs.insets.top = ThemeMetrics.getInstance().getLineGap();

      nameField = new JTextField();
      add(nameField, cs);

      cs.gridy++;
      cs.weightx = 0;
      cs.fill = GridBagConstraints.NONE;
      cs.insets.top = ThemeMetrics.getInstance().getTitleGap();

      add(new JLabel(labelCaption), cs);

      cs.gridy++;
      cs.weightx = 1;
      cs.fill = GridBagConstraints.HORIZONTAL;
      cs.insets.top = ThemeMetrics.getInstance().getLineGap();

      labelField = new JTextField();
      add(labelField, cs);

      cs.gridy++;
      cs.weightx = 0;
      cs.fill = GridBagConstraints.NONE;
      cs.insets.top = ThemeMetrics.getInstance().getTitleGap();

      add(new JLabel(bodyCaption), cs);

      cs.gridy++;
      cs.weightx = 1;
      // Only this last row has vertical weight, so all extra height goes to the body area.
      cs.weighty = 1;
      cs.fill = GridBagConstraints.BOTH;
      cs.insets.top = ThemeMetrics.getInstance().getLineGap();

      // Five rows by forty columns sets only the preferred size. The scroll pane lets longer text
      // scroll instead of growing the panel.
      bodyArea = new JTextArea(5, 40);
      bodyArea.setMargin(new Insets(1, 5, 1, 5));

      add(new JScrollPane(bodyArea), cs);
   }

   /**
    * Loads the node's values into the fields.
    */
   @Override
   public void applyItem(Property item)
   {
      TextNode node = (TextNode) item;
      nameField.setText(node.getNodeName());
      labelField.setText(node.getType());
      bodyArea.setText(node.getText());
   }

   /**
    * Stores the field values into the node.
    */
   @Override
   public void clearItem(Property item)
   {
      TextNode node = (TextNode) item;
      node.setName(nameField.getText());
      node.setType(labelField.getText());
      node.setText(bodyArea.getText());
   }

   /**
    * XOR-decodes a resource key.
    * 
    * @param str encoded key
    * @return decoded key
    */
   private static String decode(String str)
   {
      // Each char is XORed with a key chosen by its index modulo 5, cycling through 114, 47, 14,
      // 38 and 57. For example, index 7 gives 7 % 5 = 2 and key 14.
      char[] k = str.toCharArray();
      for (int j = 0; j < k.length; j++)
      {
         int key;
         switch (j % 5)
         {
            case 0:
               key = 114;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 38;
               break;
            default:
               key = 57;
               break;
         }
         k[j] ^= key;
      }

      return new String(k).intern();
   }
}
