/*
 * Builds a dialog that edits a Page: its name, its duration in seconds and one boolean option,
 * plus read-only number and host fields that appear only when Application reports the system flag.
 * The constructor only passes the title to ThreeButtonDialog, and createContent builds the panels
 * and assigns the component fields, so load and save depend on it having run. load copies page
 * values into the components, converting milliseconds to seconds, and save writes name, span and
 * option back, converting seconds to milliseconds. The static labels and resource strings are
 * produced at class load by prepare and decode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.view.Page;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

/**
 * An edit dialog for the name, duration and option of a page.
 */

public class ClipPropertiesDialog extends ThreeButtonDialog {
 
 	/**
 	 * Entries are used by index: 0 is the number label, 1 the path label, 2 the path panel's
 	 * border title, 3 the path text for a page with no host, and 4 the number format pattern for
 	 * the duration editor.
 	 */
 	private static final String[] labels = {
 	    decode(prepare("")),
 	    decode(prepare("")),
 	    decode(prepare("")),
 	    decode(prepare("")),
 	    decode(prepare(""))
 	};
 	
	/**
	 * Each decoded string is used as a resource key and looked up once at class load; the lookups
	 * run in declaration order, after labels is filled.
	 */
	private static final String titleText = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String nameTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String durationTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String durationLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String durationUnitLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String optionsTitle = QResourceManager.getInstance().getString(decode(prepare("")));
	private static final String optionText = QResourceManager.getInstance().getString(decode(prepare("")));

	/**
	 * pathField and numberField stay null unless the system-flag branch of createContent built
	 * them; the other three components exist once createContent has run.
	 */
	private JTextField pathField;
	private JTextField numberField;
	private JTextField nameField;
	private JSpinner durationSpinner;
    private JCheckBox optionCheckBox;

    /**
     * Constructs the dialog component.
     * 
     * @param frame reference to Frame interface
     * @param modal modal flag
     */
	public ClipPropertiesDialog(Frame frame, boolean modal) {
		super(frame, titleText, modal);
	}
    
    /**
     * Loads a page onto the dialog.
     * 
     * @param test page for loading
     */
	public void load(Page test) {
        // Only the path and number fields get null checks, because they are optional; nameField,
        // durationSpinner and optionCheckBox are used unguarded, so load must follow
        // createContent.
        if(pathField != null) {
            if(test.getHost() == null) {
                // With no host, the path field shows labels[3] instead of a host name.
                pathField.setText(labels[3]);
                if(LoggerFactory.stopFlag != 0) {
                    pathField.setText(test.getHost().getName());
                }
            }
            else {
                pathField.setText(test.getHost().getName());               
            }
        }
        if(numberField != null) {
            numberField.setText(Integer.toString(test.getNodeId())); 
        }
        nameField.setText(test.getName());	

        // Page durations are in milliseconds and the spinner shows seconds, so a span of 2500
        // becomes 2.5.
        double min = test.getMinimumDuration() / 1000.0D;
        double value = test.getSpan() / 1000.0D;
		((SpinnerNumberModel) durationSpinner.getModel()).setMinimum(new Double(min));
        durationSpinner.setValue(new Double(value));
        
        optionCheckBox.setSelected(test.getSelected());
	}

    /**
     * Saves data from the dialog on the page.
     * 
     * @param test page for saving
     */
	public void save(Page test) {
        // Only name, span and option are written back; number and host are display-only.
        test.setName(nameField.getText());
                
        // The spinner's model was built with Double bounds and values, so the cast holds for
        // values set by this class.
        Double duration = (Double) durationSpinner.getValue();      
        // Converts seconds back to milliseconds; the int cast truncates, so 1.2345 becomes 1234.
        test.setSpan((int) (duration.doubleValue() * 1000.0D));
        
        test.setSelected(optionCheckBox.isSelected());
	}

    /**
     * Constructs the dialog content.
     * 
     * @return the content component
     */
	@Override
	protected JComponent createContent() {  
	    JPanel content = new JPanel();
        content.setLayout(new GridBagLayout());
        
        // One constraints object is reused for every row. gridy advances once per panel, and
        // insets.top, once set, is never reset, so every panel after the first is separated from
        // the one above by the vertical gap.
        GridBagConstraints constraints = new GridBagConstraints();        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;        
        // When the flag is off, the path panel is skipped, the name panel takes row 0 with no top
        // gap, and pathField and numberField stay null.
        if(Application.getInstance().hasSystemFlag()) {           
            // add the path panel
            JPanel pathPanel = createPathPanel();
            content.add(pathPanel, constraints);              
            
            // vertical spacer
            constraints.gridy++;
            constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        }

        // add the name panel
        JPanel namePanel = createNamePanel();
        content.add(namePanel, constraints);
        
        // vertical spacer
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        
        // add the duration panel
        JPanel durationPanel = createDurationPanel();
        content.add(durationPanel, constraints);
        
        // next row
        constraints.gridy++;

        // add the option panel
        JPanel optionPanel = createOptionPanel();
        content.add(optionPanel, constraints);        

		return content;
	}
	
