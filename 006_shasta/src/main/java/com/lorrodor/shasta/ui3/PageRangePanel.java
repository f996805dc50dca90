/*
 * A TwoButtonDialog collects a name, a scope choice, a format choice, two flags and a choice of
 * which children of an ItemGroup to use, and keeps these in PreferenceStore between uses.
 * createContent builds three stacked sections and then fills every control from stored
 * preferences. The caller then supplies the ItemGroup through setSource and a child index through
 * setSelectedIndex, reads the choices back through the getters and getSelectedItems, and can
 * persist them with savePreferences. The from and to text fields hold a 1-based inclusive interval
 * that clampRange keeps within the child count; package-level static helpers expose those fields
 * and clampRange to the listener classes built here. Controls and source stay null until
 * createContent and setSource have run, so those calls must come first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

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

public class PageRangePanel extends TwoButtonDialog {
	/**
	 * Codes written under rangeModeKey: RANGE_CURRENT when allRadio was selected, RANGE_INTERVAL
	 * for rangeRadio and RANGE_ALL for customRadio.
	 */
	private static final int RANGE_CURRENT = 0;
	private static final int RANGE_INTERVAL = 1;
	private static final int RANGE_ALL = 2;

	/**
	 * Preference-store keys, each assigned once in the static block at the end of the class.
	 */
	private static final String nameKey;
	private static final String scopeKey;
	private static final String formatKey;
	private static final String firstCheckKey;
	private static final String secondCheckKey;
	private static final String rangeModeKey;

	/**
	 * getScopeIndex turns these labels back into 0..3 by string equality, so they must be distinct
	 * strings for a saved scope to come back as the same choice.
	 */
	private static final String scopeLabel0;
	private static final String scopeLabel1;
	private static final String scopeLabel2;
	private static final String scopeLabel3;

	/**
	 * Compared by string equality in getFormatIndex in the same way as the scope labels.
	 */
	private static final String formatLabel0;
	private static final String formatLabel1;
	private static final String formatLabel2;
	private static final String formatLabel3;
	private static final String dialogTitle;
	private static final String hintText;
	private static final String nameCaption;
	private static final String formatCaption;
	private static final String scopeCaption;
	private static final String topGroupTitle;
	private static final String firstCheckLabel;
	private static final String secondCheckLabel;
	private static final String checkGroupTitle;
	private static final String allLabel;
	private static final String rangeLabel;
	private static final String toLabel;
	private static final String customLabel;
	private static final String radioGroupTitle;
	private static final String defaultNameText;
	/**
	 * Name of the blank card added to cardPanel beside the format card.
	 */
	private static final String emptyCardName;
	/**
	 * Children used by getSelectedItems and clampRange; null until setSource is called.
	 */
	private ItemGroup source;
	/**
	 * Child index returned alone when allRadio is selected; a value below 0 also disables allRadio
	 * in setSelectedIndex.
	 */
	private int selectedIndex;
	/**
	 * Controls stay null until createContent runs the builder methods that assign them.
	 */
	private JTextField nameField;
	private JComboBox scopeCombo;
	private JComboBox formatCombo;
	private JCheckBox firstCheck;
	private JCheckBox secondCheck;
	private JRadioButton allRadio;
	private JRadioButton rangeRadio;
	private JTextField fromField;
	private JTextField toField;
	private JRadioButton customRadio;
	private QCardLayout cardLayout;
	private JPanel cardPanel;

	/**
	 * dialogTitle is already set here, because static initialisation finishes before any
	 * constructor runs. The added listener receives this instance, and the confirm button's text
	 * is replaced with hintText.
	 */
	public PageRangePanel(final Frame owner) {
		super(owner, dialogTitle);

		addComponentListener(new RangeFocusOnShowAdapter(this));

		getConfirmButton().setText(hintText);
	}

	public String getNameInput() {
		return nameField.getText();
	}

	/**
	 * The result is the label's own number, not its position in the combo. The combo lists
	 * scopeLabel2, scopeLabel0, scopeLabel3, scopeLabel1, so choosing the first entry gives 2. The
	 * result is -1 when the selection matches no label.
	 */
	public int getScopeIndex() {
		int scopeIndex = -1;
		final String scope = (String) scopeCombo.getSelectedItem();

		if (scope.equals(scopeLabel0)) {
			scopeIndex = 0;
		} else if (scope.equals(scopeLabel3)) {
			scopeIndex = 3;
		} else if (scope.equals(scopeLabel2)) {
			scopeIndex = 2;
		} else if (scope.equals(scopeLabel1)) {
			scopeIndex = 1;
		}

		return scopeIndex;
	}

	/**
	 * The format combo lists its labels in index order, so the result equals the selected
	 * position, or -1 when nothing matches.
	 */
	public int getFormatIndex() {
		int formatIndex = -1;
		final String format = (String) formatCombo.getSelectedItem();

		if (format.equals(formatLabel0)) {
			formatIndex = 0;
		} else if (format.equals(formatLabel1)) {
			formatIndex = 1;
		} else if (format.equals(formatLabel2)) {
			formatIndex = 2;
		} else if (format.equals(formatLabel3)) {
			formatIndex = 3;
		}

		return formatIndex;
	}

	public boolean isFirstChecked() {
		return firstCheck.isSelected();
	}

	public boolean isSecondChecked() {
		return secondCheck.isSelected();
	}

	/**
	 * Builds the list for the selected radio. The capacity is the child count. The result is empty
	 * when no radio is selected.
	 */
	public List getSelectedItems() {
		final List result = new ArrayList(source.getChildCount());

		if (allRadio.isSelected()) {
			// only add currently selected
			result.add(source.childAt(selectedIndex));
		} else if (rangeRadio.isSelected()) {
			// add items specified by low, high range
			final int from = parseField(fromField);
			final int to = parseField(toField);

			for (int i = from - 1; i <= to - 1; i++) {
				result.add(source.childAt(i));
			}
		} else if (customRadio.isSelected()) {
			// Every child, in index order.
			for (int i = 0; i < source.getChildCount(); i++) {
				result.add(source.childAt(i));
			}
		}

		return result;
	}

	/**
	 * range stays -1 when no radio is selected; loadPreferences sends -1 to its default branch,
	 * which selects customRadio.
	 */
	public void savePreferences() {
		final PreferenceStore prefs = PreferenceStore.getInstance();

		int range = -1;
		if (allRadio.isSelected()) {
			range = RANGE_CURRENT;
		} else if (rangeRadio.isSelected()) {
			range = RANGE_INTERVAL;
		} else if (customRadio.isSelected()) {
			range = RANGE_ALL;
		}

		prefs.setString(nameKey, nameField.getText());
		// Stores the label number from getScopeIndex, not the combo position, so loadPreferences
		// can select by label.
		prefs.setInt(scopeKey, getScopeIndex());
		prefs.setInt(formatKey, getFormatIndex());
		prefs.setBoolean(firstCheckKey, firstCheck.isSelected());
		prefs.setBoolean(secondCheckKey, secondCheck.isSelected());
		prefs.setInt(rangeModeKey, range);
	}

	@Override
	protected JComponent createContent() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		innerPanel.add(createTopPanel(), gridBagConstraints);

		gridBagConstraints.gridy++;
		// This Insets object stays on the shared constraints, so the radio section below gets the
		// same top gap.
		gridBagConstraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		innerPanel.add(createCheckPanel(), gridBagConstraints);

		gridBagConstraints.gridy++;
		// Only the radio section takes extra height when the dialog grows.
		gridBagConstraints.weighty = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		innerPanel.add(createRadioPanel(), gridBagConstraints);

		// Must run last, because it writes to every control the builders above create; called
		// earlier, it would meet null fields.
		loadPreferences();

		return innerPanel;
	}

	/**
	 * Places the name, scope and format-card panels in one row. weightx is 0, so each keeps its
	 * preferred width. The section spacing's height serves as the horizontal gap before the second
	 * and third columns.
	 */
	protected JPanel createTopPanel() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		innerPanel.add(createNamePanel(), gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		innerPanel.add(createScopePanel(), gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		innerPanel.add(createCardPanel(), gridBagConstraints);

		return new TitledPanel(topGroupTitle, innerPanel, true);
	}

	/**
	 * Caption above a 15-column text field; the vertical gap is set only after the caption, so it
	 * separates the two rows.
	 */
	protected JPanel createNamePanel() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;

		innerPanel.add(new JLabel(nameCaption), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		nameField = new JTextField(15);
		innerPanel.add(nameField, gridBagConstraints);

		return innerPanel;
	}

	protected JPanel createScopePanel() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;

		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		innerPanel.add(new JLabel(scopeCaption), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		scopeCombo = new JComboBox();
		// The listener is registered before the items are added. Adding the first item to an empty
		// JComboBox selects it and fires an item event, so the listener sees scopeLabel2 selected
		// before createTopPanel has called createCardPanel.
		scopeCombo.addItemListener(new ScopeItemListener(this));

		scopeCombo.addItem(scopeLabel2);
		scopeCombo.addItem(scopeLabel0);
		scopeCombo.addItem(scopeLabel3);
		scopeCombo.addItem(scopeLabel1);

		innerPanel.add(scopeCombo, gridBagConstraints);

		return innerPanel;
	}

	/**
	 * Holds two cards: a blank panel under emptyCardName, and the format panel named after the
	 * default scope label, so selecting that card by scopeLabel0 shows the format combo.
	 */
	protected JPanel createCardPanel() {
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);

		cardPanel.add(new JPanel(), emptyCardName);
		cardPanel.add(createFormatPanel(), getDefaultScopeLabel());

		return cardPanel;
	}

	/**
	 * Items are added in index order, which keeps combo position equal to the number
	 * getFormatIndex returns.
	 */
	protected JPanel createFormatPanel() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;

		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		innerPanel.add(new JLabel(formatCaption), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		formatCombo = new JComboBox();
		formatCombo.addItem(formatLabel0);
		formatCombo.addItem(formatLabel1);
		formatCombo.addItem(formatLabel2);
		formatCombo.addItem(formatLabel3);

		innerPanel.add(formatCombo, gridBagConstraints);

		return innerPanel;
	}

	/**
	 * Two check boxes side by side; the theme's vertical gap serves as the horizontal space
	 * between them.
	 */
	protected JPanel createCheckPanel() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;

		firstCheck = new JCheckBox(firstCheckLabel);
		innerPanel.add(firstCheck, gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		secondCheck = new JCheckBox(secondCheckLabel);
		innerPanel.add(secondCheck, gridBagConstraints);

		return new TitledPanel(checkGroupTitle, innerPanel, true);
	}

	/**
	 * Lays out a four-column grid. allRadio spans the first row. The second row holds rangeRadio,
	 * the from field, the "to" label and the to field. customRadio sits alone on the third row. A
	 * shared ButtonGroup keeps at most one radio selected.
	 */
	protected JPanel createRadioPanel() {
		final JPanel innerPanel = new JPanel(new GridBagLayout());

		final ButtonGroup group = new ButtonGroup();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);

		allRadio = new JRadioButton(allLabel);
		allRadio.addActionListener(new ResetButtonsListener(this));
		innerPanel.add(allRadio, gridBagConstraints);
		group.add(allRadio);

		gridBagConstraints.gridy = 1;
		// gridwidth 1 and the row-gap top inset set here stay in force for every later control,
		// customRadio included.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();

		rangeRadio = new JRadioButton(rangeLabel);
		rangeRadio.addActionListener(new RangeRadioListener(this));
		innerPanel.add(rangeRadio, gridBagConstraints);
		group.add(rangeRadio);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		fromField = new JTextField(3);
		// The focus listeners receive this instance and can reach the fields and clampRange
		// through the static helpers below.
		fromField.addFocusListener(new FromFieldFocusListener(this));
		innerPanel.add(fromField, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		innerPanel.add(new JLabel(toLabel), gridBagConstraints);

		gridBagConstraints.gridx = 3;

		toField = new JTextField(3);
		toField.addFocusListener(new ToFieldFocusListener(this));
		innerPanel.add(toField, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		// Resetting the left inset lines customRadio up with the radios above it; the top row gap
		// carries over from the range row.
		gridBagConstraints.insets.left = 0;

		customRadio = new JRadioButton(customLabel);
		customRadio.addActionListener(new CustomRadioListener(this));
		innerPanel.add(customRadio, gridBagConstraints);
		group.add(customRadio);

		return new TitledPanel(radioGroupTitle, innerPanel, true);
	}

	/**
	 * Clamps both fields to 1..total and then forces from to be no more than to. With 10 children,
	 * from "12" and to "0" give low 10 and high 1, and both fields become "1". From "7" and to "3"
	 * give low 7 and high 3, so from becomes "3" and to stays "3". A field is rewritten only when
	 * its parsed value differs from the target.
	 */
	private void clampRange() {
		final int total = source.getChildCount();

		final int low = Math.min(Math.max(parseField(fromField), 1), total);
		final int high = Math.min(Math.max(parseField(toField), 1), total);

		final int lowest = Math.min(low, high);

		if (parseField(fromField) != lowest) {
			fromField.setText(Integer.toString(lowest));
		}
		if (parseField(toField) != high) {
			toField.setText(Integer.toString(high));
		}
	}

	/**
	 * Returns 1 for null text or for any text Integer.parseInt rejects, so non-numeric input
	 * counts as the first child.
	 */
	private int parseField(final JTextField field) {
		int value = 1;

		final String text = field.getText();

		if (text != null) {
			try {
				value = Integer.parseInt(text);
			}
			catch (NumberFormatException e) {
			}
		}

		return value;
	}

	/**
	 * With an index below 0 allRadio is disabled. If it was selected, the selection moves to
	 * customRadio. setSelected fires no ActionEvent, so the listener attached to customRadio does
	 * not run from this call.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;

		allRadio.setEnabled(this.selectedIndex > -1);

		if (!allRadio.isEnabled() && allRadio.isSelected()) {
			customRadio.setSelected(true);
		}
	}

	/**
	 * Resets the interval to the whole group, 1 through the child count; with no children, to
	 * becomes "0". source must not be null, and createContent must already have built the fields.
	 */
	public void setSource(ItemGroup source) {
		this.source = source;

		fromField.setText(Integer.toString(1));
		toField.setText(Integer.toString(this.source.getChildCount()));
	}

	/**
	 * Defaults when nothing is stored: name defaultNameText, first box checked, second unchecked,
	 * scope 0, format 2 and range mode RANGE_ALL.
	 */
	private void loadPreferences() {
		final PreferenceStore prefs = PreferenceStore.getInstance();

		nameField.setText(prefs.getStringOrDefault(nameKey, defaultNameText));

		firstCheck.setSelected(prefs.getBooleanOrDefault(firstCheckKey, true));
		secondCheck.setSelected(prefs.getBooleanOrDefault(secondCheckKey, false));

		switch (prefs.getIntOrDefault(scopeKey, 0)) {
			// Both stored 0 and any unknown value select scopeLabel0.
			case 0:
				scopeCombo.setSelectedItem(getDefaultScopeLabel());
				break;
			case 1:
				scopeCombo.setSelectedItem(scopeLabel1);
				break;
			case 2:
				scopeCombo.setSelectedItem(scopeLabel2);
				break;
			case 3:
				scopeCombo.setSelectedItem(scopeLabel3);
				break;
			default:
				scopeCombo.setSelectedItem(getDefaultScopeLabel());
		}

		switch (prefs.getIntOrDefault(formatKey, 2)) {
			case 0:
				formatCombo.setSelectedItem(formatLabel0);
				break;
			case 1:
				formatCombo.setSelectedItem(formatLabel1);
				break;
			case 2:
				formatCombo.setSelectedItem(formatLabel2);
				break;
			case 3:
				formatCombo.setSelectedItem(formatLabel3);
				break;
			default:
				formatCombo.setSelectedItem(getDefaultScopeLabel());
		}

		// An unknown stored value, including the -1 savePreferences writes when no radio was
		// selected, falls to customRadio, as RANGE_ALL does.
		switch (prefs.getIntOrDefault(rangeModeKey, 2)) {
			case RANGE_CURRENT:
				allRadio.setSelected(true);
				break;
			case RANGE_INTERVAL:
				rangeRadio.setSelected(true);
				break;
			case RANGE_ALL:
				customRadio.setSelected(true);
				break;
			default:
				customRadio.setSelected(true);
		}

		// Only disables the interval fields; nothing in this method enables them again when
		// rangeRadio is the selected one.
		if (!rangeRadio.isSelected()) {
			toField.setEnabled(false);
			fromField.setEnabled(false);
		}
	}

	/**
	 * Package-level static accessors give the helper classes registered in the constructor and the
	 * builders access to private fields and to clampRange.
	 */
	static JTextField getNameField(final PageRangePanel instance) {
		return instance.nameField;
	}

	static QCardLayout getCardLayout(final PageRangePanel instance) {
		return instance.cardLayout;
	}

	static String getDefaultScopeLabel() {
		return scopeLabel0;
	}

	static JPanel getCardPanel(final PageRangePanel instance) {
		return instance.cardPanel;
	}

	static JTextField getToField(final PageRangePanel instance) {
		return instance.toField;
	}

	static JTextField getFromField(final PageRangePanel instance) {
		return instance.fromField;
	}

	static void clampRangeOf(final PageRangePanel instance) {
		instance.clampRange();
	}

	// First step of the string decoding: single-character strings get an extra XOR
	private static char[] toXorChars(final String text) {
		// toCharArray returns a fresh array, so the in-place XOR below does not change the
		// argument. The extra XOR applies only to one-character input and stacks with the position
		// key applied in decodeString.
		final char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// Second step of the string decoding: XOR with a repeating five-value key
	private static String decodeString(final char[] chars) {
		// Each char is XORed with a key chosen by its position modulo 5, so position 5 reuses the
		// key of position 0. Applying the same XOR twice gives back the input. intern makes equal
		// results share one String instance.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once at class load, before any constructor can use these fields. The six preference
		// keys are taken straight from decoded text; every display string comes from looking up a
		// decoded key in the resource manager.
		emptyCardName = decodeString(toXorChars(""));
		String tmp = "";
		nameKey = decodeString(toXorChars(tmp));
		tmp = "";
		scopeKey = decodeString(toXorChars(tmp));
		tmp = "";
		formatKey = decodeString(toXorChars(tmp));
		tmp = "";
		firstCheckKey = decodeString(toXorChars(tmp));
		tmp = "";
		secondCheckKey = decodeString(toXorChars(tmp));
		tmp = "";
		rangeModeKey = decodeString(toXorChars(tmp));
		// Each lookup's result is stored as-is; the scope and format labels obtained here are the
		// exact strings the getters compare against.
		final QResourceManager rm = QResourceManager.getInstance();
		tmp = "";
		scopeLabel0 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		scopeLabel1 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		scopeLabel2 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		scopeLabel3 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		formatLabel0 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		formatLabel1 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		formatLabel2 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		formatLabel3 = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		dialogTitle = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		hintText = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		nameCaption = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		formatCaption = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		scopeCaption = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		topGroupTitle = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		firstCheckLabel = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		secondCheckLabel = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		checkGroupTitle = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		allLabel = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		rangeLabel = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		toLabel = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		customLabel = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		radioGroupTitle = rm.getString(decodeString(toXorChars(tmp)));
		tmp = "";
		defaultNameText = rm.getString(decodeString(toXorChars(tmp)));
	}
}
