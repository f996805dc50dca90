/*
 * Builds a single-column form of three labelled inputs and copies values between it and a
 * CodeBlock. The constructor stacks label and input rows in a GridBagLayout. load fills the inputs
 * from the block's name, language and code, and save writes the input text back to the same three
 * properties. Both methods accept the general Component2 and cast it, so any other type throws
 * ClassCastException. The three label texts are fetched from ResourceManager in static
 * initializers, which finish before any instance is built.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.lorrodor.shasta.db.CodeBlock;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.resource.ResourceManager;

class DetailsPanel extends JPanel implements DataBinder {
	/**
	 * Set once at class initialization by the static blocks below. The constructor can read them
	 * because static initializers complete before any instance exists.
	 */
	private static final String firstLabel;
	private static final String secondLabel;
	private static final String thirdLabel;
	private JTextField nameField, emailField;
	private JTextArea notesArea;

	public DetailsPanel() {
		super(new GridBagLayout());
		// One constraints object is reused for every cell. Each step changes only the values that
		// differ from the previous row, and everything else carries over.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(firstLabel), constraints);

		constraints.gridy++;
		// Input rows use weightx 1 and horizontal fill so they stretch with the panel. Label rows
		// reset these to 0 and NONE so labels keep their natural size.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ItemEditorDialog.getStyle13().getComponentGap();
		nameField = new JTextField();
		add(nameField, constraints);

		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// Each later label sits a full section spacing below the previous input, while each input
		// sits only a component gap below its own label.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(new JLabel(secondLabel), constraints);

		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ItemEditorDialog.getStyle15().getComponentGap();
		emailField = new JTextField();
		add(emailField, constraints);

		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(new JLabel(thirdLabel), constraints);

		constraints.gridy++;
		constraints.weightx = 1;
		// Only this row gets weighty 1, so the notes area takes all extra vertical space.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ItemEditorDialog.getStyle17().getComponentGap();
		// Preferred size is 5 rows by 40 columns. The scroll pane lets longer text scroll instead
		// of enlarging the area.
		notesArea = new JTextArea(5, 40);
		notesArea.setMargin(new Insets(1, 5, 1, 5));
		add(new JScrollPane(notesArea), constraints);
	}

	/**
	* Fills in the nameField, emailField and notesArea using the given 
	* item.
	*
	* @exception ClassCastException If the component is not CodeBlock
	* @see CodeBlock
	*/
	public void load(Component2 component) {
		CodeBlock item = (CodeBlock) component;
		// The second field holds the language and the text area holds the code.
		nameField.setText(item.getName());
		emailField.setText(item.getLanguage());
		notesArea.setText(item.getCode());
	}

	/**
	* Sets the values from text fields into the given Item.
	*
	* @exception ClassCastException If the component is not CodeBlock
	* @see CodeBlock
	*/
	public void save(Component2 component) {
		CodeBlock item = (CodeBlock) component;
		item.setName(nameField.getText());
		item.setLanguage(emailField.getText());
		item.setCode(notesArea.getText());
	}

	static {
    	// Builds the resource key by xoring each character with a five-step rotating mask chosen
    	// by i % 5. The key is then interned and used to look up the label text. The next two
    	// blocks repeat these steps for the other two labels.
    	ResourceManager manager = ResourceManager.getInstance();
    	String temp = "";
        char keys[] = temp.toCharArray();
        for (int i = 0, n = keys.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                keys[i] ^= '\t';
                break;
            case 1:
                keys[i] ^= '.';
                break;
            case 2:
                keys[i] ^= 'Z';
                break;
            case 3:
                keys[i] ^= 'N';
                break;
            default:
                keys[i] ^= 'i';
                break;
            }
        }
        firstLabel = manager.getString(new String(keys).intern());
    }
	static {
    	ResourceManager manager = ResourceManager.getInstance();
    	String temp = "";
        char keys[] = temp.toCharArray();
        for (int i = 0, n = keys.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                keys[i] ^= '\t';
                break;
            case 1:
                keys[i] ^= '.';
                break;
            case 2:
                keys[i] ^= 'Z';
                break;
            case 3:
                keys[i] ^= 'N';
                break;
            default:
                keys[i] ^= 'i';
                break;
            }
        }
        secondLabel = manager.getString(new String(keys).intern());
    }
	static {
    	ResourceManager manager = ResourceManager.getInstance();
    	String temp = "";
        char keys[] = temp.toCharArray();
        for (int i = 0, n = keys.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                keys[i] ^= '\t';
                break;
            case 1:
                keys[i] ^= '.';
                break;
            case 2:
                keys[i] ^= 'Z';
                break;
            case 3:
                keys[i] ^= 'N';
                break;
            default:
                keys[i] ^= 'i';
                break;
            }
        }
        thirdLabel = manager.getString(new String(keys).intern());
    }

}
