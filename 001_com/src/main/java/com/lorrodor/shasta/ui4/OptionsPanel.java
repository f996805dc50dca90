package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.ColorFillButton;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.ui2.PaintedToggleButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.menu.DeleteItemMenuAction;
import com.lorrodor.shasta.control.actions.FirstModeAction;
import com.lorrodor.shasta.control.actions.HideToggleAction;
import com.lorrodor.shasta.control.actions.LockToggleAction;
import com.lorrodor.shasta.control.actions.ThirdModeAction;
import com.lorrodor.shasta.menu.ToggleAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that edits a {@link ShapeStyle}: font family, font size, flags, alignment mode
 * and color.
 */
public final class OptionsPanel extends TripleButtonDialog {
	/** Default title of the dialog. */
	private static final String		defaultTitle;

	/** Label for the font select field. */
	private static final String		fontLabel;

	/** Label for the font size field. */
	private static final String		sizeLabel;

	/** Label for the direction selection buttons. */
	private static final String		directionLabel;

	/** Label for the alignment selection buttons. */
	private static final String		alignmentLabel;

	/** Label for the color button. */
	private static final String		colorLabel;

	/** Title of the color chooser dialog. */
	private static final String		colorChooserTitle;
	
	// -----------------------------------------------
	// Member data.
	// -----------------------------------------------

	/** The direction toggle button bound to the enabled flag. */
	private ToolbarButton			directionButtonA;

	/** The direction toggle button bound to the locked flag. */
	private ToolbarButton			directionButtonB;

	/** The direction toggle button bound to the hidden flag. */
	private ToolbarButton			directionButtonC;

	/** The alignment button bound to the first mode. */
	private ToolbarButton			alignButtonA;

	/** The alignment button bound to the third mode. */
	private ToolbarButton			alignButtonB;

	/** The alignment button bound to the second mode. */
	private ToolbarButton			alignButtonC;

	/** The color button. */
	private ColorFillButton			colorButton;

	/** The font combo box. */
	private FontFamilyComboBox		fontCombo;

	/** The size combo box. */
	private IntegerComboBox			sizeCombo;

	/** The color chooser dialog. */
	private ColorChooserDialog		colorChooser;

	/** Resource names of the icons; index 4 is the prefix for the toggle button icons. */
	private static final String[]	resourceNames	= { decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };
	
	static {
		final QResourceManager manager = QResourceManager.getInstance();
		defaultTitle = manager.getString(decode(prepare("")) /* encrypted string #0 */); //$NON-NLS-1$
		fontLabel = manager.getString(decode(prepare("")) /* encrypted string #1 */); //$NON-NLS-1$
		sizeLabel = manager.getString(decode(prepare("")) /* encrypted string #2 */); //$NON-NLS-1$
		directionLabel = manager.getString(decode(prepare("")) /* encrypted string #3 */); //$NON-NLS-1$
		alignmentLabel = manager.getString(decode(prepare("")) /* encrypted string #4 */); //$NON-NLS-1$
		colorLabel = manager.getString(decode(prepare("")) /* encrypted string #5 */); //$NON-NLS-1$
		colorChooserTitle = manager.getString(decode(prepare("")) /* encrypted string #6 */); //$NON-NLS-1$
	}


	// -----------------------------------------------
	// Constructors and initializers.
	// -----------------------------------------------

	public OptionsPanel(Frame parent) {
		this(parent, OptionsPanel.defaultTitle);
	}

	public OptionsPanel(Frame parent, String title) {
		super(parent, title);
	}

	// -----------------------------------------------
	// Public methods.
	// -----------------------------------------------

	/**
	 * Sets the style from the target and display it in the options panel.
	 * @param style
	 *            The style.
	 */
	public void applyOptions(ShapeStyle style) {
		this.directionButtonA.setSelected(style.isEnabled());
		this.directionButtonB.setSelected(style.isLocked());
		this.directionButtonC.setSelected(style.isHidden());
		this.alignButtonA.setSelected(style.isModeFirst());
		this.alignButtonB.setSelected(style.isModeThird());
		this.alignButtonC.setSelected(style.isModeSecond());
		this.colorButton.setFillColor(style.getColor());
		this.sizeCombo.setIntValue(style.getSize());
		this.fontCombo.setSelectedFamily(style.getText());
	}

