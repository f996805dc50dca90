/*
 * Edits one Page in a dialog: populate copies the page's values into the form, and save writes the
 * edited values back. createMainComponent stacks bordered sub-panels in a single column: an
 * optional info panel, then the name, timing and options panels. The info panel appears only when
 * the application's system flag is set, and it is the only place the id and result fields are
 * created. The timing spinner works in seconds, while the Page stores milliseconds, so both
 * populate and save convert by a factor of 1000. Labels, titles and the spinner format come from
 * literals passed through toXorChars and fromXorChars when the class loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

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

public class TestEntryEditPanel extends ButtonDialog {
	
	/**
	 * Indexes 0 and 1 label the id and result rows, index 2 titles the info panel, index 3 is the
	 * spinner number format, and index 4 is the text shown when the page has no document.
	 */
	private static final String[] messages = {
        fromXorChars(toXorChars("")), //$NON-NLS-1$
        fromXorChars(toXorChars("")), //$NON-NLS-1$
        fromXorChars(toXorChars("")), //$NON-NLS-1$
        fromXorChars(toXorChars("")), //$NON-NLS-1$
        fromXorChars(toXorChars("")), //$NON-NLS-1$
    };
	
    private static final String dialogTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String nameTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String timingTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String timeoutLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String unitsLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String optionsTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String enabledText = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
	
    /**
     * This field and idField stay null unless the info panel was built.
     */
    private JTextField resultField;

    private JTextField idField;

    private JTextField nameField;

    private JSpinner durationSpinner;

    private JCheckBox enabledCheckBox;

    public TestEntryEditPanel(Frame owner, boolean modal) {
        super(owner, dialogTitle, modal);
    }

    /**
     * Must run after createMainComponent, because nameField, durationSpinner and enabledCheckBox
     * are used without null checks. Only the id and result fields are optional.
     */
    public void populate(Page function) {
        // The result field shows the document's name, or messages[4] when getDocument returns
        // null.
        if (resultField != null) {
        	if(function.getDocument() == null) {
        		resultField.setText(messages[4]);
        		if((LoggerFactory.stopFlag != 0)) {
        			resultField.setText(function.getDocument().getName());
        		}
        	} else {
        		resultField.setText(function.getDocument().getName());
        	}
        }
        if (idField != null) {
            idField.setText(Integer.toString(function.getId()));
        }
        nameField.setText(function.getTitle());

        // Convert from milliseconds to seconds.
        double min = function.resetLayout() / 1000.0;
        double value = function.getLength() / 1000.0;
        ((SpinnerNumberModel) durationSpinner.getModel()).setMinimum(new Double(min));
        durationSpinner.setValue(new Double(value));

        enabledCheckBox.setSelected(function.isHighlighted());
    }

    /**
     * Copies the form back into the page, but leaves the id and result untouched because those
     * fields are read-only.
     */
    public void save(Page function) {
        function.setName(nameField.getText());

        // Convert from seconds to milliseconds.
        double value = ((Double) durationSpinner.getValue()).doubleValue();
        // The cast truncates toward zero, so 1.2345 s is stored as 1234 ms.
        function.setLength((int) (value * 1000.0));

        function.setHighlighted(enabledCheckBox.isSelected());
    }

    /**
     * One GridBagConstraints object is reused for every row, so the top inset set after the first
     * panel also applies to each panel below it.
     */
    @Override
    protected JComponent createMainComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;

        // Only show debug related panels in debug mode.
        if (Application.getInstance().hasSystemFlag()) {
            panel.add(createInfoPanel(), gbc);
            gbc.gridy++;
            gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        }

        panel.add(createNamePanel(), gbc);
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        panel.add(createTimingPanel(), gbc);
        gbc.gridy++;
        panel.add(createOptionsPanel(), gbc);

        return panel;
    }

    /**
     * Lays out two label/field rows. The second row resets weightx, fill and the left inset before
     * its label, because the shared constraints still hold the first row's field settings.
     */
    private JPanel createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(messages[2]));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(new JLabel(messages[0]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        idField = new JTextField();
        idField.setEditable(false);
        panel.add(idField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        // The vertical gap set here also stays in effect for the result field on the same row.
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(messages[1]), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        resultField = new JTextField();
        resultField.setEditable(false);
        panel.add(resultField, gbc);

        return panel;
    }

    private JPanel createNamePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(nameTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;

        nameField = new JTextField(30);
        panel.add(nameField, gbc);

        return panel;
    }

    /**
     * Lays out one row: label, spinner, and a units label that takes all the extra width.
     */
    private JPanel createTimingPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(timingTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(timeoutLabel), gbc);

        // Create spinner to specify duration in seconds.
        durationSpinner = ComponentFactory.createSpinner();
        // The initial value is 0, with a range of 0 to 9999 and a step of 1. populate later raises
        // the minimum to the page's value.
        SpinnerNumberModel snm = new SpinnerNumberModel(
        		new Double(0.0), 
        		new Double(0.0),
        		new Double(9999.0),
        		new Double(1.0));
        durationSpinner.setModel(snm);
        // The editor shows values with the messages[3] decimal format, in a field five columns
        // wide.
        JSpinner.NumberEditor numeditor = new JSpinner.NumberEditor(durationSpinner, messages[3]);
        numeditor.getTextField().setColumns(5);
        durationSpinner.setEditor(numeditor);
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(durationSpinner, gbc);
        
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(unitsLabel), gbc);
        return panel;
    }

    /**
     * Holds the single checkbox that save stores through setHighlighted.
     */
    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(optionsTitle));

        enabledCheckBox = new JCheckBox(enabledText);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(enabledCheckBox, gbc);

        return panel;
    }
    
    /**
     * Flips bits only in a single-character string, XOR-ing it with 0x52; any other length is
     * returned unchanged as a char array.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) chars[0] ^= 0x52;
        return chars;
    }

    /**
     * XORs each char in place with a key that cycles by index mod 5: 0x42, 0x2a, 0x68, 0x43, then
     * 0x52. For example, index 6 uses 0x2a. The result is interned.
     */
    private static String fromXorChars(char[] array) {
        for(int i = 0, length = array.length; i < length; i++) {
            int v;
            switch(i%5) {
                case 0:
                    v = 0x42;
                    break;
                case 1:
                    v = 0x2a;
                    break;
                case 2:
                    v = 0x68;
                    break;
                case 3:
                    v = 0x43;
                    break;
                default:
                    v = 0x52;
                    break;
            }
            array[i]^=v;
        }
        return new String(array).intern();
    }
    
}
