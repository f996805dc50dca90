/*
 * Builds a preferences panel with two titled sections, one for backup settings and one for an idle
 * auto-save timer, and moves their values to and from the DocumentManager singleton. The
 * constructor first lays out every control and then calls loadSettings, which fills the controls
 * from DocumentManager and decides which ones are enabled; saveSettings writes every control back.
 * Listener objects in the same package are handed this panel and reach its private controls
 * through the static accessor methods, for example to enable or disable the interval spinner when
 * the idle box is toggled. Label, tooltip and icon texts are fetched from the resource manager
 * when the class initializes, using keys produced by xorDecode.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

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

final class Settings
      extends JPanel
{

   /**
    * Two icon keys: buildLayout uses entry 0 for the first section's header icon and entry 1 for
    * the second's.
    */
   private static final String[] imagePaths = new String[]{
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
   };

   /**
    * Each text is looked up once, through the QResourceManager singleton, when the class
    * initializes; because the fields are static final, later resource changes are not seen here.
    */
   private static final String firstSectionTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String secondSectionTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String enableLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String idleCheckLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String manualRadioLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String autoRadioLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String idleMinutesLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String minutesSuffixLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String optionLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   private static final String browseTooltip = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
   /**
    * Not placed in the layout; it is read only through getHintText.
    */
   private static final String hintText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

   private static final Icon browseIcon = QResourceManager.getInstance().getImage(xorDecode(toXorChars("")));

   /**
    * Shared gap and inset sizes from the look-and-feel metrics singleton, read while the layout is
    * built.
    */
   protected static LookAndFeelMetrics spacing = LookAndFeelMetrics.getInstance();
   private int mode;
   /**
    * These controls are created in createSourcePanel and createIdlePanel and stay null until
    * buildLayout has run.
    */
   private JCheckBox enableCheckBox;
   private JRadioButton manualRadio;
   private JRadioButton autoRadio;
   private JTextField pathField;
   private JCheckBox idleCheckBox;
   private JSpinner idleSpinner;
   private JCheckBox optionCheckBox;
   private ToolbarButton browseButton;

   /**
    * Order matters: loadSettings dereferences every control field, so buildLayout must create them
    * first or a NullPointerException would follow.
    */
   public Settings(int mode)
   {
      this.mode = mode;
      buildLayout();
      loadSettings();
   }

   private void buildLayout()
   {
      setLayout(new GridBagLayout());
      setBorder(new EmptyBorder(spacing.getPanelInsets()));
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1d;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      // Row 0 holds the backup section; its body comes from createSourcePanel, which also assigns
      // the source control fields.
      LabeledPanel backupPanel = new LabeledPanel(firstSectionTitle, QResourceManager.getInstance().getImage(imagePaths[0]), createSourcePanel());
      add(backupPanel, constraints);
      constraints.gridy++;
      // A top inset from the metrics separates the two sections; the constraints object is reused,
      // so the same inset also applies to the glue row below.
      constraints.insets.top = spacing.getRadioButtonWidth().height;
      LabeledPanel idlePanel = new LabeledPanel(secondSectionTitle, QResourceManager.getInstance().getImage(imagePaths[1]), createIdlePanel());
      add(idlePanel, constraints);
      constraints.gridy++;
      constraints.weightx = 1d;
      constraints.weighty = 1d;
      constraints.fill = GridBagConstraints.BOTH;
      // The glue row takes all extra height (weighty 1), which keeps both sections packed at the
      // top when the panel is taller than they need.
      add(Box.createGlue(), constraints);
   }


   private JComponent createSourcePanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      // The ButtonGroup keeps the manual and auto radios mutually exclusive, so selecting one
      // clears the other.
      ButtonGroup group = new ButtonGroup();

      enableCheckBox = new JCheckBox(enableLabel);
      manualRadio = new JRadioButton(manualRadioLabel);
      autoRadio = new JRadioButton(autoRadioLabel);
      pathField = new JTextField();
      browseButton = new ToolbarButton(browseIcon);
      optionCheckBox = new JCheckBox(optionLabel);

      // Each listener is constructed with this panel, so it can reach the private controls through
      // the static accessors below.
      browseButton.addActionListener(new BrowseActionListener2(this));
      browseButton.setToolTipText(browseTooltip);
      enableCheckBox.addActionListener(new OptionChangeListener(this));
      optionCheckBox.addActionListener(new OptionChangeHandler(this));
      manualRadio.addActionListener(new ManualModeListener(this));
      autoRadio.addActionListener(new AutoModeListener(this));

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1d;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(enableCheckBox, constraints);
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 0d;
      // From the second row on, each control spans the rest of its row, so the checkboxes and
      // radios sit in a single column.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.insets.top = spacing.getMenuIconGap().height;
      constraints.insets.left = 0;
      panel.add(optionCheckBox, constraints);
      constraints.gridy++;
      constraints.weightx = 0d;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.top = spacing.getSmallGapSize().height;
      group.add(manualRadio);
      panel.add(manualRadio, constraints);
      constraints.gridy++;
      constraints.weightx = 0d;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.top = spacing.getTightGapSize().height;
      group.add(autoRadio);
      group.add(autoRadio);
      panel.add(autoRadio, constraints);
      constraints.gridy++;
      constraints.weightx = 1d;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // The path field takes the last row with a fixed 20-pixel left indent and weightx 1, so it
      // absorbs extra width while the browse button beside it keeps its natural size behind a
      // 3-pixel gap.
      constraints.insets.left = 20;
      constraints.insets.top = spacing.getMenuIconGap().height;
      panel.add(pathField, constraints);
      constraints.gridx++;
      constraints.weightx = 0d;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.left = 3;
      panel.add(browseButton, constraints);
      return panel;
   }
   private JComponent createIdlePanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      idleCheckBox = new JCheckBox(idleCheckLabel);
      // The interval starts at 5 and accepts whole minutes from 1 to 120 in steps of 1;
      // loadSettings then replaces the 5 with the stored interval. Because every argument is an
      // int, the model holds Integer values, which the cast in saveSettings depends on.
      idleSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 120, 1));

      idleCheckBox.addActionListener(new IdleSpinnerToggleListener(this));

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weightx = 1d;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(idleCheckBox, constraints);

      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 0d;
      constraints.insets.top = spacing.getSmallGapSize().height;
      // The second row is indented 20 pixels, the same indent as the path field in the other
      // section.
      constraints.insets.left = 20;
      panel.add(new JLabel(idleMinutesLabel), constraints);

      constraints.gridx++;
      constraints.insets.left = spacing.getTextGap().height;
      panel.add(idleSpinner, constraints);

      constraints.gridx++;
      // Only the trailing suffix label takes extra width, so the minutes label and the spinner
      // keep their preferred sizes on the left.
      constraints.weightx = 1d;
      panel.add(new JLabel(minutesSuffixLabel), constraints);

      return panel;

   }
   public void loadSettings()
   {
      DocumentManager docManager = DocumentManager.getInstance();
      enableCheckBox.setSelected(docManager.isBackupEnabled());
      // The radios are set before setSourceEnabled runs, because it reads autoRadio to decide
      // whether the path field and browse button become usable; manual is always set to the
      // opposite of auto.
      autoRadio.setSelected(docManager.isCustomBackupDir());
      manualRadio.setSelected(!autoRadio.isSelected());
      pathField.setText(docManager.getBackupDir());
      // Source controls stay active when either backup or restore-on-start is on; for example,
      // backup off with restore on still leaves the radios enabled.
      setSourceEnabled(docManager.isBackupEnabled() || docManager.isRestoreOnStart());
      idleCheckBox.setSelected(docManager.isAutoSaveEnabled());
      // The stored interval is boxed as an Integer to match the spinner model's value type.
      idleSpinner.setValue(new Integer(docManager.getAutoSaveInterval()));
      optionCheckBox.setSelected(docManager.isRestoreOnStart());
      // The spinner is enabled from the stored auto-save flag, which is the same rule the idle
      // checkbox listener applies on each toggle.
      setIdleEnabled(docManager.isAutoSaveEnabled());
   }
   private void setSourceEnabled(boolean enabled)
   {
      manualRadio.setEnabled(enabled);
      autoRadio.setEnabled(enabled);
      // The path field and browse button need both the flag and the auto radio: with enabled true
      // but manual selected, both stay disabled.
      pathField.setEnabled(enabled && autoRadio.isSelected());
      browseButton.setEnabled(enabled && autoRadio.isSelected());
   }
   private void setIdleEnabled(boolean enabled)
   {
      // Only the spinner follows the flag; the idle checkbox itself stays active so the user can
      // switch it back on.
      idleSpinner.setEnabled(enabled);
   }
   public void saveSettings()
   {
      // Every control is written back, including the path text and interval even while their
      // controls are disabled.
      DocumentManager.getInstance().setBackupEnabled(enableCheckBox.isSelected());
      DocumentManager.getInstance().setCustomBackupDir(autoRadio.isSelected());
      DocumentManager.getInstance().setBackupDir(pathField.getText());
      DocumentManager.getInstance().setAutoSaveEnabled(idleCheckBox.isSelected());
      DocumentManager.getInstance().setAutoSaveInterval(((Integer)idleSpinner.getValue()).intValue());
      DocumentManager.getInstance().setRestoreOnStart(optionCheckBox.isSelected());
   }

   static String getHintText()
   {
      return hintText;
   }

   /**
    * These static accessors take the panel as an argument and expose its private controls and
    * helpers to listener classes in this package, such as IdleSpinnerToggleListener.
    */
   static JTextField getPathField(Settings screen)
   {
      return screen.pathField;
   }

   static JCheckBox getEnableCheckBox(Settings screen)
   {
      return screen.enableCheckBox;
   }

   static JCheckBox getOptionCheckBox(Settings screen)
   {
      return screen.optionCheckBox;
   }

   static void setSourceEnabled(Settings screen, boolean b)
   {
      screen.setSourceEnabled(b);
   }

   static ToolbarButton getBrowseButton(Settings screen)
   {
      return screen.browseButton;
   }

   static JCheckBox getIdleCheckBox(Settings screen)
   {
      return screen.idleCheckBox;
   }

   static void setIdleEnabled(Settings screen, boolean b)
   {
      screen.setIdleEnabled(b);
   }

   /**
    * A one-character input has that character XORed with 57 before decoding, while any other
    * length passes through unchanged. Combined with the index-0 mask in xorDecode, a lone
    * character ends up XORed with 57 ^ 16 = 41.
    */
   private static char[] toXorChars(String in)
   {
      char[] out = in.toCharArray();
      if (out.length == 1)
         out[0] ^= 57;
      return out;
   }

   /**
    * Decodes the array in place, so the caller's array is altered. The mask repeats every five
    * positions: 16, 5 and 93 for indexes 0 to 2, then 57 for indexes 3 and 4. For example, 'A'
    * (65) at index 0 becomes 65 ^ 16 = 81, which is 'Q', and index 5 uses 16 again.
    */
   private static String xorDecode(char[] input)
   {
      final int key = 57;
      char[] res =input;
      final int leng = res.length;
      for (int i = 0; i < leng; i++)
      {
         // each character is XORed with a mask chosen by its position
         switch (i % 5)
         {
            case 0  :
               res[i] = (char) (res[i] ^ 16);
               break;
            case 1  :
               res[i] = (char) (res[i] ^ 5);
               break;
            case 2  :
               res[i] = (char) (res[i] ^ 93);
               break;
            default :
               res[i] = (char) (res[i] ^ key);
               break;
         }
      }
      String s = new String(res);
      // Interning makes equal decoded keys share one String instance.
      return s.intern();
   }
}
