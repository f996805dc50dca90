/*
 * builds a form that edits one BaseDocument: a title text area on top, then three titled
 * sub-panels of labels beside fields, all laid out with GridBagLayout. The static initializer
 * resolves every label and border text through QResourceManager once, before any instance exists,
 * and the constructor then calls the three builder methods, which also assign the field members.
 * load copies values from the document and its TextProperties into those fields. isInputValid
 * checks them against per-field required flags, and store writes them back, adding a prefix to the
 * last field's value when it lacks one.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.style.LayoutMetrics;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.TextProperties;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * of the ItemBinding methods, only load, isInputValid and store touch the fields; prepare and
 * finish are left empty.
 */
public class ItemEditPanel extends JPanel implements ItemBinding {
  // text for UI
  private static String title;
  /**
   * the final text fields below must each be assigned exactly once, in the static block.
   */
  private static final String descriptionBorderTitle;

  private static final String nameLabelText;
  private static final String codeLabelText;

  private static final String contactBorderTitle;

  private static final String firstContactLabelText;
  private static final String secondContactLabelText;
  private static final String thirdContactLabelText;

  private static final String notesBorderTitle;

  private static final String firstNoteLabelText;
  private static final String secondNoteLabelText;
  private static final String thirdNoteLabelText;

  /**
   * dataLabel has no use inside this class and is read elsewhere in the package through
   * getDataLabel.
   */
  private static String dataLabel;
  /**
   * supplies every gap used as an inset by the constructor and the three builders.
   */
  private static final LayoutMetrics layoutMetrics;
  // members
  private JLabel nameLabel;
  private JLabel codeLabel;

  private JLabel firstContactLabel;
  private JLabel secondContactLabel;
  private JLabel thirdContactLabel;

  private JLabel firstNoteLabel;
  private JLabel secondNoteLabel;
  private JLabel thirdNoteLabel;

  private JTextField nameField;
  private JTextArea descriptionArea;

  private JTextField firstContactField;
  private JTextField secondContactField;
  private JTextArea noteArea;

  private JTextField firstNoteField;
  private JTextField secondNoteField;
  private JTextField thirdNoteField;

  /**
   * each flag gates one validity check: while a flag is false, its check passes whatever the field
   * holds.
   */
  private boolean nameRequired;
  private boolean descriptionRequired;
  private boolean firstContactRequired;
  private boolean secondContactRequired;
  private boolean noteRequired;
  private boolean firstNoteRequired;
  private boolean secondNoteRequired;
  private boolean thirdNoteRequired;
  /**
   * slot 0 is the text store prepends and slot 1 is the lowercase start that store tests for, so
   * the two slots must stay in this order.
   */
  private static final String[] prefixes;

  static {
    // arr is published to prefixes first and then filled through ix, so slot 0 is set before slot
    // 1.
    String[] arr = new String[2]; int ix = 0;
    prefixes = arr;
    
    // each key goes through prepareChars before xorDecode, so a one-character key gets an extra
    // case-bit flip before its positional XOR.
    arr[ix++] = xorDecode(prepareChars(""));
    arr[ix++] = xorDecode(prepareChars(""));

    // one manager instance serves every lookup below; each decoded key is resolved to display
    // text.
    QResourceManager mgr = QResourceManager.getInstance();
    title = mgr.getString(xorDecode(prepareChars("")));

    descriptionBorderTitle = mgr.getString(xorDecode(prepareChars("")));

    nameLabelText = mgr.getString(xorDecode(prepareChars("")));
    codeLabelText = mgr.getString(xorDecode(prepareChars("")));

    contactBorderTitle = mgr.getString(xorDecode(prepareChars("")));

    firstContactLabelText = mgr.getString(xorDecode(prepareChars("")));
    secondContactLabelText = mgr.getString(xorDecode(prepareChars("")));
    thirdContactLabelText = mgr.getString(xorDecode(prepareChars("")));

    notesBorderTitle = mgr.getString(xorDecode(prepareChars("")));

    firstNoteLabelText = mgr.getString(xorDecode(prepareChars("")));
    secondNoteLabelText = mgr.getString(xorDecode(prepareChars("")));
    thirdNoteLabelText = mgr.getString(xorDecode(prepareChars("")));

    dataLabel = mgr.getString(xorDecode(prepareChars("")));

    // set here in the static block, so the metrics exist before any constructor or builder reads
    // them.
    layoutMetrics = LayoutMetrics.getInstance();
  }