	/**
	 * Gets the current display of the options panel and returns a style object.
	 * 
	 * @return The style.
	 */
	public ShapeStyle readOptions() {
		final ShapeStyle style = new ShapeStyle();
		// alignment
		if (this.alignButtonB.isSelected()) {
			style.setModeThird();
		}
		if (this.alignButtonA.isSelected()) {
			style.setModeFirst();
		}
		if (this.alignButtonC.isSelected()) {
			style.setModeSecond();
		}
		// flags
		style.setHidden(this.directionButtonC.isSelected());
		style.setEnabled(this.directionButtonA.isSelected());
		style.setLocked(this.directionButtonB.isSelected());
		style.setColor(this.colorButton.getFillColor());
		style.setSize(this.sizeCombo.getIntValue());
		style.setText(this.fontCombo.getSelectedFamily());
		return style;
	}

	// -----------------------------------------------
	// Private methods.
	// -----------------------------------------------

	/**
	 * Shows the color chooser dialog.
	 */
	protected void showColorChooser() {
		// create the color chooser dialog if not created
		if (this.colorChooser == null) {
			this.colorChooser = new ColorChooserDialog(this, colorChooserTitle, false);
			// display the dialog at offset 100x100 of current dialog
			final Point	pos = this.getLocation();
			pos.x += 100;
			pos.y += 100;
			this.colorChooser.setLocation(pos);
			// set the current active color
			this.colorChooser.setColor(this.colorButton.getFillColor());
		}
		// show the color dialog
		if (this.colorChooser.showChooser()) {
			// update the color
			Color color = this.colorChooser.getColor();
			this.colorButton.setFillColor(color);
		}
	}


	// -----------------------------------------------
	// Inherited abstract methods.
	// -----------------------------------------------

