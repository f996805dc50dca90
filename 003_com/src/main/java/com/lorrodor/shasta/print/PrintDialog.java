/*
 * Builds a modal print dialog that edits a copy of the caller's PrintSettings through checkboxes,
 * radio buttons and spinners, and shows a live page preview. Every control reports changes back to
 * this class, either through the shared RefreshAction listener or through stateChanged, and
 * updatePreview then copies the control state into the settings copy, rebuilds a PageLayout and
 * hands the resulting Book to PagePreview. showDialog drives one session: it loads the controls
 * from the caller's settings, previews, blocks on setVisible, and writes the controls back into
 * the caller's settings only when the dialog was not cancelled. The package-private static
 * accessors at the end let the helper action classes read and move the previewed page index and
 * the range spinners.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.PaintedButton;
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
 * Provides a dialog window for defining print settings and viewing a
 * preview.
 */
public class PrintDialog extends StandardDialog
		implements ActionListener, ChangeListener {

/*
 * Private Static Constants
 */
	private static final String pageWord;
	/**
	 * The display words fetched in the static block below. pageWord and ofWord build the page
	 * counter text, and widthLabel and heightLabel caption the two margin spinners.
	 */
	private static final String ofWord;
	private static final String widthLabel;
	private static final String heightLabel;

	static {
		// resource keys are stored encoded
		String[] keys = new String[40];
		// Fills the key table by running each entry through decodeChars and then decodeString, so
		// the table is complete before any constructor or panel builder indexes into it.
		keys[0] = decodeString(decodeChars(""));
		keys[1] = decodeString(decodeChars(""));
		keys[2] = decodeString(decodeChars(""));
		keys[3] = decodeString(decodeChars(""));
		keys[4] = decodeString(decodeChars(""));
		keys[5] = decodeString(decodeChars(""));
		keys[6] = decodeString(decodeChars(""));
		keys[7] = decodeString(decodeChars(""));
		keys[8] = decodeString(decodeChars(""));
		keys[9] = decodeString(decodeChars(""));
		keys[10] = decodeString(decodeChars(""));
		keys[11] = decodeString(decodeChars(""));
		keys[12] = decodeString(decodeChars(""));
		keys[13] = decodeString(decodeChars(""));
		keys[14] = decodeString(decodeChars(""));
		keys[15] = decodeString(decodeChars(""));
		keys[16] = decodeString(decodeChars(""));
		keys[17] = decodeString(decodeChars(""));
		keys[18] = decodeString(decodeChars(""));
		keys[19] = decodeString(decodeChars(""));
		keys[20] = decodeString(decodeChars(""));
		keys[21] = decodeString(decodeChars(""));
		keys[22] = decodeString(decodeChars(""));
		keys[23] = decodeString(decodeChars(""));
		keys[24] = decodeString(decodeChars(""));
		keys[25] = decodeString(decodeChars(""));
		keys[26] = decodeString(decodeChars(""));
		keys[27] = decodeString(decodeChars(""));
		keys[28] = decodeString(decodeChars(""));
		keys[29] = decodeString(decodeChars(""));
		keys[30] = decodeString(decodeChars(""));
		keys[31] = decodeString(decodeChars(""));
		keys[32] = decodeString(decodeChars(""));
		keys[33] = decodeString(decodeChars(""));
		keys[34] = decodeString(decodeChars(""));
		keys[35] = decodeString(decodeChars(""));
		keys[36] = decodeString(decodeChars(""));
		keys[37] = decodeString(decodeChars(""));
		keys[38] = decodeString(decodeChars(""));
		keys[39] = decodeString(decodeChars(""));
		// The assignment uses the simple name before the field's textual declaration further down,
		// which Java permits for assignments. Every later labels[n] lookup depends on this line
		// having run.
		labels = keys;

		// The four display words are resolved once per class load, not per dialog, so a change to
		// the resource manager's strings afterwards does not reach these labels.
		QResourceManager rm = QResourceManager.getInstance();
		pageWord = rm.getString(decodeString(decodeChars("")));
		rm = QResourceManager.getInstance();
		ofWord = rm.getString(decodeString(decodeChars("")));
		rm = QResourceManager.getInstance();
		widthLabel = rm.getString(decodeString(decodeChars("")));
		rm = QResourceManager.getInstance();
		heightLabel = rm.getString(decodeString(decodeChars("")));
	}

	/**
	 * A table of resource keys addressed only by index. Entry 0 is also passed as the BorderLayout
	 * constraint when each titled section wraps its inner panel.
	 */
	private static final String labels[];

/*
 * Constructor
 */
	/**
	 * Creates a new dialog instance.
	 *
	 * @param owner The dialog owner.
	 */
	public PrintDialog(Frame owner) {
		// The title is resolved from resource key labels[22].
		super(owner, QResourceManager.getInstance().getString(labels[22]), true);
	}

/*
 * Public Methods
 */
	/**
	 * Shows or hides the dialog.
	 *
	 * @param x <code>true</code> to show it; <code>false</code> to hide it.
	 */
	@Override
	public void setVisible(boolean x) {
		// Focus is requested before the superclass shows the dialog. printButton exists only after
		// createFooterComponent has run, so that builder must have been called before the first
		// show.
		if (x)
			printButton.requestFocus();
		super.setVisible(x);
	}

/*
 * Overridden Protected Methods
 */
	/**
	 * Creates the button panel for this dialog window.
	 *
	 * @return The button panel.
	 */
	@Override
	protected JComponent createFooterComponent() {
		// createButtonRow fills these three slots in the same order as the three label keys. The
		// casts below assume it puts a JButton in each slot.
		AbstractButton[] buttons = new AbstractButton[3];

		JPanel p = ComponentFactory.createButtonRow(
			new String[] { labels[7], labels[6], labels[5] },
			this, buttons
		);

		okButton = (JButton)buttons[0];
		printButton = (JButton)buttons[1];
		cancelButton = (JButton)buttons[2];
		// With print as the default button, pressing Enter reaches actionPerformed with
		// printButton as the source.
		getRootPane().setDefaultButton(printButton);

		return p;
	}

	/**
	 * Creates the main panel for this dialog window.
	 *
	 * @return The main panel.
	 */
	@Override
	protected JComponent createMainComponent() {
		// The shared listener has to exist before the section builders run, because each one
		// registers it on its checkboxes and radio buttons.
		listener = new RefreshAction(this);

		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		// The left column gets only a right-hand gap, equal to the theme's section spacing height.
		gbc.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		p.add(createLeftPanel(), gbc);

		gbc.gridx = 1;
		// The right column is pushed down by the same spacing and also keeps a right-hand gap
		// toward the dialog edge.
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		p.add(createRightPanel(), gbc);

		return p;
	}

	/**
	 * Creates the left panel for this dialog window.
	 *
	 * @return The left panel.
	 */
	protected JPanel createLeftPanel() {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		// The sections are stacked in rows 0 to 3. Only the first one has no top inset, and the
		// later rows reuse the inset set for row 1.
		gbc.insets = new Insets(0, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		p.add(createMarginsPanel(), gbc);

		gbc.gridy = 1;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, ThemeMetrics.getInstance().getSectionSpacing().height);
		p.add(createLayoutPanel(), gbc);

		gbc.gridy = 2;
		p.add(createOptionsPanel(), gbc);

		gbc.gridy = 3;
		p.add(createExtraPanel(), gbc);

		return p;
	}

	/**
	 * Creates the right panel for this dialog window.
	 *
	 * @return The right panel.
	 */
	protected JPanel createRightPanel() {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		// The preview takes all spare width and height. The scale panel below it is stretched
		// across only and keeps its natural height.
		p.add(createPreviewPanel(), gbc);

		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p.add(createScalePanel(), gbc);

		return p;
	}

	/**
	 * Creates the margin panel for this dialog window.
	 *
	 * @return The margin panel.
	 */
	protected JPanel createMarginsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		fitCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[4]));
		fitCheck.addActionListener(listener);
		gbc.insets = new Insets(0, 0, 0, 0);
		p.add(fitCheck, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, ThemeMetrics.getInstance().getTitleGap(), 0, 0);
		headerField = new JTextField();
		// Unlike the other controls here, the header field registers a FocusLostHandler instead of
		// the shared action listener.
		headerField.addFocusListener(new FocusLostHandler(this));
		p.add(headerField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		firstPageCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[1]));
		firstPageCheck.addActionListener(listener);
		p.add(firstPageCheck, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The last-page checkbox is indented by the vertical-gap value on its left so that it sits
		// under the first-page checkbox.
		gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
		lastPageCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[3]));
		lastPageCheck.addActionListener(listener);
		p.add(lastPageCheck, gbc);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[2])));
		// The inner grid goes into the titled wrapper under the constraint stored in labels[0].
		mainPanel.add(p, labels[0]);

		return mainPanel;
	}

	/**
	 * Creates the layout panel for this dialog window.
	 *
	 * @return The layout panel.
	 */
	protected JPanel createLayoutPanel() {
		boolean b = compatFlag;
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		ButtonGroup group = new ButtonGroup();

		gbc.gridx = 0;
		gbc.gridy = 0;
		// The grid has four columns: orientation icons in column 0, orientation radio buttons in
		// column 1, the width/height captions in column 2 and the margin spinners in column 3,
		// each spread over rows 0 and 1.
		ImageIcon portraitIcon = QResourceManager.getInstance().getImage(labels[27]);
		p.add(new JLabel(portraitIcon), gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		ImageIcon landscapeIcon = QResourceManager.getInstance().getImage(labels[26]);
		p.add(new JLabel(landscapeIcon), gbc);

		gbc.gridx++;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 0;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		p.add(
			portraitButton = new JRadioButton(QResourceManager.getInstance().getString(labels[28])),
			gbc
		);
		portraitButton.addActionListener(listener);
		// The shared ButtonGroup keeps at most one of portrait and landscape selected.
		group.add(portraitButton);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		p.add(
			landscapeButton = new JRadioButton(QResourceManager.getInstance().getString(labels[25])),
			gbc
		);
		landscapeButton.addActionListener(listener);
		group.add(landscapeButton);

		gbc.gridx++;
		gbc.gridy = 0;
		gbc.insets.top = 0;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		p.add(
			new JLabel(widthLabel),
			gbc
		);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		p.add(
			new JLabel(heightLabel),
			gbc
		);

		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets.top = 0;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		marginTopSpinner = ComponentFactory.createSpinner();
		// Each model starts at 1 and allows whole steps from 1 to 10. The dialog itself is the
		// change listener, so every step runs stateChanged and recomputes the tile count.
		marginTopSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		marginTopSpinner.addChangeListener(this);
		p.add(marginTopSpinner, gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		marginLeftSpinner = ComponentFactory.createSpinner();
		marginLeftSpinner.setModel(new SpinnerNumberModel(1, 1, 10, 1));
		marginLeftSpinner.addChangeListener(this);
		p.add(marginLeftSpinner, gbc);

		p.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[24])));
		mainPanel.add(p, labels[0]);

		if (b) Node.flag = !Node.flag;

		return mainPanel;
	}

	/**
	 * Creates the options panel for this dialog window.
	 *
	 * @return The options panel.
	 */
	protected JPanel createOptionsPanel() {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		colorCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[33]));
		colorCheck.addActionListener(listener);
		p.add(
			colorCheck,
			gbc
		);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		grayscaleCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[29]));
		grayscaleCheck.addActionListener(listener);
		p.add(
			grayscaleCheck,
			gbc
		);

		gbc.gridy++;
		reverseCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[30]));
		reverseCheck.addActionListener(listener);
		p.add(
			reverseCheck,
			gbc
		);

		gbc.gridx = 1;
		gbc.gridy = 0;
		// The border and shadow checkboxes are built only when the running application is a
		// QViewletBuilderApp. Otherwise the fields stay null, and loadSettings and saveSettings
		// test for null before touching them.
		if (Application.getInstance() instanceof QViewletBuilderApp) {
			gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			borderCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[32]));
			borderCheck.addActionListener(listener);
			p.add(
				borderCheck,
				gbc
			);

			gbc.gridy++;
			shadowCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[34]));
			shadowCheck.addActionListener(listener);
			p.add(
				shadowCheck,
				gbc
			);

			gbc.gridy++;
		}
		// The glue cell absorbs the extra width so the checkboxes stay packed at the left. Its row
		// depends on whether the border and shadow checkboxes were added.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p.add(
			Box.createGlue(),
			gbc
		);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[31])));
		mainPanel.add(p, labels[0]);

		return mainPanel;
	}

	/**
	 * Creates the extra panel for this dialog window.
	 *
	 * @return The extra panel.
	 */
	protected JPanel createExtraPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		// The background-printing checkbox is the only control in this section. The glue after it
		// takes the remaining width.
		printInBackCheck = new JCheckBox(QResourceManager.getInstance().getString(labels[21]));
		printInBackCheck.addActionListener(listener);
		p.add(printInBackCheck, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p.add(Box.createGlue(), gbc);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[20])));
		mainPanel.add(p, labels[0]);

		return mainPanel;
	}

	/**
	 * Creates the scale panel for this dialog window.
	 *
	 * @return The scale panel.
	 */
	protected JPanel createScalePanel() {
		boolean b = compatFlag;
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		ButtonGroup group = new ButtonGroup();

		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		rowsButton = new JRadioButton(QResourceManager.getInstance().getString(labels[39]));
		rowsButton.addActionListener(listener);
		// Besides refreshing the preview, each range radio button carries its own helper action
		// that receives this dialog, so the width/height spinners can be switched through the
		// static accessors.
		rowsButton.addActionListener(new DisableButtonsAction(this));
		p.add(rowsButton, gbc);
		group.add(rowsButton);

		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		columnsButton = new JRadioButton(QResourceManager.getInstance().getString(labels[38]));
		columnsButton.addActionListener(listener);
		columnsButton.addActionListener(new EnableButtonsAction(this));
		p.add(columnsButton, gbc);
		group.add(columnsButton);

		gbc.gridx++;
		widthSpinner = ComponentFactory.createSpinner();
		// The maximum of 1 holds only until showDialog raises it to the group's child count. The
		// three-column editor width leaves room for three-digit values.
		widthSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
		((JSpinner.DefaultEditor)widthSpinner.getEditor()).getTextField().setColumns(3);
		widthSpinner.addChangeListener(this);
		p.add(widthSpinner, gbc);

		gbc.gridx++;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		p.add(
			new JLabel(QResourceManager.getInstance().getString(labels[37])),
			gbc
		);

		gbc.gridx++;
		gbc.weightx = 1;
		heightSpinner = ComponentFactory.createSpinner();
		heightSpinner.setModel(new SpinnerNumberModel(1, 1, 1, 1));
		((JSpinner.DefaultEditor)heightSpinner.getEditor()).getTextField().setColumns(3);
		heightSpinner.addChangeListener(this);
		p.add(heightSpinner, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 4;
		gbc.weightx = 0;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		customButton = new JRadioButton(QResourceManager.getInstance().getString(labels[36]));
		customButton.addActionListener(listener);
		// The custom range button gets DisableOptionsAction as its second listener, in place of
		// the button enable/disable actions used by the other two.
		customButton.addActionListener(new DisableOptionsAction(this));
		p.add(customButton, gbc);
		group.add(customButton);

		p.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(QResourceManager.getInstance().getString(labels[35])));
		mainPanel.add(p, labels[0]);

		if (Node.flag) compatFlag = !b;

		return mainPanel;
	}

	/**
	 * Creates the preview panel for this dialog.
	 *
	 * @return The preview panel.
	 */
	protected JPanel createPreviewPanel() {
		QResourceManager rm = QResourceManager.getInstance();

		// Each of the four navigation buttons is built from two images and a tooltip, all looked
		// up by key through the same resource manager instance.
		PaintedButton firstPage = new PaintedButton(
				rm.getImage(labels[16]),
				rm.getImage(labels[15])
		);
		firstPage.setToolTipText(rm.getString(labels[17]));

		PaintedButton confirm = new PaintedButton(
				rm.getImage(labels[11]),
				rm.getImage(labels[9])
		);
		confirm.setToolTipText(rm.getString(labels[14]));

		PaintedButton cancel = new PaintedButton(
				rm.getImage(labels[19]),
				rm.getImage(labels[13])
		);
		cancel.setToolTipText(rm.getString(labels[10]));

		PaintedButton nextPage = new PaintedButton(
				rm.getImage(labels[12]),
				rm.getImage(labels[18])
		);
		nextPage.setToolTipText(rm.getString(labels[8]));

		JPanel headPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		// The 10-pixel left and right insets space the four navigation buttons apart in the single
		// row of headPanel.
		gbc.insets = new Insets(0, 10, 0, 10);

		firstPage.addActionListener(new FirstPageAction(this));
		headPanel.add(firstPage, gbc);

		gbc.gridx = 1;
		confirm.addActionListener(new ConfirmAction(this));
		headPanel.add(confirm, gbc);

		gbc.gridx = 2;
		cancel.addActionListener(new CancelAction(this));
		headPanel.add(cancel, gbc);

		gbc.gridx = 3;
		nextPage.addActionListener(new PreviousPageAction(this));
		headPanel.add(nextPage, gbc);

		JPanel previewPanel = new JPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// The preview fills the top cell. The navigation row and the page label sit below it at
		// their natural size.
		preview = new PagePreview(new Dimension(200, 200), 5);
		previewPanel.add(preview, gbc);

		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		previewPanel.add(headPanel, gbc);

		gbc.gridy = 2;
		// The label starts empty and gets its text from updatePreview. The bold font keeps the
		// name and size of the label's default font.
		pageLabel = new JLabel("");
		Font font = pageLabel.getFont();
		Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
		pageLabel.setFont(boldFont);
		previewPanel.add(pageLabel, gbc);

		return previewPanel;
	}

