/*
 * Builds a modal page-setup dialog in which the user edits a working copy of PrintSettings and
 * sees a paginated preview before accepting. showDialog clones the caller's settings, fills the
 * controls through loadSettings, draws the first preview and then blocks in the modal show; once
 * accepted, saveSettings writes the controls back into the caller's object. The create methods
 * build four option sections on the left and the preview column on the right. Spinner changes
 * repaginate directly through stateChanged, and other controls report to an OptionActionListener.
 * Navigation and range listeners reach private state only through the static accessors near the
 * end, and every label and icon comes from a table of encoded resource keys.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.dialog2.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog box for page setup with a print preview.
 */
public class PageSetupDialog extends BaseDialog implements ActionListener, ChangeListener {

	/**
	 * Resolved once, when the class is loaded, through ResourceManager; updatePreview joins these
	 * words with the page numbers to build the "page N of M" text.
	 */
	private static final String pageWord = ResourceManager.getInstance().getString(xorDecodeString(toXorChars("")));
	private static final String ofWord = ResourceManager.getInstance().getString(xorDecodeString(toXorChars("")));
	private static final String acrossLabelText = ResourceManager.getInstance().getString(xorDecodeString(toXorChars("")));
	private static final String downLabelText = ResourceManager.getInstance().getString(xorDecodeString(toXorChars("")));

	/**
	 * Working copy cloned in showDialog; previews and spinner changes write here so that the
	 * caller's object changes only when the dialog is accepted.
	 */
	private PrintSettings settings;
	/**
	 * Container being paginated; clampPageFields and updatePreview read its child count, so it
	 * must be set before loadSettings runs.
	 */
	private PageContainer document;
	/**
	 * Current page being previewed (internally using 0-based indices)
	 */
	private int pageIndex = 0;

	/**
	 * Last computed page count
	 */
	private int pageCount = 0;
	private JCheckBox headerEnabledBox;
	private JTextField headerTextField;
	private JCheckBox footerEnabledBox;
	private JCheckBox pageNumbersBox;
	private JRadioButton portraitButton;
	private JRadioButton landscapeButton;
	private JCheckBox rangeAllBox;
	private JCheckBox selectionBox;
	private JRadioButton rangeAllButton;
	private JRadioButton rangeSomeButton;
	private JTextField startPageField;
	private JTextField endPageField;
	private JRadioButton rangeSelectButton;
	private JSpinner pagesAcross;
	private JSpinner pagesDown;
	private JCheckBox fitToPageBox;
	private PrintPreviewPanel previewPanel;
	private JLabel pageInfoLabel;
	private ActionListener optionListener;
	private JButton okButton;
	private JButton resetButton;
	private JButton cancelButton;
	private boolean cancelled;
	public static boolean orientationSwapped;
	/**
	 * Decoded once, at class load, into resource keys, icon paths and one BorderLayout constraint,
	 * all looked up by index; the index comments are the only link between a call site and its
	 * entry, so reordering entries changes what each control shows.
	 */
	private static String[] encodedStrings = {
			xorDecodeString(toXorChars("")),  // 0
			xorDecodeString(toXorChars("")),  // 1
			xorDecodeString(toXorChars("")),  // 2
			xorDecodeString(toXorChars("")),  // 3
			xorDecodeString(toXorChars("")),  // 4
			xorDecodeString(toXorChars("")),  // 5
			xorDecodeString(toXorChars("")),  // 6
			xorDecodeString(toXorChars("")),  // 7
			xorDecodeString(toXorChars("")),  // 8
			xorDecodeString(toXorChars("")),  // 9
			xorDecodeString(toXorChars("")),  // 10
			xorDecodeString(toXorChars("")),  // 11
			xorDecodeString(toXorChars("")),  // 12
			xorDecodeString(toXorChars("")),  // 13
			xorDecodeString(toXorChars("")),  // 14
			xorDecodeString(toXorChars("")),  // 15
			xorDecodeString(toXorChars("")),  // 16
			xorDecodeString(toXorChars("")),  // 17
			xorDecodeString(toXorChars("")),  // 18
			xorDecodeString(toXorChars("")),  // 19
			xorDecodeString(toXorChars("")),  // 20
			xorDecodeString(toXorChars("")),  // 21
			xorDecodeString(toXorChars("")),  // 22
			xorDecodeString(toXorChars("")),  // 23
			xorDecodeString(toXorChars("")),  // 24
			xorDecodeString(toXorChars("")),  // 25
			xorDecodeString(toXorChars("")),  // 26
			xorDecodeString(toXorChars("")),  // 27
			xorDecodeString(toXorChars("")),  // 28
			xorDecodeString(toXorChars("")),  // 29
			xorDecodeString(toXorChars("")),  // 30
			xorDecodeString(toXorChars("")),  // 31
			xorDecodeString(toXorChars("")),  // 32
			xorDecodeString(toXorChars("")),  // 33
			xorDecodeString(toXorChars("")),  // 34
			xorDecodeString(toXorChars("")),  // 35
			xorDecodeString(toXorChars("")),  // 36
	};


