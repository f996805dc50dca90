/*
 * Modal two-button dialog for editing one diagram node's name, start time and length. load copies
 * a Node into the fields, turning milliseconds into seconds for the spinners, and save writes them
 * back as whole milliseconds, forcing the length to 0 when untimed is selected.
 * createContentComponent builds the field panels and adds the read-only id and path panel only
 * when the application's stored flag is set, which is why load tolerates those two fields being
 * null. The title format and several labels pass through the xorChars and xorString helpers before
 * use.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public class ItemPropertiesDialog extends TwoButtonDialog {

    // ********** Constants **********

    // Title format and localized texts.
    protected static final String titleFormat =
            xorString(xorChars(""));
    /**
     * These radio and border texts are looked up once, when the class loads.
     */
    protected static final String fixedLabel =
            ResourceManager.getInstance()
            .getString("");
    protected static final String rangeLabel =
            ResourceManager.getInstance()
            .getString("");
    protected static final String openLabel =
            ResourceManager.getInstance()
            .getString("");
    protected static final String closedLabel =
            ResourceManager.getInstance()
            .getString("");
    protected static final String unitLabel =
            ResourceManager.getInstance()
            .getString("");

    protected static final String timedBorderTitle =
            ResourceManager.getInstance()
            .getString("");
    protected static final String nameBorderTitle =
            ResourceManager.getInstance()
            .getString("");
    protected static final String timingBorderTitle =
            ResourceManager.getInstance()
            .getString("");

    // Input fields.
    protected JTextField pathField;
    /**
     * Created only by createPathPanel, so both stay null when the path panel is left out.
     */
    protected JTextField countField;
    protected JTextField nameField;
    /**
     * The spinners hold seconds as Double; load and save convert to and from the node's
     * millisecond values.
     */
    protected JSpinner fixedSpinner;
    protected JSpinner rangeSpinner;
    protected JRadioButton fixedRadio;
    protected JRadioButton rangeRadio;
    /**
     * Kept in a field, unlike the fixed/range group, which is held only by its radio buttons.
     */
    protected ButtonGroup timedGroup;
    protected JRadioButton timedRadio;
    protected JRadioButton untimedRadio;

    // ********** Constructors **********

    public ItemPropertiesDialog(Frame owner, boolean stored) {
    	// Initialize.
        super(owner, "", stored);
    }

    // ********** Load/Save **********

    public void load(Node item) {
        // Title.
        setTitle(ResourceManager.getInstance().formatString(titleFormat, (Object) item.getTypeName()));

        // Name.
        if (this.pathField != null) {
        	if (item.getParent() == null) {
        		pathField.setText(labels[1]);
        		if (ItemEditorDialog.flag != 0) {
        			pathField.setText(item.getParent().getDisplayName());
        		}
        	} else {
        		// A node with a parent shows that parent's display name as its path.
        		pathField.setText(item.getParent().getDisplayName());
        	}
        }
        if (this.countField != null) {
            // The id is shown as decimal text, e.g. 42 becomes "42".
            this.countField.setText(Integer.toString(item.getId()));
        }
        this.nameField.setText(item.getName());

        // Time.
        this.fixedSpinner.setValue(new Double(item.getStart() / 1000.0));
        // The pair is set from isFixed so that exactly one of fixed and range ends up selected.
        this.fixedRadio.setSelected(item.isFixed());
        this.rangeRadio.setSelected(!item.isFixed());

        // Length uses the same scale, e.g. 1500 ms shows as 1.5; a zero length selects untimed.
        this.rangeSpinner.setValue(new Double(item.getLength() / 1000.0));
        this.timedRadio.setSelected(item.getLength() != 0);
        this.untimedRadio.setSelected(item.getLength() == 0);
    }

    public void save(Node item) {
        // Name.
        item.setName(this.nameField.getText());

        // Time.
        item.setStart((int) (((Double) this.fixedSpinner.getValue()).doubleValue() * 1000));
        item.setFixed(this.fixedRadio.isSelected());
        // Seconds become milliseconds truncated toward zero: 2.5 gives 2500 and 0.0015 gives 1.
        // The 9999-second spinner maximum keeps the product inside int range.
        int range = (int) (((Double) this.rangeSpinner.getValue()).doubleValue() * 1000);
        // Untimed discards the spinner value and stores 0, the same length load reads back as
        // untimed.
        if (this.untimedRadio.isSelected()) {
            range = 0;
        }
        item.setLength(range);
    }

    // ********** TwoButtonDialog override **********

    @Override
    protected JComponent createContentComponent() {
    	// Initialize.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        // The path panel appears only when the stored flag is set; each later panel gets a
        // check-box-height gap above it.
        if (Application.getInstance().getStoredFlag()) {
        	panel.add(createPathPanel(), constraints);
        	// create some space between panels
        	constraints.gridy++;
        	constraints.insets.top = this.metrics.getCheckBoxSize().height;
        }
        panel.add(createNamePanel(), constraints);
        constraints.gridy++;
        // From here on the top inset stays set, so both timing panels are spaced the same way.
        constraints.insets.top = this.metrics.getCheckBoxSize().height;
        panel.add(createFixedPanel(), constraints);
        constraints.gridy++;
        panel.add(createTimedPanel(), constraints);

        return panel;
    }

    // Path panel.
    protected JPanel createPathPanel() {
    	// Initialize.
        JPanel panel = new JPanel(new GridBagLayout());
        // The border title and both labels come from the labels array built by the xor helpers.
        panel.setBorder(ComponentFactory.createTitledBorder(labels[3]));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.LINE_START;

        // Count label.
        JLabel countLabel = new JLabel(labels[2]);
        panel.add(countLabel, constraints);

        // Count field.
        constraints.gridx++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = this.metrics.getGapSize().width;
        this.countField = new JTextField();
        // Id and path are display-only; save never reads them.
        this.countField.setEditable(false);
        panel.add(countField, constraints);

        // Path label.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = this.metrics.getSpacerSize().height;
        JLabel nameLabel = new JLabel(labels[4]);
        panel.add(nameLabel, constraints);

        // Path field.
        constraints.gridx++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = this.metrics.getGapSize().width;
        this.pathField = new JTextField();
        this.pathField.setEditable(false);
        panel.add(pathField, constraints);

        return panel;
    }

    // Name panel.
    protected JPanel createNamePanel() {
    	// Initialize.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(nameBorderTitle));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;

        // Name field.
        this.nameField = new JTextField(30);
        panel.add(nameField, constraints);

        return panel;
    }

    // Fixed timing panel.
    protected JPanel createFixedPanel() {
    	// Initialize.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(timingBorderTitle));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;

        // Fixed radio button.
        this.fixedRadio = new JRadioButton(fixedLabel);
        // Fixed starts selected, so the group has a default before load runs.
        this.fixedRadio.setSelected(true);
        panel.add(fixedRadio, constraints);

        // Fixed spinner.
        this.fixedSpinner = ComponentFactory.createSpinner();
        // Range is 0 to 9999 seconds in steps of 1, starting at 0; the editor pattern comes from
        // labels[0] and its text field is five columns wide.
        this.fixedSpinner.setModel(new SpinnerNumberModel(
        		new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
        JSpinner.NumberEditor temp1 = new JSpinner.NumberEditor(fixedSpinner,labels[0]);
        ((JSpinner.DefaultEditor) temp1).getTextField().setColumns(5);
    	fixedSpinner.setEditor(temp1);
        constraints.gridx++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = this.metrics.getGapSize().width;
        panel.add(this.fixedSpinner, constraints);

        // Unit name.
        constraints.gridx++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = this.metrics.getIconSize().width;
        panel.add(new JLabel(unitLabel), constraints);

        // Range radio button.
        constraints.gridx = 0;
        constraints.gridy++;
        // The range radio spans all three columns of the row above.
        constraints.gridwidth = 3;
        constraints.insets.left = 0;
        this.rangeRadio = new JRadioButton(rangeLabel);
        panel.add(rangeRadio, constraints);

        // Group the buttons.
        ButtonGroup temp2 = new ButtonGroup();
        // The group is kept only by its buttons, which is enough to make the two choices
        // exclusive.
        temp2.add(this.fixedRadio);
        temp2.add(this.rangeRadio);

        return panel;
    }

    // Timed panel.
    protected JPanel createTimedPanel() {
    	// Initialize.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(timedBorderTitle));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;

        // Open radio button.
        this.timedRadio = new JRadioButton(openLabel);
        // Timed starts selected, matching the default in the fixed panel.
        this.timedRadio.setSelected(true);
        panel.add(this.timedRadio, constraints);

        // Open spinner.
        this.rangeSpinner = ComponentFactory.createSpinner();
        // Same 0 to 9999 second model and editor as the fixed spinner; this one holds the length.
        this.rangeSpinner.setModel(new SpinnerNumberModel(
        		new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
        JSpinner.NumberEditor temp1 = new JSpinner.NumberEditor(rangeSpinner,labels[0]);
        ((JSpinner.DefaultEditor) temp1).getTextField().setColumns(5);
    	rangeSpinner.setEditor(temp1);

    	constraints.gridx++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = this.metrics.getGapSize().width;
        panel.add(this.rangeSpinner, constraints);

        // Unit name.
        constraints.gridx++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = this.metrics.getIconSize().width;
        panel.add(new JLabel(unitLabel), constraints);

        // Closed radio button.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 3;
        constraints.insets.left = 0;
        this.untimedRadio = new JRadioButton(closedLabel);
        panel.add(this.untimedRadio, constraints);

        // Group the buttons.
        this.timedGroup = new ButtonGroup();
        // Makes timed and untimed exclusive, so the untimedRadio check in save alone decides
        // whether the length is kept.
        this.timedGroup.add(timedRadio);
        this.timedGroup.add(untimedRadio);

        return panel;
    }

	/**
	 * Only a one-character string is changed, by XOR with 0x46; other lengths come back unchanged
	 * as their char array.
	 */
	private static char[] xorChars(String string) {
		char[] c = string.toCharArray();
    	int temp = 0;
		if (c.length == 1) {
			temp = c[0];
			temp ^= 0x46;
			c[0] = (char)temp;
		}
		return c;
	}
	
	/**
	 * XORs each char in place with a five-char mask picked by index modulo 5, e.g. index 7 uses
	 * mask[2], then returns the interned string.
	 */
	private static String xorString(char[] chars) {
		String string;
		char[] mask = new char[] {'2','x','V','Z','F'};
		int temp = 0;
		for (int i = 0; i < chars.length; i++) {
			temp = chars[i];
			temp ^= mask[i % mask.length];
			chars[i] = (char)temp;
		}
		string = new String(chars).intern();
		return string;
	}
	
	private static final int FLAG = 2;
	/**
	 * Built when the class loads through both helpers; load and the panel builders read entries 0
	 * to 4 by index.
	 */
	private static String[] labels = {
		xorString(xorChars("")),
		xorString(xorChars("")),
		xorString(xorChars("")),
		xorString(xorChars("")),
		xorString(xorChars("")),
	};
}