/*
 * Public Methods
 */
	/**
	 * Shows the dialog and waits for input.
	 *
	 * @param settings The print settings to use.
	 * @param attributes The attributes to modify.
	 * @param nodes The nodes to print.
	 *
	 * @return <code>true</code> to print; <code>false</code> otherwise.
	 */
	public boolean showDialog(PrintSettings settings,
			PrintRequestAttributeSet attributes, Group nodes) {
		// A group with no children shows an info message and returns false at once, so the dialog
		// is never shown and the caller's settings are left untouched.
		if (nodes.getChildCount() < 1) {
			Dialogs.showInfo(
				QResourceManager.getInstance().getString(labels[23]), this
			);
			return false;
		}

		confirmed = false;

		// The preview edits a clone, so stepping through options before a cancel never changes the
		// caller's object. Only the saveSettings call after a non-cancelled close writes to the
		// caller's settings.
		this.settings = (PrintSettings)settings.clone();
		this.nodes = nodes;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = getBounds();
		// Centres the dialog. For example, a 1920 by 1080 screen and a 600 by 400 dialog give a
		// location of (660, 340).
		setLocation(screenSize.width / 2 - bounds.width / 2,
				screenSize.height / 2 - bounds.height / 2);

		((SpinnerNumberModel)widthSpinner.getModel()).setMaximum(nodes.getChildCount());
		((SpinnerNumberModel)heightSpinner.getModel()).setMaximum(nodes.getChildCount());

		// The order matters: the controls are filled from the caller's settings first, then
		// updatePreview copies them into the clone and builds the pages, and only then does the
		// dialog open.
		loadSettings(settings);
		updatePreview();
		setVisible(true);

		if (!isCancelled()) {
			saveSettings(settings);
			// The page format's orientation number is translated into a print request attribute
			// added to the caller's attribute set.
			if (settings.getPageFormat().getOrientation() == 1) {
				attributes.add(OrientationRequested.PORTRAIT);
				if (compatFlag)
					attributes.add(OrientationRequested.LANDSCAPE);
			} else
				attributes.add(OrientationRequested.LANDSCAPE);
			// This is reached only when the dialog was not cancelled, after the controls have been
			// copied into the caller's settings.
			settings.saveSettings();
		}

		return !isCancelled();
	}

	/**
	 * Determines if the operation was confirmed.
	 *
	 * @return <code>true</code> if it was; <code>false</code> otherwise.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

/*
 * Private Methods
 */
	/**
	 * Loads settings into the dialog.
	 *
	 * @param settings The print settings to use.
	 */
	private void loadSettings(PrintSettings settings) {
		// Copies each setting into its control. The same fields are read back, in roughly the same
		// groups, by saveSettings.
		fitCheck.setSelected(settings.isFitToPage());
		headerField.setText(settings.getHeader());
		firstPageCheck.setSelected(settings.isFirstPage());
		lastPageCheck.setSelected(settings.isLastPage());

		marginTopSpinner.setValue(new Integer(settings.getMarginTop()));
		marginLeftSpinner.setValue(new Integer(settings.getMarginLeft()));

		portraitButton.setSelected(settings.getPageFormat().getOrientation()
				== 0);
		landscapeButton.setSelected(settings.getPageFormat().getOrientation()
				== 1);

		colorCheck.setSelected(settings.isColor());
		grayscaleCheck.setSelected(settings.isGrayscale());
		reverseCheck.setSelected(settings.isReverse());
		if (borderCheck != null)
			borderCheck.setSelected(settings.isPrintBorder());
		if (shadowCheck != null)
			shadowCheck.setSelected(settings.isPrintShadow());

		// Range mode 0, 1 or 2 selects exactly one of the three scale radio buttons. The two range
		// spinners are enabled only in mode 1.
		rowsButton.setSelected(settings.getRangeMode() == 0);
		columnsButton.setSelected(settings.getRangeMode() == 1);
		customButton.setSelected(settings.getRangeMode() == 2);

		// Range positions are stored zero-based but shown one-based: a rangeStart of 0 appears as
		// 1, and a rangeEnd of 4 appears as 5.
		widthSpinner.setValue(new Integer(settings.getRangeStart() + 1));
		widthSpinner.setEnabled(settings.getRangeMode() == 1);
		heightSpinner.setValue(new Integer(settings.getRangeEnd() + 1));
		heightSpinner.setEnabled(settings.getRangeMode() == 1);

		printInBackCheck.setSelected(settings.isPrintInBack());
	}

	/**
	 * Saves settings from the dialog.
	 *
	 * @param settings The print settings to use.
	 */
	private void saveSettings(PrintSettings settings) {
		boolean b = compatFlag;
		settings.setFitToPage(fitCheck.isSelected());
		settings.setHeader(headerField.getText());
		settings.setFirstPage(firstPageCheck.isSelected());
		settings.setLastPage(lastPageCheck.isSelected());

		settings.setMarginLeft(((Integer)marginLeftSpinner.getValue()).intValue());
		settings.setMarginTop(((Integer)marginTopSpinner.getValue()).intValue());
		// The tile count is the product of the two margin spinners. For example, 2 and 3 give 6
		// tiles.
		settings.setTileCount(settings.getMarginTop() * settings.getMarginLeft());

		if (landscapeButton.isSelected()) {
			settings.getPageFormat().setOrientation(1);
			if (b)
				settings.getPageFormat().setOrientation(0);
		} else
			settings.getPageFormat().setOrientation(0);

		settings.setColor(colorCheck.isSelected());
		settings.setGrayscale(grayscaleCheck.isSelected());
		settings.setReverse(reverseCheck.isSelected());
		if (borderCheck != null)
			settings.setPrintBorder(borderCheck.isSelected());
		if (shadowCheck != null)
			settings.setPrintShadow(shadowCheck.isSelected());

		// Whichever range button is selected sets the mode. Each path then converts the spinners
		// back to zero-based positions (a spinner at 3 stores 2) and stores the
		// background-printing flag.
		if (rowsButton.isSelected()) {
			settings.setRangeMode(0);
			if (!b) {
				settings.setRangeStart(((Integer)widthSpinner.getValue()).intValue() - 1);
				settings.setRangeEnd(((Integer)heightSpinner.getValue()).intValue() - 1);
				settings.setPrintInBack(printInBackCheck.isSelected());
				return;
			}
		}
		if (columnsButton.isSelected()) {
			settings.setRangeMode(1);
			if (!b) {
				settings.setRangeStart(((Integer)widthSpinner.getValue()).intValue() - 1);
				settings.setRangeEnd(((Integer)heightSpinner.getValue()).intValue() - 1);
				settings.setPrintInBack(printInBackCheck.isSelected());
				return;
			}
		}
		if (customButton.isSelected())
			settings.setRangeMode(2);
		settings.setRangeStart(((Integer)widthSpinner.getValue()).intValue() - 1);
		settings.setRangeEnd(((Integer)heightSpinner.getValue()).intValue() - 1);
		settings.setPrintInBack(printInBackCheck.isSelected());
	}

