/*
 * Builds a settings page with a locale combo box and a scrolling two-column grid of seventeen
 * labelled text fields, and moves their values to and from the object returned by a PageDocument's
 * getMargins. The constructor stacks three sections, and buildFieldsPane fills the grid through
 * addHeaderRow and addFieldRow. Those two share three GridBagConstraints fields that advanceRow
 * steps down one row at a time. loadSettings copies the document's locale and seventeen texts into
 * the controls, and saveSettings writes them back in the same pairing. applyLocale, reached
 * through applyLocaleTo, sets every label and every field from the resource strings of a chosen
 * locale.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.Colors;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.movie.MovieController;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Implements the SettingsPage callbacks: onEnter sets whether the combo is enabled, loadSettings
 * and saveSettings move data, isValid accepts always, and onLeave does nothing.
 */
public class AddressFormPanel extends JPanel implements SettingsPage {
  /**
   * These six texts are looked up once, at class initialization, through the shared
   * ResourceManager. They stay in that manager's language even after applyLocale switches the
   * field labels to another locale.
   */
  private static final String borderTitleKey = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String comboLabelKey = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String captionKey = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String firstHeaderKey = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String secondHeaderKey = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
  private static final String thirdHeaderKey = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

  /**
   * Filled once in buildLocalePanel; its selected item is the Locale that loadSettings and
   * saveSettings exchange with the document.
   */
  private JComboBox localeCombo;
  private static final ThemeMetrics spacing = ThemeMetrics.getInstance();

  /**
   * Same number as the height forced onto the field scroll pane in buildFieldsPane.
   */
  private static final int scrollHeight = 280;

  /**
   * Created without text; they get their captions only when applyLocale runs.
   */
  private JLabel firstNameLabel = new JLabel();
  private JLabel lastNameLabel = new JLabel();
  private JLabel emailLabel = new JLabel();
  private JLabel phoneLabel = new JLabel();
  private JLabel faxLabel = new JLabel();
  private JLabel addressLabel = new JLabel();
  private JLabel cityLabel = new JLabel();
  private JLabel stateLabel = new JLabel();
  private JLabel zipLabel = new JLabel();
  private JLabel countryLabel = new JLabel();
  private JLabel regionLabel = new JLabel();
  private JLabel workPhoneLabel = new JLabel();
  private JLabel mobileLabel = new JLabel();
  private JLabel websiteLabel = new JLabel();
  private JLabel companyLabel = new JLabel();
  private JLabel departmentLabel = new JLabel();
  private JLabel noteLabel = new JLabel();
  /**
   * Each field is paired by name with the label above, and loadSettings and saveSettings map each
   * pair to one numbered text of the document object.
   */
  private JTextField firstNameField = new JTextField();
  private JTextField lastNameField = new JTextField();
  private JTextField emailField = new JTextField();
  private JTextField phoneField = new JTextField();
  private JTextField faxField = new JTextField();
  private JTextField addressField = new JTextField();
  private JTextField cityField = new JTextField();
  private JTextField stateField = new JTextField();
  private JTextField zipField = new JTextField();
  private JTextField countryField = new JTextField();
  private JTextField regionField = new JTextField();
  private JTextField workPhoneField = new JTextField();
  private JTextField mobileField = new JTextField();
  private JTextField websiteField = new JTextField();
  private JTextField companyField = new JTextField();
  private JTextField departmentField = new JTextField();
  private JTextField noteField = new JTextField();

  /**
   * Assigned in buildFieldsPane and then shared by advanceRow, addFieldRow and addHeaderRow, so
   * those helpers need buildFieldsPane to have created them first.
   */
  private GridBagConstraints headerConstraints;
  private GridBagConstraints labelConstraints;
  private GridBagConstraints fieldConstraints;

  /**
   * True while the constructor runs and set false as its last step.
   */
  boolean initializing = true;

/**
 * Eighteen resource keys: applyLocale uses indices 1 to 17, one per label and field, and
 * buildLocalePanel passes index 0 as the add constraint.
 */
private static String[] labelKeys = {
    decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")), 
        decodeString(encodeChars("")) };

  public AddressFormPanel(int labelWidth) {
    this.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 0.0D;
    // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, so each section hugs the top left and
    // stretches across the width.
    gridBagConstraints.anchor = 18;
    gridBagConstraints.fill = 2;
    // gridy is raised before each add, so the locale panel, caption and field pane land in rows 1,
    // 2 and 3.
    gridBagConstraints.gridy += 1;
    add(buildLocalePanel(labelWidth), gridBagConstraints);

    gridBagConstraints.gridy += 1;
    // GridBagLayout copies the constraints on add, so changing insets.top here affects only this
    // and later sections.
    gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    add(ComponentFactory.createTextArea(captionKey, labelWidth), gridBagConstraints);

    gridBagConstraints.gridy += 1;
    gridBagConstraints.insets.top = spacing.getRowGap();
    add(buildFieldsPane(labelWidth), gridBagConstraints);

    // Reuses the current constraints and changes only weight and fill (1 is BOTH); gridy is left
    // at 3 for the glue.
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 1.0D;
    gridBagConstraints.fill = 1;
    add(Box.createGlue(), gridBagConstraints);

    this.initializing = false;
  }