  /**
   * a single constraints object is reused row by row, so each row changes only what differs from
   * the row above, and weightx stays 1.0 throughout. cols only sets the width of the title area.
   */
  public ItemEditPanel(int cols) {
    super();
    setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    add(ComponentFactory.createTextArea(title, cols), constraints);
    //---------------------
    constraints.gridy++;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    // a thin separator gap sits above the header panel, while the title row keeps no top inset.
    constraints.insets.top = layoutMetrics.getThinSeparatorSize().height;
    add(buildHeaderPanel(), constraints);
    //---------------------
    constraints.gridy++;
    // the detail row inherits weighty 1.0 and BOTH from the header row, so the two split any extra
    // height equally.
    constraints.insets.top = layoutMetrics.getPanelGap().height;
    add(buildDetailPanel(), constraints);
    //---------------------
    constraints.gridy++;
    // weighty 0 and horizontal fill keep the bottom panel at its preferred height.
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.top = layoutMetrics.getPanelGap().height;
    add(buildContactPanel(), constraints);
  }

  @Override
  public void prepare(BaseDocument page) {
  }

  /**
   * the mapping is: first contact field from name, second contact field from type, note area from
   * text, and the three note fields from id, size and value. store reverses this mapping.
   */
  @Override
  public void load(BaseDocument page) {
    nameField.setText(page.getName());
    descriptionArea.setText(page.getDescription());

    TextProperties properties = page.getProperties();

    firstContactField.setText(properties.getName());
    secondContactField.setText(properties.getType());
    noteArea.setText(properties.getText());

    firstNoteField.setText(properties.getId());
    secondNoteField.setText(properties.getSize());
    thirdNoteField.setText(properties.getValue());
  }

  /**
   * true when the flag is off, and otherwise only when StringUtils2 finds the text neither empty
   * nor null.
   */
  private boolean isNameValid() {
    return !nameRequired ||
        (nameRequired && !StringUtils2.isEmptyOrNull(nameField.getText()));
  }

  private boolean isDescriptionValid() {
    return !descriptionRequired ||
        (descriptionRequired && !StringUtils2.isEmptyOrNull(descriptionArea.getText()));
  }

  /**
   * tests firstContactField, gated by firstContactRequired.
   */
  private boolean isCodeValid() {
    return !firstContactRequired ||
        (firstContactRequired && !StringUtils2.isEmptyOrNull(firstContactField.getText()));
  }

  /**
   * tests secondContactField, gated by secondContactRequired.
   */
  private boolean isFirstContactValid() {
    return !secondContactRequired ||
        (secondContactRequired && !StringUtils2.isEmptyOrNull(secondContactField.getText()));
  }

  /**
   * tests noteArea against noteRequired.
   */
  private boolean isNoteValid() {
    return !noteRequired ||
        (noteRequired && !StringUtils2.isEmptyOrNull(noteArea.getText()));
  }

  private boolean isFirstNoteValid() {
    return !firstNoteRequired ||
        (firstNoteRequired && !StringUtils2.isEmptyOrNull(firstNoteField.getText()));
  }

  private boolean isSecondNoteValid() {
    return !secondNoteRequired ||
        (secondNoteRequired && !StringUtils2.isEmptyOrNull(secondNoteField.getText()));
  }

  private boolean isThirdNoteValid() {
    return !thirdNoteRequired ||
        (thirdNoteRequired && !StringUtils2.isEmptyOrNull(thirdNoteField.getText()));
  }

