/*
 * Builds a two-section preferences panel whose checkboxes, radio buttons, text field and interval
 * spinner mirror settings held by the DocumentManager singleton. The constructor lays out the
 * components and then copies the current settings into them, and saveSettings later writes the
 * edited values back. Listener classes in the package reach the private components through the
 * static accessors and call back into the enable helpers, so the enabled state of dependent
 * controls follows the user's choices. Resource keys for labels and icons come from passing
 * literals through toXorChars and then decryptString during class initialization.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

final class StartupPreferencesPanel extends JPanel {
   private static final long serialVersionUID = -3798974165587568677L;

   /**
    * Each label and icon is looked up once, during class initialization, so every panel built
    * later shows the values fetched at that first load.
    */
   private static final String generalTitle = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String securityTitle = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String enableCheckLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String timeoutCheckLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String firstRadioLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String secondRadioLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String timeoutLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String secondsLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String extraCheckLabel = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String helpTooltip = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final String helpText = QResourceManager.getInstance().getString(decryptString(toXorChars("")));

   private static final Icon helpIcon = QResourceManager.getInstance().getImage(decryptString(toXorChars("")));

   protected static UiMetrics layoutMetrics = UiMetrics.getInstance();

   /**
    * The component fields stay null until buildLayout runs the two create methods; loadSettings,
    * saveSettings and the accessors all assume they are set.
    */
   private JCheckBox enableCheckBox;

   private JRadioButton firstRadio;

   private JRadioButton secondRadio;

   private JTextField textField;

   private JCheckBox timeoutCheckBox;

   private JSpinner timeoutSpinner;

   private JCheckBox extraCheckBox;

   private ToolbarButton helpButton;

   /**
    * Resource keys for the two section images: index 1 is used by the first section and index 0 by
    * the second.
    */
   private static final String[] stringTable = {
         decryptString(toXorChars("")),
         decryptString(toXorChars(""))
   };

   /**
    * Layout must come first because loadSettings writes straight into the components that the
    * layout creates.
    */
   public StartupPreferencesPanel(int i) {
      buildLayout();
      loadSettings();
   }

   private void buildLayout() {
      setLayout(new GridBagLayout());
      setBorder(new EmptyBorder(layoutMetrics.getMenuInsets()));

      // One constraints object is reused for every row, so each setting stays in force until
      // changed; the top inset set before the second section also applies to the glue row.
      GridBagConstraints gridbagconstraints = new GridBagConstraints();
      gridbagconstraints.gridx = 0;
      gridbagconstraints.gridy = 0;
      gridbagconstraints.weightx = 1.0D;
      gridbagconstraints.fill = GridBagConstraints.BOTH;
      gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
      add(new LabeledPanel(generalTitle, QResourceManager.getInstance().getImage(stringTable[1]), createOptionsPanel()), gridbagconstraints);
      gridbagconstraints.gridy++;
      gridbagconstraints.insets.top = layoutMetrics.getArrowSize().height;
      add(new LabeledPanel(securityTitle, QResourceManager.getInstance().getImage(stringTable[0]), createTimeoutPanel()), gridbagconstraints);
      gridbagconstraints.gridy++;
      gridbagconstraints.weightx = 1.0D;
      gridbagconstraints.weighty = 1.0D;
      gridbagconstraints.fill = GridBagConstraints.BOTH;
      // The glue takes all extra vertical space through weighty 1, keeping both sections pinned to
      // the top when the panel is taller than needed.
      add(Box.createGlue(), gridbagconstraints);
   }

   private JComponent createOptionsPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      // Rows are the enable checkbox, the extra checkbox, the two radios, then the text field with
      // the help button beside it; gridy grows by one per row while other settings carry over.
      GridBagConstraints constraints = new GridBagConstraints();
      // The group keeps the two radios mutually exclusive, which matches loadSettings setting one
      // to the inverse of the other.
      ButtonGroup buttongroup = new ButtonGroup();
      enableCheckBox = new JCheckBox(enableCheckLabel);
      firstRadio = new JRadioButton(firstRadioLabel);
      secondRadio = new JRadioButton(secondRadioLabel);
      textField = new JTextField();
      helpButton = new ToolbarButton(helpIcon);
      extraCheckBox = new JCheckBox(extraCheckLabel);
      helpButton.addActionListener(new DirectoryBrowseListener(this));
      helpButton.setToolTipText(helpTooltip);
      enableCheckBox.addActionListener(new ToggleSelectionListener(this));
      extraCheckBox.addActionListener(new ToggleSelectionListener(this));
      firstRadio.addActionListener(new FirstRadioListener(this));
      // Choosing the second radio enables the text field and help button directly, without
      // re-checking either checkbox.
      secondRadio.addActionListener(new StartupEnableFieldsListener(this));
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0D;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(enableCheckBox, constraints);
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0.0D;
      // REMAINDER carries over into both radio rows, so each spans the full width until the text
      // field row resets gridwidth to 1.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.insets.top = layoutMetrics.getSectionSpacing().height;
      constraints.insets.left = 0;
      panel.add(extraCheckBox, constraints);
      constraints.gridy++;
      constraints.weightx = 0.0D;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.top = layoutMetrics.getTextFieldSpacing().height;
      buttongroup.add(firstRadio);
      panel.add(firstRadio, constraints);
      constraints.gridy++;
      constraints.weightx = 0.0D;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.top = layoutMetrics.getTightSpacing().height;
      buttongroup.add(secondRadio);
      buttongroup.add(secondRadio);
      panel.add(secondRadio, constraints);
      constraints.gridy++;
      constraints.weightx = 1.0D;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // The left inset of 20 indents the field under the radios; the help button's inset of 3 then
      // overrides it in the next column.
      constraints.insets.left = 20;
      constraints.insets.top = layoutMetrics.getSectionSpacing().height;
      panel.add(textField, constraints);
      constraints.gridx++;
      constraints.weightx = 0.0D;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.left = 3;
      panel.add(helpButton, constraints);
      return panel;
   }

   private JComponent createTimeoutPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      timeoutCheckBox = new JCheckBox(timeoutCheckLabel);
      // The spinner starts at 5, bounded to 1 through 120 in steps of 1; saveSettings casts its
      // value to Integer, matching the Integer values this model and loadSettings supply.
      timeoutSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 120, 1));
      timeoutCheckBox.addActionListener(new StartupToggleListener(this));
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weightx = 1.0D;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(timeoutCheckBox, constraints);
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 0.0D;
      constraints.insets.top = layoutMetrics.getTextFieldSpacing().height;
      constraints.insets.left = 20;
      panel.add(new JLabel(timeoutLabel), constraints);
      constraints.gridx++;
      constraints.insets.left = layoutMetrics.getSmallGap().height;
      panel.add(timeoutSpinner, constraints);
      constraints.gridx++;
      // Only the trailing seconds label takes horizontal weight, so it absorbs spare width and the
      // label and spinner stay packed on the left.
      constraints.weightx = 1.0D;
      panel.add(new JLabel(secondsLabel), constraints);
      return panel;
   }

   public void loadSettings() {
      DocumentManager session = DocumentManager.getInstance();

      enableCheckBox.setSelected(session.isBackupEnabled());
      // Radio selection is restored before setFieldsEnabled because that helper reads secondRadio
      // to decide the text field and help button state.
      secondRadio.setSelected(session.isCustomBackupDir());
      firstRadio.setSelected(!secondRadio.isSelected());
      textField.setText(session.getBackupDir());
      // Dependent fields are usable when either backup or restore-on-start is on; for example
      // backup off, restore on and the first radio chosen gives enabled radios but a disabled text
      // field.
      setFieldsEnabled(session.isBackupEnabled() || session.isRestoreOnStart());
      timeoutCheckBox.setSelected(session.isAutoSaveEnabled());
      timeoutSpinner.setValue(new Integer(session.getAutoSaveInterval()));
      extraCheckBox.setSelected(session.isRestoreOnStart());
      setTimeoutEnabled(session.isAutoSaveEnabled());
   }

   /**
    * Radios follow the flag directly, while the text field and help button also require the second
    * radio, so passing true with the first radio selected leaves them disabled.
    */
   private void setFieldsEnabled(boolean enabled) {
      firstRadio.setEnabled(enabled);
      secondRadio.setEnabled(enabled);
      textField.setEnabled(enabled && secondRadio.isSelected());
      helpButton.setEnabled(enabled && secondRadio.isSelected());
   }

   private void setTimeoutEnabled(boolean enabled) {
      timeoutSpinner.setEnabled(enabled);
   }

   /**
    * Writes each control back to the matching setting loadSettings read; the text field contents
    * are saved even when the first radio is selected.
    */
   public void saveSettings() {
      DocumentManager.getInstance().setBackupEnabled(enableCheckBox.isSelected());
      DocumentManager.getInstance().setCustomBackupDir(secondRadio.isSelected());
      DocumentManager.getInstance().setBackupDir(textField.getText());
      DocumentManager.getInstance().setAutoSaveEnabled(timeoutCheckBox.isSelected());
      DocumentManager.getInstance().setAutoSaveInterval(((Integer)timeoutSpinner.getValue()).intValue());
      DocumentManager.getInstance().setRestoreOnStart(extraCheckBox.isSelected());
   }

   static String getHelpText() {
      return helpText;
   }

   /**
    * These static accessors let the package's listener classes reach private components and
    * helpers; each expects a panel whose constructor has finished.
    */
   static JTextField getTextField(StartupPreferencesPanel panel) {
      return panel.textField;
   }

   static JCheckBox getEnableCheckBox(StartupPreferencesPanel panel) {
      return panel.enableCheckBox;
   }

   static JCheckBox getExtraCheckBox(StartupPreferencesPanel panel) {
      return panel.extraCheckBox;
   }

   static void setFieldsEnabledOf(StartupPreferencesPanel panel, boolean enabled) {
      panel.setFieldsEnabled(enabled);
   }

   static ToolbarButton getHelpButton(StartupPreferencesPanel panel) {
      return panel.helpButton;
   }

   static JCheckBox getTimeoutCheckBox(StartupPreferencesPanel panel) {
      return panel.timeoutCheckBox;
   }

   static void setTimeoutEnabledOf(StartupPreferencesPanel panel, boolean enabled) {
      panel.setTimeoutEnabled(enabled);
   }

   // First step of decoding an obfuscated string literal.
   private static char[] toXorChars(String source) {
      // Only a one-char input is altered here, its single char XORed with 47 before decryptString
      // applies its own key; longer inputs pass through unchanged.
      char[] chars = source.toCharArray();
      if(chars.length == 1) {
         int index = 0;
         chars[index] ^= 47;
      }
      return chars;
   }

   // Second step: XORs each char with a repeating five-value key.
   private static String decryptString(char[] encoded) {
      int i = 0;
      char[] chars = encoded;
      i = chars.length;
      // The key cycles by position k mod 5, so index 7 uses the case 2 key and index 10 wraps back
      // to the case 0 key.
      for (int k = 0; i > k; k++) {
         int key;
         switch (k % 5) {
         case 0:
            key = 55;
            break;
         case 1:
            key = 106;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 64;
            break;
         default:
            key = 47;
            break;
         }
         // The array is rewritten in place, so the char array passed in is consumed by this call.
         int j = chars[k] ^ key;
         chars[k] = (char) j;
      }
      // Interning makes equal decoded keys share one String instance.
      return new String(chars).intern();
   }
}