/*
 * Public Methods
 */
	/**
	 * Updates the preview pane.
	 */
	public void updatePreview() {
		// The current control state is pushed into the working copy first, so the page layout
		// below reflects the latest edit.
		saveSettings(settings);

		Book book = new Book();

		// The same PageLayout provides the page count and serves as the Printable for every page
		// appended to the Book.
		PageLayout pageLayout = new PageLayout(settings, nodes);
		pageCount = pageLayout.getPageCount();

		// Keeps the index inside the page range after a change shrinks the layout. For example, an
		// index of 5 with 3 pages becomes 2. With 0 pages the index ends at -1.
		if (pageIndex < 0)
			pageIndex = 0;
		if (pageIndex >= pageCount)
			pageIndex = pageCount - 1;

		// With pageIndex 1 and pageCount 5, the label reads pageWord, then 2, then ofWord, then 5.
		pageLabel.setText(pageWord + " " + (pageIndex + 1) + " " +
				ofWord + " " + pageCount);

		book.append(pageLayout, settings.getPageFormat(),
				pageCount);

		preview.setBook(book);
		preview.setPageIndex(pageIndex);

		preview.repaint();
	}

/*
 * Interface ActionListener Methods
 */
	/**
	 * Handles events generated by this class.
	 *
	 * @param e The event to respond to.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source decides the action: print and OK both call accept(), cancel calls
		// cancel(), and any other source does nothing here.
		boolean b = compatFlag;
		Object source = e.getSource();

		if (source == printButton) {
			accept();
			if (!b)
				return;
		}
		if (source == cancelButton) {
			cancel();
			if (!b)
				return;
		}
		// Only the OK button sets confirmed before accepting, so isConfirmed tells OK apart from
		// Print even though both close through accept().
		if (source == okButton) {
			confirmed = true;
			accept();
		}
	}

/*
 * Interface ChangeListener Methods
 */
	/**
	 * Called when the state of the component changes.
	 *
	 * @param e The change event.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// The margin values are copied and the tile count recomputed before updatePreview runs.
		// The same handler also receives changes from the range spinners.
		settings.setMarginLeft(((Integer)marginLeftSpinner.getValue()).intValue());
		settings.setMarginTop(((Integer)marginTopSpinner.getValue()).intValue());
		settings.setTileCount(settings.getMarginTop() * settings.getMarginLeft());
		updatePreview();
	}

/*
 * Package Static Methods
 */
	/**
	 * Returns the height spinner of a dialog.
	 *
	 * @param dialog The dialog.
	 *
	 * @return The spinner.
	 */
	static JSpinner getHeightSpinner(PrintDialog dialog) {
		// This and the following static accessors are package-private. They give the helper action
		// classes access to private state without making it public.
		return dialog.heightSpinner;
	}

	/**
	 * Returns the width spinner of a dialog.
	 *
	 * @param dialog The dialog.
	 *
	 * @return The spinner.
	 */
	static JSpinner getWidthSpinner(PrintDialog dialog) {
		return dialog.widthSpinner;
	}

	/**
	 * Sets the previewed page index of a dialog.
	 *
	 * @param dialog The dialog.
	 * @param index The new page index.
	 *
	 * @return The new page index.
	 */
	static int setPageIndex(PrintDialog dialog, int index) {
		// The index is stored without range checks. updatePreview clamps it to the page range the
		// next time it runs.
		dialog.pageIndex = index;
		return index;
	}

	/**
	 * Decrements the previewed page index of a dialog.
	 *
	 * @param dialog The dialog.
	 *
	 * @return The page index before decrementing.
	 */
	static int decrementPageIndex(PrintDialog dialog) {
		// This is a postfix decrement, so it returns the old value: an index of 3 returns 3 and
		// leaves 2.
		return dialog.pageIndex--;
	}

	/**
	 * Increments the previewed page index of a dialog.
	 *
	 * @param dialog The dialog.
	 *
	 * @return The page index before incrementing.
	 */
	static int incrementPageIndex(PrintDialog dialog) {
		// This is a postfix increment, so it returns the old value: an index of 2 returns 2 and
		// leaves 3.
		return dialog.pageIndex++;
	}

	/**
	 * Returns the page count of a dialog.
	 *
	 * @param dialog The dialog.
	 *
	 * @return The page count.
	 */
	static int getPageCount(PrintDialog dialog) {
		return dialog.pageCount;
	}