  /**
   * page is not read. The checks run in groups that follow the panels, and the first failing group
   * returns false, so later checks are skipped. For example, a required but empty name returns
   * false before any contact field is looked at.
   */
  @Override
  public boolean isInputValid(BaseDocument page) {
    if (!isNameValid() || !isDescriptionValid()) {
      return false;
    }

    if (!isCodeValid() || !isFirstContactValid() || !isNoteValid()) {
      return false;
    }

    if (!isFirstNoteValid() || !isSecondNoteValid() || !isThirdNoteValid()) {
      return false;
    }

    return true;
  }

  /**
   * fields are written in the same pairing load reads them; the properties are changed through the
   * object page.getProperties() returns.
   */
  @Override
  public void store(BaseDocument page) {
    page.setName(nameField.getText());
    page.setDescription(descriptionArea.getText());

    TextProperties properties = page.getProperties();

    properties.setName(firstContactField.getText());
    properties.setType(secondContactField.getText());
    properties.setText(noteArea.getText());
    properties.setId(firstNoteField.getText());
    properties.setSize(secondNoteField.getText());

    // a non-empty value that lacks the expected start gets the prefix prepended
    String s = thirdNoteField.getText();
    // empty text is stored unchanged. Only the test uses the lowercased copy, so when "Abc" is
    // lowercased to "abc" and that does not start with prefixes[1], the stored value is
    // prefixes[0] + "Abc" with its case kept.
    if (s.length() > 0 && !s.toLowerCase().startsWith(prefixes[1])) {
      s = prefixes[0] + s;
    }

    properties.setValue(s);
  }

  @Override
  public void finish(BaseDocument page) {
  }

  /**
   * builds a two-column grid with labels in column 0 and inputs in column 1, and assigns
   * nameLabel, codeLabel, nameField and descriptionArea.
   */
  private JPanel buildHeaderPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    //---------------------
    nameLabel = new JLabel(nameLabelText);
    panel.add(nameLabel, constraints);
    //---------------------
    constraints.gridy++;
    // NORTHWEST pins codeLabel to the top of the tall description row instead of its vertical
    // centre.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    // a toolbar-spacing gap separates the second row from the first.
    constraints.insets.top = layoutMetrics.getToolbarSpacing().height;
    //---------------------
    codeLabel = new JLabel(codeLabelText);
    panel.add(codeLabel, constraints);
    //---------------------
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    // the top inset is reset for row 0 of column 1 so the name field lines up with its label; the
    // left inset adds the gap from the label column.
    constraints.insets.top = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = layoutMetrics.getSmallGapSize().width;
    //---------------------
    nameField = new JTextField();
    panel.add(nameField, constraints);
    //---------------------
    constraints.gridy++;
    // weighty 1 and BOTH let the description scroll pane take all the extra height of this panel.
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets.top = layoutMetrics.getToolbarSpacing().height;
    //---------------------
    descriptionArea = new JTextArea();
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    // replaces the area's default text model with a DescriptionDocument built with this panel.
    descriptionArea.setDocument(new DescriptionDocument(this, null));
    // pads the text by 1 pixel above and below and 5 pixels left and right.
    descriptionArea.setBorder(new EmptyBorder(1, 5, 1, 5));
    //---------------------
    JScrollPane scrollDescriptionPane = new JScrollPane(descriptionArea);
    // a 1x1 preferred size keeps long text from inflating the layout; the pane's real size comes
    // from its weight and fill.
    scrollDescriptionPane.setPreferredSize(new Dimension(1, 1));
    panel.add(scrollDescriptionPane, constraints);
    //---------------------
    panel.setBorder(ComponentFactory.createTitledBorder(descriptionBorderTitle));

