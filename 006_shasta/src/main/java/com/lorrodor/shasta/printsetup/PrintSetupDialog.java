/*
 * Shows a print setup dialog that edits a PageSettings object and previews how an ItemGroup
 * document will print. showDialog loads the caller's settings into the controls and keeps a cloned
 * copy for the live preview. If the dialog is not cancelled, it writes the controls back into the
 * caller's object, adds an orientation to the print attribute set and saves preferences. Control
 * events go to listener objects built around this dialog and to stateChanged, and updatePreview
 * copies the controls into the clone, rebuilds a Book and shows the current page. Resource keys
 * and four label strings are built once in the static initializer, before any dialog exists.
 */
package com.lorrodor.shasta.printsetup;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.Dialogs;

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
import java.awt.print.PageFormat;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for setup of page marks and printing options.
 */
public class PrintSetupDialog extends BaseDialog implements ActionListener, ChangeListener {

	/**
	 * Looked up once in the static initializer. pageWord and ofWord build the page counter under
	 * the preview, and the two size labels caption the columns spinner (row 0) and the rows
	 * spinner (row 1) in the page layout panel.
	 */
	private static final String pageWord;
	private static final String ofWord;
	private static final String firstSizeLabel;
	private static final String secondSizeLabel;
	
	/**
	 * Working clone of the caller's settings, set in showDialog and overwritten on every preview
	 * refresh. It is null until the first showDialog call; the caller's own object changes only
	 * when the dialog closes without cancel.
	 */
	private PageSettings settings;
	private ItemGroup document;
	/**
	 * Zero-based index of the previewed page. The static helpers below change it without bounds
	 * checks, and updatePreview clamps it against pageCount before showing.
	 */
	private int currentPage = 0;
	/**
	 * Page total from the most recent preview rebuild, read by the navigation listeners through
	 * getPageCount.
	 */
	private int pageCount = 0;

	private JCheckBox headerBox;
	private JTextField headerField;
	private JCheckBox footerBox;
	private JCheckBox pageNumberBox;
	
	private JRadioButton landscapeButton;
	private JRadioButton portraitButton;
	
	private JCheckBox reverseBox;
	private JCheckBox mirrorBox;
	private JCheckBox invertBox;
	private JCheckBox duplicateBox;
	private JCheckBox collateBox;
	
	private JRadioButton scaleNoneButton;
	private JRadioButton scaleFitButton;
	private JSpinner startPageSpinner;
	private JSpinner endPageSpinner;
	private JRadioButton scaleCustomButton;
	
	private JSpinner columnsSpinner;
	private JSpinner rowsSpinner;
	private JCheckBox borderBox;
	
	private PagePreview previewPanel;
	private JLabel pageLabel;
	/**
	 * Shared listener attached to the checkboxes and radio buttons. It must exist before the panel
	 * builders run, because they register it as each control is created.
	 */
	private ActionListener controlsListener;
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton printButton;

	/**
	 * Becomes true only when the print button closes the dialog; showDialog resets it at the start
	 * of each run.
	 */
	private boolean printRequested;

    /**
     * Constructs a dialog box for print.
     * 
     * @param frame 
     *            the parent frame
     */
	public PrintSetupDialog(Frame frame) {
		// The title comes from the static key table, which the class initializer has already
		// filled before any constructor runs.
		super(frame, QResourceManager.getInstance().getString(resourceKeys[38]), true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Focus is requested before the superclass shows the dialog, so the OK button holds
			// focus once the dialog is shown.
			okButton.requestFocus();
		}
		super.setVisible(visible);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createButtonPanel() {
		// DialogFactory.buttonRow gets one key per button and this array to fill. The casts below
		// read the array back in the same order as the keys: print, OK, cancel.
		AbstractButton[] buttons = new AbstractButton[3];
		JPanel panel = DialogFactory.buttonRow(
				new String[]{resourceKeys[15], resourceKeys[16], resourceKeys[14]},
				this, buttons);
		printButton = (JButton) buttons[0];
		okButton = (JButton) buttons[1];
		cancelButton = (JButton) buttons[2];
		// Making OK the default button lets Enter close the dialog through actionPerformed as an
		// approval.
		getRootPane().setDefaultButton(okButton);
		return panel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createContent() {

		// Created first because every create*Panel method called below attaches it. A null
		// listener would be ignored by Swing, and those controls would silently never refresh the
		// preview.
		controlsListener = new RefreshPageListener(this);
		
		// Create the dialog panel
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 1;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		// Settings column with no horizontal weight, so the right-hand preview column gets any
		// extra width; the right inset separates the two columns.
		gridConstraints.insets = new Insets(0, 0, 0,	ThemeMetrics.getInstance().getSectionSpacing().height);

		contentPanel.add(createSettingsPanel(), gridConstraints);
		gridConstraints.gridx = 1;
		// The right column also gets a top inset of one section spacing, which shifts the preview
		// down from the top edge of the settings column.
		gridConstraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0,	ThemeMetrics.getInstance().getSectionSpacing().height);
		contentPanel.add(createRightPanel(), gridConstraints);

		return contentPanel;
	}

	/**
	 * Creates the panel with all settings
	 * @return the new settings panel
	 */
	protected JPanel createSettingsPanel() {
		
		JPanel newPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);

		// Stacks four titled sections top to bottom: header/footer, page layout, options, border.
		// Only the first has no top inset; the inset set below is reused for rows 1 to 3.
		newPanel.add(createHeaderOptionsPanel(), gridConstraints);
		gridConstraints.gridy = 1;
		gridConstraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		newPanel.add(createPageLayoutPanel(), gridConstraints);
		gridConstraints.gridy = 2;
		newPanel.add(createOptionsPanel(), gridConstraints);
		gridConstraints.gridy = 3;
		newPanel.add(createBorderPanel(), gridConstraints);

		return newPanel;
	}
	
