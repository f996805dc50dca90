/*
 * Builds a preferences page bound to the SpellChecker singleton: a titled section holding a
 * language combo box filled with the checker's available locales and three checkboxes mapped to
 * its first, second and third options. The constructor must run buildLayout before loadSettings,
 * because loadSettings dereferences the components that createOptionsPanel assigns. saveSettings
 * writes back only values that differ from the checker's current ones. Each label and the icon
 * name are looked up through QResourceManager when the class initializes, using keys produced by
 * the two XOR helpers.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class LocalePreferencesPanel extends JPanel {
  private static final String iconName = xorToString(toXorChars(""));

  public static final String sectionTitle = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));

  public static final String languageLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  public static final String defaultLanguageLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));

  public static final String showOptionLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  public static final String checkOptionLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  public static final String trayOptionLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  public static final String helpText = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));

  private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

  /**
   * Wrap width handed to ComponentFactory.createTextArea for the language description.
   */
  private int width;
  private JComboBox languageBox;
  private JCheckBox showOptionBox;
  private JCheckBox checkOptionBox;
  private JCheckBox trayOptionBox;

  public LocalePreferencesPanel(int width) {
    this.width = width;
    buildLayout();
    loadSettings();
  }

  public void buildLayout() {
    setLayout(new GridBagLayout());
    setBorder(new EmptyBorder(metrics.getFrameInsets()));
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;
    // The titled section takes the full row width, and the glue row below gets weighty 1.0 so
    // spare vertical space collects under the section and keeps it at the top.
    add(new IconTitledPanel(sectionTitle, QResourceManager.getInstance()
        .getImage(iconName), createOptionsPanel()), c);
    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), c);
  }

  private JPanel createOptionsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(ComponentFactory.createTextArea(languageLabel, width), c);
    c.gridy++;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    // The same GridBagConstraints is reused for every row, so an inset set here stays in force
    // until a later row reassigns it.
    c.insets.top = metrics.getSmallSeparatorSize().height;
    languageBox = new JComboBox();
    languageBox.setRenderer(new LocaleCellRenderer());
    Dimension dim = languageBox.getMinimumSize();
    // Only the minimum width is forced to 150; the minimum height stays as the combo box computed
    // it.
    dim.width = 150;
    languageBox.setMinimumSize(dim);
    SpellChecker checker = SpellChecker.getInstance();
    List langs = checker.getAvailableLocales();
    // The model is built from an array snapshot of the locale list, so later changes to that list
    // do not show in the box.
    languageBox.setModel(new DefaultComboBoxModel(langs.toArray()));
    languageBox.setSelectedItem(checker.getLocale());
    panel.add(languageBox, c);
    c.gridy++;
    c.weightx = 0.0;
    // An icon-height gap separates the checkboxes from the combo box; the next two rows reset the
    // gap to 0 so the three checkboxes stack tightly.
    c.insets.top = metrics.getIconSize().height;
    showOptionBox = new JCheckBox(showOptionLabel);
    panel.add(showOptionBox, c);
    c.gridy++;
    c.insets.top = 0;
    checkOptionBox = new JCheckBox(checkOptionLabel);
    panel.add(checkOptionBox, c);
    c.gridy++;
    c.insets.top = 0;
    trayOptionBox = new JCheckBox(trayOptionLabel);
    panel.add(trayOptionBox, c);
    return panel;
  }

  public void loadSettings() {
    SpellChecker sp = SpellChecker.getInstance();
    Locale lm = sp.getLocale();
    languageBox.setSelectedItem(lm);
    showOptionBox.setSelected(sp.isFirstOption());
    checkOptionBox.setSelected(sp.isSecondOption());
    trayOptionBox.setSelected(sp.isThirdOption());
  }

  public void saveSettings() {
    SpellChecker sp = SpellChecker.getInstance();
    Locale lm = (Locale) languageBox.getSelectedItem();
    // Identity comparison: setLocale runs unless the selected item is the very object the checker
    // returns, so an equal but distinct Locale still triggers it.
    if (lm != sp.getLocale()) {
      sp.setLocale(lm);
    }
    // Each option setter runs only when its checkbox differs from the stored value, so unchanged
    // options cause no write.
    boolean tf = showOptionBox.isSelected();
    if (tf != sp.isFirstOption()) {
      sp.setFirstOption(tf);
    }
    tf = checkOptionBox.isSelected();
    if (tf != sp.isSecondOption()) {
      sp.setSecondOption(tf);
    }
    tf = trayOptionBox.isSelected();
    if (tf != sp.isThirdOption()) {
      sp.setThirdOption(tf);
    }
  }

  /*
   * String decoding helpers.
   */
  private static char[] toXorChars(String txt) {
    // Only a one-character string gets an extra XOR with 0x0E on its single char; other input
    // comes back unchanged as a new array.
    char[] c = txt.toCharArray();
    if (c.length == 1) {
      c[0] = (char) (c[0] ^ 0x0E);
    }
    return c;
  }

  /**
   * XORs the array in place with a key picked by index modulo 5 (0x69, 0x72, 0x02, 0x67, and 14
   * for remainder 4) and returns the interned result; index 9 has remainder 4, so it uses key 14,
   * and a one-character input ends up XORed with 0x0E and then 0x69.
   */
  private static String xorToString(char[] la) {
    for (int i = 0; i < la.length; i++) {
      int k = 14;
      switch (i % 5) {
      case 0:
        k = 0x69;
        break;
      case 1:
        k = 0x72;
        break;
      case 2:
        k = 0x02;
        break;
      case 3:
        k = 0x67;
      }
      la[i] = (char) (la[i] ^ k);
    }
    return (new String(la)).intern();
  }
}
