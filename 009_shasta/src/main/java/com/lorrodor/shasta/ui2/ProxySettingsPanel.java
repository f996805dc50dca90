/*
 * Builds a proxy settings form and moves its values to and from the ProxyConfig singleton. The
 * constructor lays out the widgets first, then calls loadSettings, which needs those fields to
 * exist, to copy host, port, user, password and both enable flags into them and to enable or
 * disable the dependent fields. saveSettings writes every field back and then calls
 * applyProxySettings. Both check boxes get listeners that hold this panel. Package-level static
 * helpers expose the check boxes and the field-enabling methods to other classes in the package.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.app.ProxyConfig;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.IntegerField;
import com.lorrodor.shasta.widgets.LabeledRowPanel;

class ProxySettingsPanel extends JPanel {

  /**
   * This width is handed to the description pane when the no-argument constructor is used.
   */
  private static final int DEFAULT_FIELD_WIDTH = 300;

  private static final String panelTitle;
  private static final String enableProxyText;
  private static final String hostLabelText;
  private static final String portLabelText;
  private static final String enableAuthText;
  private static final String userLabelText;
  private static final String passwordLabelText;
  
  private static final DialogMetrics metrics;

  /**
   * This icon key for the row header is declared before the static block, so Java's textual order
   * of static initialization sets it first.
   */
  private static String decodeKey = decodeString(toObfuscatedChars(""));

  static {
    // Each label is fetched from ResourceManager once at class load, after its key has passed
    // through both helpers.
    panelTitle = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    enableProxyText = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    hostLabelText = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    portLabelText = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    enableAuthText = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    userLabelText = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    passwordLabelText = ResourceManager.getInstance().getString(decodeString(toObfuscatedChars("")));
    metrics = DialogMetrics.getInstance();
  }

  private JCheckBox proxyCheckBox;
  private JTextField hostField;
  private IntegerField portField;
  private JCheckBox authCheckBox;
  private JTextField userField;
  private JPasswordField passwordField;
  private int width;

  public ProxySettingsPanel() {
    this(DEFAULT_FIELD_WIDTH);
  }

  public ProxySettingsPanel(int width) {
    // The width must be stored before buildLayout, which passes it to the description pane.
    // loadSettings must follow buildLayout because it writes into the fields that buildLayout
    // creates.
    this.width = width;
    buildLayout();
    loadSettings();
  }

  public void buildLayout() {
    setLayout(new GridBagLayout());
    setBorder(new EmptyBorder(metrics.getTitleInsets()));

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    // Row 0 holds all the controls inside a LabeledRowPanel with the proxy section label and icon.
    add(new LabeledRowPanel(OptionSections.proxy, ResourceManager.getInstance().loadIcon(decodeKey), createFieldsPanel()), constraints);

    // Row 1 is glue with weighty 1 that takes all spare height, keeping the controls at the top.
    constraints.gridy++;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), constraints);
  }

  private JPanel createFieldsPanel() {
    JPanel sub = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    // The grid has two columns. Full-width rows span both columns, and each label/field row puts
    // its label in column 0 and its field in column 1.
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    sub.add(ComponentFactory.createHtmlPane(panelTitle, width), constraints);

    constraints.gridy++;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.insets.top = metrics.getSmallStrutSize().height;
    proxyCheckBox = new JCheckBox(enableProxyText);
    proxyCheckBox.addActionListener(new OptionToggleListener(this));
    sub.add(proxyCheckBox, constraints);

    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.insets.top = 0;
    // Labels below a check box are indented by the check box width plus 13 pixels, and the same
    // indent is reapplied on every label row.
    constraints.insets.left = metrics.getCheckBoxWidth() + 13;
    constraints.anchor = GridBagConstraints.WEST;
    sub.add(new JLabel(hostLabelText), constraints);

    constraints.gridx++;
    constraints.insets.left = metrics.getGapSize().width;
    hostField = new JTextField(6);
    // Making the minimum size equal the preferred size stops GridBagLayout from shrinking the
    // field below its column width when space is short.
    hostField.setMinimumSize(hostField.getPreferredSize());
    sub.add(hostField, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    // The port row sits one pixel less than the spacer height below the host row; the password row
    // repeats this gap.
    constraints.insets.top = metrics.getSpacerSize().height - 1;
    constraints.insets.left = metrics.getCheckBoxWidth() + 13;
    sub.add(new JLabel(portLabelText), constraints);

    constraints.gridx++;
    constraints.insets.left = metrics.getGapSize().width;
    portField = new IntegerField(6);
    portField.setMinimumSize(portField.getPreferredSize());
    sub.add(portField, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.insets.top = metrics.getSmallStrutSize().height;
    // The auth check box returns to column 0 with no left indent, like the proxy check box.
    constraints.insets.left = 0;
    authCheckBox = new JCheckBox(enableAuthText);
    authCheckBox.addActionListener(new FlagListener(this));
    sub.add(authCheckBox, constraints);

    constraints.gridy++;
    constraints.gridwidth = 1;
    constraints.insets.top = 0;
    constraints.insets.left = metrics.getCheckBoxWidth() + 13;
    constraints.anchor = GridBagConstraints.WEST;
    sub.add(new JLabel(userLabelText), constraints);

    constraints.gridx++;
    constraints.insets.left = metrics.getGapSize().width;
    userField = new JTextField(23);
    userField.setMinimumSize(userField.getPreferredSize());
    sub.add(userField, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.insets.top = metrics.getSpacerSize().height - 1;
    constraints.insets.left = metrics.getCheckBoxWidth() + 13;
    sub.add(new JLabel(passwordLabelText), constraints);

    constraints.gridx++;
    constraints.insets.left = metrics.getGapSize().width;
    passwordField = new JPasswordField(23);
    passwordField.setMinimumSize(userField.getPreferredSize());
    sub.add(passwordField, constraints);

    return sub;
  }

  public void loadSettings() {
    ProxyConfig config = ProxyConfig.getInstance();

    proxyCheckBox.setSelected(config.isProxyEnabled());
    hostField.setText(ProxyConfig.getInstance().getProxyHost());
    // A port of 0 is shown as an empty field rather than "0"; any other value is shown as its
    // decimal text.
    if (config.getProxyPort() == 0) {
      portField.setText("");
      if (LoggerFactory.stopFlag != 0) {
        portField.setText(String.valueOf(config.getProxyPort()));
      }
    } else {
      portField.setText(String.valueOf(config.getProxyPort()));
    }
    // Host and port editability follows the stored enable flag, which matches the check box just
    // set.
    setHostFieldsEnabled(config.isProxyEnabled());

    authCheckBox.setSelected(config.isProxyAuthEnabled());
    userField.setText(config.getProxyUser());
    passwordField.setText(config.getProxyPassword());
    setAuthFieldsEnabled(config.isProxyAuthEnabled());
  }

  public void saveSettings() {
    ProxyConfig config = ProxyConfig.getInstance();

    // All values are written before applyProxySettings, so that call acts on the complete set
    // taken from this form.
    config.setProxyEnabled(proxyCheckBox.isSelected());
    config.setProxyHost(hostField.getText());
    config.setProxyPort(portField.getIntValue());
    config.setProxyAuthEnabled(authCheckBox.isSelected());
    config.setProxyUser(userField.getText());
    config.setProxyPassword(passwordField.getText());

    config.applyProxySettings();
  }

  private void setHostFieldsEnabled(boolean enabled) {
    // Enabled and editable are switched together, so a disabled field is also read-only.
    hostField.setEnabled(enabled);
    portField.setEnabled(enabled);
    hostField.setEditable(enabled);
    portField.setEditable(enabled);
  }

  private void setAuthFieldsEnabled(boolean enabled) {
    userField.setEnabled(enabled);
    passwordField.setEnabled(enabled);
    userField.setEditable(enabled);
    passwordField.setEditable(enabled);
  }

  /**
   * These static accessors take the panel as an argument and give other classes in the package
   * reach to the private check boxes and enable methods.
   */
  static JCheckBox getProxyCheckBox(ProxySettingsPanel panel) {
    return panel.proxyCheckBox;
  }

  static void updateHostFields(ProxySettingsPanel panel, boolean enabled) {
    panel.setHostFieldsEnabled(enabled);
  }

  static JCheckBox getAuthCheckBox(ProxySettingsPanel panel) {
    return panel.authCheckBox;
  }

  static void updateAuthFields(ProxySettingsPanel panel, boolean enabled) {
    panel.setAuthFieldsEnabled(enabled);
  }

  // First step of unmasking a resource key.
  private static char[] toObfuscatedChars(String s) {
    char[] chars = s.toCharArray();
    // Only a one-char string gets an extra XOR with 8; strings of any other length pass through
    // unchanged. A single char then gets XOR 5 at index 0 in decodeString, a combined XOR of 8 ^ 5
    // = 13.
    if (chars.length == 1) {
      chars[0] ^= 8;
    }
    return chars;
  }

  // Removes the XOR mask from a resource key.
  private static String decodeString(char[] chars) {
    // Each char is XORed in place with one of five values picked by its index modulo 5. For
    // example, index 9 gives 9 % 5 = 4 and uses the default 8. The result is interned.
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 5;
          break;
        case 1:
          chars[i] ^= 9;
          break;
        case 2:
          chars[i] ^= 76;
          break;
        case 3:
          chars[i] ^= 64;
          break;
        default:
          chars[i] ^= 8;
          break;
      }
    }
    return new String(chars).intern();
  }

}
