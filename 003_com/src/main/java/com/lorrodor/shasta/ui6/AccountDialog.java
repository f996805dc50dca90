package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog for account settings.
 */
public class AccountDialog extends ProgressCardDialog {

  /**
   * String constants.
   */
  private static final String[] strings8 = {
      decode(""), // 0 //$NON-NLS-1$
      decode(""), // 1 //$NON-NLS-1$
      decode("")  // 2 //$NON-NLS-1$
  };

  /** Account title. */
  private static final String title3 = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** Account description. */
  private static final String description2 = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** Introduction text. */
  private static final String introText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** Account name label. */
  private static final String nameLabel = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** URL label. */
  private static final String urlLabel = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** User name label. */
  private static final String userLabel = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** Password label. */
  private static final String passwordLabel = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$

  /** Account name field. */
  private JTextField nameField;

  /** URL field. */
  private JTextField urlField;

  /** User name text field. */
  private JTextField userField;

  /** Password field. */
  private JPasswordField passwordField;

  /**
   * Constructs account settings dialog.
   *
   * @param owner owner frame
   * @param modal dialog is modal flag
   */
  public AccountDialog(final Frame owner, final boolean modal) {
    super(owner, title3, description2, modal);
  }

  /**
   * Constructs account settings dialog.
   *
   * @param owner owner dialog
   * @param modal dialog is modal flag
   */
  public AccountDialog(final Dialog owner, final boolean modal) {
    super(owner, title3, description2, modal);
  }

  /**
   * Populates the input components with values from the model object.
   *
   * @param model model object
   */
  @Override
  public void bindSettings(final ProfileItem model) {
    super.bindSettings(model);
    final ConfirmDialog confirm = (ConfirmDialog) model;
    nameField.setText(confirm.getName());
  }

  /**
   * Writes settings to the model object.
   *
   * @param model model object
   */
  @Override
  public void applySettings(final ProfileItem model) {
    super.applySettings(model);
    final ConfirmDialog confirm = (ConfirmDialog) model;
    confirm.setName(nameField.getText().trim());
  }

  /**
   * Shows a message instead of accepting when the URL matches a reserved value.
   */
  @Override
  public void accept() {
    final String url = urlField.getText().trim();
    if (url.equalsIgnoreCase(strings8[2])) {
      Dialogs.showInfo(QResourceManager.getInstance().getString(strings8[1]), this);
      if (!ProfileItem.enabled) {
        return;
      }
    }
    super.accept();
  }

  /**
   * Creates content page.
   *
   * @return content page
   */
  @Override
  protected JComponent createInputPanel() {
    final boolean changed = ProfileItem.enabled;
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints gc = new GridBagConstraints();
    final int hgap = ThemeMetrics.getInstance().getVerticalGap();
    final int vgap = ThemeMetrics.getInstance().getVerticalGap();

    // intro
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    panel.add(ComponentFactory.createHtmlPane(introText, 400), gc);

    // name
    gc.gridy++;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = ThemeMetrics.getInstance().getLineGap();
    final JLabel nameLabelComponent = new JLabel(nameLabel);
    panel.add(nameLabelComponent, gc);
    gc.gridy++;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = hgap;
    nameField = new JTextField();
    panel.add(nameField, gc);

    // URL
    gc.gridy++;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = vgap;
    panel.add(new JLabel(urlLabel), gc);
    gc.gridy++;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = hgap;
    urlField = new JTextField();
    panel.add(urlField, gc);

    // user name
    gc.gridy++;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = vgap;
    panel.add(new JLabel(userLabel), gc);
    gc.gridy++;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = hgap;
    userField = new JTextField();
    panel.add(userField, gc);

    // password
    gc.gridy++;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.top = vgap;
    panel.add(new JLabel(passwordLabel), gc);
    gc.gridy++;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = hgap;
    passwordField = new JPasswordField();
    panel.add(passwordField, gc);

    if (Node.flag) {
      ProfileItem.enabled = !changed;
    }
    return panel;
  }

  /**
   * Returns the normalized URL as the account's first value.
   *
   * @return first account value
   */
  @Override
  protected String getFirstValue() {
    String value = urlField.getText().toLowerCase().trim();
    if (value.startsWith(strings8[0])) {
      int index = value.indexOf(strings8[0]);
      value = value.substring(index + 7);
    }
    if (value.indexOf("") != -1) { //$NON-NLS-1$
      value = value.substring(0, value.indexOf("")); //$NON-NLS-1$
    }
    return value;
  }

  /**
   * Sets URL for account.
   *
   * @param value URL
   */
  @Override
  protected void setFirstValue(final String value) {
    urlField.setText(value);
  }

  /**
   * Returns user name for account second value.
   *
   * @return second account value
   */
  @Override
  protected String getSecondValue() {
    return userField.getText();
  }

  /**
   * Sets user name for account.
   *
   * @param value user name
   */
  @Override
  protected void setSecondValue(final String value) {
    userField.setText(value);
  }

  /**
   * Returns password as account third value.
   *
   * @return third account value
   */
  @Override
  protected String getThirdValue() {
    return new String(passwordField.getPassword());
  }

  /**
   * Sets password for account.
   *
   * @param value password
   */
  @Override
  protected void setThirdValue(final String value) {
    passwordField.setText(value);
  }

  /**
   * Decodes a string constant.
   *
   * @param encoded encoded text
   * @return decoded text
   */
  private static String decode(final String encoded) {
    return fromXorChars(toXorChars(encoded));
  }

  /**
   * Converts the text to characters, masking the first character of texts shorter than two
   * characters.
   *
   * @param ch text to convert
   * @return characters
   */
  private static char[] toXorChars(final String ch) {
    final char[] x = ch.toCharArray();
    if (x.length == 1) {
      x[0] = (char) (x[0] ^ 0x51);
    }
    return x;
  }

  /**
   * Performs string encoding or decoding.
   *
   * @param chars chars to convert
   * @return string
   */
  private static String fromXorChars(final char[] chars) {
    int i = 0;
    while (chars.length > i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 59);
          i++;
          continue;
        case 1:
          chars[i] = (char) (chars[i] ^ 45);
          i++;
          continue;
        case 2:
          chars[i] = (char) (chars[i] ^ 16);
          i++;
          continue;
        case 3:
          chars[i] = (char) (chars[i] ^ 3);
          i++;
          continue;
        default:
          chars[i] = (char) (chars[i] ^ 81);
          i++;
          continue;
      }
    }
    return new String(chars).intern();
  }
}