    /**
     * @return the path panel component
     */
	private JPanel createPathPanel() {
		// Lays out two label and field rows inside a titled border, with the number on row 0 and
		// the path on row 1.
		JPanel panel = new JPanel(new GridBagLayout());
        Border border = ComponentFactory.createTitledBorder(labels[2]);
        panel.setBorder(border);
         
        GridBagConstraints constraints = new GridBagConstraints();        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.LINE_START;          
        
        // add number label
        JLabel numberLabel = new JLabel(labels[0]);
        panel.add(numberLabel, constraints);
        
        // horizontal spacer
        constraints.gridx++;
        // Field cells take the extra width through weightx 1 and horizontal fill, while label
        // cells keep their preferred size.
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        
        // add number field
        numberField = new JTextField();
        // Both fields are read-only; load fills them.
        numberField.setEditable(false);
        panel.add(numberField, constraints);
        
        // Weight, fill and left inset are reset before the second label so it lays out like the
        // first. The section-spacing top inset then carries over to the path field in the same
        // row.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0D;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        // add path label
        JLabel pathLabel = new JLabel(labels[1]);
        panel.add(pathLabel, constraints);
        
        // horizontal spacer
        constraints.gridx++;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        
        // add path field
        pathField = new JTextField();
        pathField.setEditable(false);
        panel.add(pathField, constraints);
        		
		return panel;
	}
	
    /**
     * @return the name panel component
     */
	private JPanel createNamePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
        Border border = ComponentFactory.createTitledBorder(nameTitle);
        panel.setBorder(border);
         
        GridBagConstraints constraints = new GridBagConstraints();        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;          

        // add name field
        nameField = new JTextField(30);
        panel.add(nameField, constraints);        
        		
		return panel;
	}

    /**
     * @return the duration panel component
     */
	private JPanel createDurationPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
        Border border = ComponentFactory.createTitledBorder(durationTitle);
        panel.setBorder(border);
         
        GridBagConstraints constraints = new GridBagConstraints();        
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Places three cells in one row: label, spinner and unit label.
        constraints.anchor = GridBagConstraints.WEST;          
        
        // add duration label
        JLabel durationLabel = new JLabel(ClipPropertiesDialog.durationLabel);
        panel.add(durationLabel, constraints);
        
        // add duration spinner
        durationSpinner = ComponentFactory.createSpinner();
        // The model runs from 0 to 9999 seconds in steps of 1 and starts at 0; load later replaces
        // the minimum.
        SpinnerNumberModel model = new SpinnerNumberModel(
            new Double(0.0D), new Double(0.0D), new Double(9999.0D), new Double(1.0D));
        durationSpinner.setModel(model);
        // labels[4] is passed as the editor's number format pattern. The editor's text field is
        // sized to 5 columns before the editor is installed on the spinner.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(durationSpinner, labels[4]);        
        JFormattedTextField field = ((JSpinner.DefaultEditor) editor).getTextField();
        field.setColumns(5);        
        durationSpinner.setEditor(editor);
        
        // horizontal spacer
        constraints.gridx++;
        constraints.weightx = 0.0D;
        constraints.fill = GridBagConstraints.NONE;        
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        
        panel.add(durationSpinner, constraints);        

        // horizontal spacer
        constraints.gridx++;
        // Only the unit label's cell has weight, so it absorbs extra width and keeps the label and
        // spinner packed at the left.
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
              
        // add unit label
        JLabel secondsLabel = new JLabel(durationUnitLabel);
        panel.add(secondsLabel, constraints);        

		return panel;
	}

    /**
     * @return the option panel component
     */
	private JPanel createOptionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
        Border border = ComponentFactory.createTitledBorder(optionsTitle);
        panel.setBorder(border);
        
        // add check box
        optionCheckBox = new JCheckBox(optionText);
         
        GridBagConstraints constraints = new GridBagConstraints();        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;          
        
        panel.add(optionCheckBox, constraints);

		return panel;
	}

    /**
     * Prepares an encoded string for decoding.
     */
    private static char[] prepare(String text) {
        // A one-character input is XORed with 0x48 before decode runs; empty and longer inputs
        // pass through unchanged. toCharArray returns a new array, which decode then overwrites in
        // place.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Decodes a string masked with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index mod 5, cycling through 45, 122, 52, 22
        // and 72. For example, index 7 gives 7 % 5 = 2, so key 52. The resulting string is
        // interned.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
