/*
 * A modal dialog that asks for a project name. createPanel lays out a label above a text field,
 * and setInitialName seeds that field when an existing name is being changed. confirm checks the
 * trimmed name before letting the superclass close the dialog. Its four message texts are resource
 * lookups done once when the class loads, using keys built in the static block.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.runtime.RuntimeFlags;
import com.lorrodor.shasta.settings2.OptionsFactory;
import com.lorrodor.shasta.settings2.OptionsManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewProjectDialog extends TwoButtonDialog {
   private static final String title;
   private static final String nameLabelText;
   private static final String duplicateNameMessage;
   private static final String createFailedMessage;
   /**
    * originalName holds the name passed to setInitialName; confirm accepts that name unchanged
    * without the duplicate check.
    */
   private String originalName;
   private JTextField nameField;

   static {
      // resource keys are decoded first, then looked up in order
      String[] keys = new String[4];
      for(int index = 0; index < keys.length; ++index) {
         char[] chars = "".toCharArray();
         // Each character is XORed with a key chosen by its position modulo 5 before the key is
         // interned.
         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
            case 0:
               key = 123;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 24;
               break;
            case 3:
               key = 23;
               break;
            default:
               key = 48;
               break;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         keys[index] = new String(chars).intern();
      }

      title = QResourceManager.getInstance().getString(keys[0]);
      nameLabelText = QResourceManager.getInstance().getString(keys[1]);
      duplicateNameMessage = QResourceManager.getInstance().getString(keys[2]);
      createFailedMessage = QResourceManager.getInstance().getString(keys[3]);
   }

   public NewProjectDialog(Dialog owner) {
      super(owner, title, true);
   }

   public NewProjectDialog(Frame owner) {
      super(owner, title, true);
   }

   @Override
   protected JComponent createPanel() {
      boolean interrupted = Project.interruptFlag;
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // 17 and 2 are GridBagConstraints.WEST and HORIZONTAL, so the label sits at the left and the
      // field stretches across the row below it.
      constraints.anchor = 17;
      panel.add(new JLabel(nameLabelText), constraints);
      ++constraints.gridy;
      // The gap above the field comes from the inherited layoutMetrics spacing height.
      constraints.insets.top = layoutMetrics.getSpacing().height;
      constraints.weightx = 1.0D;
      constraints.fill = 2;
      this.nameField = new JTextField(30);
      panel.add(this.nameField, constraints);
      if(interrupted) {
         int counter = RuntimeFlags.counter + 1;
         RuntimeFlags.counter = counter;
      }

      return panel;
   }

   /**
    * nameField is assigned only in createPanel, so this must run after the panel exists.
    */
   public void setInitialName(String name) {
      this.originalName = name;
      this.nameField.setText(name);
   }

   /**
    * Returns the raw field text, untrimmed and without the extension that confirm may add for its
    * check.
    */
   public String getEnteredName() {
      return this.nameField.getText();
   }

   @Override
   public void confirm() {
      String name = this.nameField.getText().trim();
      // Example: with originalName "Alpha" and the field holding " Alpha ", the trimmed text
      // matches and the dialog closes at once.
      if(!StringUtils2.isEmpty(this.originalName) && name.equals(this.originalName)) {
         super.confirm();
      } else if(OptionsManager.getInstance().findProject(name) != null) {
         Dialogs.showMessage(duplicateNameMessage, this);
      } else {
         // The extension is appended only for the writability test; the text in the field is left
         // as typed.
         String extension = "" + OptionsFactory.INSTANCE.getPrimaryName();
         if(!name.endsWith(extension)) {
            name = name + extension;
         }

         if(!FileUtils.canWriteTempFile(name)) {
            Dialogs.showMessage(createFailedMessage, this);
         } else {
            super.confirm();
         }
      }
   }
}
