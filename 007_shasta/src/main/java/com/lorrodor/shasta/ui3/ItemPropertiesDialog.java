package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.DoubleSpinnerModel;
import com.lorrodor.shasta.view.Page;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * An item properties dialog displays and edits the properties of a
 * {@link com.lorrodor.shasta.view.Page} object.
 * 
 */
public class ItemPropertiesDialog extends com.lorrodor.shasta.filechooser.ButtonDialog {
	//--Resources-------------------------------------------------------------------------------------------

	private static final String[] strings = {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars(""))
			};

	private static final String title = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String nameBorderTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String spinnerBorderTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String durationLabelText = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String unitLabelText = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String flagBorderTitle = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	private static final String flagText = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	
	//--Members---------------------------------------------------------------------------------------------

	/** The displayed path. */
	private JTextField pathField;

	/** The diagram size. */
	private JTextField sizeField;

	/** The diagram name. */
	private JTextField nameField;

	/** The duration, edited in seconds. */
	private JSpinner durationSpinner;
	
	/** Flags the list item. */
	private JCheckBox flagBox;

	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Creates an item properties dialog on a <code>Frame</code>.
	 * 
	 * @param parent The dialog's parent frame.
	 * @param modal The modal flag.
	 */
	public ItemPropertiesDialog(Frame parent, boolean modal) {
		super(parent, title, modal);
	}

	//--Operations------------------------------------------------------------------------------------------
	
	/**
	 * Populates the dialog using the data from a diagram.
	 * 
	 * @param diagram The diagram.
	 */
	public void populate(Page diagram) {
		if (pathField != null) {
			if (diagram.getHost() == null) {
				pathField.setText(strings[3]);
				if ((LoggerFactory.stopFlag != 0)) {
					pathField.setText(diagram.getHost().getName());
				}
			}
			else {
				pathField.setText(diagram.getHost().getName());
			}
		}
		if (sizeField != null) {
			sizeField.setText(Integer.toString(diagram.getNodeId()));
		}

		nameField.setText(diagram.getName());
		double minimum = Math.floor((double) diagram.getMinimumDuration() / 1000 * 10) / 10;
		double duration = Math.max((double) diagram.getSpan() / 1000, minimum);
		SpinnerNumberModel spinnerModel = (SpinnerNumberModel) durationSpinner.getModel();
		spinnerModel.setMinimum(new Double(minimum));
		spinnerModel.setMaximum(new Double(9999));
		durationSpinner.setValue(new Double(duration));
		flagBox.setSelected(diagram.getSelected());
	}

	/**
	 * Writes the edited values to the supplied diagram.
	 * 
	 * @param diagram The diagram to populate.
	 */
	public void writeBack(Page diagram) {
		diagram.setName(nameField.getText());
		int duration = (int) (((Double) durationSpinner.getValue()).doubleValue() * 1000);
		diagram.setSpan(Math.max(duration, diagram.getMinimumDuration()));
		diagram.setSelected(flagBox.isSelected());
	}
	
	//--BaseDialog methods----------------------------------------------------------------------------------
	
	@Override
	protected JComponent createMainComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		if (BaseApplication.getInstance().hasSystemFlag()) {
			panel.add(buildPathPanel(), constraints);
			constraints.gridy++;
			constraints.insets.top = style.getArrowSize().height;
		}
		panel.add(buildNamePanel(), constraints);
		constraints.gridy++;
		constraints.insets.top = style.getArrowSize().height;
		panel.add(buildSpinnerPanel(), constraints);
		constraints.gridy++;
		panel.add(buildFlagPanel(), constraints);
		
		return panel;
	}

	//--Panels----------------------------------------------------------------------------------------------

	/**
	 * Creates and initializes the path panel.
	 * 
	 * @return The path panel component, containing fields that show the path to this diagram and its size.
	 */
	private JPanel buildPathPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(strings[2]));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel(strings[1]), constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = style.getSmallGap().width;
		sizeField = new JTextField();
		sizeField.setEditable(false);
		panel.add(sizeField, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = style.getSectionSpacing().height;
		panel.add(new JLabel(strings[0]), constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = style.getSmallGap().width;
		pathField = new JTextField();
		pathField.setEditable(false);
		panel.add(pathField, constraints);
		
		return panel;
	}
	
	/**
	 * Creates and initializes the name panel.
	 * 
	 * @return The name panel component, which contains a single line-edit to enter the name.
	 */
	private JPanel buildNamePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(nameBorderTitle));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		nameField = new JTextField(30);
		panel.add(nameField, constraints);
		
		return panel;
	}
	
	/**
	 * Creates and initializes the spinner panel.
	 * 
	 * @return The spinner panel component, which contains a spinner box with a limited range to enter
	 * 	the duration.
	 */
	private JPanel buildSpinnerPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(spinnerBorderTitle));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(durationLabelText), constraints);
		durationSpinner = ComponentFactory.createSpinner();
		durationSpinner.setModel(new DoubleSpinnerModel(new Double(0), new Double(0), new Double(9999), new Double(1)));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(durationSpinner, strings[4]);
		((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
		durationSpinner.setEditor(editor);
		constraints.gridx++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = style.getSmallGap().width;
		panel.add(durationSpinner, constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = style.getIconSize().width;
		panel.add(new JLabel(unitLabelText), constraints);
		
		return panel;
	}
	
	/**
	 * Creates and initializes the flag panel.
	 * 
	 * @return The flag panel component, containing a single check-box to flag the list item.
	 */
	private JPanel buildFlagPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(flagBorderTitle));
		flagBox = new JCheckBox(flagText);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(flagBox, constraints);
		
		return panel;
	}
	
	//--Resource management----------------------------------------------------------------------------------
	
	/**
	 * Converts an encoded string to characters; a string shorter than two characters has its first
	 * character XOR-ed with a fixed key.
	 * 
	 * @param value The string to decode.
	 * 
	 * @return The character array.
	 */
	private static char[] xorChars(String value) {
		char[] characters = value.toCharArray();
		if (characters.length == 1) {
			characters[0] ^= ((int) 'l');
		}
		return characters;
	}
	
	/**
	 * Decodes a character array by XOR-ing it with a repeating five-character key.
	 * 
	 * @param characters The character array to decode.
	 * 
	 * @return The decoded string.
	 */
	private static String decodeString(char[] characters) {
		for (int i = 0, length = characters.length; i < length; ++i) {
			characters[i] ^= (i % 5== 0 ? 'Y' : i % 5 == 1 ? '\177' : i % 5 == 2 ? 'k' : i % 5 == 3 ? '*' : 'l');
		}
		return new String(characters).intern();
	}
}