  public JPanel buildLocalePanel(int labelWidth) {
    // The flag is read once, before the loop. If it is true, the loop breaks on its first element,
    // so no locale is added and onEnter later leaves the empty combo disabled.
    boolean bool = SnippetPanel.suppressEvents;

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints labelConstraints = new GridBagConstraints();
    panel.setBorder(new EmptyBorder(spacing.getPanelInsets()));

    labelConstraints.gridx = 0;
    labelConstraints.gridy = 0;
    labelConstraints.weightx = 1.0D;
    labelConstraints.anchor = 18;
    labelConstraints.fill = 2;
    panel.add(ComponentFactory.createTextArea(comboLabelKey, labelWidth), labelConstraints);

    this.localeCombo = new JComboBox();
    // The item listener gets this panel, so a selection change can reach the panel.
    this.localeCombo.setRenderer(new LocaleListCellRenderer(null));
    this.localeCombo.addItemListener(new LocaleItemListener(this));
    Iterator localeIterator = MovieController.getInstance().getLocales().iterator();
    while (localeIterator.hasNext()) {
      Locale loc = (Locale)localeIterator.next();
      if (bool)
        break;
      localeCombo.addItem(loc);
    }
    Dimension size = this.localeCombo.getPreferredSize();
    // Widens the combo by 80 pixels beyond its preferred width; the height is kept.
    size.width += 80;
    this.localeCombo.setPreferredSize(size);

    // Places the combo in row 1, under the caption. With weight 0 and fill NONE (0) it keeps its
    // widened size instead of stretching.
    labelConstraints.gridy += 1;
    labelConstraints.weightx = 0.0D;
    labelConstraints.anchor = 18;
    labelConstraints.fill = 0;
    labelConstraints.insets.top = spacing.getRowGap();
    panel.add(this.localeCombo, labelConstraints);

    JPanel bigPanel = new JPanel(new BorderLayout());
    bigPanel.setBorder(BorderFactory.createTitledBorder(borderTitleKey));
    // The inner panel goes inside a titled-border wrapper, and the title comes from the
    // class-level key resolved at load time.
    bigPanel.add(panel, labelKeys[0]);
    return bigPanel;
  }

  private Component buildFieldsPane(int labelWidth) {
    JPanel panel = new JPanel(new GridBagLayout());
    headerConstraints = new GridBagConstraints();
    labelConstraints = new GridBagConstraints();
    fieldConstraints = new GridBagConstraints();
    panel.setBorder(new EmptyBorder(spacing.getPanelInsets()));

    headerConstraints.gridx = 0;
    // gridwidth 0 is REMAINDER, so each header spans both the label and the field column.
    headerConstraints.gridwidth = 0;
    headerConstraints.weightx = 1.0D;
    headerConstraints.anchor = 18;
    headerConstraints.fill = 2;
    headerConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

    labelConstraints.gridx = 0;
    // The 0.1 and 0.9 weights give the field column nine tenths of any extra width.
    labelConstraints.weightx = 0.1D;
    labelConstraints.anchor = 17;
    labelConstraints.fill = 2;
    labelConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

    fieldConstraints.gridx = 1;
    fieldConstraints.weightx = 0.9D;
    fieldConstraints.anchor = 17;
    fieldConstraints.fill = 2;
    fieldConstraints.insets.top = spacing.getRowGap();
    fieldConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

    // gridx -1 is RELATIVE and overrides the 0 and 1 set above, so column placement depends on add
    // order: within each row the label is added before its field.
    headerConstraints.gridx = -1;
    labelConstraints.gridx = -1;
    fieldConstraints.gridx = -1;
    // Headers come in the order first, third, second key, with 5, 2 and 10 field rows under them,
    // making 17 rows that match the 17 label and field pairs.
    addHeaderRow(panel, firstHeaderKey);
    addFieldRow(panel, firstNameLabel, firstNameField);
    addFieldRow(panel, lastNameLabel, lastNameField);
    addFieldRow(panel, emailLabel, emailField);
    addFieldRow(panel, phoneLabel, phoneField);
    addFieldRow(panel, faxLabel, faxField);

    addHeaderRow(panel, thirdHeaderKey);
    addFieldRow(panel, addressLabel, addressField);
    addFieldRow(panel, cityLabel, cityField);

    addHeaderRow(panel, secondHeaderKey);
    addFieldRow(panel, stateLabel, stateField);
    addFieldRow(panel, zipLabel, zipField);
    addFieldRow(panel, countryLabel, countryField);
    addFieldRow(panel, regionLabel, regionField);
    addFieldRow(panel, workPhoneLabel, workPhoneField);
    addFieldRow(panel, mobileLabel, mobileField);
    addFieldRow(panel, websiteLabel, websiteField);
    addFieldRow(panel, companyLabel, companyField);
    addFieldRow(panel, departmentLabel, departmentField);
    addFieldRow(panel, noteLabel, noteField);

    JScrollPane pane = new JScrollPane(panel);
    // Policy 31 is HORIZONTAL_SCROLLBAR_NEVER, so the grid is squeezed to the viewport width and
    // only scrolls vertically.
    pane.setHorizontalScrollBarPolicy(31);
    Dimension size = pane.getPreferredSize();
    // Keeps the content's preferred width but fixes the preferred height at 280, so longer content
    // scrolls.
    size.height = 280;
    pane.setPreferredSize(size);

    return pane;
  }

