/*
 * Dialog that edits an Options value through a font family box, an integer size box, three
 * independent toggle buttons, three mutually exclusive buttons and a color button.
 * createContentComponent creates every control, so it must have run before loadOptions or
 * getOptions use them. loadOptions copies an existing Options into the controls, and getOptions
 * reads the controls into a fresh Options. The color button opens a reusable ColorDialog, and all
 * other actions go to the superclass. Resource keys and label texts are resolved in the static
 * initializer when the class loads.
 */
package com.lorrodor.shasta.ui2;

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

import com.lorrodor.shasta.kb.actions.AudioHelp;
import com.lorrodor.shasta.kb.actions.BorderHelp;
import com.lorrodor.shasta.kb.actions.CacheHelp;
import com.lorrodor.shasta.kb.actions.PageHelp;
import com.lorrodor.shasta.kb.actions.ToggleMenuAction;
import com.lorrodor.shasta.kb.actions.ZoomHelp;
import com.lorrodor.shasta.diagram.Options;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ColorButton;
import com.lorrodor.shasta.widgets.FontComboBox;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.widgets.IntegerComboBox;
import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;

public class OptionsDialog extends ThreeButtonDialog {
	private static final String title;
	private static final String nameLabel;
	private static final String sizeLabel;
	private static final String styleLabel;
	private static final String colorLabel;
	private static final String opacityLabel;
	private static final String colorTitle;
	/**
	 * Created by createToggleRow and createRadioRow. Every one is a ToggleButton that reports its
	 * actions to this dialog.
	 */
	private ImageButton firstToggle, secondToggle, thirdToggle;
	private ImageButton radioA, radioB, radioC;
	private ColorButton colorButton;
	private FontComboBox choiceBox;
	private IntegerComboBox numberField;
	/**
	 * Created on first use by pickColor and kept for later openings.
	 */
	private ColorDialog colorDialog;
	/**
	 * Holds eight keys. Index 0 names the color button icon, and index 4 is the prefix joined to
	 * every toggle icon name. Indexes 5 to 7 name the independent toggles' icons, and 1 to 3 name
	 * the exclusive buttons' icons.
	 */
	private static String resourceKeys[];

	/**
	 * Uses the resource-backed default title.
	 */
	public OptionsDialog(Frame parent) {
		this(parent, title);
	}

	public OptionsDialog(Frame parent, String optionsTitle) {
		super(parent, optionsTitle);
	}

	public void loadOptions(Options options) {
		firstToggle.setSelected(options.isFirstStyle());
		secondToggle.setSelected(options.isSecondStyle());
		thirdToggle.setSelected(options.isThirdStyle());
		radioA.setSelected(options.isFirstChoice());
		radioB.setSelected(options.isSecondChoice());
		radioC.setSelected(options.isThirdChoice());
		colorButton.setBackgroundColor(options.getColor());
		numberField.setIntValue(options.getSize());
		choiceBox.setSelectedFamily(options.getFamily());
	}

	/**
	 * Builds a new Options and never changes one passed in. The ButtonGroup allows at most one of
	 * the three exclusive buttons to be selected, so at most one select call runs. If none is
	 * selected, no select call is made.
	 */
	public Options getOptions() {
		Options options = new Options();
		if (radioB.isSelected()) {
			options.selectSecondChoice();
		}
		if (radioA.isSelected()) {
			options.selectFirstChoice();
		}
		if (radioC.isSelected()) {
			options.selectThirdChoice();
		}
		options.setThirdStyle(thirdToggle.isSelected());
		options.setFirstStyle(firstToggle.isSelected());
		options.setSecondStyle(secondToggle.isSelected());
		options.setColor(colorButton.getBackgroundColor());
		options.setSize(numberField.getIntValue());
		options.setFamily(choiceBox.getSelectedFamily());
		return options;
	}

	/**
	 * Position and starting color are set only when the dialog is first created, so later calls do
	 * not reset its color from the button. With this dialog at (200, 150), the color dialog opens
	 * at (300, 250). The button's color changes only when showDialog returns true.
	 */
	protected void pickColor() {
		if (colorDialog == null) {
			colorDialog = new ColorDialog(this, colorTitle, false);
			Point location = getLocation();
			location.x = location.x + 100;
			location.y = location.y + 100;
			colorDialog.setLocation(location);
			colorDialog.setColor(colorButton.getBackgroundColor());
		}
		if (colorDialog.showDialog()) {
            Color color = colorDialog.getColor();
            colorButton.setBackgroundColor(color);
        }
	}

	@Override
	protected JComponent createContentComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		colorButton = new com.lorrodor.shasta.widgets.ColorButton();
		colorButton.setIcon(ResourceManager.getInstance().loadIcon(
			resourceKeys[0]));
		colorButton.addActionListener(this);
		colorButton.setToolTipText(colorTitle);

		choiceBox = new com.lorrodor.shasta.widgets.FontComboBox();
		choiceBox.setSelectedIndex(0);

