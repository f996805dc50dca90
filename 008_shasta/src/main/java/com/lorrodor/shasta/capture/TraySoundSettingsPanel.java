/*
 * Builds a capture settings page with a tray group of two check boxes and a sound group of three,
 * and copies their values to and from a QCaptureSettings object. The constructor stacks the two
 * group panels, whose create methods assign the check box fields. applySettings and storeSettings
 * each map every box to one settings property. The first tray box is inverted in both directions:
 * it is checked when the tray icon is not visible.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Settings panel to configure tray icon and sound notification for captures.
 */
public class TraySoundSettingsPanel extends CaptureSettingsPanel {

  /**
   * Resolved once, at class load, through decodeKey and the shared resource manager, like each
   * label below.
   */
  public static final String title = QResourceManager.getInstance().getString(decodeKey(""));

  /**
   * Labels for the tray group: the border title, then one per check box in layout order.
   */
  private static final String trayBorderTitle =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String trayIconLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String trayBlinkLabel =
      QResourceManager.getInstance().getString(decodeKey(""));

  private static final String soundBorderTitle =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String screenSoundLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String animationSoundLabel =
      QResourceManager.getInstance().getString(decodeKey(""));
  private static final String keySoundLabel =
      QResourceManager.getInstance().getString(decodeKey(""));

  private static ThemeMetrics metrics = ThemeMetrics.getInstance();

  /**
   * These fields are assigned in createTrayPanel and createSoundPanel, so they stay null until the
   * constructor has run.
   */
  private JCheckBox trayIconCheckBox;
  private JCheckBox trayBlinkCheckBox;

  private JCheckBox screenSoundCheckBox;
  private JCheckBox animationSoundCheckBox;
  private JCheckBox keySoundCheckBox;


  /**
   * Reverses the XOR masking applied to the resource keys.
   * @param encoded  masked resource key
   * @return plain resource key
   */
  private static String decodeKey(String encoded) {
    // The same scheme as the annotation panel's decoder, with its own five masks: index 6 gives 6
    // % 5 = 1, which selects 81.
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 81;
          break;
        case 2:
          mask = 76;
          break;
        case 3:
          mask = 83;
          break;
        default:
          mask = 126;
          break;
      }
      // Every mask is below 128, so only the low seven bits of a character change.
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }


  /**
   * Creates a new settings panel for tray icon and sound notification.
   */
  public TraySoundSettingsPanel() {
    super(new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add(createTrayPanel(), gc);

    gc.gridy++;//1
    // The constraints are copied on add, so this gap applies to the sound group and the glue.
    gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    add(createSoundPanel(), gc);

    gc.gridy++;
    // Row 2 holds no component. The glue in row 3 takes the extra height so the two groups stay at
    // the top.
    gc.gridy++;//3
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), gc);
  }


  /**
   * Loads settings from the specified settings object.
   * @param settings  settings object containing current settings
   */
  @Override
  public void applySettings(QCaptureSettings settings) {
    // Inverted: a visible tray icon clears the box and a hidden one checks it. storeSettings
    // inverts back, so a load followed by a store leaves the property unchanged.
    trayIconCheckBox.setSelected(!settings.isTrayIconVisible());
    trayBlinkCheckBox.setSelected(settings.isTrayIconBlinks());

    // No control on this page disables another, so each box is copied as it is.
    screenSoundCheckBox.setSelected(settings.isSoundPlayedOnScreenCapture());
    animationSoundCheckBox.setSelected(settings.isSoundPlayedOnAnimationCapture());
    keySoundCheckBox.setSelected(settings.isSoundPlayedOnKeyCapture());
  }


  /**
   * Saves settings into the specified settings object.
   * @param settings  settings object to receive current settings
   */
  @Override
  public void storeSettings(QCaptureSettings settings) {
    // This is the second half of the inversion: a checked box stores the tray icon as not visible.
    settings.setTrayIconVisible(!trayIconCheckBox.isSelected());
    settings.setTrayIconBlinks(trayBlinkCheckBox.isSelected());

    settings.setSoundPlayedOnScreenCapture(screenSoundCheckBox.isSelected());
    settings.setSoundPlayedOnAnimationCapture(animationSoundCheckBox.isSelected());
    settings.setSoundPlayedOnKeyCapture(keySoundCheckBox.isSelected());
  }


  /**
   * Creates the panel with tray icon settings.
   * @return tray icon settings panel
   */
  private JPanel createTrayPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(trayBorderTitle));

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    // The top inset is never set here, so the two tray rows sit without a gap between them.
    panel.add(trayIconCheckBox = new JCheckBox(trayIconLabel), gc);
    gc.gridy++;//1
    panel.add(trayBlinkCheckBox = new JCheckBox(trayBlinkLabel), gc);

    // The glue in column 1 of the last row takes the extra width, which keeps the check boxes
    // left-aligned.
    gc.gridx = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), gc);

    return panel;
  }


  /**
   * Creates the panel with sound settings.
   * @return sound settings panel
   */
  private JPanel createSoundPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(soundBorderTitle));

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    panel.add(screenSoundCheckBox = new JCheckBox(screenSoundLabel), gc);
    gc.gridy++;//1
    // The gap is never reset, so it applies to rows 1 and 2 and to the trailing glue.
    gc.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
    panel.add(animationSoundCheckBox = new JCheckBox(animationSoundLabel), gc);
    gc.gridy++;
    panel.add(keySoundCheckBox = new JCheckBox(keySoundLabel), gc);

    gc.gridx = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), gc);

    return panel;
  }

}
