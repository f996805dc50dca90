/*
 * Builds a proxy preferences page bound to the LoginSettings singleton: one checkbox enables a
 * host and port pair of fields, and a second enables a user and password pair. The constructor
 * creates the components in buildLayout before loadSettings copies the stored values into them.
 * saveSettings writes every field back unconditionally and then calls applyAuthentication. The
 * static support methods expose the checkboxes and the two enable toggles to other classes in the
 * package. Labels and the icon name are looked up through QResourceManager at class
 * initialization, using keys produced by the XOR helpers.
 */
package com.lorrodor.shasta.preferences;


import com.lorrodor.shasta.app.LoginSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class ProxyPreferencesPanel extends JPanel {
  /**
   * Wrap width used by the no-argument constructor.
   */
  private static final int defaultWidth = 300;
  private static final String iconName = xorToString(toXorChars(""));
  private static final String titleText = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private static final String enableProxyText = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private static final String hostLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private static final String portLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private static final String enableAuthText = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private static final String userLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private static final String passwordLabel = QResourceManager.getInstance()
    .getString(xorToString(toXorChars("")));
  private JCheckBox enableProxyBox, enableAuthBox;
  private JTextField hostField, userField;
  private JPasswordField passwordField;
  private IntegerField portField;
  private int width;

  private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

  public ProxyPreferencesPanel() {
    this(defaultWidth);
  }

   public ProxyPreferencesPanel(int width) {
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
    // The section heading comes from PreferencesDialog.thirdTabTitle, while titleText is used as
    // the wrapped description inside the section.
    add(new IconTitledPanel(PreferencesDialog.thirdTabTitle, QResourceManager.getInstance()
        .getImage(iconName), createFieldsPanel()), c);
    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), c);
  }

  private JPanel createFieldsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    // The description and both checkboxes span two columns; each label and field row puts the
    // label in column 0 and the field in column 1.
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(ComponentFactory.createTextArea(titleText, width), c);
    c.gridy++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.insets.top = metrics.getSmallSeparatorSize().height;
    enableProxyBox = new JCheckBox(enableProxyText);
    enableProxyBox.addActionListener(new EnableProxyListener(this));
    panel.add(enableProxyBox, c);
    c.gridy++;
    c.gridwidth = 1;
    c.insets.top = 0;
    // Labels are indented by the checkbox width plus 13 pixels, which places them to the right of
    // the checkbox column.
    c.insets.left = metrics.getCheckBoxWidthValue() + 13;
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(hostLabel), c);
    c.gridx++;
    c.insets.left = metrics.getCheckBoxSpacing().width;
    // Six columns wide, with the minimum size pinned to the preferred size so GridBagLayout cannot
    // shrink the field below it when space is tight.
    hostField = new JTextField(6);
    hostField.setMinimumSize(hostField.getPreferredSize());
    panel.add(hostField, c);
    c.gridx = 0;
    c.gridy++;
    // The second row of each pair uses the title spacing minus one pixel as its top gap.
    c.insets.top = metrics.getTitleSpacing().height - 1;
    c.insets.left = metrics.getCheckBoxWidthValue() + 13;
    panel.add(new JLabel(portLabel), c);
    c.gridx++;
    c.insets.left = metrics.getCheckBoxSpacing().width;
    portField = new IntegerField(6);
    portField.setMinimumSize(portField.getPreferredSize());
    panel.add(portField, c);
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.insets.top = metrics.getSmallSeparatorSize().height;
    c.insets.left = 0;
    enableAuthBox = new JCheckBox(enableAuthText);
    enableAuthBox.addActionListener(new EnableAuthListener(this));
    panel.add(enableAuthBox, c);
    c.gridy++;
    c.gridwidth = 1;
    c.insets.top = 0;
    c.insets.left = metrics.getCheckBoxWidthValue() + 13;
    c.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(userLabel), c);
    c.gridx++;
    c.insets.left = metrics.getCheckBoxSpacing().width;
    userField = new JTextField(23);
    userField.setMinimumSize(userField.getPreferredSize());
    panel.add(userField, c);
    c.gridx = 0;
    c.gridy++;
    c.insets.top = metrics.getTitleSpacing().height - 1;
    c.insets.left = metrics.getCheckBoxWidthValue() + 13;
    panel.add(new JLabel(passwordLabel), c);
    c.gridx++;
    c.insets.left = metrics.getCheckBoxSpacing().width;
    passwordField = new JPasswordField(23);
    // Sized from userField's preferred size; both fields are created with 23 columns.
    passwordField.setMinimumSize(userField.getPreferredSize());
    panel.add(passwordField, c);
    return panel;
  }

  public void loadSettings() {
    LoginSettings settings = LoginSettings.getInstance();
    enableProxyBox.setSelected(settings.isEnabled());
    // hostField shows getUserName, and further down userField shows getServer; saveSettings writes
    // them back through the matching setters.
    hostField.setText(LoginSettings.getInstance().getUserName());
    // A stored port of 0 shows as an empty field, but when PreferenceStore.guard is true the text
    // 0 is written over it.
    if (settings.getPort() == 0) {
      portField.setText("");
      if (PreferenceStore.guard) {
        portField.setText(String.valueOf(settings.getPort()));
      }
    } else {
      portField.setText(String.valueOf(settings.getPort()));
    }
    // Enablement is set here from the stored flags, because setSelected on a checkbox fires no
    // ActionEvent, so the checkbox listeners do not run during loading.
    setHostFieldsEnabled(settings.isEnabled());
    enableAuthBox.setSelected(settings.isSavePassword());
    userField.setText(settings.getServer());
    passwordField.setText(settings.getPassword());
    setAuthFieldsEnabled(settings.isSavePassword());
  }

  public void saveSettings() {
    LoginSettings settings = LoginSettings.getInstance();
    settings.setEnabled(enableProxyBox.isSelected());
    settings.setUserName(hostField.getText());
    settings.setPort(portField.getIntValue());
    settings.setSavePassword(enableAuthBox.isSelected());
    settings.setServer(userField.getText());
    settings.setPassword(passwordField.getText());
    // Called after every setter, so it acts on the complete new set of values.
    settings.applyAuthentication();
  }

  /**
   * Enabled and editable are always set together for the host and port pair.
   */
  private void setHostFieldsEnabled(boolean enable) {
    hostField.setEnabled(enable);
    portField.setEnabled(enable);
    hostField.setEditable(enable);
    portField.setEditable(enable);
  }

  /**
   * Same pairing of enabled and editable for the user and password fields.
   */
  private void setAuthFieldsEnabled(boolean enable) {
    userField.setEnabled(enable);
    passwordField.setEnabled(enable);
    userField.setEditable(enable);
    passwordField.setEditable(enable);
  }

  ///////////////////
  // Support methods
  //////////////////

  static JCheckBox getEnableProxyBox(ProxyPreferencesPanel panel) {
    return panel.enableProxyBox;
  }

  static void setProxyEnabled(ProxyPreferencesPanel panel, boolean enable) {
    panel.setHostFieldsEnabled(enable);
  }

  static JCheckBox getEnableAuthBox(ProxyPreferencesPanel panel) {
    return panel.enableAuthBox;
  }

  static void setAuthEnabled(ProxyPreferencesPanel panel, boolean enable) {
    panel.setAuthFieldsEnabled(enable);
  }

  // String decoding helpers.
  private static char[] toXorChars(String txt) {
    // Only a one-character string gets an extra XOR with 0x52; any other input is returned
    // unchanged as a new array.
    char[] c = txt.toCharArray();
    if (c.length == 1) {
       c[0] = (char) (c[0] ^ 0x52);
    }
    return c;
  }

  /**
   * XORs in place with a key picked by index modulo 5 (71, 10, 6, 121, and 82 for remainder 4) and
   * returns the interned string; index 3 uses key 121.
   */
  private static String xorToString(char[] la) {
    for (int i = 0; i < la.length; i++) {
      int k = 82;
      switch (i % 5) {
      case 0:
        k = 71;
        break;
      case 1:
        k = 10;
        break;
      case 2:
        k = 6;
        break;
      case 3:
        k = 121;
      }
      la[i] = (char) (la[i] ^ k);
    }
    return (new String(la)).intern();
  }
}