    return panel;
  }

  /**
   * three label rows in column 0 and, in column 1, two one-line fields above a wrapping note area.
   * The third label is anchored NORTHWEST to stay at the top of the note row.
   */
  private JPanel buildDetailPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    //---------------------
    firstContactLabel = new JLabel(firstContactLabelText);
    panel.add(firstContactLabel, constraints);
    //---------------------
    constraints.gridy++;
    // from here on every row after the first keeps this top gap.
    constraints.insets.top = layoutMetrics.getToolbarSpacing().height;
    //---------------------
    secondContactLabel = new JLabel(secondContactLabelText);
    panel.add(secondContactLabel, constraints);
    //---------------------
    constraints.gridy++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    //---------------------
    thirdContactLabel = new JLabel(thirdContactLabelText);
    panel.add(thirdContactLabel, constraints);
    //---------------------
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = 0;
    constraints.insets.left = layoutMetrics.getSmallGapSize().width;
    //---------------------
    firstContactField = new JTextField();
    panel.add(firstContactField, constraints);
    //---------------------
    constraints.gridy++;
    constraints.insets.top = layoutMetrics.getToolbarSpacing().height;
    //---------------------
    secondContactField = new JTextField();
    panel.add(secondContactField, constraints);
    //---------------------
    constraints.gridy++;
    // only the note row stretches vertically, filling the panel's extra height.
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    //---------------------
    noteArea = new JTextArea();
    noteArea.setLineWrap(true);
    noteArea.setWrapStyleWord(true);
    noteArea.setBorder(new EmptyBorder(1, 5, 1, 5));
    //---------------------
    JScrollPane scrollNotePane = new JScrollPane(noteArea);
    // same 1x1 preferred size as the description pane, so the note area grows only through its
    // weight.
    scrollNotePane.setPreferredSize(new Dimension(1, 1));
    panel.add(scrollNotePane, constraints);
    //---------------------
    panel.setBorder(ComponentFactory.createTitledBorder(contactBorderTitle));

    return panel;
  }

  /**
   * three label and field rows whose fields fill horizontally only; weighty is set to 0
   * explicitly, so no row takes extra height.
   */
  private JPanel buildContactPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    //---------------------
    firstNoteLabel = new JLabel(firstNoteLabelText);
    panel.add(firstNoteLabel, constraints);
    //---------------------
    constraints.gridy++;
    constraints.insets.top = layoutMetrics.getToolbarSpacing().height;
    //---------------------
    secondNoteLabel = new JLabel(secondNoteLabelText);
    panel.add(secondNoteLabel, constraints);
    //---------------------
    constraints.gridy++;
    //---------------------
    thirdNoteLabel = new JLabel(thirdNoteLabelText);
    panel.add(thirdNoteLabel, constraints);
    //---------------------
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = 0;
    constraints.insets.left = layoutMetrics.getSmallGapSize().width;
    //---------------------
    firstNoteField = new JTextField();
    panel.add(firstNoteField, constraints);
    //---------------------
    constraints.gridy++;
    constraints.insets.top = layoutMetrics.getToolbarSpacing().height;
    //---------------------
    secondNoteField = new JTextField();
    panel.add(secondNoteField, constraints);
    //---------------------
    constraints.gridy++;
    //---------------------
    thirdNoteField = new JTextField();
    panel.add(thirdNoteField, constraints);
    //---------------------
    panel.setBorder(ComponentFactory.createTitledBorder(notesBorderTitle));

    return panel;
  }

  /**
   * returns the text resolved during class initialization; no instance is needed.
   */
  static String getDataLabel() {
    return dataLabel;
  }

  // flips the case bit of a single-character input before decoding
  private static char[] prepareChars(String input) {
    char[] chars = input.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 32;
    }

    return chars;
  }

  // reverses the XOR masking of an embedded string
  private static String xorDecode(char[] chars) {
    for (int ix = 0, iLim = chars.length; ix < iLim; ix++) {
      chars[ix] ^= (char)(ix % 5 == 0 ? 2 :
                          ix % 5 == 1 ? 113 :
                          ix % 5 == 2 ? 97 :
                          ix % 5 == 3 ? 57 : 32);
    }

    return (new String(chars)).intern();
  }
}