	/**
	 * The third argument makes the dialog modal, which is why show() in showDialog blocks until
	 * the dialog is hidden.
	 */
	public PageSetupDialog(Frame parentFrame) {
		super(parentFrame, ResourceManager.getInstance().getString(encodedStrings[7]), true);
	}

	/**
	 * Override setVisible() to set focus to the default button before displaying.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Focus is requested before the superclass call because, for a modal dialog,
		// super.setVisible(true) does not return until the dialog closes.
		if (visible) {
			okButton.requestFocus();
		}
		super.setVisible(visible);
	}

	@Override
	protected JComponent createButtonPanel() {
		// ComponentFactory fills outButtons, and the code takes the three slots as cancel, OK and
		// reset, in that order; actionPerformed tells the buttons apart by these references, so a
		// new order of labels needs a matching new order here.
		AbstractButton[] outButtons = new AbstractButton[3];
		JPanel panel = ComponentFactory.createButtonRow(
				new String[]{
						encodedStrings[22],
						encodedStrings[20],
						encodedStrings[21],
				}, this, outButtons
		);
		cancelButton = (JButton) outButtons[0];
		okButton = (JButton) outButtons[1];
		resetButton = (JButton) outButtons[2];
		// Registering okButton as the default button makes Enter inside the dialog fire it.
		this.getRootPane().setDefaultButton(okButton);
		return panel;
	}

	@Override
	protected JComponent createContent() {

		// Must be created before the section builders below, because each of them registers this
		// listener on its checkboxes and radio buttons.
		optionListener = new OptionActionListener(this);
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = 0;
		gc.gridy = 0;

		gc.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		mainPanel.add(createHeaderFooterPanel(), gc);
		gc.gridy = 1;
		gc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		mainPanel.add(createLayoutPanel(), gc);

		gc.gridy = 2;
		mainPanel.add(createRangePanel(), gc);

		gc.gridy = 3;
		mainPanel.add(createOptionsPanel(), gc);

		// The preview spans all four rows of the left column and is the only cell with weight, so
		// any extra width or height on resize goes to it.
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 4;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(0, 0, 0, 0);
		mainPanel.add(createPreviewPanel(), gc);

		return mainPanel;
	}

	/**
	 * Three rows: the header checkbox beside a text field that stretches, the footer checkbox
	 * spanning both columns, and the page-number checkbox indented under it by the sub-header
	 * inset.
	 */
	protected JPanel createHeaderFooterPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.WEST;

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		headerEnabledBox = new JCheckBox(ResourceManager.getInstance().getString(encodedStrings[5]));
		headerEnabledBox.addActionListener(optionListener);
		gc.insets = new Insets(0, 0, 0, 0);
		mainPanel.add(headerEnabledBox, gc);