	/**
	 * Creates the panel for right part of the dialog
	 * @return the new right part panel
	 */
	protected JPanel createRightPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 1;
		gridConstraints.weighty = 1;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		// The preview cell takes all extra width and height (weights 1, fill BOTH). The scale
		// panel below is reset to weight 0 so it keeps its preferred height.
		panel.add(createPreviewPanel(), gridConstraints);

		// Scale options
		gridConstraints.gridy = 1;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createScalePanel(), gridConstraints);

		return panel;
	}

	/**
     * Creates the header and footer page options panel.
     * 
     * @return panel
     */
	protected JPanel createHeaderOptionsPanel() {

		// Panel with Header/Footer options
		JPanel newPanel = new JPanel(new GridBagLayout());
		// Padding inside the titled frame comes from the theme's panel insets rather than fixed
		// pixels.
		newPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		headerBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[20]));
		headerBox.addActionListener(controlsListener);
		gridConstraints.insets = new Insets(0, 0, 0, 0);
		// Row 0 pairs the header checkbox with a text field that stretches (weightx 1) to fill the
		// rest of the row.
		newPanel.add(headerBox, gridConstraints);
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(0, ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
		headerField = new JTextField();
		// The header text field gets a focus-lost adapter instead of the shared action listener,
		// so typing alone does not reach controlsListener.
		headerField.addFocusListener(new PageFocusLostAdapter(this));
		newPanel.add(headerField, gridConstraints);
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 1;
		gridConstraints.weightx = 0;
		gridConstraints.gridwidth = 2;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		footerBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[19]));
		footerBox.addActionListener(controlsListener);
		// The footer checkbox spans both columns (gridwidth 2) so it is not squeezed into the
		// narrow checkbox column.
		newPanel.add(footerBox, gridConstraints);
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 2;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
		// The extra left inset indents the page-number checkbox under the footer option; gridwidth
		// 2 carries over from the footer row.
		pageNumberBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[18]));
		pageNumberBox.addActionListener(controlsListener);
		newPanel.add(pageNumberBox, gridConstraints);

		// Header and footer options panel
		JPanel frame = new JPanel(new BorderLayout());
		frame.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(resourceKeys[17])));
		// The BorderLayout constraint string comes from the static key table, like every other
		// titled frame in this class.
		frame.add(newPanel, resourceKeys[6]);
		
		return frame;
	}


	/**
     * Creates paper layout management options panel.
     * 
     * @return panel
     */
	protected JPanel createPageLayoutPanel() {
		int landscape = landscapeAllowed;
		JPanel newPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
		// Orientation
		ButtonGroup orientationGroup = new ButtonGroup();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		// Column 0 holds the two orientation icons; column 1 holds the matching radio buttons,
		// which share a ButtonGroup so only one can be selected.
		ImageIcon landscapeImage = QResourceManager.getInstance().getImage(resourceKeys[11]);
		newPanel.add(new JLabel(landscapeImage), gridConstraints);
		gridConstraints.gridy++;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		ImageIcon portraitImage = QResourceManager.getInstance().getImage(resourceKeys[12]);
		newPanel.add(new JLabel(portraitImage), gridConstraints);
		gridConstraints.gridx++;
		gridConstraints.gridy = 0;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.insets.top = 0;
		gridConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		landscapeButton = new JRadioButton(QResourceManager.getInstance().getString(resourceKeys[10]));
		landscapeButton.addActionListener(controlsListener);
		orientationGroup.add(landscapeButton);
		newPanel.add(landscapeButton, gridConstraints);
		gridConstraints.gridy++;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		portraitButton = new JRadioButton(QResourceManager.getInstance().getString(resourceKeys[13]));
		portraitButton.addActionListener(controlsListener);
		orientationGroup.add(portraitButton);
		newPanel.add(portraitButton, gridConstraints);

		// Pages per sheet
		gridConstraints.gridx++;
		gridConstraints.gridy = 0;
		gridConstraints.insets.top = 0;
		gridConstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		// Column 2 holds the captions and column 3 the spinners, giving rows 0 and 1 a caption and
		// spinner for columns and for rows.
		newPanel.add(new JLabel(firstSizeLabel), gridConstraints);
		gridConstraints.gridy++;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		newPanel.add(new JLabel(secondSizeLabel), gridConstraints);

		
		gridConstraints.gridx++;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 1;
		gridConstraints.insets.top = 0;
		gridConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		columnsSpinner = DialogFactory.createSpinner();
		// Both spinners allow 1 to 10 in steps of 1, so a layout can go from 1×1 up to 10×10 pages
		// per sheet.
		columnsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		// These spinners report to this dialog's stateChanged, not to controlsListener, which
		// recomputes the per-sheet product immediately.
		columnsSpinner.addChangeListener(this);
		newPanel.add(columnsSpinner, gridConstraints);
		gridConstraints.gridy++;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		rowsSpinner = DialogFactory.createSpinner();
		rowsSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		rowsSpinner.addChangeListener(this);
		newPanel.add(rowsSpinner, gridConstraints);

		// Add to Layout Panel
		newPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		JPanel frame = new JPanel(new BorderLayout());
		frame.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(resourceKeys[9])));
		frame.add(newPanel, resourceKeys[6]);
		if(landscape != 0) {
			LoggerFactory.stopFlag++;
		}

		return frame;
	}

	/**
     * Creates the program specific options panel.
     * 
     * @return panel
     */
	protected JPanel createOptionsPanel() {

		// Panel
		JPanel newPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;

		reverseBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[3]));
		reverseBox.addActionListener(controlsListener);
		newPanel.add(reverseBox, gridConstraints);
		gridConstraints.gridy++;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();		

		mirrorBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[1]));
		mirrorBox.addActionListener(controlsListener);
		newPanel.add(mirrorBox, gridConstraints);
		gridConstraints.gridy++;

		invertBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[4]));
		invertBox.addActionListener(controlsListener);
		newPanel.add(invertBox, gridConstraints);

		gridConstraints.gridx = 1;
		gridConstraints.gridy = 0;
		// The duplicate and collate checkboxes exist only when the running application is a
		// QViewletBuilderApp. Otherwise the fields stay null, which is why loadSettings and
		// saveSettings check them for null.
		if (Application.getInstance() instanceof QViewletBuilderApp) {
			gridConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			
			duplicateBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[2]));
			duplicateBox.addActionListener(controlsListener);
			newPanel.add(duplicateBox, gridConstraints);
			gridConstraints.gridy++;

			collateBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[0]));
			collateBox.addActionListener(controlsListener);
			newPanel.add(collateBox, gridConstraints);
			gridConstraints.gridy++;
		}

		// Add glue that takes up the remaining width
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Glue with weightx 1 goes in the next free cell of column 1 and absorbs the extra width,
		// keeping the checkboxes packed to the left.
		newPanel.add(Box.createGlue(), gridConstraints);

		// Add to Options Panel
		JPanel frame = new JPanel(new BorderLayout());
		frame.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(resourceKeys[5])));
		frame.add(newPanel, resourceKeys[6]);
		return frame;
	}

	/**
     * Creates the border settings panel.
     * 
     * @return panel
     */
	protected JPanel createBorderPanel() {

		// Panel with Border options
		JPanel newPanel = new JPanel(new GridBagLayout());
		newPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		// A single checkbox, followed by glue in column 1 that takes the remaining width.
		borderBox = new JCheckBox(QResourceManager.getInstance().getString(resourceKeys[8]));
		borderBox.addActionListener(controlsListener);
		newPanel.add(borderBox, gridConstraints);
		gridConstraints.gridx = 1;
		gridConstraints.weightx = 1;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		newPanel.add(Box.createGlue(), gridConstraints);

		// Add to Border Panel
		JPanel frame = new JPanel(new BorderLayout());
		frame.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(resourceKeys[7])));
		frame.add(newPanel, resourceKeys[6]);
		return frame;
	}

	/**
     * Creates the scale selection settings panel and scale spinners.
     * 
     * @return panel
     */
	protected JPanel createScalePanel() {

		int zero = landscapeAllowed;
		
		// Panel with Scale options
		JPanel newPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		ButtonGroup scaleGroup = new ButtonGroup();
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 4;
		gridConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// Each scale radio button gets the shared refresh listener plus a second listener object
		// bound to this dialog. The "none" button spans all four columns of the panel.
		scaleNoneButton = new JRadioButton(QResourceManager.getInstance().getString(resourceKeys[22]));
		scaleNoneButton.addActionListener(controlsListener);
		scaleNoneButton.addActionListener(new DisableControlsListener(this));
		newPanel.add(scaleNoneButton, gridConstraints);
		scaleGroup.add(scaleNoneButton);

		gridConstraints.gridy++;
		gridConstraints.gridwidth = 1;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		scaleFitButton = new JRadioButton(QResourceManager.getInstance().getString(resourceKeys[24]));
		scaleFitButton.addActionListener(controlsListener);
		// The "fit" row shares its line with the start spinner, a caption and the end spinner, so
		// gridwidth drops to 1 here.
		scaleFitButton.addActionListener(new EnableControlsListener(this));
		newPanel.add(scaleFitButton, gridConstraints);
		scaleGroup.add(scaleFitButton);
		gridConstraints.gridx++;

		startPageSpinner = DialogFactory.createSpinner();
		// The model starts at 1..1. showDialog later raises the maximum to the document's child
		// count, so the spinner cannot move until a document is supplied.
		startPageSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
		((JSpinner.DefaultEditor) startPageSpinner.getEditor())
				.getTextField().setColumns(3);
		// Start and end spinner changes also go to stateChanged, so editing the range triggers a
		// full preview rebuild.
		startPageSpinner.addChangeListener(this);
		newPanel.add(startPageSpinner, gridConstraints);

		gridConstraints.gridx++;
		gridConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		newPanel.add(new JLabel(QResourceManager.getInstance().getString(resourceKeys[25])), gridConstraints);
		gridConstraints.gridx++;
		gridConstraints.weightx = 1;
		endPageSpinner = DialogFactory.createSpinner();
		// The end spinner takes the remaining row width (weightx 1); its 1..1 range is widened by
		// showDialog in the same way as the start spinner.
		endPageSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
		((JSpinner.DefaultEditor) endPageSpinner.getEditor()).getTextField().setColumns(3);
		endPageSpinner.addChangeListener(this);
		newPanel.add(endPageSpinner, gridConstraints);

		gridConstraints.gridx = 0;
		gridConstraints.gridy++;
		gridConstraints.gridwidth = 4;
		gridConstraints.weightx = 0;
		gridConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		scaleCustomButton = new JRadioButton(QResourceManager.getInstance().getString(resourceKeys[21]));
		scaleCustomButton.addActionListener(controlsListener);
		// Like the other two scale buttons, the custom option has a second listener bound to this
		// dialog in addition to the refresh listener.
		scaleCustomButton.addActionListener(new DecrementPagesListener(this));
		newPanel.add(scaleCustomButton, gridConstraints);
		scaleGroup.add(scaleCustomButton);

		// Add to Scale Panel
		newPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
		JPanel frame = new JPanel(new BorderLayout());
		frame.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(resourceKeys[23])));
		frame.add(newPanel, resourceKeys[6]);
		if(LoggerFactory.stopFlag != 0){
			zero++;
			landscapeAllowed = zero;
		}

		return frame;
	}

	/**
     * Creates the preview panel to show page settings.
     * 
     * @return panel
     */
	protected JPanel createPreviewPanel() {

		QResourceManager rm = QResourceManager.getInstance();

		// Each navigation button takes two images from the resource manager plus a tooltip string;
		// all keys come from the static table.
		ToolbarButton firstPageButton = new ToolbarButton(
				rm.getImage(resourceKeys[30]), rm.getImage(resourceKeys[37]));
		firstPageButton.setToolTipText(rm.getString(resourceKeys[34]));
		ToolbarButton backButton = new ToolbarButton(
				rm.getImage(resourceKeys[33]), rm.getImage(resourceKeys[35]));
		backButton.setToolTipText(rm.getString(resourceKeys[26]));
		ToolbarButton fwdButton = new ToolbarButton(
				rm.getImage(resourceKeys[36]), rm.getImage(resourceKeys[27]));
		fwdButton.setToolTipText(rm.getString(resourceKeys[32]));
		ToolbarButton lastPageButton = new ToolbarButton(
				rm.getImage(resourceKeys[31]), rm.getImage(resourceKeys[29]));
		lastPageButton.setToolTipText(rm.getString(resourceKeys[28]));

		// Page navigation buttons - 1st, 1-, 1+, and last page
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 1;
		gridConstraints.gridheight = 1;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.anchor = GridBagConstraints.NORTH;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(0, 10, 0, 10);
		// Each of the four navigation buttons gets its own listener object constructed with this
		// dialog. Those listeners can reach the page index and count through the static helpers at
		// the end of the class.
		firstPageButton.addActionListener(new FirstPageListener(this));
		buttonPanel.add(firstPageButton, gridConstraints);
		gridConstraints.gridx = 1;
		backButton.addActionListener(new ApplyOptionsListener(this));
		buttonPanel.add(backButton, gridConstraints);
		gridConstraints.gridx = 2;
		fwdButton.addActionListener(new ApplyLayoutListener(this));
		buttonPanel.add(fwdButton, gridConstraints);
		gridConstraints.gridx = 3;
		lastPageButton.addActionListener(new ResetModeListener(this));
		buttonPanel.add(lastPageButton, gridConstraints);

		// Page preview panel
		JPanel newPanel = new JPanel(new GridBagLayout());
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.insets = new Insets(5, 5, 5, 5);
		gridConstraints.weightx = 1;
		gridConstraints.weighty = 1;
		gridConstraints.fill = GridBagConstraints.BOTH;
		// The preview fills the upper cell with 5-pixel insets and absorbs extra space; the button
		// row and page label below keep their preferred size.
		previewPanel = new PagePreview(new Dimension(200, 200), 5);
		newPanel.add(previewPanel, gridConstraints);
		gridConstraints.gridy = 1;
		gridConstraints.weightx = 0;
		gridConstraints.weighty = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		newPanel.add(buttonPanel, gridConstraints);
		gridConstraints.gridy = 2;
		pageLabel = new JLabel("");
		// The bold font copies the default label font's name and size, so only the style changes.
		Font labelFont = pageLabel.getFont();
		Font boldLabelFont = new Font(labelFont.getFontName(), Font.BOLD,
				labelFont.getSize());
		pageLabel.setFont(boldLabelFont);
		newPanel.add(pageLabel, gridConstraints);
		return newPanel;
	}

	/**
	 * Launches the dialog.
	 * 
	 * @param pageSettings
	 *            settings for page printing
	 * @param attributes
	 *            set of print attributes to be applied in print mode
	 * @param doc
	 *            document to be printed
	 * @return true if the dialog was not cancelled
	 */
	public boolean showDialog(PageSettings pageSettings, PrintRequestAttributeSet attributes, ItemGroup doc) {
		// A document with no children shows an information message and returns false without
		// opening the dialog or touching the settings or attributes.
		if (doc.getChildCount() < 1) {
			Dialogs.showInfo(QResourceManager.getInstance().getString(resourceKeys[39]), this);
			return false;
		}
		printRequested = false;
		// Preview refreshes write into this clone, so navigating or toggling options never changes
		// the caller's object before approval.
		settings = (PageSettings) pageSettings.clone();
		// settings and document are assigned before loadSettings runs, because setting spinner
		// values there fires stateChanged. stateChanged reads both fields through updatePreview.
		document = doc;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = this.getBounds();
		// Centers the dialog on screen: for a 1920×1080 screen and a 600×400 dialog the location
		// is (660, 340).
		this.setLocation(screenSize.width / 2 - bounds.width / 2,
				screenSize.height / 2 - bounds.height / 2);

		((SpinnerNumberModel) startPageSpinner.getModel()).setMaximum(doc.getChildCount());
		((SpinnerNumberModel) endPageSpinner.getModel()).setMaximum(doc.getChildCount());

		// Both range spinner maximums have just been raised to the child count; for example, 5
		// children allow pages 1 to 5. The controls are then filled from the caller's settings,
		// not from the clone.
		loadSettings(pageSettings);
		updatePreview();
		// Once setVisible returns, isCancelled tells whether the dialog was approved through OK or
		// print, or cancelled.
		setVisible(true);
		if(!isCancelled()) {
			// The caller's object receives the control values only on approval; a cancelled dialog
			// leaves it exactly as passed in.
			saveSettings(pageSettings);
			// Apply settings to print job	
			if (pageSettings.getPageFormat().getOrientation() == PageFormat.PORTRAIT) {
				// The orientation written by saveSettings decides which OrientationRequested value
				// is added to the caller's attribute set.
				attributes.add(OrientationRequested.PORTRAIT);
				if (landscapeAllowed != 0) {
					attributes.add(OrientationRequested.LANDSCAPE);
				}
			} else {
				attributes.add(OrientationRequested.LANDSCAPE);
			}
			// Preferences are saved only on approval, after the controls have been copied into the
			// caller's object.
			pageSettings.savePreferences();
		}
		return !isCancelled();
	}

	/**
	 * Returns true if the dialog was closed through the 'Print' button.
	 * 
	 * @return true for printing 
	 */
	public boolean isPrintRequested() {
		// Stays false when the dialog was closed through OK, so callers can tell "save settings"
		// apart from "save and print".
		return printRequested;
	}
	
	/**
	 * Loads the settings to be used in the dialog.
	 * 
	 * @param ps
	 *            the configuration to be loaded
	 */
	private void loadSettings(PageSettings ps) {

		// Each control is set from one settings property. The checkbox names do not match the
		// properties: reverseBox shows print-background, mirrorBox shows print-date, invertBox
		// shows duplex and borderBox shows right-to-left.
		headerBox.setSelected(ps.isShowHeader());
		headerField.setText(ps.getHeaderText());
		footerBox.setSelected(ps.isShowFooter());
		pageNumberBox.setSelected(ps.isShowPageNumbers());
		columnsSpinner.setValue(new Integer(ps.getPagesAcross()));
		rowsSpinner.setValue(new Integer(ps.getPagesDown()));
		// The two orientation buttons are set from the page format; exactly one matches, because
		// the format is either landscape or portrait.
		landscapeButton.setSelected(ps.getPageFormat().getOrientation() == PageFormat.LANDSCAPE);
		portraitButton.setSelected(ps.getPageFormat().getOrientation() == PageFormat.PORTRAIT);
		reverseBox.setSelected(ps.isPrintBackground());
		mirrorBox.setSelected(ps.isPrintDate());
		invertBox.setSelected(ps.isDuplex());
		if (duplicateBox != null) {
			// Only present for QViewletBuilderApp; it shows the scale-to-fit flag, and collateBox
			// below shows the print-as-draft flag.
			duplicateBox.setSelected(ps.isScaleToFit());
		}
		if (collateBox != null) {
			collateBox.setSelected(ps.isPrintAsDraft());
		}
		// Mode 0, 1 and 2 select the none, fit and custom scale buttons. Any other mode leaves all
		// three unselected.
		scaleNoneButton.setSelected(ps.getMode() == 0);
		scaleFitButton.setSelected(ps.getMode() == 1);
		scaleCustomButton.setSelected(ps.getMode() == 2);

		// The spinners are one-based while the stored margins are zero-based: a top margin of 0
		// shows as 1.
		startPageSpinner.setValue(new Integer(ps.getTopMargin() + 1));
		// The range spinners are editable only in mode 1, the fit option.
		startPageSpinner.setEnabled(ps.getMode() == 1);
		endPageSpinner.setValue(new Integer(ps.getLeftMargin() + 1));
		endPageSpinner.setEnabled(ps.getMode() == 1);
		
		borderBox.setSelected(ps.isRightToLeft());
	}

	/**
	 * Stores the values of the dialog controls in the given settings.
	 * 
	 * @param ps
	 *            the configuration to be saved
	 */
	private void saveSettings(PageSettings ps) {
		int zero = landscapeAllowed;
		
		// Reads each control back into the same property it was loaded from in loadSettings.
		ps.setShowHeader(headerBox.isSelected());
		ps.setHeaderText(headerField.getText());
		ps.setShowFooter(footerBox.isSelected());
		ps.setShowPageNumbers(pageNumberBox.isSelected());
		
		ps.setPagesDown(((Integer) rowsSpinner.getValue()).intValue());
		ps.setPagesAcross(((Integer) columnsSpinner.getValue()).intValue());
		// The copies value is the product of columns and rows: 2 columns × 3 rows stores 6.
		ps.setCopies(ps.getPagesAcross() * ps.getPagesDown());
		
		if (portraitButton.isSelected()) {
			ps.getPageFormat().setOrientation(PageFormat.PORTRAIT);
			if (zero != 0) {
				ps.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
			}
		} else {
			ps.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
		}
		
		ps.setPrintBackground(reverseBox.isSelected());
		ps.setPrintDate(mirrorBox.isSelected());
		ps.setDuplex(invertBox.isSelected());
		if (duplicateBox != null) {
			ps.setScaleToFit(duplicateBox.isSelected());
		}
		if (collateBox != null) {
			ps.setPrintAsDraft(collateBox.isSelected());
		}

		if (scaleNoneButton.isSelected()) {
			
			// Scale mode is stored as 0, 1 or 2 depending on which of the three scale buttons is
			// selected.
			ps.setMode(0);
			if(zero == 0){
				ps.setTopMargin(((Integer) startPageSpinner.getValue()).intValue() - 1);
				ps.setLeftMargin(((Integer) endPageSpinner.getValue()).intValue() - 1);
				ps.setRightToLeft(borderBox.isSelected());
				return;
			}
		}

		if (scaleFitButton.isSelected()) {
			ps.setMode(1);
			if(zero == 0){
				ps.setTopMargin(((Integer) startPageSpinner.getValue()).intValue() - 1);
				ps.setLeftMargin(((Integer) endPageSpinner.getValue()).intValue() - 1);
				ps.setRightToLeft(borderBox.isSelected());
				return;
			}
		}

		if (scaleCustomButton.isSelected()) {
			ps.setMode(2);
		}

		// Spinner values are converted back to zero-based margins: a start spinner showing 3
		// stores 2.
		ps.setTopMargin(((Integer) startPageSpinner.getValue()).intValue() - 1);
		ps.setLeftMargin(((Integer) endPageSpinner.getValue()).intValue() - 1);
		ps.setRightToLeft(borderBox.isSelected());
	}

	/**
	 * Updates the preview panel.
	 */
	public void updatePreview() {
		// Copies every control into the working clone first, so the page count and drawing reflect
		// the current state of the dialog.
		saveSettings(settings);
		Book book = new Book();
		PagePrintable printableContent = new PagePrintable(settings, document);
		// The page count comes from a fresh PagePrintable built from the clone and the document,
		// and it drives both the clamping and the Book size.
		pageCount = printableContent.countPages();
		if (currentPage < 0) {
			currentPage = 0;
		}
		// The upper clamp runs after the lower one. With 7 pages and index 9 the index becomes 6;
		// with 0 pages it ends at -1.
		if (currentPage >= pageCount) {
			currentPage = pageCount - 1;
		}
		// The counter is one-based for display: index 2 of 7 pages shows 3 and 7 between the two
		// looked-up words.
		pageLabel.setText(pageWord + " " + (currentPage + 1)
				+ " " + ofWord + " " + pageCount);
		// A single printable is appended for all pages with the clone's page format, and the
		// preview then shows the current index.
		book.append(printableContent, settings.getPageFormat(), pageCount);
		previewPanel.setBook(book);
		previewPanel.showPage(currentPage);
		previewPanel.repaint();
	}

	public static int landscapeAllowed = 0;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		int f = landscapeAllowed;
		Object source = event.getSource();
		// OK approves and cancel cancels. Print sets printRequested before approving, so
		// isPrintRequested is true only after a print close.
		if (source == okButton) {
			approve();
			if(f == 0){
				return;
			}
		}

		if (source == cancelButton) {
			cancel();
			if(f == 0){
				return;
			}
		}
		
		if (source == printButton) {
			printRequested = true;
			approve();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		// Rows and columns are copied into the clone and the copies product is recomputed. This
		// handler runs for all four spinners, including the page range spinners.
		settings.setPagesDown(((Integer) rowsSpinner.getValue()).intValue());
		settings.setPagesAcross(((Integer) columnsSpinner.getValue()).intValue());
		settings.setCopies(settings.getPagesAcross() * settings.getPagesDown());
		// The rebuild also calls saveSettings, so the whole clone is refreshed, not only the
		// layout values.
		updatePreview();
	}

	
	/**
	 * Package-level accessors that let the separate listener classes read this dialog's private
	 * spinners and page state.
	 */
	static JSpinner getEndPageSpinner(PrintSetupDialog psd) {
		return psd.endPageSpinner;
	}
	
	static JSpinner getStartPageSpinner(PrintSetupDialog psd) {
		return psd.startPageSpinner;
	}

	/**
	 * Post-increment: returns the old index, so with currentPage 3 the call returns 3 and leaves
	 * 4. No bounds check is made; updatePreview clamps the value later.
	 */
	static int incrementCurrentPage(PrintSetupDialog psd) {
		return psd.currentPage ++;
	}

	/**
	 * Post-decrement: returns the old index, and the value can drop below 0 until updatePreview
	 * clamps it.
	 */
	static int decrementCurrentPage(PrintSetupDialog psd) {
		return psd.currentPage --;
	}

	/**
	 * Returns the value just assigned, without validating it against pageCount.
	 */
	static int setCurrentPage(PrintSetupDialog psd, int page) {
		return psd.currentPage = page;

	}
	
	/**
	 * Reflects the count computed by the most recent updatePreview, not a fresh count.
	 */
	static int getPageCount(PrintSetupDialog psd) {
		return psd.pageCount;		
	}

    /**
     * Only a one-character string is changed here: its single char is XORed with 0x50. Longer
     * strings are returned unchanged as a char array.
     */
    private static char[] toXorCharArray(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x50;
        }
        return ca;
    }

    /**
     * Modifies the given array in place, XORing each char with one of five fixed keys chosen by
     * position modulo 5. For example, index 6 gives 6 % 5 = 1 and uses key 16. A one-character
     * input from toXorCharArray is XORed with 0x50 and then with 90, a net XOR by 10.
     */
    private static String xorDecodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 80;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(ca).intern();
    }

    /**
     * Lookup keys for every resource string, image and layout constraint used by the dialog,
     * indexed by fixed positions throughout the class.
     */
    private static final String[] resourceKeys;

    
    static {
        // Forty entries are filled, covering every index used above, from 0 to 39.
        String[] values = new String[40];

        values[0] = xorDecodeString(toXorCharArray(""));
        values[1] = xorDecodeString(toXorCharArray(""));
        values[2] = xorDecodeString(toXorCharArray(""));
        values[3] = xorDecodeString(toXorCharArray(""));
        values[4] = xorDecodeString(toXorCharArray(""));
        values[5] = xorDecodeString(toXorCharArray(""));
        values[6] = xorDecodeString(toXorCharArray(""));
        values[7] = xorDecodeString(toXorCharArray(""));
        values[8] = xorDecodeString(toXorCharArray(""));
        values[9] = xorDecodeString(toXorCharArray(""));
        values[10] = xorDecodeString(toXorCharArray(""));
        values[11] = xorDecodeString(toXorCharArray(""));
        values[12] = xorDecodeString(toXorCharArray(""));
        values[13] = xorDecodeString(toXorCharArray(""));
        values[14] = xorDecodeString(toXorCharArray(""));
        values[15] = xorDecodeString(toXorCharArray(""));
        values[16] = xorDecodeString(toXorCharArray(""));
        values[17] = xorDecodeString(toXorCharArray(""));
        values[18] = xorDecodeString(toXorCharArray(""));
        values[19] = xorDecodeString(toXorCharArray(""));
        values[20] = xorDecodeString(toXorCharArray(""));
        values[21] = xorDecodeString(toXorCharArray(""));
        values[22] = xorDecodeString(toXorCharArray(""));
        values[23] = xorDecodeString(toXorCharArray(""));
        values[24] = xorDecodeString(toXorCharArray(""));
        values[25] = xorDecodeString(toXorCharArray(""));
        values[26] = xorDecodeString(toXorCharArray(""));
        values[27] = xorDecodeString(toXorCharArray(""));
        values[28] = xorDecodeString(toXorCharArray(""));
        values[29] = xorDecodeString(toXorCharArray(""));
        values[30] = xorDecodeString(toXorCharArray(""));
        values[31] = xorDecodeString(toXorCharArray(""));
        values[32] = xorDecodeString(toXorCharArray(""));
        values[33] = xorDecodeString(toXorCharArray(""));
        values[34] = xorDecodeString(toXorCharArray(""));
        values[35] = xorDecodeString(toXorCharArray(""));
        values[36] = xorDecodeString(toXorCharArray(""));
        values[37] = xorDecodeString(toXorCharArray(""));
        values[38] = xorDecodeString(toXorCharArray(""));
        values[39] = xorDecodeString(toXorCharArray(""));
        // The table is assigned before the four labels below are looked up.
        resourceKeys = values;

        // Each label is looked up once through the resource manager when the class loads, so
        // labels do not change for dialogs created later.
        pageWord = QResourceManager.getInstance().getString(xorDecodeString(toXorCharArray("")));
        ofWord = QResourceManager.getInstance().getString(xorDecodeString(toXorCharArray("")));
        firstSizeLabel = QResourceManager.getInstance().getString(xorDecodeString(toXorCharArray("")));
        secondSizeLabel = QResourceManager.getInstance().getString(xorDecodeString(toXorCharArray("")));
    }    
}
