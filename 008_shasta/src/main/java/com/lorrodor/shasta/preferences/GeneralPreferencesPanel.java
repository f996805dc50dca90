package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.LabeledPanel;
import com.lorrodor.shasta.ui.style.LayoutMetrics;
import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Panel in the preferences dialog box that displays general options. Implements
 * the widgets, layout, and related operations for this tab of the dialog box.
 */
class GeneralPreferencesPanel extends JPanel
{
  /**
   * The title of the language section.
   */
  private static final String headerTitle;

  /**
   * The header text that goes at the top of the language panel.
   */
  private static final String languageHeading;

  /**
   * The text label for the language information.
   */
  private static final String languageLabelText;

  /**
   * The text label for the language helper application button.
   */
  private static final String languageButtonText;

  /**
   * The header text that goes at the top of the path panel.
   */
  private static final String pathHeading;

  /**
   * The text label for the browser path editable text field.
   */
  private static final String pathLabelText;

  /**
   * The header text that goes at the top of the options panel.
   */
  private static final String optionsHeading;

  /**
   * The text label for the miscellaneous options section.
   */
  private static final String optionsLabelText;

  /**
   * The text for the auto-play checkbox option.
   */
  private static final String autoPlayText;

  /**
   * The text for the delay spinner label.
   */
  private static final String delayLabelText;

  /**
   * The text for the delay units label.
   */
  private static final String delayUnitText;

  /**
   * Hint text loaded from the resources.
   */
  private static final String hintText;

  /**
   * The text for the reset button.
   */
  private static final String resetButtonText;

  /**
   * The text of the confirmation message dialog box shown by
   * confirmAndRestart.
   */
  private static final String confirmMessage;

  /**
   * Logger for this class
   */
  private static final Logger logger;

  /**
   * Single instance of layout metrics.
   */
  private static final LayoutMetrics layoutMetrics;

  /**
   * Mode in use for styling components in this panel.
   */
  private int mode;

  /**
   * Label used to display the locale.
   */
  private JLabel localeLabel;

  /**
   * Text field for the path to the browser.
   */
  private JTextField pathField;

  /**
   * Checkbox that indicate whether to use auto-play mode.
   */
  private JCheckBox autoPlayCheckBox;

  /**
   * Spinner used to set the delay value for the auto-play feature.
   */
  private JSpinner delaySpinner;

  /**
   * Reset button at the bottom of the panel.
   */
  private JButton resetButton;

  /**
   * Resource lookup strings for this class.
   */
  private static final String[] lookupStrings = { decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")) };

  // Static initializer
  static
  {
    QResourceManager resources = QResourceManager.getInstance();
    headerTitle = resources.getString(decode(toChars("")));
    languageHeading = resources.getString(decode(toChars("")));
    languageLabelText = resources.getString(decode(toChars("")));
    languageButtonText = resources.getString(decode(toChars("")));
    pathHeading = resources.getString(decode(toChars("")));
    pathLabelText = resources.getString(decode(toChars("")));
    optionsHeading = resources.getString(decode(toChars("")));
    optionsLabelText = resources.getString(decode(toChars("")));
    autoPlayText = resources.getString(decode(toChars("")));
    delayLabelText = resources.getString(decode(toChars("")));
    delayUnitText = resources.getString(decode(toChars("")));
    hintText = resources.getString(decode(toChars("")));
    resetButtonText = resources.getString(decode(toChars("")));
    confirmMessage = resources.getString(decode(toChars("")));
    logger =
      AppLogs.getLogger(decode(toChars("")));
    layoutMetrics = LayoutMetrics.getInstance();
  }

  /**
   * Create a new instance of the panel and layout the components.
   *
   * @param mode the styling mode for the components on the panel
   */
  public GeneralPreferencesPanel(int mode)
  {
    this.mode = mode;
    layoutComponents();
    loadSettings();
  }

  /**
   * Creates and arranges all the widgets that display the current settings. This
   * routine prepares the content of the main area of the panel.
   */
  private void layoutComponents()
  {
    // Initialize
    setLayout(new GridBagLayout());
    setBorder(new EmptyBorder(layoutMetrics.getNarrowInsets()));

    // Set constraints used on all components
    GridBagConstraints cs = new GridBagConstraints();
    cs.gridx = 0;
    cs.gridy = 0;
    cs.weightx = 1.0;
    cs.weighty = 0.0;
    cs.fill = GridBagConstraints.HORIZONTAL;
    cs.anchor = GridBagConstraints.NORTHWEST;

    // Create and add the locale widgets

    add(new LabeledPanel(headerTitle, QResourceManager.getInstance().getImage(
      lookupStrings[2]), createLanguagePanel()), cs);

    // Create and add the browser path widgets (only on certain platforms)
    if (!(QSystemUtilities.isWindows() || QSystemUtilities.isMac()))
    {
      cs.gridy++;
      cs.insets.top = layoutMetrics.getPanelGap().height;
      add(new LabeledPanel(pathHeading,
        QResourceManager.getInstance().getImage(lookupStrings[3]),
        createPathPanel()), cs);
    }

    // Create and add the options widgets
    cs.gridy++;
    cs.insets.top = layoutMetrics.getPanelGap().height;
    add(new LabeledPanel(optionsHeading, QResourceManager.getInstance()
      .getImage(lookupStrings[1]), createOptionsPanel()), cs);

    // Add some vertical glue at the end
    cs.gridy++;
    cs.weightx = 1.0;
    cs.weighty = 1.0;
    cs.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), cs);