		gc.gridx = 1;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
		headerTextField = new JTextField();
		headerTextField.addFocusListener(new HeaderFieldFocusListener(this));
		mainPanel.add(headerTextField, gc);

		gc.gridx = 0;
		gc.gridy = 1;
		gc.weightx = 0;
		// gridwidth stays 2 for the row after this as well, since it is not reset before the
		// page-number checkbox is added.
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0, 0);
		footerEnabledBox = new JCheckBox(ResourceManager.getInstance().getString(encodedStrings[4]));
		footerEnabledBox.addActionListener(optionListener);
		mainPanel.add(footerEnabledBox, gc);

		gc.gridx = 0;
		gc.gridy = 2;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(ThemeMetrics.getInstance().getSubHeaderInsets().left, ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
		pageNumbersBox = new JCheckBox(ResourceManager.getInstance().getString(encodedStrings[6]));
		pageNumbersBox.addActionListener(optionListener);
		mainPanel.add(pageNumbersBox, gc);

		JPanel outerMostPanel = new JPanel(new BorderLayout());
		outerMostPanel.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(encodedStrings[3])));
		// The inner panel goes into a BorderLayout wrapper so the titled border sits around the
		// padded content; the constraint string is entry 2 of the table, and the other section
		// builders use it the same way.
		outerMostPanel.add(mainPanel, encodedStrings[2]);

		return outerMostPanel;
	}

	/**
	 * Builds the pages-across and pages-down spinners in one row and the portrait and landscape
	 * icon-and-radio pairs in a second row, then stacks them with a glue column that takes the
	 * spare width.
	 */
	protected JPanel createLayoutPanel() {
		boolean oldOrientationControllerState = orientationSwapped;
		JPanel ppanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		ppanel.add(new JLabel(acrossLabelText), gc);
		gc.gridx++;
		gc.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
		pagesAcross = new JSpinner();
		// Each spinner holds whole numbers from 1 to 10 and starts at 1; its change listener is
		// this dialog, so each step repaginates through stateChanged.
		pagesAcross.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		pagesAcross.addChangeListener(this);
		ppanel.add(pagesAcross, gc);
		gc.gridx++;
		gc.insets = new Insets(0, 50, 0, 0);
		ppanel.add(new JLabel(downLabelText), gc);
		gc.gridx++;
		gc.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
		pagesDown = new JSpinner();
		pagesDown.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		pagesDown.addChangeListener(this);
		ppanel.add(pagesDown, gc);

		JPanel opanel = new JPanel(new GridBagLayout());
		// Putting both radio buttons in one ButtonGroup lets only one orientation be selected at a
		// time.
		ButtonGroup paperOrientationGroup = new ButtonGroup();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(0, 0, 0, 0);
		ImageIcon portraitIcon = ResourceManager.getInstance().loadIcon(encodedStrings[36]);
		opanel.add(new JLabel(portraitIcon), gc);

		gc.gridx = 1;
		// Editing gc.insets in place is safe because GridBagLayout stores a clone of the
		// constraints, with its own Insets, on each add, so components added earlier keep their
		// gaps.
		gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		portraitButton = new JRadioButton(ResourceManager.getInstance().getString(encodedStrings[35]));
		portraitButton.addActionListener(optionListener);
		paperOrientationGroup.add(portraitButton);
		opanel.add(portraitButton, gc);

		gc.gridx = 2;
		gc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		ImageIcon landscapeIcon = ResourceManager.getInstance().loadIcon(encodedStrings[34]);
		opanel.add(new JLabel(landscapeIcon), gc);
		gc.gridx = 3;
		gc.weightx = 1;
		gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		gc.fill = GridBagConstraints.HORIZONTAL;
		landscapeButton = new JRadioButton(ResourceManager.getInstance().getString(encodedStrings[33]));
		landscapeButton.addActionListener(optionListener);
		paperOrientationGroup.add(landscapeButton);
		opanel.add(landscapeButton, gc);


		JPanel mpanel = new JPanel(new GridBagLayout());
		mpanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(0, 0, 0, 0);
		mpanel.add(ppanel, gc);
		gc.gridy = 1;
		gc.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
		mpanel.add(opanel, gc);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.weightx = 1;
		gc.gridheight = 2;


		gc.fill = GridBagConstraints.HORIZONTAL;
		// The glue in column 1 spans both rows with weight 1, which pins the spinner and
		// orientation rows to the left edge.
		mpanel.add(Box.createGlue(), gc);

		JPanel outerMostPanel = new JPanel(new BorderLayout());
		outerMostPanel.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(encodedStrings[32])));
		outerMostPanel.add(mpanel, encodedStrings[2]);

		if ((LoggerFactory.stopFlag != 0)) {
			orientationSwapped = !oldOrientationControllerState;
		}

		return outerMostPanel;
	}

	/**
	 * Builds two checkboxes on top and, below them, a row of three page-range radio buttons in one
	 * group, with the start and end page fields placed between the second and third buttons.
	 */
	protected JPanel createRangePanel() {

		boolean oldOrientationControllerState = orientationSwapped;

		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(0, 0, 0, 0);
		gc.anchor = GridBagConstraints.WEST;

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		rangeAllBox = new JCheckBox(ResourceManager.getInstance().getString(encodedStrings[31]));
		rangeAllBox.addActionListener(optionListener);
		mainPanel.add(rangeAllBox, gc);

		gc.gridx = 0;
		gc.gridy = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		gc.insets.left = 0;
		selectionBox = new JCheckBox(ResourceManager.getInstance().getString(encodedStrings[25]));
		selectionBox.addActionListener(optionListener);
		mainPanel.add(selectionBox, gc);


		ButtonGroup rangeGroup = new ButtonGroup();

		JPanel pageRangePanel = new JPanel(new GridBagLayout());
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(0, 0, 0, 0);
		rangeAllButton = new JRadioButton(ResourceManager.getInstance().getString(encodedStrings[30]));
		rangeAllButton.addActionListener(optionListener);
		// Each range button has two listeners: the shared optionListener and a range-specific
		// listener that receives this dialog.
		rangeAllButton.addActionListener(new RangeAllListener(this));
		pageRangePanel.add(rangeAllButton, gc);
		rangeGroup.add(rangeAllButton);

		gc.gridx = 1;
		gc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		rangeSomeButton = new JRadioButton(ResourceManager.getInstance().getString(encodedStrings[29]));
		rangeSomeButton.addActionListener(optionListener);
		rangeSomeButton.addActionListener(new RangeSomeListener(this));
		pageRangePanel.add(rangeSomeButton, gc);
		rangeGroup.add(rangeSomeButton);

		gc.gridx = 2;
		gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		// The start and end fields are three columns wide; their focus listeners receive this
		// dialog and can reach the fields and clampPageFields through the static accessors.
		startPageField = new JTextField(3);
		startPageField.addFocusListener(new StartPageFocusListener(this));
		pageRangePanel.add(startPageField, gc);

		gc.gridx = 3;
		pageRangePanel.add(new JLabel(ResourceManager.getInstance().getString(encodedStrings[26])), gc);

		gc.gridx = 4;
		endPageField = new JTextField(3);
		endPageField.addFocusListener(new EndPageFocusListener(this));
		pageRangePanel.add(endPageField, gc);

		gc.gridx = 5;
		gc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

		rangeSelectButton = new JRadioButton(ResourceManager.getInstance().getString(encodedStrings[28]));
		rangeSelectButton.addActionListener(optionListener);
		rangeSelectButton.addActionListener(new RangeSelectListener(this));
		pageRangePanel.add(rangeSelectButton, gc);
		rangeGroup.add(rangeSelectButton);

		JPanel mpanel = new JPanel(new GridBagLayout());
		mpanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(0, 0, 0, 0);
		mpanel.add(mainPanel, gc);
		gc.gridy = 1;
		gc.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
		mpanel.add(pageRangePanel, gc);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.gridheight = 2;
		mpanel.add(Box.createGlue(), gc);

		JPanel outerMostPanel = new JPanel(new BorderLayout());
		outerMostPanel.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(encodedStrings[27])));
		outerMostPanel.add(mpanel, encodedStrings[2]);

		if (oldOrientationControllerState) {
			LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
		}

		return outerMostPanel;
	}

	/**
	 * A single fit-to-page checkbox, with glue in column 1 that keeps it to the left.
	 */
	protected JPanel createOptionsPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.anchor = GridBagConstraints.WEST;

		gc.gridx = 0;
		gc.gridy = 0;
		fitToPageBox = new JCheckBox(ResourceManager.getInstance().getString(encodedStrings[0]));
		fitToPageBox.addActionListener(optionListener);
		mainPanel.add(fitToPageBox, gc);

		gc.gridx = 1;
		gc.weightx = 1;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(Box.createGlue(), gc);

		JPanel outerMostPanel = new JPanel(new BorderLayout());
		outerMostPanel.setBorder(BorderFactory.createTitledBorder(ResourceManager.getInstance().getString(encodedStrings[1])));
		outerMostPanel.add(mainPanel, encodedStrings[2]);

		return outerMostPanel;
	}

	/**
	 * Builds the preview panel with a row of first, previous, next and last buttons under it and a
	 * bold page-info label under the buttons.
	 */
	protected JPanel createPreviewPanel() {
		ResourceManager rm = ResourceManager.getInstance();
		// Each StateButton takes two icons from the table; each navigation listener gets this
		// dialog and moves pageIndex through the static accessors.
		StateButton firstPageButton = new StateButton(
				rm.loadIcon(encodedStrings[19]),
				rm.loadIcon(encodedStrings[15]));
		firstPageButton.setToolTipText(rm.getString(encodedStrings[13]));
		StateButton backPageButton = new StateButton(
				rm.loadIcon(encodedStrings[12]),
				rm.loadIcon(encodedStrings[9]));
		backPageButton.setToolTipText(rm.getString(encodedStrings[14]));
		StateButton nextPageButton = new StateButton(
				rm.loadIcon(encodedStrings[10]),
				rm.loadIcon(encodedStrings[8])
		);
		nextPageButton.setToolTipText(rm.getString(encodedStrings[18]));
		StateButton lastPageButton = new StateButton(
				rm.loadIcon(encodedStrings[17]),
				rm.loadIcon(encodedStrings[11]));
		lastPageButton.setToolTipText(rm.getString(encodedStrings[16]));
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(0, 10, 0, 10);
		firstPageButton.addActionListener(new FirstPageListener(this));
		buttonPanel.add(firstPageButton, gc);
		gc.gridx = 1;
		backPageButton.addActionListener(new PreviousPageListener(this));
		buttonPanel.add(backPageButton, gc);
		gc.gridx = 2;
		nextPageButton.addActionListener(new NextPageListener(this));
		buttonPanel.add(nextPageButton, gc);
		gc.gridx = 3;
		lastPageButton.addActionListener(new LastPageListener(this));
		buttonPanel.add(lastPageButton, gc);


		JPanel mainPanel = new JPanel(new GridBagLayout());
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(5, 5, 5, 5);
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		// Created at 200 by 200 with weight and BOTH fill, so it grows with the dialog;
		// updatePreview hands it each new Book and page index.
		previewPanel = new PrintPreviewPanel(new Dimension(200, 200), 5);
		mainPanel.add(previewPanel, gc);
		gc.gridy = 1;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		mainPanel.add(buttonPanel, gc);
		gc.gridy = 2;
		pageInfoLabel = new JLabel("");
		Font f = pageInfoLabel.getFont();
		// Built from the current font's name and size so that only the weight changes to bold.
		Font newFont = new Font(f.getFontName(), Font.BOLD, f.getSize());
		pageInfoLabel.setFont(newFont);
		mainPanel.add(pageInfoLabel, gc);
		return mainPanel;
	}

	/**
	 * Runs the dialog box.
	 *
	 * @param settings  a <code>PrintSettings</code> object that will receive the current settings from the dialog and
	 *                  update its objects accordingly.
	 * @param attribs   a <code>PrintRequestAttributeSet</code> object that will hold the results of the page setup.
	 * @param container a PageContainer holding the pages that are being printed.
	 * @return false if there is nothing to print or the dialog was canceled, true otherwise.
	 */
	public boolean showDialog(PrintSettings settings, PrintRequestAttributeSet attribs, PageContainer container) {
		// First make sure there is something to print
		if (container.getChildCount() < 1) {
			// With no child pages the dialog is never shown: an error message box is displayed and
			// false is returned straight away.
			JOptionPane.showMessageDialog(
					null, ResourceManager.getInstance().getString(encodedStrings[23]),
					ResourceManager.getInstance().getString(encodedStrings[24]), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Reset on each run, because only the cancel slot in actionPerformed sets it to true.
		cancelled = false;
		this.settings = (PrintSettings) settings.clone();
		document = container;
		// Centres the window on the screen; for example, a 1920 by 1080 screen and a 600 by 400
		// window give a location of 660, 340.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle winSize = getBounds();
		setLocation(screenSize.width / 2 - winSize.width / 2,
				screenSize.height / 2 - winSize.height / 2);
		// Controls are filled from the caller's object, not the clone, and this must come after
		// document is set because loadSettings ends by clamping against its page count.
		loadSettings(settings);
		updatePreview();
		// Blocks here until the modal dialog is hidden by one of the buttons.
		show();
		if (!isCancelled()) {
			// Only on acceptance are the control values copied into the caller's object;
			// settings.saveSettings() below is the settings object's own method.
			saveSettings(settings);
			if (settings.getPageFormat().getOrientation() == 1) {
				attribs.add(OrientationRequested.PORTRAIT);
				if (orientationSwapped) {
					attribs.add(OrientationRequested.LANDSCAPE);
				}
			} else {
				attribs.add(OrientationRequested.LANDSCAPE);
			}

			settings.saveSettings();
		}
		return (!isCancelled());
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Maps each control to a PrintSettings property as the code pairs them, for example
	 * headerEnabledBox to isCollate and headerTextField to getPrinterName; saveSettings has to use
	 * the same pairs in reverse.
	 */
	private void loadSettings(PrintSettings source) {
		headerEnabledBox.setSelected(source.isCollate());
		headerTextField.setText(source.getPrinterName());
		footerEnabledBox.setSelected(source.isPrintBackground());
		pageNumbersBox.setSelected(source.isPrintBorders());
		pagesAcross.setValue(new Integer(source.getColumns()));
		pagesDown.setValue(new Integer(source.getRows()));
		portraitButton.setSelected(source.getPageFormat().getOrientation() == 0);
		landscapeButton.setSelected(source.getPageFormat().getOrientation() == 1);
		rangeAllBox.setSelected(source.isPrintFooters());
		selectionBox.setSelected(source.isPrintLineNumbers());
		// Mode 0, 1 and 2 select the all, some and select range buttons; the page fields are
		// enabled only in mode 1.
		rangeAllButton.setSelected(source.getMode() == 0);
		rangeSomeButton.setSelected(source.getMode() == 1);
		rangeSelectButton.setSelected(source.getMode() == 2);
		// The top and bottom margins hold 0-based page indices and are shown 1-based, so a stored
		// 0 appears as "1"; saveSettings subtracts the 1 again.
		startPageField.setText(Integer.toString(source.getTopMargin() + 1));
		startPageField.setEnabled(source.getMode() == 1);
		endPageField.setText(Integer.toString(source.getBottomMargin() + 1));
		endPageField.setEnabled(source.getMode() == 1);
		clampPageFields();
		fitToPageBox.setSelected(source.isFitToPage());
	}

	/**
	 * Reads every control back into destination; it is called both on acceptance and on every
	 * preview refresh, with the working copy.
	 */
	private void saveSettings(PrintSettings destination) {

		boolean oldOrientationControllerState = orientationSwapped;

		destination.setCollate(headerEnabledBox.isSelected());
		destination.setPrinterName(headerTextField.getText());
		destination.setPrintBackground(footerEnabledBox.isSelected());
		destination.setPrintBorders(pageNumbersBox.isSelected());
		destination.setRows(((Integer) pagesDown.getValue()).intValue());
		destination.setColumns(((Integer) pagesAcross.getValue()).intValue());
		// Copies is set to columns times rows; for example, 2 across and 3 down gives 6.
		destination.setCopies(destination.getColumns() * destination.getRows());
		if (landscapeButton.isSelected()) {
			destination.getPageFormat().setOrientation(1);
			if (oldOrientationControllerState) {
				destination.getPageFormat().setOrientation(0);
			}
		} else {
			destination.getPageFormat().setOrientation(0);
		}

		destination.setPrintFooters(rangeAllBox.isSelected());
		destination.setPrintLineNumbers(selectionBox.isSelected());

		// If no range button is selected, the mode is left as it was.
		if (rangeAllButton.isSelected()) {
			destination.setMode(0);
		} else if (rangeSomeButton.isSelected()) {
			destination.setMode(1);
		} else if (rangeSelectButton.isSelected()) {
			destination.setMode(2);
		}

		// Unparsable text becomes page 1 and so index 0; nothing here ensures that the start is
		// not after the end.
		destination.setTopMargin(parsePageField(startPageField) - 1);
		destination.setBottomMargin(parsePageField(endPageField) - 1);
		destination.setFitToPage(fitToPageBox.isSelected());
	}

	/**
	 * Interprets a text field as a page number and attempts to parse it properly.  If it can't be parsed
	 * (like "dfasd", or "1.2323948394848982939288") then a 1 is substituted.
	 *
	 * @param field the <code>JTextField</code> that's presumed to contain an integer.
	 * @return the value of the (presumably) integer page specified in field, or 1 if it can't be parsed.
	 */
	private int parsePageField(JTextField field) {
		// Only text that Integer.parseInt accepts in full counts: "", " 3" and "1.5" all give 1,
		// while "0" and "-4" pass through unchanged for the caller to clamp.
		String text = field.getText();
		int out = 1;
		if (text != null) {
			try {
				out = Integer.parseInt(text);
			} catch (NumberFormatException non) {
				out = 1;
			}
		}
		return out;
	}

	/**
	 * Keeps each page field between 1 and the container's child count, rewriting the text only
	 * when the clamped value differs from the parsed one.
	 */
	private void clampPageFields() {
		int tmpPage = parsePageField(startPageField);
		if (tmpPage < 1) tmpPage = 1;
		if (tmpPage >= document.getChildCount()) tmpPage = document.getChildCount();
		// Text that does not parse reads as 1, which equals the clamped 1, so such text is left in
		// the field as is; with 4 pages, "9" is rewritten to "4" and "0" to "1".
		if (tmpPage != parsePageField(startPageField)) {
			startPageField.setText(Integer.toString(tmpPage));
		}

		tmpPage = parsePageField(endPageField);

		if (tmpPage < 1) tmpPage = 1;
		if (tmpPage > document.getChildCount()) tmpPage = document.getChildCount();
		if (tmpPage != parsePageField(endPageField)) {
			endPageField.setText(Integer.toString(tmpPage));
		}
	}

	/**
	 * Repaginates the working copy and shows the current page: settings are refreshed from the
	 * controls, PagePaginator counts the pages, and a new Book is handed to the preview panel.
	 */
	public void updatePreview() {
		saveSettings(settings);
		// This local Book hides the document field, so this.document is the page container and
		// document is the Book being built.
		Book document = new Book();
		PagePaginator paginator = new PagePaginator(settings, this.document);
		pageCount = paginator.getPageCount();
		// Clamping in this order leaves pageIndex at -1 when pageCount is 0, and the label then
		// reads "0 of 0"; with 3 pages, an index of 5 falls back to 2.
		if (pageIndex < 0) pageIndex = 0;
		if (pageIndex >= pageCount) pageIndex = pageCount - 1;
		pageInfoLabel.setText(pageWord + " " + (pageIndex + 1) + " " + ofWord + " " + pageCount);
		// All pageCount pages share the paginator as their painter and the same page format from
		// the working settings.
		document.append(paginator, settings.getPageFormat(), pageCount);
		previewPanel.setBook(document);
		previewPanel.setPageIndex(pageIndex);
		previewPanel.repaint();
	}


	/**
	 * Dispatches on which stored button fired: the OK slot calls approve, the reset slot calls
	 * cancel, and the cancel slot marks the dialog cancelled before calling approve, so
	 * isCancelled in showDialog reports it.
	 */
	public void actionPerformed(ActionEvent ae) {
		boolean oldOrientationControllerState = orientationSwapped;
		Object source = ae.getSource();
		if (source == okButton) {
			approve();
			if (!oldOrientationControllerState) {
				return;
			}
		}
		if (source == resetButton) {
			cancel();
			if (!oldOrientationControllerState) {
				return;
			}
		}
		if (source == cancelButton) {
			cancelled = true;
			approve();
		}
	}

	/**
	 * Called by either spinner; writes both values and their product into the working copy before
	 * repainting the preview.
	 */
	public void stateChanged(ChangeEvent e) {
		settings.setRows(((Integer) pagesDown.getValue()).intValue());
		settings.setColumns(((Integer) pagesAcross.getValue()).intValue());
		settings.setCopies(settings.getColumns() * settings.getRows());
		updatePreview();
	}

	// Accessor methods for use by the listener classes.

	static JTextField getEndPageField(PageSetupDialog source) {
		return source.endPageField;
	}

	static JTextField getStartPageField(PageSetupDialog source) {
		return source.startPageField;
	}

	static void clampFields(PageSetupDialog source) {
		source.clampPageFields();
	}

	/**
	 * Sets pageIndex with no bounds check; out-of-range values are clamped only when updatePreview
	 * next runs.
	 */
	static int setPageIndex(PageSetupDialog source, int newValue) {
		source.pageIndex = newValue;
		return source.pageIndex;
	}

	/**
	 * Post-decrement: it returns the old value, so an index of 2 returns 2 and leaves 1.
	 */
	static int decrementPageIndex(PageSetupDialog source) {
		return source.pageIndex--;
	}

	/**
	 * Post-increment: it returns the old value, so an index of 2 returns 2 and leaves 3.
	 */
	static int incrementPageIndex(PageSetupDialog source) {
		return source.pageIndex++;
	}

	static int getPageCount(PageSetupDialog source) {
		return source.pageCount;
	}

	/**
	 * A one-character string has that character XORed with 118 before decoding; any other length
	 * is passed through as a fresh array from toCharArray.
	 */
	private static char[] toXorChars(String s) {
		char[] out = s.toCharArray();
		if (out.length == 1) {
			out[0] ^= 118;
		}
		return out;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5, then interns the
	 * result so equal decoded strings share one instance.
	 */
	private static String xorDecodeString(char[] encodedString) {
		int encodedLen = encodedString.length;
		char[] arr = encodedString;
		for (int i = 0, n = encodedLen; i < n; i++) {
			char c = arr[i];
			char xor = 118;
			// Positions 0 to 4 use '_', '^', 26, 14 and 118 in turn, and position 5 starts the
			// cycle again with '_'.
			switch (i % 5) {
				case 0:
					xor = '_';
					break;

				case 1:
					xor = '^';
					break;

				case 2:
					xor = 26;
					break;

				case 3:
					xor = 14;
					break;

				default:
					xor = 118;
					break;
			}
			arr[i] = (char) (c ^ xor);
		}
		return new String(arr).intern();
	}

}
