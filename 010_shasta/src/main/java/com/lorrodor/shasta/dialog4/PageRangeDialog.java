/*
 * Builds a dialog for choosing pages of an ItemContainer: the current page, a numbered range, or
 * every page. It also collects a text value, two combo choices and two check boxes.
 * createMainComponent assembles the top row, the check box row and the radio range panel, then
 * restores the last saved choices from Preferences. savePreferences writes the same keys back.
 * Callers supply the document through setDocument and the page index through setCurrentPage before
 * getSelectedPages returns the chosen children. Package-private static accessors expose the text
 * fields, card layout, options panel and clampRange to other code in the package.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;

public class PageRangeDialog extends TwoButtonDialog2 {
 private static final int ALL_PAGES = 0;
 private static final int CURRENT_PAGE = 1;
 private static final int PAGE_RANGE = 2;

 private static final String textPrefKey;
 private static final String sourcePrefKey;
 private static final String scopePrefKey;
 private static final String flag1PrefKey;
 private static final String flag2PrefKey;
 private static final String modePrefKey;

 /**
  * Labels shown in the source combo; their text also acts as the identity of each choice, since
  * getSourceIndex compares the selected item with equals.
  */
 private static final String defaultOptionLabel;
 private static final String sourcePagesLabel;
 private static final String oddPagesLabel;
 private static final String evenPagesLabel;

 /**
  * Pages are this container's children, addressed by zero-based index; set by setDocument and read
  * by getSelectedPages and clampRange.
  */
 private ItemContainer document;
 /**
  * Zero-based index of the page behind the current-page choice; a value below zero disables that
  * choice (see setCurrentPage).
  */
 private int currentPageIndex;

 /**
  * Labels for the scope combo, matched by equals in getScopeIndex the same way as the source
  * labels.
  */
 private static final String scopeAllLabel;
 private static final String scopeOddLabel;
 private static final String scopeEvenLabel;
 private static final String scopeLastLabel;

 /**
  * Name of the blank card in the options panel; it is used only as a card key and is never looked
  * up as a resource.
  */
 private static final String rangePanelTitle;
 private static final String defaultText;
 private static final String dialogTitle;
 private static final String introLabel;
 private static final String textFieldLabel;
 private static final String scopeLabel;
 private static final String sourceLabel;
 private static final String scopeGroupTitle;
 private static final String flag1Label;
 private static final String flag2Label;
 private static final String flagsGroupTitle;
 private static final String currentPageLabel;
 private static final String rangeLabel;
 private static final String toLabel;
 private static final String allPagesLabel;
 private static final String radioGroupTitle;

 // preference keys and resource keys are stored encoded and decoded at class load
