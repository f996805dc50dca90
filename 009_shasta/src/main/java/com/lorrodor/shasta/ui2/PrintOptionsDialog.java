/*
 * Collects print options in a dialog. These are a free page text, paper and quality choices from
 * two combo boxes, collate and duplex check boxes, and one of three range radio buttons with
 * from/to fields. createContentComponent builds the panels and then calls loadSettings, so the
 * widget fields are non-null only after content has been created; the getters, saveSettings,
 * setSelectionIndex and setPageSource all depend on that. setPageSource must run before
 * getSelectedItems or clampRange, which read pageSource. saveSettings writes back under the same
 * keys that loadSettings reads, and listener classes reach private widgets through the static
 * accessors at the end.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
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

import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public class PrintOptionsDialog extends TwoButtonDialog {

	/**
	 * These range modes are stored under RANGE_MODE_KEY; saveSettings writes them and loadSettings
	 * switches on them.
	 */
	private static final int RANGE_NONE= 0;
	private static final int RANGE_PAGES= 1;
	private static final int RANGE_SELECTION= 2;

	/**
	 * These are settings keys, built when the class loads by passing a char array through
	 * toXorChars and xorToString.
	 */
	private static final String PAGE_TEXT_KEY= xorToString(toXorChars (""));	
	private static final String PAPER_KEY= xorToString(toXorChars (""));
	private static final String ORIENTATION_KEY= xorToString(toXorChars (""));
	private static final String COLLATE_KEY= xorToString(toXorChars (""));
	private static final String DUPLEX_KEY= xorToString(toXorChars (""));
	private static final String RANGE_MODE_KEY= xorToString(toXorChars (""));
	
	/**
	 * These display strings are fetched from ResourceManager when the class loads. The combo boxes
	 * hold these exact strings, and the index getters and loadSettings compare against them with
	 * equals.
	 */
	private static final String DEFAULT_PAPER_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String PAPER_LABEL_2= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String PAPER_LABEL_3= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String PAPER_LABEL_4= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String QUALITY_LABEL_1= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String QUALITY_LABEL_2= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String QUALITY_LABEL_3= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String QUALITY_LABEL_4= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));

	private static final String DIALOG_TITLE= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String APPLY_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String PAGE_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String PAPER_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String QUALITY_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String TOP_TITLE= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String COLLATE_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String DUPLEX_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String OPTIONS_TITLE= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String ALL_PAGES_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String PAGE_RANGE_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String RANGE_SEPARATOR= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String SELECTION_LABEL= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String RANGE_TITLE= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	private static final String DEFAULT_PAGE_TEXT= ResourceManager.getInstance().getString(xorToString(toXorChars ("")));
	/**
	 * This names the empty card in cardPanel; the quality panel is registered under
	 * DEFAULT_PAPER_LABEL instead.
	 */
	private static final String BLANK_CARD_NAME= xorToString(toXorChars (""));


	private JTextField pageRangeField;
	private JComboBox paperCombo;
	private JComboBox qualityCombo;
	private JCheckBox collateCheckBox;
	private JCheckBox duplexCheckBox;

	private JRadioButton allPagesRadio;
	private JRadioButton pageRangeRadio;
	private JTextField fromField;
	private JTextField toField;
	private JRadioButton selectionRadio;

	/**
	 * The card layout and its panel are built in createCardPanel and handed out through
	 * getCardLayout and getCardPanel.
	 */
	private QCardLayout cardLayout;
	private JPanel cardPanel;

	/**
	 * pageSource supplies the items for getSelectedItems and the page count for clampRange. If
	 * selectionIndex is -1 or lower, the all-pages radio is disabled.
	 */
	private ItemContainer pageSource;
	private int selectionIndex;


	public PrintOptionsDialog(final Frame owner) {
		super(owner, DIALOG_TITLE);
		addComponentListener(new DialogSizeListener(this));
		// Relabels the OK button inherited from TwoButtonDialog.
		getOkButton().setText(APPLY_LABEL);
	}


	// get options

	public String getPageRangeText() {
		return pageRangeField.getText();
	}

	public int getPaperIndex() {
		// Maps the selected paper label to the index that loadSettings understands, or -1 if no
		// label matches. The index is not the combo position: the combo lists PAPER_LABEL_3 first,
		// but it maps to 2. When LoggerFactory.stopFlag is zero, the first match returns at once;
		// otherwise every test runs and the last matching label sets the result.
		int cookie= LoggerFactory.stopFlag;
		int result= -1;
		final String selItem= (String)paperCombo.getSelectedItem();
		if (selItem.equals(DEFAULT_PAPER_LABEL)) {
			result= 0;
			if (cookie==0) return result;
		}
		if (selItem.equals(PAPER_LABEL_4)) {
			result= 3;
			if (cookie==0) return result;
		}
		if (selItem.equals(PAPER_LABEL_3)) {
			result= 2;
			if (cookie==0) return result;
		}
		if (selItem.equals(PAPER_LABEL_2)) {
			result= 1;
		}

		return result;
	}

	public int getQualityIndex() {
		// Uses the same mapping scheme for quality. Because the items were added in label order,
		// the index here equals the combo position, for example QUALITY_LABEL_3 gives 2.
		int cookie= LoggerFactory.stopFlag;
		int result= -1;
		final String selItem= (String)qualityCombo.getSelectedItem();
		if (selItem.equals(QUALITY_LABEL_1)) {
			result= 0;
			if (cookie==0) return result;
		}
		if (selItem.equals(QUALITY_LABEL_2)) {
			result= 1;
			if (cookie==0) return result;
		}
		if (selItem.equals(QUALITY_LABEL_3)) {
			result= 2;
			if (cookie==0) return result;
		}
		if (selItem.equals(QUALITY_LABEL_4)) {
			result= 3;
		}

		return result;
	}

	public boolean isCollateSelected() {
		return collateCheckBox.isSelected();
	}

	public boolean isDuplexSelected() {
		return duplexCheckBox.isSelected();
	}

	public List getSelectedItems() {
		// Chooses the items to print by the selected radio. The all-pages radio yields only the
		// item at selectionIndex, the page-range radio yields the items from..to, and the
		// selection radio yields every child in order. The list is presized to the child count.
		int cookie= LoggerFactory.stopFlag;
		final ArrayList result= new ArrayList(pageSource.getChildCount());
		if (allPagesRadio.isSelected()) {
			result.add(pageSource.getItemAt(selectionIndex));
			if (cookie==0) return result;
		}
		if (pageRangeRadio.isSelected()) {
			// The fields hold 1-based page numbers, so subtracting one gives the index into
			// pageSource. For example, from 2 and to 4 add indices 1, 2 and 3, while a from
			// greater than to adds nothing.
			int index= parseFieldValue(fromField) - 1;
			final int stop= parseFieldValue(toField) - 1;
			while (index <= stop) {
				result.add(pageSource.getItemAt(index));
				index++;
				if (cookie!=0) return result;
				if (cookie!=0) break;
			}
			if (cookie==0) return result;
		}
		if (selectionRadio.isSelected()) {
			for (int i= 0; i < pageSource.getChildCount(); i++) {
				if (cookie!=0) return result;
				result.add(pageSource.getItemAt(i));
				if (cookie==0) continue;
				break;
			}
		}
				
		return result;
	}

	public void saveSettings() {
		// A single-pass do/while lets break leave after the first selected radio. If no radio is
		// selected, rangeType stays -1.
		int cookie= LoggerFactory.stopFlag;
		final Settings settings= Settings.getInstance();
		int rangeType= -1;
		do {
			if (allPagesRadio.isSelected()) {
				rangeType= RANGE_NONE;
				if (cookie==0) break;
			}
			if (pageRangeRadio.isSelected()) {
				rangeType= RANGE_PAGES;
				if (cookie==0) break;
			}
			if (selectionRadio.isSelected()) {
				rangeType= RANGE_SELECTION;
			}
		} while (false);

		// The quality index is stored under ORIENTATION_KEY, and loadSettings reads that key back
		// into the quality combo.
		settings.setString(PAGE_TEXT_KEY, pageRangeField.getText());
		settings.setInt(PAPER_KEY, getPaperIndex());
		settings.setInt(ORIENTATION_KEY, getQualityIndex());
		settings.setBoolean(COLLATE_KEY, collateCheckBox.isSelected());
		settings.setBoolean(DUPLEX_KEY, duplexCheckBox.isSelected());
		settings.setInt(RANGE_MODE_KEY, rangeType);
	}


	//
	// creation of gui
	//

	/** Creates the UI for this dialog. */
	@Override
	protected JComponent createContentComponent() {
		// Stacks the top panel, the check boxes and the range radios in one column, and only the
		// radio panel takes extra height (weighty 1). loadSettings must come last because it
		// writes into widgets that the three builders create.
		final JPanel panel= new JPanel(new GridBagLayout());
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridx= 0;
		gc.gridy= 0;
		gc.weightx= 1;
		gc.weighty= 0;
		gc.fill= GridBagConstraints.HORIZONTAL;
		panel.add(createTopPanel(), gc);

		gc.gridy++;
		// The theme's vertical gap separates each later row from the one above, and the top row
		// gets no inset.
		gc.insets= new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		panel.add(createCheckBoxPanel(), gc);

		gc.gridy++;
		gc.weighty= 1;
		gc.fill= GridBagConstraints.BOTH;
		panel.add(createRadioPanel(), gc);

		loadSettings();
		return panel;
	}

	// Builds top panel with three display options.
	protected JPanel createTopPanel() {
		// Places the page text, paper and card panels side by side. GridBagLayout copies the
		// constraints on add, so changing gc.insets.left later does not move panels already added.
		final JPanel panel= new JPanel(new GridBagLayout());
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridx= 0;
		gc.gridy= 0;
		gc.weightx= 0;
		gc.weighty= 0;
		gc.fill= GridBagConstraints.HORIZONTAL;
		panel.add(createRangeFieldPanel(), gc);

		gc.gridx++;
		gc.fill= GridBagConstraints.HORIZONTAL;
		gc.insets.left= ThemeMetrics.getInstance().getVerticalGap();
		panel.add(createPaperPanel(), gc);

		gc.gridx++;
		gc.fill= GridBagConstraints.HORIZONTAL;
		gc.insets.left= ThemeMetrics.getInstance().getVerticalGap();
		panel.add(createCardPanel(), gc);

		return new TitledPanel(TOP_TITLE, panel, true);
	}
		
	protected JPanel createRangeFieldPanel()
	{
		// Puts a label above a 15-column text field, which is kept in pageRangeField for
		// getPageRangeText, saveSettings and loadSettings.
		final JPanel panel= new JPanel(new GridBagLayout());
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridx= 0;
		gc.gridy= 0;
		gc.weightx= 0;
		gc.weighty= 0;
		gc.fill= GridBagConstraints.NONE;
		gc.anchor= GridBagConstraints.LINE_START;
		panel.add(new JLabel(PAGE_LABEL), gc);

		gc.gridy++;
		gc.fill= GridBagConstraints.HORIZONTAL;
		gc.insets.top= ThemeMetrics.getInstance().getVerticalGap();

		pageRangeField= new JTextField(15);
		panel.add(pageRangeField, gc);

		return panel;
	}

	protected JPanel createPaperPanel() {
		final JPanel panel= new JPanel(new GridBagLayout());
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridx= 0;
		gc.gridy= 0;
		gc.weightx= 0;
		gc.weighty= 0;
		gc.fill= GridBagConstraints.NONE;
		gc.anchor= GridBagConstraints.LINE_START;
		panel.add(new JLabel(PAPER_LABEL), gc);

		gc.gridy++;
		gc.fill= GridBagConstraints.HORIZONTAL;
		gc.insets.top= ThemeMetrics.getInstance().getVerticalGap();

		paperCombo= new JComboBox();
		paperCombo.addItemListener(new PaperComboListener(this));
		// The insertion order differs from getPaperIndex's numbering, so the combo position and
		// the stored index differ.
		paperCombo.addItem(PAPER_LABEL_3);
		paperCombo.addItem(DEFAULT_PAPER_LABEL);
		paperCombo.addItem(PAPER_LABEL_4);
		paperCombo.addItem(PAPER_LABEL_2);
		panel.add(paperCombo, gc);

		return panel;
	}

	/** Creates the card panel at the top. */
	protected JPanel createCardPanel() {
		// Cards are keyed by name, with an empty panel and the quality panel; getDefaultPaperLabel
		// hands listeners the key of the quality card.
		cardLayout= new QCardLayout();
		cardPanel= new JPanel(cardLayout);
		cardPanel.add(new JPanel(), BLANK_CARD_NAME);
		cardPanel.add(createQualityPanel(), DEFAULT_PAPER_LABEL);
		return cardPanel;
	}
		
	protected JPanel createQualityPanel() {
		final JPanel panel= new JPanel(new GridBagLayout());
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridx= 0;
		gc.gridy= 0;
		gc.weightx= 0;
		gc.weighty= 0;
		gc.fill= GridBagConstraints.NONE;
		gc.anchor= GridBagConstraints.LINE_START;
		panel.add(new JLabel(QUALITY_LABEL), gc);

		gc.gridy++;
		gc.fill= GridBagConstraints.HORIZONTAL;
		gc.insets.top= ThemeMetrics.getInstance().getVerticalGap();

		// qualityCombo is only created here, so it exists only after createCardPanel has run.
		qualityCombo= new JComboBox();
		qualityCombo.addItem(QUALITY_LABEL_1);
		qualityCombo.addItem(QUALITY_LABEL_2);
		qualityCombo.addItem(QUALITY_LABEL_3);
		qualityCombo.addItem(QUALITY_LABEL_4);
		panel.add(qualityCombo, gc);

		return panel;
	}

	/** Creates and assembles check-box panel. */
	protected JPanel createCheckBoxPanel() {
		// Places the collate and duplex boxes in one row, with the theme's vertical gap used as
		// the horizontal space between them.
		final JPanel panel= new JPanel(new GridBagLayout());
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridx= 0;
		gc.gridy= 0;
		gc.weightx= 0;
		gc.weighty= 0;
		gc.fill= GridBagConstraints.NONE;

		collateCheckBox= new JCheckBox(COLLATE_LABEL);
		panel.add(collateCheckBox, gc);

		gc.gridx++;
		gc.insets.left= ThemeMetrics.getInstance().getVerticalGap();
		duplexCheckBox= new JCheckBox(DUPLEX_LABEL);
		panel.add(duplexCheckBox, gc);

		return new TitledPanel(OPTIONS_TITLE, panel, true);
	}

	/** Assembles radio panel. */
	protected JPanel createRadioPanel() {
		// The three radios share one ButtonGroup, so at most one is selected, and the if-chains in
		// getSelectedItems and saveSettings rely on that. The all-pages radio spans four columns
		// on row 0. The page-range radio, the from field, the separator and the to field fill row
		// 1, and the selection radio sits alone on row 2.
		final JPanel panel= new JPanel(new GridBagLayout());
		final ButtonGroup bg= new ButtonGroup();
		final GridBagConstraints gc= new GridBagConstraints();
		gc.gridwidth= 4;
		gc.gridheight= 1;
		gc.weightx= 0;
		gc.fill= GridBagConstraints.NONE;
		gc.anchor= GridBagConstraints.LINE_START;
		gc.gridx= 0;
		gc.gridy= 0;
		gc.insets= new Insets(0, 0, 0, 0);

		allPagesRadio= new JRadioButton(ALL_PAGES_LABEL);
		// Each radio and range field gets its own listener, which is given this dialog so it can
		// reach widgets through the static accessors.
		allPagesRadio.addActionListener(new DisableButtonsListener(this));
		panel.add(allPagesRadio, gc);
		bg.add(allPagesRadio);

		gc.gridy= 1;
		gc.gridwidth= 1;
		gc.insets.top= ThemeMetrics.getInstance().getVerticalGap();
		pageRangeRadio= new JRadioButton(PAGE_RANGE_LABEL);
		pageRangeRadio.addActionListener(new PageRangeActionListener(this));
		panel.add(pageRangeRadio, gc);
		bg.add(pageRangeRadio);

		gc.gridx= 1;
		gc.insets.left= ThemeMetrics.getInstance().getVerticalGap();
		fromField= new JTextField(3);
		fromField.addFocusListener(new FocusUpdateListener(this));
		panel.add(fromField, gc);

		gc.gridx= 2;
		panel.add(new JLabel(RANGE_SEPARATOR), gc);

		gc.gridx= 3;
		toField= new JTextField(3);
		toField.addFocusListener(new FormFocusListener(this));
		panel.add(toField, gc);

		gc.gridx= 0;
		gc.gridy= 2;
		gc.insets.left= 0;
		selectionRadio= new JRadioButton(SELECTION_LABEL);
		selectionRadio.addActionListener(new DisableButtonsListener2(this));
		panel.add(selectionRadio, gc);
		bg.add(selectionRadio);
		
		return new TitledPanel(RANGE_TITLE, panel, true);
	} 		
			

	/** Keeps the range fields within 1..page count, with from <= to. */
	private void clampRange() {
		// Clamps both values to 1..max and then lowers from to to. With 10 pages, from 0 and to 12
		// become 1 and 10, and from 7 and to 3 become 3 and 3. A field is rewritten only when its
		// parsed value changed, so non-numeric text, which parses as 1, stays as typed while 1 is
		// in range. With zero pages, both end up 0.
		final int max= pageSource.getChildCount();
		int from= Math.min(Math.max(parseFieldValue(fromField), 1), max);
		int to= Math.min(Math.max(parseFieldValue(toField), 1), max);
		from= Math.min(from, to);
		if (parseFieldValue(fromField) != from) fromField.setText(Integer.toString(from));
		if (parseFieldValue(toField) != to) toField.setText(Integer.toString(to));
	}

	/** @return integer or 1 if field contains no number. */
	private int parseFieldValue(final JTextField field) {
		// Null text, or text that Integer.parseInt rejects such as an empty or space-padded
		// string, yields 1; negative numbers pass through unchanged.
		final String temp= field.getText();
		int result= 1;
		if (temp != null) {
			try {
				result= Integer.parseInt(temp);
			} catch (NumberFormatException e) {
				result= 1;
			}
		}
		return result;
	}


	///
	/// misc
	///	

	public void setSelectionIndex(final int index) {
		// A value of -1 or lower disables the all-pages radio. If that radio was selected, the
		// selection moves to the selection radio so a disabled choice does not stay selected.
		this.selectionIndex= index;
		allPagesRadio.setEnabled(selectionIndex > -1);
		if (!allPagesRadio.isEnabled() && allPagesRadio.isSelected()) {
			selectionRadio.setSelected(true);
		}
	}

	/** Sets the page source and resets the range fields. */
	public void setPageSource(final ItemContainer pageSource) {
		// Resets the range to the whole source, from 1 to the child count. fromField must already
		// exist, so content must have been created first.
		this.pageSource= pageSource;
		fromField.setText(Integer.toString(1));
		toField.setText(Integer.toString(pageSource.getChildCount()));
	}

	/** Load from settings. */
	private void loadSettings() {
		// Restores the widgets with these defaults when a key is absent: collate on, duplex off,
		// paper index 0, quality index 2 and selection mode. When stopFlag is non-zero, the breaks
		// below are skipped and the cases fall through, so the last assignment in each switch
		// wins.
		int cookie= LoggerFactory.stopFlag;
		final Settings settings= Settings.getInstance();

		pageRangeField.setText(settings.getStringOr(PAGE_TEXT_KEY, DEFAULT_PAGE_TEXT));
		collateCheckBox.setSelected(settings.getBooleanOr(COLLATE_KEY, true));
		duplexCheckBox.setSelected(settings.getBooleanOr(DUPLEX_KEY, false));

		// Stored paper values outside 0..3 fall to the default branch, which selects
		// DEFAULT_PAPER_LABEL.
		switch (settings.getIntOr(PAPER_KEY, 0)) {
			default:
			case 0:
				paperCombo.setSelectedItem(DEFAULT_PAPER_LABEL);
				if (cookie==0) break;
			case 1:
				paperCombo.setSelectedItem(PAPER_LABEL_2);
				if (cookie==0) break;
			case 2:
				paperCombo.setSelectedItem(PAPER_LABEL_3);
				if (cookie==0) break;
			case 3:
				paperCombo.setSelectedItem(PAPER_LABEL_4);
		}

		switch (settings.getIntOr(ORIENTATION_KEY, 2)) {
			case 0:
				qualityCombo.setSelectedItem(QUALITY_LABEL_1);
				if (cookie==0) break;
			case 1:
				qualityCombo.setSelectedItem(QUALITY_LABEL_2);
				if (cookie==0) break;
			case 2:
				qualityCombo.setSelectedItem(QUALITY_LABEL_3);
				if (cookie==0) break;
			case 3:
				qualityCombo.setSelectedItem(QUALITY_LABEL_4);
				if (cookie==0) break;
			default:
				qualityCombo.setSelectedItem(DEFAULT_PAPER_LABEL);
		}

		// Unknown mode values select the selection radio.
		switch (settings.getIntOr(RANGE_MODE_KEY, RANGE_SELECTION)) {
			case RANGE_NONE:
				allPagesRadio.setSelected(true);
				if (cookie==0) break;
			case RANGE_PAGES:
				pageRangeRadio.setSelected(true);
				if (cookie==0) break;
			default:
			case RANGE_SELECTION:
				selectionRadio.setSelected(true);
		}

		// The from/to fields stay enabled only when page-range mode was restored.
		if (!pageRangeRadio.isSelected()) {
			toField.setEnabled(false);
			fromField.setEnabled(false);
		}
	}


	// accessors used by the listener classes

	static JTextField getPageRangeField(final PrintOptionsDialog dialog) {
		return dialog.pageRangeField;
	}

	static QCardLayout getCardLayout(final PrintOptionsDialog dialog) {
		return dialog.cardLayout;
	}

	static String getDefaultPaperLabel() {
		return DEFAULT_PAPER_LABEL;
	}

	static JPanel getCardPanel(final PrintOptionsDialog dialog) {
		return dialog.cardPanel;
	}

	static JTextField getToField(final PrintOptionsDialog dialog) {
		return dialog.toField;
	}

	static JTextField getFromField(final PrintOptionsDialog dialog) {
		return dialog.fromField;
	}

	static void clampRangeOf(final PrintOptionsDialog dialog) {
		dialog.clampRange();
	}

	/**
	 * Copies the string into a new char array, and if the string is exactly one character, XORs
	 * that character with 'f'. Other lengths are returned unchanged.
	 */
	private static char[] toXorChars(final String string) {
		final char[] result= string.toCharArray();
		if (result.length == 1) {
			result[0]^= 'f';
		}
		return result;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions, so the array passed in
	 * is modified. It then returns the interned result, so equal keys share one String instance.
	 */
	private static String xorToString(final char[] xorChars) {
		for (int i= 0, max= xorChars.length; i<max; i++) {
			int xor;
			switch (i % 5) {
				case 0: xor= 8; break;
				case 1: xor= 'n'; break;
				case 2: xor= 'W'; break;
				case 3: xor= 'o'; break;
				default: xor= 'f';
			}
			xorChars[i]^= (char)xor;
		}
		return (new String(xorChars)).intern();
	}

}
