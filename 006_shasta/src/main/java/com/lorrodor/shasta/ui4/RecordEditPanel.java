/*
 * Builds and runs a Swing panel that edits a locale and seventeen text properties of the
 * XmlSettings returned by a Document2's getDrawings. The constructor stacks three rows: a titled
 * locale panel, a section title, and a fixed-height scroll pane. In the scroll pane, bold headers
 * and label/field pairs are placed with three shared GridBagConstraints that advanceRow moves down
 * in step. Through PanelContract, prepare enables the combo, load copies document values into the
 * widgets, and store writes them back in the same field-to-property order. applyLocale refills
 * every label and field from a resource manager for a chosen locale. Static strings come from
 * XOR-based helpers at the end of the class.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.events.OperationManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * RecordEditPanel is the panel, providing editable properties associated to the current record.
 */
public class RecordEditPanel
    extends JPanel
    implements PanelContract {

  /**
   * Static initializers run in textual order. These titles call the decoding helpers directly and
   * never read resourceKeys, which is initialized further down. They are looked up once, at class
   * load, through the shared resource manager, so they keep that text after applyLocale switches
   * the labels to another locale.
   */
  private static final String borderTitle = QResourceManager.getInstance().getString(decodeString(toCharsForDecoding("")));

  // locale
  private static final String localeLabelText = QResourceManager.getInstance().getString(decodeString(toCharsForDecoding("")));
  /**
   * Created in buildLocalePanel and holds Locale items drawn by LocaleCellRenderer. prepare, load
   * and store all use it, so they rely on the constructor having run.
   */
  private JComboBox localeCombo;

  // attributes
  private static final String sectionTitle = QResourceManager.getInstance().getString(decodeString(toCharsForDecoding("")));

  /**
   * Bold section headers that addHeaderRow puts above the field groups in buildScrollPane.
   */
  private static final String firstHeader = QResourceManager.getInstance().getString(decodeString(toCharsForDecoding("")));
  private static final String secondHeader = QResourceManager.getInstance().getString(decodeString(toCharsForDecoding("")));
  private static final String thirdHeader = QResourceManager.getInstance().getString(decodeString(toCharsForDecoding("")));

  // label and field pairs
  private JLabel propertyLabel1 = new JLabel();
  /**
   * Label n and field n pair up by number. addFieldRow puts them on one grid row, fillLabels gives
   * both the text of the same resource key, and load and store bind field n to one XmlSettings
   * property.
   */
  private JLabel propertyLabel2 = new JLabel();
  private JLabel propertyLabel3 = new JLabel();
  private JLabel propertyLabel4 = new JLabel();
  private JLabel propertyLabel5 = new JLabel();
  private JLabel propertyLabel6 = new JLabel();
  private JLabel propertyLabel7 = new JLabel();
  private JLabel propertyLabel8 = new JLabel();
  private JLabel propertyLabel9 = new JLabel();
  private JLabel propertyLabel10 = new JLabel();
  private JLabel propertyLabel11 = new JLabel();
  private JLabel propertyLabel12 = new JLabel();
  private JLabel propertyLabel13 = new JLabel();

  private JLabel propertyLabel14 = new JLabel();
  private JLabel propertyLabel15 = new JLabel();
  private JLabel propertyLabel16 = new JLabel();
  private JLabel propertyLabel17 = new JLabel();

  private JTextField propertyField1 = new JTextField();
  private JTextField propertyField2 = new JTextField();
  private JTextField propertyField3 = new JTextField();
  private JTextField propertyField4 = new JTextField();
  private JTextField propertyField5 = new JTextField();
  private JTextField propertyField6 = new JTextField();
  private JTextField propertyField7 = new JTextField();
  private JTextField propertyField8 = new JTextField();
  private JTextField propertyField9 = new JTextField();
  private JTextField propertyField10 = new JTextField();
  private JTextField propertyField11 = new JTextField();
  private JTextField propertyField12 = new JTextField();
  private JTextField propertyField13 = new JTextField();

  private JTextField propertyField14 = new JTextField();
  private JTextField propertyField15 = new JTextField();
  private JTextField propertyField16 = new JTextField();
  private JTextField propertyField17 = new JTextField();

  private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

  /**
   * Preferred height of the scroll pane in pixels. Its preferred width still comes from the
   * content.
   */
  private static final int scrollHeight = 280;

  /**
   * Row cursors shared by buildScrollPane and its helpers. advanceRow increments all three gridy
   * values together, so whatever is added after one advance lands on the same row.
   */
  private GridBagConstraints headerConstraints;
  private GridBagConstraints labelConstraints;
  private GridBagConstraints fieldConstraints;

  /**
   * Package-visible flag that stays true while the constructor adds the three rows and is cleared
   * only after the scroll pane is in place.
   */
  boolean initializing = true;

  /**
   * col2 is passed on to DialogFactory.createTextArea for both text areas.
   */
  public RecordEditPanel(final int col2) {
    setLayout(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    // locales
    constraints.gridy++;
    // gridy is incremented before each add, so the rows are 1, 2 and 3, and row 0 stays empty.
    add(buildLocalePanel(col2), constraints);

    // attributes
    constraints.gridy++;
    // GridBagLayout copies the constraints on add, so changing insets afterwards affects only
    // later rows. This row gets section spacing above it, while row 3 gets the smaller row gap.
    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    add(DialogFactory.createTextArea(sectionTitle, col2), constraints);

    constraints.gridy++;
    constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
    constraints.weightx = 1;
    // Only the scroll pane row has weighty 1, so it takes all extra vertical space, and fill BOTH
    // stretches it to fill that space.
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    add(buildScrollPane(col2), constraints);
    initializing = false;
  }

  /**
   * Returns a BorderLayout holder with a titled border around a two-row grid: the locale text area
   * above the combo.
   */
  public JPanel buildLocalePanel(final int col2) {

    final JPanel localPanel = new JPanel(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();

    localPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    localPanel.add(DialogFactory.createTextArea(localeLabelText, col2), constraints);

    localeCombo = new JComboBox();
    // The item listener is registered before the items are added. Adding the first item to an
    // empty JComboBox selects it, so that listener is already notified here, while initializing is
    // still true.
    localeCombo.setRenderer(new LocaleCellRenderer());

    localeCombo.addItemListener(new LocaleItemListener(this));

    // The combo offers exactly the locales OperationManager reports, in its iteration order. The
    // cast requires each element to be a Locale.
    for (Iterator iter = OperationManager.getInstance().getSupportedLocales().iterator(); iter.hasNext();) {
      final Locale locale = (Locale)iter.next();
      localeCombo.addItem(locale);
    }

    // The preferred size is measured after the items are added, so it fits the rendered locales;
    // 80 pixels are then added to the width.
    Dimension size = localeCombo.getPreferredSize();
    size.width += 80;
    localeCombo.setPreferredSize(size);

    constraints.gridy++;
    constraints.weightx = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    // fill NONE and weightx 0 keep the combo at that widened preferred width instead of stretching
    // it across the panel.
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
    localPanel.add(localeCombo, constraints);

    final JPanel holderPanel = new JPanel(new BorderLayout());
    holderPanel.setBorder(BorderFactory.createTitledBorder(borderTitle));
    holderPanel.add(localPanel, resourceKeys[17]);

    return holderPanel;
  }

  /**
   * Build the content of the scroll pane.
   */
  private Component buildScrollPane(final int col2) {

    // Lays out headers and label/field rows on a two-column grid and wraps the result in a
    // vertically scrolling pane.
    final JPanel panel = new JPanel(new GridBagLayout());

    headerConstraints = new GridBagConstraints();
    labelConstraints = new GridBagConstraints();
    fieldConstraints = new GridBagConstraints();

    panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

    headerConstraints.gridx = 0;
    // REMAINDER makes each header span the whole row, above both the label and the field columns.
    headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
    headerConstraints.weightx = 1;
    headerConstraints.anchor = GridBagConstraints.NORTHWEST;
    headerConstraints.fill = GridBagConstraints.HORIZONTAL;
    headerConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

    labelConstraints.gridx = 0;
    // With weightx 0.1 for labels and 0.9 for fields, extra horizontal space is split 1:9. For
    // example, 100 spare pixels give 10 to the label column and 90 to the field column.
    labelConstraints.weightx = 0.1;
    labelConstraints.anchor = GridBagConstraints.WEST;
    labelConstraints.fill = GridBagConstraints.HORIZONTAL;
    labelConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

    fieldConstraints.gridx = 1;
    fieldConstraints.weightx = 0.9;
    fieldConstraints.anchor = GridBagConstraints.WEST;
    fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Fields get the row gap on top and a title gap on the left, which separates them from their
    // labels.
    fieldConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
    fieldConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

    // components are placed relative to the previous one in the row
    headerConstraints.gridx = -1;
    // -1 is GridBagConstraints.RELATIVE, which overrides the gridx values set above. Each
    // component goes just after the previous one in its row, so a label lands in column 0 and its
    // field in column 1.
    labelConstraints.gridx = -1;
    fieldConstraints.gridx = -1;

    // first section
    addHeaderRow(panel, firstHeader);
    // The rows come from advanceRow starting at gridy RELATIVE (-1). The first header is on row 0,
    // fields 1 to 5 on rows 1 to 5, the next header on row 6, fields 6 and 7 on rows 7 and 8, the
    // last header on row 9, and fields 8 to 17 on rows 10 to 19.
    addFieldRow(panel, propertyLabel1, propertyField1);
    addFieldRow(panel, propertyLabel2, propertyField2);
    addFieldRow(panel, propertyLabel3, propertyField3);
    addFieldRow(panel, propertyLabel4, propertyField4);
    addFieldRow(panel, propertyLabel5, propertyField5);

    // second section
    addHeaderRow(panel, thirdHeader);
    addFieldRow(panel, propertyLabel6, propertyField6);
    addFieldRow(panel, propertyLabel7, propertyField7);

    // third section
    addHeaderRow(panel, secondHeader);
    addFieldRow(panel, propertyLabel8, propertyField8);
    addFieldRow(panel, propertyLabel9, propertyField9);
    addFieldRow(panel, propertyLabel10, propertyField10);
    addFieldRow(panel, propertyLabel11, propertyField11);
    addFieldRow(panel, propertyLabel12, propertyField12);
    addFieldRow(panel, propertyLabel13, propertyField13);
    addFieldRow(panel, propertyLabel14, propertyField14);
    addFieldRow(panel, propertyLabel15, propertyField15);
    addFieldRow(panel, propertyLabel16, propertyField16);
    addFieldRow(panel, propertyLabel17, propertyField17);

    final JScrollPane scrollPane = new JScrollPane(panel);
    // With no horizontal scroll bar, the content is fitted to the viewport width, and only
    // vertical scrolling is offered.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    Dimension size = scrollPane.getPreferredSize();
    // Only the height is fixed; the width measured from the content is kept.
    size.height = scrollHeight;
    scrollPane.setPreferredSize(size);

    return scrollPane;
  }

  /**
   * All three gridy values start at the default RELATIVE (-1), so the first advance puts them on
   * row 0 and every call moves them down one row together.
   */
  private void advanceRow() {
    headerConstraints.gridy++;
    labelConstraints.gridy++;
    fieldConstraints.gridy++;
  }

  /**
   * A label/field pair takes one row after the advance, with the label on the left and the field
   * on the right.
   */
  private void addFieldRow(final JPanel panel, final JLabel label, final JTextField field) {
    advanceRow();
    panel.add(label, labelConstraints);
    panel.add(field, fieldConstraints);
  }

  private void addHeaderRow(final JPanel panel, final String title) {
    advanceRow();
    final JLabel label = new JLabel(title);
    final Font font = label.getFont();
    // deriveFont keeps the label's current font family and size and changes only the style to
    // bold.
    label.setFont(font.deriveFont(Font.BOLD));
    panel.add(label, headerConstraints);
  }

  // ~ Methods *******************************************************************************

  // ------------------------------------------------------------------------------------
  /**
   * Adjust content of the panel to the specified document.
   *
   * @param document <code>Document2</code>
   */
  @Override
  public void prepare(final Document2 document) {
    // Locale selection is disabled when the combo holds zero or one locale, since there is nothing
    // to choose.
    localeCombo.setEnabled(localeCombo.getItemCount() > 1);
  }

  // ------------------------------------------------------------------------------------
  /**
   * Set the content of the panel from the specified document.
   * 
   * @param document <code>Document2</code>
   */
  @Override
  public void load(final Document2 document) {
    // load and store both read and write the object returned by getDrawings, so the panel edits it
    // in place.
    final XmlSettings contactData = document.getDrawings();

    // On a non-editable JComboBox, a locale that is not among its items leaves the current
    // selection unchanged. The locale is set before the fields, so the field text comes from the
    // document even if a selection change updates the fields.
    localeCombo.setSelectedItem(contactData.getLocale());

    // Field n maps to the same property here as in store, so a load followed by store without
    // edits writes back the values that were read.
    propertyField1.setText(contactData.getTitle());
    propertyField2.setText(contactData.getSubtitle());
    propertyField3.setText(contactData.getHeading());
    propertyField4.setText(contactData.getFooter());
    propertyField5.setText(contactData.getSummary());
    propertyField6.setText(contactData.getCaption());
    propertyField7.setText(contactData.getTooltip());
    propertyField8.setText(contactData.getHint());
    propertyField9.setText(contactData.getLabel());
    propertyField10.setText(contactData.getPrompt());
    propertyField11.setText(contactData.getMessage());
    propertyField12.setText(contactData.getNotice());
    propertyField13.setText(contactData.getWarning());
    propertyField14.setText(contactData.getError());
    propertyField15.setText(contactData.getStatus());
    propertyField16.setText(contactData.getHelpText());
    propertyField17.setText(contactData.getDetail());
  }

  // ------------------------------------------------------------------------------------
  /**
   * Store the content of the panel into the specified document.
   * 
   * @param document <code>Document2</code>
   */
  @Override
  public void store(final Document2 document) {
    final XmlSettings contactData = document.getDrawings();

    // The cast assumes every combo item is a Locale, which buildLocalePanel guarantees. If the
    // combo is empty, getSelectedItem gives null, and that null is what gets passed to setLocale.
    contactData.setLocale((Locale)localeCombo.getSelectedItem());

    contactData.setTitle(propertyField1.getText());
    contactData.setSubtitle(propertyField2.getText());
    contactData.setHeading(propertyField3.getText());
    contactData.setFooter(propertyField4.getText());
    contactData.setSummary(propertyField5.getText());
    contactData.setCaption(propertyField6.getText());
    contactData.setTooltip(propertyField7.getText());
    contactData.setHint(propertyField8.getText());
    contactData.setLabel(propertyField9.getText());
    contactData.setPrompt(propertyField10.getText());
    contactData.setMessage(propertyField11.getText());
    contactData.setNotice(propertyField12.getText());
    contactData.setWarning(propertyField13.getText());
    contactData.setError(propertyField14.getText());
    contactData.setStatus(propertyField15.getText());
    contactData.setHelpText(propertyField16.getText());
    contactData.setDetail(propertyField17.getText());
  }

  // ------------------------------------------------------------------------------------
  /**
   * Validate the current state of the panel; this panel is always valid.
   * 
   * @param document <code>Document2</code>
   */
  @Override
  public boolean isValid(final Document2 document) {
    // No field is checked here, so any text, including empty text, is accepted.
    return true;
  }

  // ------------------------------------------------------------------------------------
  /**
   * Nothing to clean up for this panel.
   * 
   * @param document <code>Document2</code>
   */
  @Override
  public void cleanup(final Document2 document) {
  }

  // ------------------------------------------------------------------------------------
  /**
   * Apply the specified locale to labels and field contents of the panel.
   *
   * @param locale <code>Locale</code>
   */
  private void fillLabels(final Locale locale) {

    // Chooses where label text comes from: the shared manager when the locale is the one
    // LocaleManager resolved, or a new manager for any other locale. A null locale fails on the
    // equals call.
    QResourceManager resources;

    if (locale.equals(LocaleManager.getInstance().getResolvedLocale())) {
      resources = QResourceManager.getInstance();
    }
    else {
      resources = new QResourceManager(locale);
      // A new manager copies the shared resource path and variable map, so lookups for another
      // locale use the same resource location and variable substitutions.
      resources.setResourcePath(QResourceManager.getInstance().getResourcePath());
      resources.setVariableMap(QResourceManager.getInstance().getVariableMap());
    }

    // first section
    propertyLabel1.setText(resources.getString(resourceKeys[12]));
    // Each label takes the resource key at a fixed index of resourceKeys. For example, label 1
    // uses index 12 and label 12 uses index 0. Indices 0 to 16 are each used once, and index 17 is
    // used only as the layout constraint in buildLocalePanel.
    propertyLabel2.setText(resources.getString(resourceKeys[6]));
    propertyLabel3.setText(resources.getString(resourceKeys[16]));
    propertyLabel4.setText(resources.getString(resourceKeys[10]));
    propertyLabel5.setText(resources.getString(resourceKeys[3]));

    // second section
    propertyLabel6.setText(resources.getString(resourceKeys[14]));
    propertyLabel7.setText(resources.getString(resourceKeys[9]));

    // third section
    propertyLabel8.setText(resources.getString(resourceKeys[11]));
    propertyLabel9.setText(resources.getString(resourceKeys[8]));
    propertyLabel10.setText(resources.getString(resourceKeys[5]));
    propertyLabel11.setText(resources.getString(resourceKeys[1]));
    propertyLabel12.setText(resources.getString(resourceKeys[0]));
    propertyLabel13.setText(resources.getString(resourceKeys[7]));
    propertyLabel14.setText(resources.getString(resourceKeys[13]));
    propertyLabel15.setText(resources.getString(resourceKeys[2]));
    propertyLabel16.setText(resources.getString(resourceKeys[15]));
    propertyLabel17.setText(resources.getString(resourceKeys[4]));

    // first section
    propertyField1.setText(resources.getString(resourceKeys[12]));
    // Each field gets the same key and text as its label, so applying a locale replaces whatever
    // the fields held, including values set by load.
    propertyField2.setText(resources.getString(resourceKeys[6]));
    propertyField3.setText(resources.getString(resourceKeys[16]));
    propertyField4.setText(resources.getString(resourceKeys[10]));
    propertyField5.setText(resources.getString(resourceKeys[3]));

    // second section
    propertyField6.setText(resources.getString(resourceKeys[14]));
    propertyField7.setText(resources.getString(resourceKeys[9]));

    // third section
    propertyField8.setText(resources.getString(resourceKeys[11]));
    propertyField9.setText(resources.getString(resourceKeys[8]));
    propertyField10.setText(resources.getString(resourceKeys[5]));
    propertyField11.setText(resources.getString(resourceKeys[1]));
    propertyField12.setText(resources.getString(resourceKeys[0]));
    propertyField13.setText(resources.getString(resourceKeys[7]));
    propertyField14.setText(resources.getString(resourceKeys[13]));
    propertyField15.setText(resources.getString(resourceKeys[2]));
    propertyField16.setText(resources.getString(resourceKeys[15]));
    propertyField17.setText(resources.getString(resourceKeys[4]));
  }

  /**
   * Apply the specified locale to labels and field contents of the panel.
   *
   * @param locale <code>Locale</code>
   */
  static void applyLocale(final RecordEditPanel editPanel, final Locale locale) {
    // Static, package-visible entry to the private fillLabels, so other classes in this package
    // can refill a given panel.
    editPanel.fillLabels(locale);
  }

  // -------------------------------------------------------------------------------------
  // resource keys of the property labels
  private static final String resourceKeys[] = {
      decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")),
      decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")),
      decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")),
      decodeString(toCharsForDecoding("")), decodeString(toCharsForDecoding("")) };

  // -------------------------------------------------------------------------------------
  /**
   * Decoding helper for the static resource strings.
   * 
   * @param encoded <code>String</code>
   * @return <code>char[]</code>
   */
  private static char[] toCharsForDecoding(final String encoded) {

    // toCharArray gives a fresh array, which decodeString then changes in place without touching
    // the argument string.
    final char[] chars = encoded.toCharArray();

    // Only a one-character input is XORed with 8 here. Together with the XOR by 11 for index 0 in
    // decodeString, its single char ends up XORed with 3, because 8 ^ 11 = 3. Longer inputs pass
    // through unchanged.
    if (chars.length == 1) {
      chars[0] ^= 8;
    }

    return chars;
  }

  // -------------------------------------------------------------------------------------
  /**
   * Decoding routine for the static resource strings.
   * 
   * @param encoded <code>char[]</code>
   * @return <code>String</code>
   */
  private static String decodeString(final char[] encoded) {
    // Works on the given array in place, with no copy.
    char[] chars = encoded;
    for (int i = 0, length = chars.length; i < length; i++) {
      // The key depends on the position modulo 5, so keys repeat every five chars. For example,
      // index 7 gives 7 % 5 = 2, and that char is XORed with 109.
      switch (i % 5) {

      case 0:
        chars[i] ^= 11;
        break;

      case 1:
        chars[i] ^= 99;
        break;

      case 2:
        chars[i] ^= 109;
        break;

      case 3:
        chars[i] ^= 124;
        break;

      default:
        // Positions 4, 9, 14 and so on reach the default branch and are XORed with 8.
        chars[i] ^= 8;
        break;
      }
    }

    // intern returns the JVM's canonical String instance for this content.
    return new String(chars).intern();
  }

}