static {
    // Each key is decoded first. The first six become preference keys used as-is, and the seventh
    // names the blank card. Every later key is passed to QResourceManager to fetch the displayed
    // text.
    String key;
    key = xorDecode(toXorChars(""));
    flag2PrefKey = key;

    key = xorDecode(toXorChars(""));
    flag1PrefKey = key;

    key = xorDecode(toXorChars(""));
    sourcePrefKey = key;

    key = xorDecode(toXorChars(""));
    scopePrefKey = key;

    key = xorDecode(toXorChars(""));
    modePrefKey = key;

    key = xorDecode(toXorChars(""));
    textPrefKey = key;

    key = xorDecode(toXorChars(""));
    rangePanelTitle = key;

    QResourceManager manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    defaultOptionLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    sourcePagesLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    oddPagesLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    evenPagesLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    scopeAllLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    scopeOddLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    scopeEvenLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    scopeLastLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    dialogTitle = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    introLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    textFieldLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    scopeLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    sourceLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    scopeGroupTitle = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    flag1Label = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    flag2Label = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    flagsGroupTitle = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    currentPageLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    rangeLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    toLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    allPagesLabel = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    radioGroupTitle = manager.getString(key);

    manager = QResourceManager.getInstance();

    key = xorDecode(toXorChars(""));
    defaultText = manager.getString(key);
}

 /**
  * The widgets below are created by the panel-building methods, so they stay null until
  * createMainComponent has run.
  */
 private JTextField textField;
 private JComboBox sourceCombo;
 private JComboBox scopeCombo;
 private JCheckBox flag1Box;
 private JCheckBox flag2Box;

 private JRadioButton currentPageRadio;
 private JRadioButton rangeRadio;
 private JTextField fromField;
 private JTextField toField;
 private JRadioButton allRadio;
 private QCardLayout panelLayout;
 private JPanel optionsPanel;

 public PageRangeDialog(final Frame owner) {
  super(owner, dialogTitle);
  // The OK button is relabelled with the intro text in place of the base dialog's default caption.
  addComponentListener(new ResizeHandler(this));
  getOkButton().setText(introLabel);
 }

 public String getText() {
  return textField.getText();
 } // getText

 /**
  * Maps the selected label to a stored number: default 0, source pages 1, odd 2, even 3, and -1 if
  * nothing matches. This differs from the combo's display order, so loadPreferences relies on the
  * same mapping. When stopFlag is 0 the first match returns at once; otherwise every test runs and
  * the last match decides.
  */
 public int getSourceIndex() {
  String item = (String) sourceCombo.getSelectedItem();
  int index = -1;

  if (item.equals(defaultOptionLabel)) {
   index = 0;
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return index;
  } // if
  if (item.equals(evenPagesLabel)) {
   index = 3;
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return index;
  } // if
  if (item.equals(oddPagesLabel)) {
   index = 2;
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return index;
  } // if
  if (item.equals(sourcePagesLabel)) index = 1;

  return index;
 } // getSourceIndex

 /**
  * Same scheme as getSourceIndex, here in display order: all 0, odd 1, even 2, last 3, otherwise
  * -1.
  */
 public int getScopeIndex() {
  String item = (String) scopeCombo.getSelectedItem();
  int index = -1;

  if (item.equals(scopeAllLabel)) {
   index = 0;
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return index;
  } // if
  if (item.equals(scopeOddLabel)) {
   index = 1;
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return index;
  } // if
  if (item.equals(scopeEvenLabel)) {
   index = 2;
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return index;
  } // if
  if (item.equals(scopeLastLabel)) index = 3;

  return index;
 } // getScopeIndex

 public boolean isFlag1Selected() {
  return flag1Box.isSelected();
 } // isFlag1Selected

 public boolean isFlag2Selected() {
  return flag2Box.isSelected();
 } // isFlag2Selected

 /**
  * Collects the chosen children in page order into a list presized to the document's child count;
  * setDocument must have been called first.
  */
 public List getSelectedPages() {
  List result = new ArrayList(document.getChildCount());

  if (currentPageRadio.isSelected()) {
   result.add(document.getChild(currentPageIndex));
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return result;
  } // if

  // convert page numbers into "real" page indices
  if (rangeRadio.isSelected()) {
   // The fields hold one-based page numbers, so subtracting one gives child indices; from "2" to
   // "4" yields children 1, 2 and 3. Empty or non-numeric text counts as page 1.
   int from = parseFieldValue(fromField) - 1;
   int to = parseFieldValue(toField) - 1;

   for (int i = from; i <= to; i++) {
    result.add(document.getChild(i));
    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) return result;
   } // for

   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) return result;

  } // if

  if (allRadio.isSelected()) {
   for (int i = 0; i < document.getChildCount(); i++) {
    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) return result;
    result.add(document.getChild(i));
   } // for
  } // if

  return result;
 } // getSelectedPages

 /**
  * Saves the radio choice as 0 for current page, 1 for range, 2 for all pages, or -1 if no radio
  * is selected; loadPreferences reads the same numbers back.
  */
 public void savePreferences() {
  Preferences preferences = Preferences.getInstance();

  int radio = -1;

  // The labelled block lets the first selected radio end the search without nesting else branches.
  selection: {
   if (currentPageRadio.isSelected()) {
    radio = 0;
    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break selection;
   } // if
   if (rangeRadio.isSelected()) {
    radio = 1;
    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break selection;
   } // if
   if (allRadio.isSelected()) radio = 2;
  } // selection

  preferences.setAttributeValue(textPrefKey, textField.getText());
  preferences.setInt(sourcePrefKey, getSourceIndex());
  preferences.setInt(scopePrefKey, getScopeIndex());
  preferences.setBoolean(flag1PrefKey, flag1Box.isSelected());
  preferences.setBoolean(flag2PrefKey, flag2Box.isSelected());
  preferences.setInt(modePrefKey, radio);
 } // savePreferences

 @Override
 protected JComponent createMainComponent() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();

  c.gridx = 0;
  c.gridy = 0;
  c.weightx = 1.0;
  c.weighty = 0;
  c.fill = GridBagConstraints.HORIZONTAL;

  panel.add(createTopPanel(), c);
  c.gridy++;

  // From the second row on, each row gets a top gap equal to the section spacing height.
  // GridBagLayout stores its own copy of the constraints, so later changes to c leave rows already
  // added unchanged.
  c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);

  panel.add(createFlagsPanel(), c);
  c.gridy++;

  // Only the range panel gets vertical weight and fills both ways, so it absorbs any extra height.
  c.weighty = 1.0;
  c.fill = GridBagConstraints.BOTH;

  panel.add(createRangePanel(), c);

  // Preferences are applied last because they set the text field, both combos, the check boxes and
  // the radios, which exist only once the three panels above are built.
  loadPreferences();

  return panel;
 } // createMainPanel

 /**
  * Places the text, source and options panels side by side, with the second and third each shifted
  * by a left inset of the section spacing height, and wraps the row in a titled group.
  */
 protected JPanel createTopPanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();

  c.gridx = 0;
  c.gridy = 0;
  c.weightx = 0;
  c.weighty = 0;
  c.fill = GridBagConstraints.HORIZONTAL;

  panel.add(createTextPanel(), c);

  c.gridx++;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

  panel.add(createSourcePanel(), c);

  c.gridx++;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

  panel.add(createOptionsPanel(), c);

  return new TitledPanel(scopeGroupTitle, panel, true);
 } // createTopPanel

 protected JPanel createTextPanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();

  c.gridx = 0;
  c.gridy = 0;
  c.weightx = 0;
  c.weighty = 0;
  c.fill = GridBagConstraints.NONE;
  c.anchor = GridBagConstraints.LINE_START;

  panel.add(new JLabel(textFieldLabel), c);

  c.gridy++;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

  textField = new JTextField(15);
  panel.add(textField, c);

  return panel;
 } // createTextPanel

 protected JPanel createSourcePanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();

  c.gridx = 0;
  c.gridy = 0;
  c.weightx = 0;
  c.weighty = 0;
  c.fill = GridBagConstraints.NONE;
  c.anchor = GridBagConstraints.LINE_START;

  panel.add(new JLabel(sourceLabel), c);

  c.gridy++;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

  sourceCombo = new JComboBox();
  // The listener is registered before the items are added, so it also sees the selection that the
  // first addItem makes.
  sourceCombo.addItemListener(new SourceSelectionListener(this));

  // Display order is odd, default, even, source; the index methods and loadPreferences work by
  // label, not by position.
  sourceCombo.addItem(oddPagesLabel);
  sourceCombo.addItem(defaultOptionLabel);
  sourceCombo.addItem(evenPagesLabel);
  sourceCombo.addItem(sourcePagesLabel);

  panel.add(sourceCombo, c);

  return panel;
 } // createSourcePanel

 /**
  * Holds two cards in a QCardLayout: an empty panel named rangePanelTitle and the scope panel
  * named by the default option label. Both the layout and the panel are kept in fields so other
  * code can pick a card by name through the static accessors.
  */
 protected JPanel createOptionsPanel() {
  panelLayout = new QCardLayout();

  optionsPanel = new JPanel(panelLayout);
  optionsPanel.add(new JPanel(), rangePanelTitle);
  optionsPanel.add(createScopePanel(), defaultOptionLabel);

  return optionsPanel;
 } // createOptionsPanel

 protected JPanel createScopePanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();

  c.gridx = 0;
  c.gridy = 0;
  c.weightx = 0;
  c.weighty = 0;
  c.fill = GridBagConstraints.NONE;
  c.anchor = GridBagConstraints.LINE_START;

  panel.add(new JLabel(scopeLabel), c);

  c.gridy++;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

  scopeCombo = new JComboBox();

  // This display order matches the numbers getScopeIndex returns.
  scopeCombo.addItem(scopeAllLabel);
  scopeCombo.addItem(scopeOddLabel);
  scopeCombo.addItem(scopeEvenLabel);
  scopeCombo.addItem(scopeLastLabel);

  panel.add(scopeCombo, c);

  return panel;
 } // createScopePanel

 protected JPanel createFlagsPanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  GridBagConstraints c = new GridBagConstraints();

  c.gridx = 0;
  c.gridy = 0;
  c.weightx = 0;
  c.weighty = 0;
  c.fill = GridBagConstraints.NONE;

  flag1Box = new JCheckBox(flag1Label);
  panel.add(flag1Box, c);

  c.gridx++;
  // The second check box is set apart from the first by a left inset of the vertical gap.
  c.insets.left = ThemeMetrics.getInstance().getVerticalGap();

  flag2Box = new JCheckBox(flag2Label);
  panel.add(flag2Box, c);

  return new TitledPanel(flagsGroupTitle, panel, true);
 } // createFlagsPanel

 /**
  * Lays out a four-column grid. Row 0 holds the current-page radio spanning all columns. Row 1
  * holds the range radio, the from field, the "to" label and the to field. Row 2 holds the
  * all-pages radio. The shared ButtonGroup keeps at most one radio selected.
  */
 protected JPanel createRangePanel() {
  JPanel panel = new JPanel(new GridBagLayout());
  ButtonGroup buttonGroup = new ButtonGroup();
  GridBagConstraints c = new GridBagConstraints();

  c.gridwidth = 4;
  c.gridheight = 1;
  c.weightx = 0;
  c.fill = GridBagConstraints.NONE;
  c.anchor = GridBagConstraints.LINE_START;
  c.gridx = 0;
  c.gridy = 0;
  c.insets = new Insets(0, 0, 0, 0);

  currentPageRadio = new JRadioButton(currentPageLabel);
  currentPageRadio.addActionListener(new CurrentPageListener(this));

  panel.add(currentPageRadio, c);
  buttonGroup.add(currentPageRadio);

  c.gridy = 1;
  c.gridwidth = 1;
  // This row gap stays in c.insets.top, so the all-pages row below gets it too.
  c.insets.top = ThemeMetrics.getInstance().getRowGap();

  rangeRadio = new JRadioButton(rangeLabel);
  rangeRadio.addActionListener(new RangeListener(this));

  panel.add(rangeRadio, c);
  buttonGroup.add(rangeRadio);

  c.gridx = 1;
  c.insets.left = ThemeMetrics.getInstance().getVerticalGap();

  fromField = new JTextField(3);
  fromField.addFocusListener(new FromFocusListener(this));
  panel.add(fromField, c);

  c.gridx = 2;
  panel.add(new JLabel(toLabel), c);

  c.gridx = 3;

  toField = new JTextField(3);
  toField.addFocusListener(new ToFocusListener(this));
  panel.add(toField, c);

  c.gridx = 0;
  c.gridy = 2;
  // Clearing the left inset keeps the all-pages radio aligned with the range radio above it.
  c.insets.left = 0;

  allRadio = new JRadioButton(allPagesLabel);
  allRadio.addActionListener(new AllPagesListener(this));

  panel.add(allRadio, c);
  buttonGroup.add(allRadio);

  return new TitledPanel(radioGroupTitle, panel, true);
 } // createRangePanel

 /**
  * Forces both fields into 1 to page count and keeps from no larger than to. With 10 pages, from
  * "0" and to "25" become "1" and "10", while from "8" and to "3" become "3" and "3", a one-page
  * range. Text is rewritten only when the parsed number changes, so "05" for page 5 is kept. With
  * no pages both fields become "0".
  */
 private void clampRange() {
  int max = document.getChildCount();
  int from = Math.min(Math.max(parseFieldValue(fromField), 1), max);
  int to = Math.min(Math.max(parseFieldValue(toField), 1), max);
  int min = Math.min(from, to);

  if (parseFieldValue(fromField) != min) {
   fromField.setText(Integer.toString(min));
  } // if

  if (parseFieldValue(toField) != to) {
   toField.setText(Integer.toString(to));
  } // if
 } // clampRange

 /**
  * Returns the field's integer, or 1 when the text is null or not a plain integer. For example "7"
  * gives 7, while "", " 7" and "abc" give 1. Negative numbers pass through unchanged.
  */
 private int parseFieldValue(final JTextField field) {
  String text = field.getText();
  int result = 1;

  if (text != null) {
   try {
    result = Integer.parseInt(text);
   } catch (NumberFormatException e) {
    // ignore
   } // catch
  } // if

  return result;
 } // parseFieldValue

 /**
  * Any index below zero disables the current-page radio. If that radio was selected, the selection
  * moves to all pages, so the dialog does not keep a disabled choice.
  */
 public void setCurrentPage(final int index) {
  currentPageIndex = index;
  currentPageRadio.setEnabled(currentPageIndex > -1);

  if (!currentPageRadio.isEnabled() && currentPageRadio.isSelected()) {
   allRadio.setSelected(true);
  } // if
 } // setCurrentPage

 /**
  * Resets the range to cover the whole document, from 1 to the child count. It writes to fromField
  * and toField, so it must run after createMainComponent.
  */
 public void setDocument(final ItemContainer document) {
  this.document = document;

  fromField.setText(Integer.toString(1));
  toField.setText(Integer.toString(this.document.getChildCount()));
 } // setDocument

 /**
  * Missing preferences fall back to the default text, flag 1 on, flag 2 off, source 0, scope 2 and
  * the all-pages mode.
  */
 private void loadPreferences() {
  Preferences preferences = Preferences.getInstance();

  textField.setText(preferences.getString(textPrefKey, defaultText));
  flag1Box.setSelected(preferences.getBoolean(flag1PrefKey, true));
  flag2Box.setSelected(preferences.getBoolean(flag2PrefKey, false));

  // Stored numbers follow getSourceIndex's mapping. When stopFlag is 0 each case stops after its
  // own selection; otherwise control falls through and the default case makes the final selection.
  switch (preferences.getInt(sourcePrefKey, 0)) {
  case 0:
   sourceCombo.setSelectedItem(defaultOptionLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 3:
   sourceCombo.setSelectedItem(evenPagesLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 2:
   sourceCombo.setSelectedItem(oddPagesLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 1:
   sourceCombo.setSelectedItem(sourcePagesLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  default:
   sourceCombo.setSelectedItem(defaultOptionLabel);
  } // switch

  // When no scope is stored, 2 is used; the cases follow getScopeIndex's numbering.
  switch (preferences.getInt(scopePrefKey, 2)) {
  case 0:
   scopeCombo.setSelectedItem(scopeAllLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 1:
   scopeCombo.setSelectedItem(scopeOddLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 2:
   scopeCombo.setSelectedItem(scopeEvenLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 3:
   scopeCombo.setSelectedItem(scopeLastLabel);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  default:
   scopeCombo.setSelectedItem(defaultOptionLabel);
  } // switch

  // Mode numbers match savePreferences; a missing or unknown value, including -1, selects all
  // pages.
  switch (preferences.getInt(modePrefKey, 2)) {
  case 0:
   currentPageRadio.setSelected(true);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 1:
   rangeRadio.setSelected(true);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  case 2:
   allRadio.setSelected(true);
   if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) break;
  default:
   allRadio.setSelected(true);
  } // switch

  // The from and to fields start disabled unless the range mode was restored.
  if (!rangeRadio.isSelected()) {
   toField.setEnabled(false);
   fromField.setEnabled(false);
  } // if
 } // loadPreferences

	/**
	 * The static accessors from here on take the dialog as an argument and hand its private
	 * widgets and clampRange to other classes in this package.
	 */
	static JTextField getTextField(PageRangeDialog dialog) {
	return dialog.textField;
}

	static QCardLayout getPanelLayout(
			PageRangeDialog dialog) {
		return dialog.panelLayout;
	}

	static String getDefaultOptionLabel() {
		return PageRangeDialog.defaultOptionLabel;
	}

	static JPanel getOptionsPanel(
			PageRangeDialog dialog) {
		return dialog.optionsPanel;
	}

	static JTextField getToField(PageRangeDialog dialog) {
	return dialog.toField;
}

	static JTextField getFromField(PageRangeDialog dialog) {
	return dialog.fromField;
}


	static void clampRangeOf(PageRangeDialog dialog) {
	dialog.clampRange();
}

	/**
	 * Turns the string into a char array for xorDecode. A one-character string first has its
	 * character XORed with 87, so it goes through one more mask than longer strings.
	 */
	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		// single-character strings carry one extra mask
		if (chars.length == 1) {
			chars[0] = (char) (((int) chars[0]) ^ 87);
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5. Each key is 87
	 * combined with a per-slot constant, and slot 4 uses 87 alone, so the key pattern repeats
	 * every five characters. The result is interned, so equal keys share one String instance.
	 */
	private static String xorDecode(char[] in) {
		final int keyMask = 87;
		final int c = in.length;
		for (int i = 0; i < c; i++) {
			char xorSlot = in[i];
			int xorKey;
			switch (i % 5) {
			case 0:
				xorKey = keyMask ^ 84;
				break;
			case 1:
				xorKey = keyMask ^ 32;
				break;
			case 2:
				xorKey = keyMask ^ 74;
				break;
			case 3:
				xorKey = keyMask ^ 115;
				break;
			case 4:
			default:
				xorKey = keyMask;
				break;
			}
			in[i] = (char) (xorSlot ^ xorKey);
		}

		return new String(in).intern();
	}
}
