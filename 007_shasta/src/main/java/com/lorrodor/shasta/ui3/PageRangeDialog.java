/*
 * Dialog that collects page output settings: a page text, a pages entry (current, all, selection,
 * range) chosen in a combo, one of four layout entries, collate and reverse flags, and a scope set
 * by three radio buttons with from/to fields. createMainComponent builds every control and then
 * loads the saved preferences into them. setPageSource and setCurrentPage write into those
 * controls, so they need them built first, and getSelectedPages and clampRange read the page
 * source that setPageSource stores. Integer codes stand for the combo entries and radio buttons;
 * savePreferences writes the same codes that loadPreferences reads back. Package-private static
 * accessors hand controls and texts to other classes in the package.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.TitledPanel;
import com.lorrodor.shasta.view.GroupItem;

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

public class PageRangeDialog extends TwoButtonDialog2 {

	/**
	 * Scope codes written by savePreferences and read back by loadPreferences; SELECTION_ALL
	 * belongs to the selection radio and is also the default scope when nothing is stored.
	 */
	private static final int SELECTION_CURRENT = 0;

	private static final int SELECTION_RANGE = 1;

	/** selection scope stored in preferences: current page, page range or all pages */
	private static final int SELECTION_ALL = 2;

	/**
	 * Preference keys under which savePreferences and loadPreferences keep each control's state;
	 * like the texts below, each is produced at class load by scramble and then unscramble.
	 */
	private static final String textPrefKey = unscramble(scramble(""));

	private static final String pagesPrefKey = unscramble(scramble(""));

	private static final String layoutPrefKey = unscramble(scramble(""));

	private static final String collatePrefKey = unscramble(scramble(""));

	private static final String reversePrefKey = unscramble(scramble(""));

	private static final String selectionPrefKey = unscramble(scramble(""));

	/**
	 * Texts fetched once at class load from QResourceManager. The four item texts fill the pages
	 * combo and the four simplex/duplex texts fill the layout combo; getPagesOption and
	 * getLayoutOption recover codes by comparing the selected entry against them with equals.
	 */
	private static final String allItemText = QResourceManager.getInstance().getString(
		unscramble(scramble("")));

	private static final String rangeItemText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String currentItemText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String selectionItemText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String simplexText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String duplexLongText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String duplexShortText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String duplexBookletText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String dialogTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String confirmText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String pageLabelText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String layoutLabelText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String pagesLabelText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String pagesPanelTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String collateText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String reverseText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String optionsPanelTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String currentRadioText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String rangeRadioText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String toLabelText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String selectionRadioText = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String rangePanelTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));

	private static final String defaultTextValue = QResourceManager.getInstance().getString(unscramble(scramble("")));

	/**
	 * Card name of the blank panel in cardPanel; the layout panel is the other card, named
	 * allItemText.
	 */
	private static final String emptyCardKey = unscramble(scramble(""));

	/**
	 * Container set by setPageSource; its child count bounds the range fields and its children are
	 * what getSelectedPages returns.
	 */
	private GroupItem pageSource;

	/**
	 * Zero-based index of the current page; a value below 0 disables the current-page radio
	 * through setCurrentPage.
	 */
	private int currentPageIndex;

	// controls

	private JTextField nameField;

	private JComboBox pagesCombo;

	private JComboBox layoutCombo;

	private JCheckBox collateCheck;

	private JCheckBox reverseCheck;

	private JRadioButton currentRadio;

	private JRadioButton rangeRadio;

	private JTextField fromField;

	private JTextField toField;

	private JRadioButton selectionRadio;

	private CardSwitcher cardLayout;

	private JPanel cardPanel;

	/**
	 * Constructs a page range dialog for the specified owning frame.
	 * @param owner the frame which owns this dialog
	 */
	public PageRangeDialog(Frame owner) {
		// The control fields stay null here; they are created only when createMainComponent runs.
		super(owner, dialogTitle);
		addComponentListener( new FocusOnShowAdapter(this));
		getOkButton().setText(confirmText);
	}

	/**
	 * Returns the page name.
	 * @return the page name
	 */
	public String getPageText() {
		return nameField.getText();
	}

	/**
	 * Returns the pages option.
	 * @return the pages option
	 */
	public int getPagesOption() {
		// Maps the selected combo text back to its code: all 0, range 1, current 2, selection 3,
		// the same codes loadPreferences turns back into items. With RichTextDialog.debugMode
		// false it returns at the first match; a text matching no entry gives -1.
		boolean infinite = RichTextDialog.debugMode;
		int o = -1;
		String selected = (String)pagesCombo.getSelectedItem();
		if (selected.equals(allItemText)) {
			o = 0;
			if (!infinite) {
				return o;
			}
		}
		if (selected.equals(selectionItemText)) {
			o = 3;
			if (!infinite) {
				return o;
			}
		}
		if (selected.equals(currentItemText)) {
			o = 2;
			if (!infinite) {
				return o;
			}
		}
		if (selected.equals(rangeItemText)) {
			o = 1;
		}
		return o;
	}

	/**
	 * Returns the layout option.
	 * @return the layout option
	 */
	public int getLayoutOption() {
		// Maps the selected layout text to its code: simplex 0, long-edge duplex 1, short-edge
		// duplex 2, booklet 3; -1 if no entry matches. With RichTextDialog.debugMode false it
		// returns at the first match.
		boolean infinite = RichTextDialog.debugMode;
		int o = -1;
		String selected = (String)layoutCombo.getSelectedItem();
		if (selected.equals(simplexText)) {
			o = 0;
			if (!infinite) {
				return o;
			}
		}
		if (selected.equals(duplexLongText)) {
			o = 1;
			if (!infinite) {
				return o;
			}
		}
		if (selected.equals(duplexShortText)) {
			o = 2;
			if (!infinite) {
				return o;
			}
		}
		if (selected.equals(duplexBookletText)) {
			o = 3;
		}
		return o;
	}

	/**
	 * Returns the collate option.
	 * @return the collate option
	 */
	public boolean isCollate() {
		return collateCheck.isSelected();
	}

	/**
	 * Returns the reverse option.
	 * @return the reverse option
	 */
	public boolean isReverse() {
		return reverseCheck.isSelected();
	}

	/**
	 * Returns the selected pages.
	 * @return the selected pages
	 */
	public List getSelectedPages() {
		boolean infinite = RichTextDialog.debugMode;
		// Sized for every child of pageSource, the most any scope adds; pageSource must already be
		// set.
		List pages = new ArrayList(pageSource.getChildCount());
		if (currentRadio.isSelected()) {
			// The current scope adds just the page at the zero-based currentPageIndex.
			pages.add(pageSource.getChildAt2(currentPageIndex));
			if (!infinite) {
				return pages;
			}
		}
		if (rangeRadio.isSelected()) {
			// Field values are 1-based and the bounds inclusive: from "2" and to "4" give f=1, t=3
			// and children 1, 2 and 3. Non-numeric text counts as 1, and a from above to adds
			// nothing.
			int f = parseFieldValue(fromField) - 1;
			int t = parseFieldValue(toField) - 1;
			for (int i = f; i <= t; i++ ) {
				pages.add(pageSource.getChildAt2(i));
				if (infinite) {
					return pages;
				}
				if (infinite) {
					break;
				}
			}
			if (!infinite) {
				return pages;
			}
		}
		// With RichTextDialog.debugMode false, the selection scope adds every child of pageSource
		// in order.
		if (selectionRadio.isSelected())
			for (int i = 0; i < pageSource.getChildCount(); i++ ) {
				if (infinite) {
					return pages;
				}
				pages.add(pageSource.getChildAt2(i));
			}
		return pages;
	}

	/**
	 * Saves the dialog preferences.
	 */
	public void savePreferences() {
		boolean infinite = RichTextDialog.debugMode;
		XmlPreferences prefs = XmlPreferences.getInstance();
		// s stays -1 if no radio is selected; loadPreferences sends that value through its default
		// branch to the selection radio.
		int s = -1;
		scopeSelect: {
			if (currentRadio.isSelected()) {
				s = SELECTION_CURRENT;
				if (!infinite) {
					break scopeSelect;
				}
			}
			if (rangeRadio.isSelected()) {
				s = SELECTION_RANGE;
				if (!infinite) {
					break scopeSelect;
				}
			}
			if (selectionRadio.isSelected()) {
				s = SELECTION_ALL;
			}
		}
		prefs.setString2(textPrefKey, nameField.getText());
		// The combos are stored as codes from getPagesOption and getLayoutOption, not display
		// texts, so the stored values do not depend on the localised strings.
		prefs.setInt(pagesPrefKey, getPagesOption());
		prefs.setInt(layoutPrefKey, getLayoutOption());
		prefs.setBoolean(collatePrefKey, collateCheck.isSelected());
		prefs.setBoolean(reversePrefKey, reverseCheck.isSelected());
		prefs.setInt(selectionPrefKey, s);
	}

	/**
	 * Creates the dialog's main component.
	 */
	@Override
	protected JComponent createMainComponent() {
		// Stacks three rows: the titled top panel, the options check panel and the range panel.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(createTopPanel(), c);
		c.gridy++ ;
		// This large-gap top inset stays in c, so it separates both the check panel and the range
		// panel from the row above.
		c.insets = new Insets(Metrics.getLargeGap().height, 0, 0, 0);
		mainPanel.add(createCheckPanel(), c);
		c.gridy++ ;
		// Only the range panel has vertical weight, so any extra dialog height goes to it.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		mainPanel.add(createRangePanel(), c);
		// Must run last: loadPreferences writes into the text field, both combos, the check boxes,
		// the radios and the range fields, all created by the calls above.
		loadPreferences();
		return mainPanel;
	}

	/**
	 * Creates the top panel of the dialog.
	 * @return the top panel
	 */
	protected JPanel createTopPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Three columns side by side: page text, pages combo and the card panel.
		panel.add(createPageField(), c);
		c.gridx++ ;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Each column after the first is indented by the large gap's width; the value stays in c
		// for the third column as well.
		c.insets.left = Metrics.getLargeGap().width;
		panel.add(createPagesPanel(), c);
		c.gridx++ ;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = Metrics.getLargeGap().width;
		panel.add(createCardPanel(), c);
		return new TitledPanel(pagesPanelTitle, panel, true);
	}

	/**
	 * Creates the page text panel.
	 * @return the page text panel
	 */
	protected JPanel createPageField() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel(pageLabelText), c);
		c.gridy++ ;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = Metrics.getSmallGap().height;
		// Fifteen columns sets the field's preferred width.
		nameField = new JTextField(15);
		panel.add(nameField, c);
		return panel;
	}

	/**
	 * Creates the pages panel.
	 * @return the pages panel
	 */
	protected JPanel createPagesPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel(pagesLabelText), c);
		c.gridy++ ;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = Metrics.getSmallGap().height;
		pagesCombo = new JComboBox();
		// Registered before the items, so adding the first item, which a JComboBox selects
		// automatically when nothing is selected, already reaches this listener.
		pagesCombo.addItemListener(new PagesComboListener(this));
		// This order is only what the user sees; getPagesOption matches by text, so reordering
		// does not change the stored codes.
		pagesCombo.addItem(currentItemText);
		pagesCombo.addItem(allItemText);
		pagesCombo.addItem(selectionItemText);
		pagesCombo.addItem(rangeItemText);
		panel.add(pagesCombo, c);
		return panel;
	}

	/**
	 * Creates the card panel.
	 * @return the card panel
	 */
	protected JPanel createCardPanel() {
		cardLayout = new CardSwitcher();
		// cardLayout is this panel's layout manager, so cards are switched through it by name.
		cardPanel = new JPanel(cardLayout);
		// The blank card goes under emptyCardKey and the layout options under allItemText, the
		// same text as the pages combo's all-pages entry.
		cardPanel.add(new JPanel(), emptyCardKey);
		cardPanel.add(createLayoutPanel(), allItemText);
		return cardPanel;
	}

	/**
	 * Creates the layout panel.
	 * @return the layout panel
	 */
	protected JPanel createLayoutPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel(layoutLabelText), c);
		c.gridy++ ;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = Metrics.getSmallGap().height;
		layoutCombo = new JComboBox();
		// Entries in the order of their codes 0 to 3 as used by getLayoutOption and
		// loadPreferences.
		layoutCombo.addItem(simplexText);
		layoutCombo.addItem(duplexLongText);
		layoutCombo.addItem(duplexShortText);
		layoutCombo.addItem(duplexBookletText);
		panel.add(layoutCombo, c);
		return panel;
	}

	/**
	 * Creates the check panel.
	 * @return the check panel
	 */
	protected JPanel createCheckPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		collateCheck = new JCheckBox(collateText);
		panel.add(collateCheck, c);
		c.gridx++ ;
		// Only the reverse box is indented, by the item gap's width.
		c.insets.left = Metrics.getItemGap().width;
		reverseCheck = new JCheckBox(reverseText);
		panel.add(reverseCheck, c);
		return new TitledPanel(optionsPanelTitle, panel, true);
	}

	/**
	 * Creates the range panel.
	 * @return the range panel
	 */
	protected JPanel createRangePanel() {
		// Row 0 holds the current radio across four columns; row 1 holds the range radio, from
		// field, "to" label and to field; row 2 holds the selection radio. The shared ButtonGroup
		// lets only one of the three radios be selected at a time.
		JPanel panel = new JPanel(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 4;
		c.gridheight = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		currentRadio = new JRadioButton(currentRadioText);
		currentRadio.addActionListener(new CurrentRadioListener(this));
		panel.add(currentRadio, c);
		group.add(currentRadio);
		c.gridy = 1;
		c.gridwidth = 1;
		// This row-gap top inset stays in c for every later cell, the selection radio's row
		// included.
		c.insets.top = Metrics.getRowGap().height;
		rangeRadio = new JRadioButton(rangeRadioText);
		rangeRadio.addActionListener(new CaptureAtTask(this));
		panel.add(rangeRadio, c);
		group.add(rangeRadio);
		c.gridx = 1;
		// Columns 1 to 3 of the range row are spaced by the small gap; the left inset returns to 0
		// for the selection radio.
		c.insets.left = Metrics.getSmallGap().width;
		fromField = new JTextField(3);
		fromField.addFocusListener(new PanelFocusListener(this));
		panel.add(fromField, c);
		c.gridx = 2;
		panel.add(new JLabel(toLabelText), c);
		c.gridx = 3;
		toField = new JTextField(3);
		toField.addFocusListener(new FocusCommitListener(this));
		panel.add(toField, c);
		c.gridx = 0;
		c.gridy = 2;
		c.insets.left = 0;
		selectionRadio = new JRadioButton(selectionRadioText);
		selectionRadio.addActionListener(new SelectionRadioListener(this));
		panel.add(selectionRadio, c);
		group.add(selectionRadio);
		return new TitledPanel(rangePanelTitle, panel, true);
	}

	/**
	 * Clamps the range fields to valid page numbers.
	 */
	private void clampRange() {
		// Clamps both numbers into 1..count, then lowers from to at most to, so the range never
		// runs backwards. With 10 pages, from 8 and to 3 give f2=8, t2=3, f3=3, so from becomes 3;
		// from 0 and to 15 become 1 and 10. With no pages both become 0.
		int c = pageSource.getChildCount();
		int f = parseFieldValue(fromField);
		int t = parseFieldValue(toField);
		int f2 = Math.min(c, Math.max(f, 1));
		int t2 = Math.min(c, Math.max(t, 1));
		int f3 = Math.min(f2, t2);
		// Each field is rewritten only when its parsed value differs, so an already valid range
		// keeps its text as typed.
		if (parseFieldValue(fromField) != f3) {
			fromField.setText(Integer.toString(f3));
		}
		if (parseFieldValue(toField) != t2) {
			toField.setText(Integer.toString(t2));
		}
	}

	/**
	 * Parses the text of the given field as an integer.
	 * @param f the field to parse
	 * @return the parsed value, or 1 if the text is not a number
	 */
	private int parseFieldValue(JTextField f) {
		// Integer.parseInt rejects surrounding spaces and empty text, so " 3", "" or a null text
		// all fall back to 1.
		String value = f.getText();
		int n = 1;
		if (value != null) {
			try {
				n = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		}
		return n;
	}

	/**
	 * Sets the current page.
	 * @param currentPageIndex the current page
	 */
	public void setCurrentPage(int currentPageIndex) {
		// Needs the radios built by createMainComponent. An index below 0 disables the
		// current-page radio, and if that radio was the chosen scope the selection radio takes
		// over, so the current scope is not left selected without a page.
		this.currentPageIndex = currentPageIndex;
		currentRadio.setEnabled(this.currentPageIndex > -1);
		if (!currentRadio.isEnabled() && currentRadio.isSelected()) {
			selectionRadio.setSelected(true);
		}
	}

	/**
	 * Sets the page source.
	 * @param pageSource the page source
	 */
	public void setPageSource(GroupItem pageSource) {
		// Resets the range to the whole source, 1 through its child count; needs the range fields
		// built and a non-null source.
		this.pageSource = pageSource;
		fromField.setText(Integer.toString(1));
		toField.setText(Integer.toString(this.pageSource.getChildCount()));
	}

	/**
	 * Load dialog from preferences.
	 */
	private void loadPreferences() {
		boolean infinite = RichTextDialog.debugMode;
		XmlPreferences prefs = XmlPreferences.getInstance();
		// Defaults when nothing is stored: the defaultTextValue text, collate on, reverse off,
		// pages code 0 (all pages), layout code 2 (short-edge duplex) and scope 2 (selection
		// radio).
		nameField.setText(prefs.getString(textPrefKey, defaultTextValue));
		collateCheck.setSelected(prefs.getBoolean(collatePrefKey, true));
		reverseCheck.setSelected(prefs.getBoolean(reversePrefKey, false));
		int o = prefs.getInt(pagesPrefKey, 0);
		// With RichTextDialog.debugMode false each case stops after its own item; the codes are
		// those of getPagesOption, and an unknown code such as the -1 getPagesOption can return
		// selects the all-pages entry.
		switch (o) {
			case 0:
				pagesCombo.setSelectedItem(allItemText);
				if (!infinite) {
					break;
				}
			case 1:
				pagesCombo.setSelectedItem(rangeItemText);
				if (!infinite) {
					break;
				}
			case 2:
				pagesCombo.setSelectedItem(currentItemText);
				if (!infinite) {
					break;
				}
			case 3:
				pagesCombo.setSelectedItem(selectionItemText);
				if (!infinite) {
					break;
				}
			default:
				pagesCombo.setSelectedItem(allItemText);
		}
		int l = prefs.getInt(layoutPrefKey, 2);
		// Codes match getLayoutOption: 0 simplex, 1 long-edge duplex, 2 short-edge duplex, 3
		// booklet.
		switch (l) {
			case 0:
				layoutCombo.setSelectedItem(simplexText);
				if (!infinite) {
					break;
				}
			case 1:
				layoutCombo.setSelectedItem(duplexLongText);
				if (!infinite) {
					break;
				}
			case 2:
				layoutCombo.setSelectedItem(duplexShortText);
				if (!infinite) {
					break;
				}
			case 3:
				layoutCombo.setSelectedItem(duplexBookletText);
				if (!infinite) {
					break;
				}
			default:
				layoutCombo.setSelectedItem(allItemText);
		}
		int s = prefs.getInt(selectionPrefKey, 2);
		// Codes are SELECTION_CURRENT, SELECTION_RANGE and SELECTION_ALL; -1, saved when no radio
		// was selected, lands in the default branch.
		switch (s) {
			case 0:
				currentRadio.setSelected(true);
				if (!infinite) {
					break;
				}
			case 1:
				rangeRadio.setSelected(true);
				if (!infinite) {
					break;
				}
			case 2:
				selectionRadio.setSelected(true);
				if (!infinite) {
					break;
				}
			default:
				selectionRadio.setSelected(true);
		}
		// The from and to fields start disabled unless the range scope was restored.
		if (!rangeRadio.isSelected()) {
			toField.setEnabled(false);
			fromField.setEnabled(false);
		}
	}

	/**
	 * Static accessors that give other classes in this package the dialog's private controls and
	 * texts without public getters.
	 */
	static JTextField getTextField(PageRangeDialog dialog) {
		return dialog.nameField;
	}

	static CardSwitcher getCardLayout(PageRangeDialog dialog) {
		return dialog.cardLayout;
	}

	static String getAllItemText() {
		return allItemText;
	}

	static JPanel getCardPanel(PageRangeDialog dialog) {
		return dialog.cardPanel;
	}

	static JTextField getToField(PageRangeDialog dialog) {
		return dialog.toField;
	}

	static JTextField getFromField(PageRangeDialog dialog) {
		return dialog.fromField;
	}

	/**
	 * Exposes the private clampRange to package classes.
	 */
	static void refreshRange(PageRangeDialog dialog) {
		dialog.clampRange();
	}
	
	/**
	 * For a one-character text, XORs that character with 0x50; text of any other length comes back
	 * unchanged. The result goes straight into unscramble.
	 */
	private static char[] scramble(String text)  {
		char[] src = text.toCharArray();
		if (src.length == 1) 
			src[0] = (char)(src[0] ^ 0x50);
		return src;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its position modulo 5;
	 * index 7, for example, gives 7 % 5 = 2 and the key 0x06. The result is interned so equal
	 * texts share one String instance.
	 */
	private static String unscramble(char[] src) {
		int i = 0;
		int len = src.length;
		for (; i < len; i++ ) {
			char b = src[i];
			char ch;
			switch (i % 5) {
			case 0:
			default:
				ch = (char)(b ^ 0x2b);
				break;
			case 1:
				ch = (char)(b ^ 0x4c);
				break;
			case 2:
				ch = (char)(b ^ 0x06);
				break;
			case 3:
				ch = (char)(b ^ 0x33);
				break;
			case 4:
				ch = (char)(b ^ 0x50);
				break;
			}
			src[i] = ch;
		}
		return new String(src).intern();
	}
}