  /**
   * Raises all three gridy values together so a header and a field row never share a grid row.
   * They start at 0, so the first row used is 1.
   */
  private void advanceRow() {
    headerConstraints.gridy += 1;
    labelConstraints.gridy += 1;
    fieldConstraints.gridy += 1;
  }

  /**
   * Takes one fresh row and puts the label in the left column and the field in the right, in that
   * order because gridx is RELATIVE.
   */
  private void addFieldRow(JPanel panel, JLabel label, JTextField field) {
    advanceRow();

    panel.add(label, labelConstraints);
    panel.add(field, fieldConstraints);
  }

  private void addHeaderRow(JPanel panel, String text) {
    advanceRow();

    JLabel textLabel = new JLabel(text);
    // Style 1 is Font.BOLD, so section headers show as bold versions of the default label font.
    Font font = textLabel.getFont().deriveFont(1);
    textLabel.setFont(font);
    panel.add(textLabel, headerConstraints);
  }

  /**
   * Enables the combo only when it holds at least two locales; with zero or one there is nothing
   * to choose, so it stays disabled.
   */
  public void onEnter(PageDocument document) {
    this.localeCombo.setEnabled(this.localeCombo.getItemCount() > 1);
  }

  /**
   * The combo is not editable, so setSelectedItem leaves the old selection in place when the
   * document's locale is not in the list.
   */
  public void loadSettings(PageDocument document) {
    Colors info = document.getMargins();
    this.localeCombo.setSelectedItem(info.getLocale());
    this.firstNameField.setText(info.getFirstText());
    this.lastNameField.setText(info.getSecondText());
    this.emailField.setText(info.getThirdText());
    this.phoneField.setText(info.getFourthText());
    this.faxField.setText(info.getFifthText());
    this.addressField.setText(info.getSixthText());
    this.cityField.setText(info.getSeventhText());
    this.stateField.setText(info.getEighthText());
    this.zipField.setText(info.getNinthText());
    this.countryField.setText(info.getTenthText());
    this.regionField.setText(info.getEleventhText());
    this.workPhoneField.setText(info.getTwelfthText());
    this.mobileField.setText(info.getThirteenthText());
    this.websiteField.setText(info.getFourteenthText());
    this.companyField.setText(info.getFifteenthText());
    this.departmentField.setText(info.getSixteenthText());
    this.noteField.setText(info.getSeventeenthText());
  }

  /**
   * Writes back in the same pairing loadSettings reads. An empty combo has no selection, so the
   * stored locale is then null.
   */
  public void saveSettings(PageDocument document) {
    Colors info = document.getMargins();
    info.setLocale((Locale)this.localeCombo.getSelectedItem());
    info.setFirstText(this.firstNameField.getText());
    info.setSecondText(this.lastNameField.getText());
    info.setThirdText(this.emailField.getText());
    info.setFourthText(this.phoneField.getText());
    info.setFifthText(this.faxField.getText());
    info.setSixthText(this.addressField.getText());
    info.setSeventhText(this.cityField.getText());
    info.setEighthText(this.stateField.getText());
    info.setNinthText(this.zipField.getText());
    info.setTenthText(this.countryField.getText());
    info.setEleventhText(this.regionField.getText());
    info.setTwelfthText(this.workPhoneField.getText());
    info.setThirteenthText(this.mobileField.getText());
    info.setFourteenthText(this.websiteField.getText());
    info.setFifteenthText(this.companyField.getText());
    info.setSixteenthText(this.departmentField.getText());
    info.setSeventeenthText(this.noteField.getText());
  }