		numberField = new com.lorrodor.shasta.widgets.IntegerComboBox();
		numberField.setSelectedIndex(0);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		panel.add(new JLabel(nameLabel), constraints);
		// Only the font box gets weightx 1 and horizontal fill. The next row resets both, and
		// later rows keep those reset values, so every other control stays at its preferred size.
		constraints.gridx++;
		constraints.insets.left = metrics.getComponentGap().width;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(choiceBox, constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		constraints.insets.left = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(sizeLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getComponentGap().width;
		// This value is never cleared, so the size control and every cell in the rows below get
		// this top gap. The size label was added before this point and keeps a top gap of 0.
		constraints.insets.top = metrics.getRowGap().height;
		panel.add(numberField, constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(styleLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getComponentGap().width;
		panel.add(createToggleRow(), constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(colorLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getComponentGap().width;
		panel.add(createRadioRow(), constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		constraints.insets.left = 0;
		panel.add(new JLabel(opacityLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getComponentGap().width;
		panel.add(colorButton, constraints);

		return panel;
	}

	/**
	 * No ButtonGroup links these three toggles, so any combination of them can be on.
	 */
	private JPanel createToggleRow() {
		firstToggle = createButton(resourceKeys[7]);
		secondToggle = createButton(resourceKeys[6]);
		thirdToggle = createButton(resourceKeys[5]);
		firstToggle.setToolTipText(PageHelp.instance.getDescription());
		secondToggle.setToolTipText(ToggleMenuAction.instance.getDescription());
		thirdToggle.setToolTipText(CacheHelp.instance.getDescription());

		JPanel internal = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		internal.add(firstToggle, constraints);
		constraints.gridx++;
		// The button gap only separates neighbours, so the first button has no left inset. The
		// radio row below follows the same pattern.
		constraints.insets.left = metrics.getButtonGap();
		internal.add(secondToggle, constraints);
		constraints.gridx++;
		internal.add(thirdToggle, constraints);

		return internal;
	}

	private JPanel createRadioRow() {
		radioA = createButton(resourceKeys[3]);
		radioB = createButton(resourceKeys[2]);
		radioC = createButton(resourceKeys[1]);
		radioA.setToolTipText(AudioHelp.instance.getDescription());
		radioB.setToolTipText(ZoomHelp.instance.getDescription());
		radioC.setToolTipText(BorderHelp.instance.getDescription());

		// Grouping makes the three buttons mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(radioA);
		buttonGroup.add(radioB);
		buttonGroup.add(radioC);

		JPanel internal = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		internal.add(radioA, constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getButtonGap();
		internal.add(radioB, constraints);
		constraints.gridx++;
		internal.add(radioC, constraints);

		return internal;
	}

	private ImageButton createButton(String baseName) {
		// The icon name is the shared prefix from resourceKeys[4] followed by the given name.
		ImageIcon icon = ResourceManager.getInstance().loadIcon(
			resourceKeys[4] + baseName);
		ImageButton button = new com.lorrodor.shasta.widgets.ToggleButton(icon);
		// Events go to this dialog's actionPerformed, which passes every non-color source on to
		// the superclass.
		button.addActionListener(this);
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		// The color button is handled here and processing stops. Every other source, including all
		// six toggle buttons, goes to ThreeButtonDialog.
		if (e.getSource() == colorButton) {
			pickColor();
			return;
		}
		super.actionPerformed(e);
	}

	/**
	* Applies the extra mask used for strings shorter than two characters.
	*/
	private static char[] prepare(String s) {
		// Only a string of exactly one character gets this extra xor. Combined with the position-0
		// value in decode, that character ends up xored with 57 ^ 6 = 63.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	* Removes the rotating xor mask and returns the interned string.
	*/
	private static String decode(char[] chars) {
		// Each character is xored with a value picked by its position modulo 5, so index 7 uses
		// the case 2 value 70. Interning the result lets equal keys share one String instance.
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 57;
				break;
			case 1:
				chars[i] ^= 70;
				break;
			case 2:
				chars[i] ^= 70;
				break;
			case 3:
				chars[i] ^= 33;
				break;
			default:
				chars[i] ^= 6;
				break;
			}
		}
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads. resourceKeys is filled before createButton or
		// createContentComponent can read it, and title is set before the one-argument constructor
		// passes it on.
		resourceKeys = new String[] {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))
		};
		title = ResourceManager.getInstance().
			getString(decode(prepare("")));
		nameLabel = ResourceManager.getInstance().
			getString(decode(prepare("")));
		sizeLabel = ResourceManager.getInstance().
			getString(decode(prepare("")));
		styleLabel = ResourceManager.getInstance().
			getString(decode(prepare("")));
		colorLabel = ResourceManager.getInstance().
			getString(decode(prepare("")));
		opacityLabel = ResourceManager.getInstance().
			getString(decode(prepare("")));
		colorTitle = ResourceManager.getInstance().
			getString(decode(prepare("")));

	}

}