	@Override
	protected JComponent createContent() {
		final JPanel panel = new JPanel(new GridBagLayout());

		final GridBagConstraints grid = new GridBagConstraints();

		this.colorButton = new ColorFillButton();
		this.colorButton.setIcon(QResourceManager.getInstance().getImage(OptionsPanel.resourceNames[0]));
		this.colorButton.addActionListener(this);
		this.colorButton.setToolTipText(OptionsPanel.colorChooserTitle);

		// font family combo
		this.fontCombo = new FontFamilyComboBox();

		// font size combo
		this.sizeCombo = new IntegerComboBox();

		//
		// font family / font size row
		//
		grid.gridx = 0;
		grid.gridy = 0;
		grid.anchor = GridBagConstraints.WEST;
		grid.fill = GridBagConstraints.NONE;
		grid.weightx = 0.0;
		panel.add(new JLabel(OptionsPanel.fontLabel), grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getLabelSpacing().width;
		grid.weightx = 1.0;
		grid.fill = GridBagConstraints.HORIZONTAL;
		panel.add(this.fontCombo, grid);

		//
		// font size label / font size
		//
		grid.gridy++;
		grid.gridx = 0;
		grid.insets.left = 0;
		grid.weightx = 0.0;
		grid.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(OptionsPanel.sizeLabel), grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getLabelSpacing().width;
		grid.insets.top = LayoutMetrics.getRowSpacing().height;
		panel.add(this.sizeCombo, grid);

		//
		// direction label / flag toggle buttons
		//
		grid.gridy++;
		grid.gridx = 0;
		grid.insets.left = 0;
		panel.add(new JLabel(OptionsPanel.directionLabel), grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getLabelSpacing().width;
		panel.add(createDirectionPanel(), grid);

		//
		// alignment label / mode buttons
		//
		grid.gridy++;
		grid.gridx = 0;
		grid.insets.left = 0;
		panel.add(new JLabel(OptionsPanel.alignmentLabel), grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getLabelSpacing().width;
		panel.add(createAlignmentPanel(), grid);

		//
		// color label / fill button
		//
		grid.gridy++;
		grid.gridx = 0;
		grid.insets.left = 0;
		panel.add(new JLabel(OptionsPanel.colorLabel), grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getLabelSpacing().width;
		panel.add(this.colorButton, grid);

		return panel;
	}


	// -----------------------------------------------
	// Private methods.
	// -----------------------------------------------

	/**
	 * This will create and return the direction selection pane.
	 * 
	 * @return The direction selection panel.
	 */
	private JPanel createDirectionPanel() {
		//
		// create the buttons
		//
		this.directionButtonA = createIconButton(OptionsPanel.resourceNames[5]);
		this.directionButtonB = createIconButton(OptionsPanel.resourceNames[7]);
		this.directionButtonC = createIconButton(OptionsPanel.resourceNames[6]);
		// set the tooltips
		this.directionButtonA.setToolTipText(ToggleAction.instance.getDescription());
		this.directionButtonB.setToolTipText(LockToggleAction.instance.getDescription());
		this.directionButtonC.setToolTipText(HideToggleAction.instance.getDescription());
		//
		// fill the panel with buttons
		//
		final JPanel directionSelectionPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints grid = new GridBagConstraints();

		grid.gridx = 0;
		grid.gridy = 0;
		grid.anchor = GridBagConstraints.NORTHWEST;
		grid.fill = GridBagConstraints.NONE;
		grid.weightx = 0.0;
		directionSelectionPanel.add(this.directionButtonA, grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getButtonSpacing();
		directionSelectionPanel.add(this.directionButtonB, grid);

		grid.gridx++;
		directionSelectionPanel.add(this.directionButtonC, grid);

		return directionSelectionPanel;
	}

	/**
	 * This will create and return the alignment selection pane.
	 * @return The alignment selection panel.
	 */
	private JPanel createAlignmentPanel() {
		//
		// create the buttons
		//
		this.alignButtonA = createIconButton(OptionsPanel.resourceNames[2]);
		this.alignButtonB = createIconButton(OptionsPanel.resourceNames[3]);
		this.alignButtonC = createIconButton(OptionsPanel.resourceNames[1]);
		// set the tooltips
		this.alignButtonA.setToolTipText(FirstModeAction.instance.getDescription());
		this.alignButtonB.setToolTipText(ThirdModeAction.instance.getDescription());
		this.alignButtonC.setToolTipText(DeleteItemMenuAction.instance.getDescription());
		// create the button group
		final ButtonGroup group = new ButtonGroup();
		group.add(this.alignButtonA);
		group.add(this.alignButtonB);
		group.add(this.alignButtonC);
		//
		// fill the panel with buttons
		//
		final JPanel directionSelectionPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints grid = new GridBagConstraints();

		grid.gridx = 0;
		grid.gridy = 0;
		grid.anchor = GridBagConstraints.NORTHWEST;
		grid.fill = GridBagConstraints.NONE;
		grid.weightx = 0.0;
		directionSelectionPanel.add(this.alignButtonA, grid);

		grid.gridx++;
		grid.insets.left = LayoutMetrics.getButtonSpacing();
		directionSelectionPanel.add(this.alignButtonB, grid);

		grid.gridx++;
		directionSelectionPanel.add(this.alignButtonC, grid);

		return directionSelectionPanel;
	}

	/**
	 * Shortcut to create a toggle button showing an image icon.
	 * 
	 * @param image
	 *            The resource name appended to the icon path prefix.
	 * @return The created button.
	 */
	private ToolbarButton createIconButton(String image) {
		final ImageIcon ii = QResourceManager.getInstance().getImage(OptionsPanel.resourceNames[4] + image);
		final ToolbarButton btn = new PaintedToggleButton(ii);
		btn.addActionListener(this);
		return btn;
	}


	// -----------------------------------------------
	// Inherited implementation methods.
	// -----------------------------------------------

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.colorButton) {
			showColorChooser();
			if (RichTextDialog.state == 0) {
				return;
			}
		}
		//
		// process parent class actions
		//
		super.actionPerformed(event);
	}


	// -----------------------------------------------
	// String decoding.
	// -----------------------------------------------

	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x11;
		}
		return cs;
	}

	/**
	 * Decodes a string stored XOR-obfuscated with a five character key.
	 */
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 17;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