  public boolean isValid(PageDocument document) {
    // Always accepts, so leaving this page is never blocked by its contents.
    return true;
  }

  public void onLeave(PageDocument document) {
  }

  /**
   * Picks a ResourceManager for the locale, then resolves the keys in labelKeys through it.
   */
  private void applyLocale(Locale loc) {
    ResourceManager resourceManager;
    // The shared manager is reused only when the locale equals the resolved application locale and
    // events are not suppressed. Otherwise a separate manager is built from the shared base path
    // and replacements, so strings come out the same way in the new language.
    if ((loc.equals(LocaleManager.getInstance().getResolvedLocale())) && (!SnippetPanel.suppressEvents)) {
      resourceManager = ResourceManager.getInstance();
    }
    else {
    resourceManager = new ResourceManager(loc);
    resourceManager.loadBundles(ResourceManager.getInstance().getBasePath());
    resourceManager.setReplacements(ResourceManager.getInstance().getReplacements());
    }

    // labels
    this.firstNameLabel.setText(resourceManager.getString(labelKeys[16]));
    this.lastNameLabel.setText(resourceManager.getString(labelKeys[14]));
    this.emailLabel.setText(resourceManager.getString(labelKeys[17]));
    this.phoneLabel.setText(resourceManager.getString(labelKeys[6]));
    this.faxLabel.setText(resourceManager.getString(labelKeys[3]));
    this.addressLabel.setText(resourceManager.getString(labelKeys[10]));
    this.cityLabel.setText(resourceManager.getString(labelKeys[15]));
    this.stateLabel.setText(resourceManager.getString(labelKeys[4]));
    this.zipLabel.setText(resourceManager.getString(labelKeys[11]));
    this.countryLabel.setText(resourceManager.getString(labelKeys[9]));
    this.regionLabel.setText(resourceManager.getString(labelKeys[8]));
    this.workPhoneLabel.setText(resourceManager.getString(labelKeys[2]));
    this.mobileLabel.setText(resourceManager.getString(labelKeys[13]));
    this.websiteLabel.setText(resourceManager.getString(labelKeys[5]));
    this.companyLabel.setText(resourceManager.getString(labelKeys[12]));
    this.departmentLabel.setText(resourceManager.getString(labelKeys[7]));
    this.noteLabel.setText(resourceManager.getString(labelKeys[1]));

    // textfields
    this.firstNameField.setText(resourceManager.getString(labelKeys[16]));
    this.lastNameField.setText(resourceManager.getString(labelKeys[14]));
    this.emailField.setText(resourceManager.getString(labelKeys[17]));
    this.phoneField.setText(resourceManager.getString(labelKeys[6]));
    this.faxField.setText(resourceManager.getString(labelKeys[3]));
    this.addressField.setText(resourceManager.getString(labelKeys[10]));
    this.cityField.setText(resourceManager.getString(labelKeys[15]));
    this.stateField.setText(resourceManager.getString(labelKeys[4]));
    this.zipField.setText(resourceManager.getString(labelKeys[11]));
    this.countryField.setText(resourceManager.getString(labelKeys[9]));
    this.regionField.setText(resourceManager.getString(labelKeys[8]));
    this.workPhoneField.setText(resourceManager.getString(labelKeys[2]));
    this.mobileField.setText(resourceManager.getString(labelKeys[13]));
    this.websiteField.setText(resourceManager.getString(labelKeys[5]));
    this.companyField.setText(resourceManager.getString(labelKeys[12]));
    this.departmentField.setText(resourceManager.getString(labelKeys[7]));
    this.noteField.setText(resourceManager.getString(labelKeys[1]));
  }

  /**
   * Package-level static route to the private applyLocale, for callers that hold a panel reference
   * but are not inside this class.
   */
  static void applyLocaleTo(AddressFormPanel address, Locale loc)
  {
    address.applyLocale(loc);
  }
  /**
   * XORs the character with 'r' only when the input has exactly one character; any other length
   * comes back as an unchanged char array.
   */
  private static char[] encodeChars(String s) { char[] c = s.toCharArray();

    if (c.length == 1) {
      c[0] = ((char)(c[0] ^ 'r'));
    }
    return c;
  }

  // Reverses the XOR obfuscation applied to string literals.
  private static String decodeString(char[] chars) {
    // XORs each character in place with one of five keys chosen by position modulo 5. For example,
    // index 7 gives 7 % 5 = 2, so key 74 is used, and index 9 falls to the default key 114. The
    // result is interned, so equal results share one String instance.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0: key = 30; break;
      case 1: key = 64; break;
      case 2: key = 74; break;
      case 3: key = 84; break;
      default: key = 114; break;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern(); }
}
