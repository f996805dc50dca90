/*
 * Adds a prompt section to the find and replace options panel. The inherited text panel is stacked
 * above a note label and a single-line text field, and the button row is rebuilt with four
 * buttons. The field's text is saved to and loaded from Settings as the subtitle, after the
 * superclass has handled its own values. Presses on the two buttons added here go to the owning
 * dialog's replaceCurrent or replaceAll; every other source, and in debug mode these two as well,
 * reaches the superclass handler.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class instantiates all of the widgets in the Prompt panel of the Find and
 * Replace dialog.
 * 
 */
class PromptPanel extends FindOptionsPanel {

   protected JTextField valueField;
   protected JButton confirmButton;
   protected JButton cancelButton2;

   /**
    * Button captions, each passed through unxorify when the class is initialised. buildButtonPanel
    * uses them in the order 1, 2, 3, 0 rather than in array order.
    */
   private static final String[] labels = { 
      unxorify(""), 
      unxorify(""), 
      unxorify(""), 
      unxorify(""), 
   };

   /**
    * Constructor.
    * 
    * @param owner the application instance
    */
   public PromptPanel (FindReplaceDialog owner) {
      super(owner);
   }

   // layout
   @Override
   protected JPanel buildTextPanel () {
      // constraints
      JPanel panel = super.buildTextPanel();
      // The superclass panel becomes the first row of a new grid, and each later row is placed
      // below it by incrementing gridy.
      JPanel promptPanel = new JPanel(new GridBagLayout());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;
      cons.anchor = GridBagConstraints.NORTHWEST;

      // A weight of 1 with horizontal fill makes every row stretch to the full panel width.
      cons.weightx = 1.0;
      cons.fill = GridBagConstraints.HORIZONTAL;

      promptPanel.add(panel, cons);

      cons.gridy++;

      // The icon height from the label metrics sets the gap between the inherited panel and the
      // note label.
      cons.insets.top = FindReplaceDialog.getLabelMetrics().getIconSize().height;
      promptPanel.add(new JLabel(FindReplaceDialog.getNoteLabelText()), cons);

      cons.gridy++;

      // text field
      cons.weightx = 1.0;
      cons.fill = GridBagConstraints.HORIZONTAL;

      // The shared constraints object is changed again after the earlier add calls. This is
      // harmless because GridBagLayout copies the constraints when a component is added.
      cons.insets.top = FindReplaceDialog.getFieldMetrics().getSmallGap().height;
      valueField = new JTextField();

      promptPanel.add(valueField, cons);

      return promptPanel;
   }

   @Override
   protected JPanel buildButtonPanel () {
      // The factory fills b. The casts below require every slot to hold a JButton, or a
      // ClassCastException is thrown.
      AbstractButton b[] = new AbstractButton[4];
      JPanel buttonRow =
         ComponentFactory.createButtonRow(new String[] { labels[1], labels[2], labels[3],
               labels[0], }, this, b);
      confirmButton = (JButton) b[0];
      cancelButton2 = (JButton) b[1];
      // applyButton and cancelButton are not declared here, so these two lines set fields
      // inherited from FindOptionsPanel.
      applyButton = (JButton) b[2];
      cancelButton = (JButton) b[3];

      return buttonRow;
   }

   @Override
   public void saveTo (Settings settings) {
      super.saveTo(settings);

      settings.setSubtitle(valueField.getText());
   }

   @Override
   public void loadFrom (Settings settings) {
      super.loadFrom(settings);

      valueField.setText(settings.getSubtitle());
   }

   /**
    * Process button events from the user interface.
    * 
    * @param e event
    */
   @Override
   public void actionPerformed (ActionEvent e) {
      // When the stop flag is nonzero, the early returns below are skipped and the event also
      // reaches super.actionPerformed.
      boolean debugMode = (LoggerFactory.stopFlag != 0);
      // cancel
      if (e.getSource() == cancelButton2) {
         owner.replaceCurrent(this);
         if(!debugMode) return;
      }

      // confirm
      if (e.getSource() == confirmButton) {
         owner.replaceAll(this);
         if(!debugMode) return;
      }

      super.actionPerformed(e);
   }

   // decodes an obfuscated string literal with a rotating xor key
   private static String unxorify (String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 93;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 36;
               break;
            default:
               key = 103;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