    // Add the reset button
    cs.gridy++;
    cs.weightx = 0.0;
    cs.weighty = 0.0;
    cs.fill = GridBagConstraints.NONE;
    cs.anchor = GridBagConstraints.EAST;
    cs.insets.top = 10;
    resetButton = new JButton(resetButtonText);
    resetButton.addActionListener(new PanelButtonListener(this));
    add(resetButton, cs);
  }

  /**
   * Creates the locale display section of the panel containing a label to
   * display the locale and a button to launch a helper application.
   *
   * @return the new panel
   */
  private JPanel createLanguagePanel()
  {
    JPanel panel;

    // Initialize
    panel = new JPanel(new GridBagLayout());

    // Common constraints for the section
    GridBagConstraints cs = new GridBagConstraints();
    cs.gridx = 0;
    cs.gridy = 0;
    cs.weightx = 1.0;
    cs.gridwidth = 4;
    cs.anchor = GridBagConstraints.NORTHWEST;
    cs.fill = GridBagConstraints.HORIZONTAL;

    // Section explanation label
    panel.add(ComponentFactory.createTextArea(languageHeading, mode), cs);

    // Selected locale label
    cs.gridy++;
    cs.gridwidth = 1;
    cs.weightx = 0.0;
    cs.fill = GridBagConstraints.NONE;
    cs.insets.top = layoutMetrics.getThinSeparatorSize().height;
    panel.add(new JLabel(languageLabelText), cs);

    // Locale display (actual value is set later)
    cs.gridx++;
    cs.insets.left = layoutMetrics.getSmallGapSize().width;
    localeLabel = new JLabel();
    panel.add(localeLabel, cs);

    // Helper application launcher
    cs.gridy++;
    cs.gridx = 0;
    cs.gridwidth = 4;
    cs.anchor = GridBagConstraints.EAST;
    cs.insets.left = 0;
    cs.insets.top = layoutMetrics.getThinSeparatorSize().height;
    cs.fill = GridBagConstraints.NONE;
    cs.gridwidth = 4;
    JButton languageButton = new JButton(languageButtonText);
    if (QSystemUtilities.isOpenBsd())
    {
      languageButton.setIcon(QResourceManager.getInstance().getImage(
        lookupStrings[4]));
    }
    languageButton.addActionListener(new LaunchHelperListener(this));
    panel.add(languageButton, cs);

    return panel;
  }

  /**
   * Creates the browser path section of the panel containing a editable text
   * field to hold the path and related label.
   *
   * @return the new panel
   */
  private JPanel createPathPanel()
  {
    JPanel panel;

    // Initialize
    panel = new JPanel(new GridBagLayout());

    // Common constraints for the section
    GridBagConstraints cs = new GridBagConstraints();
    cs.gridx = 0;
    cs.gridy = 0;
    cs.weightx = 1.0;
    cs.anchor = GridBagConstraints.NORTHWEST;
    cs.fill = GridBagConstraints.HORIZONTAL;

    // Explanation label
    panel.add(ComponentFactory.createTextArea(pathLabelText, mode), cs);

    // Input field with browser path
    cs.gridy++;
    cs.weightx = 0.0;
    cs.anchor = GridBagConstraints.NORTHWEST;
    cs.fill = GridBagConstraints.BOTH;
    cs.insets.top = layoutMetrics.getThinSeparatorSize().height;
    pathField =
      new JTextField(BrowserLauncher.getInstance().getBrowserCommand(), 30);
    panel.add(pathField, cs);

    return panel;
  }

  /**
   * Creates the options section of the panel containing a header section and a
   * set of controls to change modes and other settings.
   *
   * @return the new panel
   */
  private JPanel createOptionsPanel()
  {
    JPanel panel;

    // Create the autoPlay related widgets
    delaySpinner = ComponentFactory.createSpinner();
    delaySpinner.setModel(new SpinnerNumberModel(0, 0, 9, 1));
    autoPlayCheckBox = new JCheckBox(autoPlayText);
    autoPlayCheckBox.addItemListener(new CheckBoxListener(this));

    // Initialize
    panel = new JPanel(new GridBagLayout());

    // Common constraints for the section
    GridBagConstraints cs = new GridBagConstraints();
    cs.gridx = 0;
    cs.gridy = 0;
    cs.weightx = 1.0;
    cs.gridwidth = GridBagConstraints.REMAINDER;
    cs.anchor = GridBagConstraints.NORTHWEST;
    cs.fill = GridBagConstraints.HORIZONTAL;

    // Section explanation label
    panel.add(ComponentFactory.createTextArea(optionsLabelText, mode), cs);

    // Auto-play block
    cs.gridy++;
    cs.gridx = 0;
    cs.weightx = 0.0;
    cs.gridwidth = 3;
    cs.anchor = GridBagConstraints.WEST;
    cs.fill = GridBagConstraints.NONE;
    cs.insets.top = layoutMetrics.getThinSeparatorSize().height;
    cs.insets.left = 0;
    panel.add(autoPlayCheckBox, cs);
    cs.gridy++;
    cs.gridx = 0;
    cs.weightx = 0.0;
    cs.gridwidth = 1;
    cs.anchor = GridBagConstraints.WEST;
    cs.fill = GridBagConstraints.NONE;
    cs.insets.top = layoutMetrics.getHiddenSeparatorSize().height;
    cs.insets.left = layoutMetrics.getCheckBoxWidth();
    panel.add(new JLabel(delayLabelText), cs);
    cs.gridx++;
    cs.insets.left = layoutMetrics.getSmallGapSize().width;
    panel.add(delaySpinner, cs);
    cs.gridx++;
    cs.insets.left = layoutMetrics.getSmallGapSize().width;
    panel.add(new JLabel(delayUnitText), cs);

    return panel;
  }

  /**
   * Loads the ui settings for this panel based on the current settings in the
   * preferences storage.
   */
  public void loadSettings()
  {
    Locale locale;
    int count;

    // Update the display of the selected locale
    locale = LocaleManager.getInstance().getCurrentLocale();
    localeLabel.setText(locale.getDisplayName());

    // Update the auto-play settings

    count = PathSettings.getCount();
    autoPlayCheckBox.getModel().setSelected(count > 0);
    delaySpinner.getModel().setValue(new Integer(count));
    delaySpinner.setEnabled(autoPlayCheckBox.getModel().isSelected());

    // Mark the layout as invalid
    invalidate();
  }

  /**
   * Saves all the current UI values to the general preferences storage.
   */
  public void saveSettings()
  {
    if (pathField != null)
    {
      BrowserLauncher.getInstance().setBrowserCommand(pathField.getText());
    }

    int count = (Integer) delaySpinner.getModel().getValue();
    if (!autoPlayCheckBox.getModel().isSelected())
    {
      count = 0;
    }
    PathSettings.setCount(count);
  }

  /**
   * Presents a confirmation dialog box. If the user clicks yes it resets the
   * preference store and refreshes the tabs of the enclosing dialog.
   */
  public void confirmAndRestart()
  {
    PreferencesDialog dialog =
      (PreferencesDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
    int confirmed =
      JOptionPane.showConfirmDialog(
        dialog,
        confirmMessage,
        QResourceManager.getInstance().getString(lookupStrings[0]),
        JOptionPane.YES_NO_OPTION);
    if (confirmed == JOptionPane.YES_OPTION)
    {
      PreferenceStore.getInstance().deleteAndReload();
      dialog.refreshTabs();
    }
  }

  /**
   * Gets the logger instance used by this class.
   *
   * @return the logger instance
   */
  static Logger getLogger()
  {
    return logger;
  }

  /**
   * Getter method for the private field delaySpinner
   *
   * @param panel
   * @return the value of the private field
   */
  static JSpinner getDelaySpinner(GeneralPreferencesPanel panel)
  {
    return panel.delaySpinner;
  }

  /**
   * Converts an encoded string to its characters, adjusting input shorter than
   * two characters.
   *
   * @param s the encoded string
   * @return the characters to decode
   */
  private static char[] toChars(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
    {
      cs[0] ^= 0x3e;
    }
    return cs;
  }

  /**
   * Decodes the characters in place with a repeating five-value XOR key.
   *
   * @param cs the characters to decode
   * @return the decoded, interned string
   */
  private static String decode(char[] cs)
  {
    int length = cs.length;
    for (int index = 0; length > index; index++)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 95;
          break;
        case 1:
          key = 80;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 62;
          break;
      }
      cs[index] = (char) (cs[index] ^ key);
    }
    return new String(cs).intern();
  }
}
