/*
 * Lets the user choose children of an ItemGroup in one of three modes: the current page, a typed
 * 1-based range, or all pages. The chosen mode is saved to and restored from the PreferenceStore.
 * createRangeOptions builds the radio buttons and text fields, so it must run before
 * setPageSource, setCurrentPage or getSelectedPages, which all use them. getSelectedPages turns
 * the 1-based field text into 0-based child indices. Package-level static accessors give other
 * classes in the package the private fields and the clamping step. Labels and the preference key
 * are resolved once, in the static initializer.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageRangeDialog2 extends TwoButtonDialog implements ActionListener {

	// The various page selection options
	private static final int CURRENT_PAGE_MODE = 0;
	private static final int RANGE_MODE = 1;
	private static final int ALL_PAGES_MODE = 2;

	/**
	 * Key under which savePreference stores the selected mode and createRangeOptions reads it
	 * back.
	 */
	private static final String PREF_KEY;
	private static final String dialogTitle;
	private static final String hintText;
	private static final String currentPageLabel;
	private static final String rangeLabel;
	private static final String separatorLabel;
	private static final String allPagesLabel;
	private static final String panelTitle;

	// The pages to pick from
	private ItemGroup pageSource;

	// The currently selected page number in that group
	private int currentPage;

	private JRadioButton currentPageButton;
	private JRadioButton rangeButton;
	private JTextField rangeFromField, rangeToField;
	private JRadioButton allPagesButton;

	static {
		// Each key is built by prepareKey and decodeString before any dialog exists, so the labels
		// stay fixed for the life of the class.
		PREF_KEY = decodeString(prepareKey(""));

		QResourceManager rm = QResourceManager.getInstance();
		dialogTitle = rm.getString(decodeString(prepareKey("")));
		hintText = rm.getString(decodeString(prepareKey("")));
		currentPageLabel = rm.getString(decodeString(prepareKey("")));
		rangeLabel = rm.getString(decodeString(prepareKey("")));
		separatorLabel = rm.getString(decodeString(prepareKey("")));
		allPagesLabel = rm.getString(decodeString(prepareKey("")));
		panelTitle = rm.getString(decodeString(prepareKey("")));
	}

	/**
	 * Create a page selection dialog
	 * @param parent the parent of the dialog
	 */
	public PageRangeDialog2(Frame parent) {
		super(parent, dialogTitle);
		addComponentListener(new ResizeListener2(this));

		getFirstButton().setText(hintText);
	}

	/**
	 * Range fields hold 1-based numbers and are shifted down by one, so fields 2 and 4 yield
	 * childAt(1) through childAt(3). If from exceeds to, the loop adds nothing, and a non-numeric
	 * field reads as page 1.
	 */
	public List getSelectedPages() {
		ArrayList pages = new ArrayList(pageSource.getChildCount());

		if (currentPageButton.isSelected()) {
			pages.add(pageSource.childAt(currentPage));
		}

		if (rangeButton.isSelected()) {
			int rangeFrom = readPageNumber(rangeFromField) - 1;
			int rangeTo = readPageNumber(rangeToField) - 1;

			for (int i = rangeFrom; i <= rangeTo; i++) {
				pages.add(pageSource.childAt(i));
			}
		}

		if (allPagesButton.isSelected()) {
			for (int i = 0; i < pageSource.getChildCount(); i++) {
				pages.add(pageSource.childAt(i));
			}
		}

		return pages;
	}

	public void savePreference() {
		PreferenceStore preferenceStore = PreferenceStore.getInstance();

		// Stays -1 when no button is selected; on the next load that value falls to the default
		// branch and selects all pages.
		int selectedMode = -1;
		if (currentPageButton.isSelected()) {
			selectedMode = CURRENT_PAGE_MODE;
		} else if (rangeButton.isSelected()) {
			selectedMode = RANGE_MODE;
		} else if (allPagesButton.isSelected()) {
			selectedMode = ALL_PAGES_MODE;
		}

		preferenceStore.setInt(PREF_KEY, selectedMode);
	}

	@Override
	protected JComponent createContent() {
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		content.add(createRangeOptions(), gbc);

		return content;
	}

	protected JPanel createRangeOptions() {
		JPanel opts = new JPanel(new GridBagLayout());
		ButtonGroup modeGroup = new ButtonGroup();

		GridBagConstraints gbc = new GridBagConstraints();
		// The current-page button spans all four columns used by the range row: range button, from
		// field, separator label and to field.
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);

		currentPageButton = new JRadioButton(currentPageLabel);
		currentPageButton.addActionListener(new CurrentPageListener(this));
		opts.add(currentPageButton, gbc);
		modeGroup.add(currentPageButton);

		gbc.gridy++;
		gbc.gridwidth = 1;
		// Every row after the first gets a vertical gap from the theme.
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		rangeButton = new JRadioButton(rangeLabel);
		rangeButton.addActionListener(new RangeListener(this));
		opts.add(rangeButton, gbc);
		modeGroup.add(rangeButton);

		gbc.gridx++;
		// Only the field columns get a left gap; it is reset to 0 before the last row so the
		// all-pages button lines up with the others.
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		rangeFromField = new JTextField(3);
		rangeFromField.addFocusListener(new RangeFromFocusListener2(this));
		opts.add(rangeFromField, gbc);

		gbc.gridx++;
		opts.add(new JLabel(separatorLabel), gbc);

		gbc.gridx++;
		rangeToField = new JTextField(3);
		rangeToField.addFocusListener(new RangeToFocusListener2(this));
		opts.add(rangeToField, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets.left = 0;
		allPagesButton = new JRadioButton(allPagesLabel);
		allPagesButton.addActionListener(new AllPagesListener(this));
		opts.add(allPagesButton, gbc);
		modeGroup.add(allPagesButton);

		// When no value is stored, all pages is chosen, and any unknown stored value also lands in
		// the default branch.
		switch (PreferenceStore.getInstance().getIntOrDefault(PREF_KEY, ALL_PAGES_MODE)) {
		case CURRENT_PAGE_MODE:
			currentPageButton.setSelected(true);
			break;

		case RANGE_MODE:
			rangeButton.setSelected(true);
			break;

		case ALL_PAGES_MODE:
		default:
			allPagesButton.setSelected(true);
			break;
		}

		// Both range fields start disabled unless range mode was restored.
		if (!rangeButton.isSelected()) {
			rangeToField.setEnabled(false);
			rangeFromField.setEnabled(false);
		}

		return new TitledPanel(panelTitle, opts, true);
	}

	/**
	 * Clamps both numbers to 1..pageCount, reading non-numbers as 1. The from field is set to the
	 * smaller clamped value, while the to field keeps its own. With 10 pages, from 12 and to 3
	 * become from 3 and to 3. An empty page source makes both 0. Text is rewritten only when its
	 * parsed value differs.
	 */
	private void clampRange() {
		int pageCount = pageSource.getChildCount();
		int rangeFrom = readPageNumber(rangeFromField);
		int rangeTo = readPageNumber(rangeToField);
		rangeFrom = Math.min(Math.max(rangeFrom, 1), pageCount);
		rangeTo = Math.min(Math.max(rangeTo, 1), pageCount);
		int minVal = Math.min(rangeFrom, rangeTo);
		if (readPageNumber(rangeFromField) != minVal) {
			rangeFromField.setText(Integer.toString(minVal));
		}
		if (readPageNumber(rangeToField) != rangeTo) {
			rangeToField.setText(Integer.toString(rangeTo));
		}
	}

	/**
	 * Read out the current number in a given text field.
	 * @param field the text field to read the number from
	 * @return the number in the field, or <code>1</code> if the field does not contain a valid number
	 */
	private int readPageNumber(JTextField field) {
		// Empty text and numbers outside int range also throw NumberFormatException and read as 1;
		// negative numbers parse and are returned unchanged.
		String s = field.getText();
		int value = 1;
		if (s != null) {
			try {
				value = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				// Do nothing: the user entered a non-number
			}
		}
		return value;
	}

	/**
	 * Set the new current page
	 * @param page the new current page number
	 */
	public void setCurrentPage(int page) {
		// Any negative page disables the current-page option. If that option was selected,
		// choosing all pages deselects it through the ButtonGroup, so getSelectedPages never reads
		// childAt with a negative index.
		currentPage = page;
		currentPageButton.setEnabled(currentPage > -1);
		if (!currentPageButton.isEnabled() && currentPageButton.isSelected()) {
			allPagesButton.setSelected(true);
		}
	}

	/**
	 * Set the page source of the dialog
	 * @param pages the source of pages from which the user is selecting
	 */
	public void setPageSource(ItemGroup pages) {
		// Resets the range to cover every page, from 1 to getChildCount; the fields must already
		// exist from createRangeOptions.
		pageSource = pages;
		rangeFromField.setText(Integer.toString(1));
		rangeToField.setText(Integer.toString(pageSource.getChildCount()));
	}

	/**
	 * These static accessors let other classes in this package reach the private fields and
	 * clampRange without making them public.
	 */
	static JRadioButton getCurrentPageButton( PageRangeDialog2 pageRangeDialog2 ) {
		return pageRangeDialog2.currentPageButton;
	}

	static JTextField getRangeToField( PageRangeDialog2 pageRangeDialog2 ) {
		return pageRangeDialog2.rangeToField;
	}

	static JTextField getRangeFromField( PageRangeDialog2 pageRangeDialog2 ) {
		return pageRangeDialog2.rangeFromField;
	}

	static void refreshRange( PageRangeDialog2 pageRangeDialog2 ) {
		pageRangeDialog2.clampRange();
	}
	
	/**
	 * Only a one-character array is altered, by XOR with 'q'; empty or longer arrays are returned
	 * unchanged.
	 */
	private static char[] prepareKey(String keyText) {
		char[] keyChars = keyText.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] = (char) (keyChars[0] ^ 'q');
		}
		return keyChars;
	}

	/**
	 * Each char is XORed in place with one of five fixed chars chosen by its index modulo 5, so
	 * the pattern repeats every five characters. The result is interned, so equal keys share one
	 * String instance.
	 */
	private static String decodeString(char[] cipherText) {
		for (int i = 0, j = cipherText.length; i < j; i++) {
			char ch = cipherText[i];
			switch (i % 5) {
			case 0: {
				ch = (char) (ch ^ 'w');
				break;
			}
			case 1: {
				ch = (char) (ch ^ 'T');
				break;
			}
			case 2: {
				ch = (char) (ch ^ '.');
				break;
			}
			case 3: {
				ch = (char) (ch ^ '}');
				break;
			}
			default: {
				ch = (char) (ch ^ 'q');
				break;
			}
			}
			cipherText[i] = ch;
		}
		return new String(cipherText).intern();
	}

}