/*
 * Private Static Methods
 */
	/**
	 * Converts a string into a character array, masking a single
	 * character.
	 *
	 * @param encoded The encoded string.
	 *
	 * @return The character array.
	 */
	private static char[] decodeChars(String encoded) {
		// Only a one-character input is changed here, XORed with a fixed value. Inputs of any
		// other length come back as plain characters.
		char chars[] = encoded.toCharArray();
		int i = chars.length;
		if (i == 1)
			chars[0] = (char)(chars[0] ^ 0x5d);
		return chars;
	}

	/**
	 * Decodes an array of characters into a string.
	 *
	 * @param chars The character array.
	 *
	 * @return The decoded string.
	 */
	private static String decodeString(char[] chars) {
		// XORs each character in place with one of five masks chosen by position modulo 5, so the
		// masks repeat every five characters. Because XOR undoes itself, running the same routine
		// twice gives back the input. The caller's array is modified.
		for (int i = 0, l = chars.length; l > i; i++) {
			int mask = 0;
			switch (i % 5) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 21;
					break;
				default:
					mask = 93;
					break;
			}
			chars[i] ^= mask;
		}
		// Interning makes equal decoded keys share one String instance.
		return (new String(chars)).intern();
	}

/*
 * Private Member Variables
 */
	// model information
	private PrintSettings settings;
	private Group nodes;
	/**
	 * The page index and count are shared between updatePreview, which clamps and recomputes them,
	 * and the static accessors used by the navigation actions.
	 */
	private int pageIndex = 0;
	private int pageCount = 0;

	/**
	 * Reset to false at the start of each showDialog session and set true only by the OK button.
	 */
	private boolean confirmed;

	// layout components
	private JCheckBox fitCheck;
	private JTextField headerField;
	private JCheckBox firstPageCheck;
	private JCheckBox lastPageCheck;
	private JRadioButton portraitButton;
	private JRadioButton landscapeButton;
	private JCheckBox colorCheck;
	private JCheckBox grayscaleCheck;
	private JCheckBox reverseCheck;
	/**
	 * Stays null unless the application is a QViewletBuilderApp (the same applies to shadowCheck).
	 */
	private JCheckBox borderCheck;
	private JCheckBox shadowCheck;
	private JRadioButton rowsButton;
	private JRadioButton columnsButton;
	/**
	 * These two spinners hold the one-based start and end of the range. Their maximum follows the
	 * node group's child count.
	 */
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	private JRadioButton customButton;
	/**
	 * The two margin spinners feed the tile count, which is their product.
	 */
	private JSpinner marginTopSpinner;
	private JSpinner marginLeftSpinner;
	private JCheckBox printInBackCheck;
	private PagePreview preview;
	private JLabel pageLabel;

	/**
	 * The shared RefreshAction attached to most checkboxes and radio buttons. It is created in
	 * createMainComponent.
	 */
	private ActionListener listener;

	private JButton printButton;
	private JButton cancelButton;
	private JButton okButton;

	/**
	 * A static field, so one value is shared by every dialog instance. It is read at the start of
	 * several methods here.
	 */
	public static boolean compatFlag = false;

}
