package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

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

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

/**
 * Dialog for editing properties of a page.
 * 
 */
@SuppressWarnings("serial")
public class ItemPropertiesDialog extends TwoButtonDialog{
	/** Display text for panel title */
    private static final String panelTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
	/** Display text for path group title */
    private static final String pathGroupTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
	/** Display text for size group title */
    private static final String sizeGroupTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
	/** Display text for size label  */
    private static final String sizeLabelText = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
	/** Display text for size magnitude label */
    private static final String unitLabelText = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
	/** Display text for lock group title */
    private static final String lockGroupTitle = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
	/** Display text for lock label */
    private static final String lockLabelText = ResourceManager.getInstance().getString(decode(toChars(""))); //$NON-NLS-1$
    /** Shows the path of the page's source */
    private JTextField detailField;
    /** Shows the page number */
    private JTextField titleField;
    /** Holds the name of the page */
    private JTextField nameField;
    /** Size property update mechanism */
    private JSpinner sizeSpinner;
    /** Lock property update mechanism */
    private JCheckBox lockCheck;
    /** Spinner format pattern and label texts */
    private static final String[] labels = new String[]{
    	decode(toChars("")), //$NON-NLS-1$
    	decode(toChars("")), //$NON-NLS-1$
    	decode(toChars("")), //$NON-NLS-1$
    	decode(toChars("")), //$NON-NLS-1$
    	decode(toChars(""))}; //$NON-NLS-1$
	
	/**
	 * Creates a new form.
	 * @param frame the frame
	 * @param modal true if modal
	 */
	public ItemPropertiesDialog(Frame frame, boolean modal){
		super(frame, panelTitle, modal);
	}

    /**
     * Populates this form with data from the given page.
     * @param page the page to read from
     */
    public void populate(Page page){	
    	if (detailField != null){
			if (page.getAttribute2() == null){	
				// No source yet: show placeholder text
				detailField.setText(labels[4]);
				if (LoggerFactory.stopFlag != 0){
					String path = page.getAttribute2().getName();
					detailField.setText(path);
				}
			}
			else{
				String path = page.getAttribute2().getName();
				detailField.setText(path);  
			}
    	}
    	if (titleField != null){   	
    		// Shows the item number
    		titleField.setText(Integer.toString(page.getId()));
    	}

    	nameField.setText(page.getName());
    	// Size
    	double wd = page.computeChildExtent() / 1000.0;
    	double ht = page.getAttribute2().getDuration() / 1000.0;
    	double oh = page.getDuration() / 1000.0;
    	double min = Math.max(ht, wd);
    	double max = Math.max(min, oh);
    	SpinnerNumberModel model = (SpinnerNumberModel) sizeSpinner.getModel();
    	model.setMinimum(new Double(min));
    	sizeSpinner.setValue(new Double(max));
    	lockCheck.setSelected(page.isEnabled());
    }
    
    /**
     * Copies data to the object.
     * @param page the page to update
     */
    public void applyTo(Page page){
    	page.setName(nameField.getText());
    	Double num = (Double) sizeSpinner.getValue();
    	int h = (int) (num.doubleValue() * 1000);
    	page.setDuration(h);
    	boolean flag = lockCheck.isSelected();
    	page.setEnabled(flag);
    }
	
    /**
     * Creates the main part of the panel.
     * @return a component
     */
    @Override
    protected JComponent createContent(){
    	JPanel panel = new JPanel();
    	panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.LINE_START;
    	
        boolean flag = Application.getInstance().getStoredFlag();
        if (flag){
	    	JComponent file = createTitlePanel();
	    	panel.add(file, gbc);
	        gbc.gridy ++;
	        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }
    	
    	JComponent graphic = createNamePanel();
    	panel.add(graphic, gbc);
        gbc.gridy ++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        JComponent textic = createSizePanel();
    	panel.add(textic, gbc);
        gbc.gridy ++;
        JComponent lock = createLockPanel();
    	panel.add(lock, gbc);
    	return panel;
    }

    /**
     * Creates panel for title information.
     * @return a component
     */
    private JPanel createTitlePanel(){
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setBorder(ComponentFactory.createTitledBorder(labels[1]));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;

        // Label
        JLabel label = new JLabel(labels[3]);
    	panel.add(label, gbc);
    	
    	// Field
        gbc.gridx ++;
    	gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        titleField = new JTextField();
        titleField.setEditable(false);
    	panel.add(titleField, gbc);
    	
    	gbc.gridx = 0;
    	gbc.gridy ++;
    	gbc.weightx = 0;
    	gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        label = new JLabel(labels[2]);
    	panel.add(label, gbc);
    	
    	gbc.gridx ++;
    	gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        detailField = new JTextField();
        detailField.setEditable(false);
    	panel.add(detailField, gbc);
    	return panel;
    }
    
    /**
	 * Creates panel for updating the name of the page.
	 * @return a component
	 */
    private JPanel createNamePanel(){
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setBorder(ComponentFactory.createTitledBorder(pathGroupTitle));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.LINE_START;

        nameField = new JTextField(30);
    	panel.add(nameField, gbc);
    	return panel;
    }
    
    /**
     * Creates a panel for updating sizing.
     * @return a component
     */
    private JPanel createSizePanel(){
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setBorder(ComponentFactory.createTitledBorder(sizeGroupTitle));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        
    	// Label
        JLabel label = new JLabel(sizeLabelText);
        panel.add(label, gbc);
        
        sizeSpinner = ComponentFactory.createSpinner();
        SpinnerNumberModel model = new SpinnerNumberModel(new Double(0), new Double(0), new Double(9999), new Double(1));
        sizeSpinner.setModel(model);
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(sizeSpinner, labels[0]);
        JTextField textfield = ((JSpinner.DefaultEditor) editor).getTextField();
        textfield.setColumns(5);
        sizeSpinner.setEditor(editor);
        gbc.gridx ++;
        gbc.weightx = 0;
    	gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(sizeSpinner, gbc);
        
        gbc.gridx ++;
        gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        label = new JLabel(unitLabelText);
        panel.add(label, gbc);
        return panel;
    }
    
    /**
     * Creates a panel for the 'lock position' flag.
     * @return a component
     */
    private JPanel createLockPanel(){
    	JPanel panel = new JPanel(new GridBagLayout());
    	panel.setBorder(ComponentFactory.createTitledBorder(lockGroupTitle));
    	lockCheck = new JCheckBox(lockLabelText);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.LINE_START;
    	panel.add(lockCheck, gbc);
    	return panel;
    }

    /**
     * Converts an encoded text to characters, masking the first one of very short texts.
     * @param s the encoded text
     * @return the characters
     */
    private static char[] toChars(String s){
        char[] cs = s.toCharArray();
        if (cs.length == 1){
            cs[0] ^= 0x74;
        }
        return cs;
    }

    /**
     * Decodes characters with a repeating five-value XOR key.
     * @param cs the characters, changed in place
     * @return the decoded, interned text
     */
    private static String decode(char[] cs){
        for (int i = 0; i < cs.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 116;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
