/*
 * Builds a Swing activation page with three numbered sections. The first has an HTML pane and one
 * label/value row, the second an HTML pane and three label/value rows, and the third an HTML pane
 * and a text field for user input. The static initializer resolves every display string once at
 * class load, most of them through the QResourceManager singleton. The constructor picks heading
 * and description by the dialog's concrete type and adds the grid; refresh() later fills the four
 * value labels from the dialog's request and the ActivationManager singleton. getInput() returns
 * what the user typed.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActivationPanel2 extends BaseActivationPanel {
	
	/**
	 * Constraint passed to the content area's add; it is only decoded, never looked up in
	 * resources.
	 */
	private static final String layoutConstraint; 
	private static final String firstTitle;
	private static final String firstSubtitle;
	private static final String secondTitle;
	private static final String secondSubtitle;
	/**
	 * Format pattern for the bold section labels; buildPanel formats it with 1, 2 and 3.
	 */
	private static final String pageLabelFormat;
	private static final String firstOptionText;
	private static final String secondOptionText;
	private static final String row2Text;
	private static final String row3Text;
	private static final String row1Label;
	private static final String row2Label;
	private static final String row3Label;
	private static final String row4Label;
	/**
	 * Used by refresh as the text of valueLabel1; no button in this class reads it.
	 */
	private static final String okButtonText;
	/**
	 * Passed unchanged to every ComponentFactory.createHtmlPane call.
	 */
	private int mode;
	/**
	 * Owning dialog; its concrete type picks the heading and first option text, and refresh reads
	 * its request.
	 */
	private ActivationDialogBase state;
	/**
	 * The four value labels stay null until buildPanel runs from the constructor, and only refresh
	 * sets their text.
	 */
	private JLabel valueLabel1;
	private JLabel valueLabel2;
	private JLabel valueLabel3;
	private JLabel valueLabel4;

	static{
		String strKey;
		String strValue;

		// Decode the obfuscated string constants and resource keys
		strKey = "";
		// Each constant goes through toXorChars then decodeString; the first two results are used
		// directly, while every later one is a key into QResourceManager, so all resource lookups
		// happen once, at class load.
		strValue = decodeString(toXorChars(strKey));
		layoutConstraint = strValue;

		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		pageLabelFormat = strValue;

		QResourceManager qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		firstTitle = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		firstSubtitle = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		secondTitle = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		secondSubtitle = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		firstOptionText = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		secondOptionText = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		row2Text = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		row3Text = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		row1Label = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		row2Label = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		row3Label = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		row4Label = qrm.getString(strValue);

		qrm = QResourceManager.getInstance();
		strKey = "";
		strValue = decodeString(toXorChars(strKey));
		okButtonText = qrm.getString(strValue);
	}
	
	/**
	 * Created in the last row of buildPanel; getInput reads it.
	 */
	private JTextField inputField;
	

	/**
	 * With an ActivationDialog and activationBypassed false, the first heading is set, the grid
	 * added and the constructor returns. When bypassed it keeps the first heading and falls
	 * through; the second test changes the heading only if the dialog is also an
	 * ActivationDialog2. Any other dialog type gets no heading, only the grid.
	 */
	public ActivationPanel2(ActivationDialogBase state, int mode) {
		// Base receives nulls; heading and description come from the setters below.
		super(null, null);
		this.state = state;
		this.mode = mode;
		if (this.state instanceof ActivationDialog) {
			setHeading(firstTitle);
			setDescription(firstSubtitle);
			if (!ActivationManager.activationBypassed)
			{
				getContentArea().add(buildPanel(), layoutConstraint);
				// Returning here keeps the grid from being added a second time at the end.
				return;
			}
		}
		if (this.state instanceof ActivationDialog2) {
			setHeading(this.secondTitle);
			setDescription(this.secondSubtitle);		
		}
		
		// Reached by a bypassed ActivationDialog and by every other dialog type, so each
		// construction adds exactly one grid.
		getContentArea().add(buildPanel(), layoutConstraint);
	}

	/**
	 * Column 0 holds bold section labels and columns 1 to 2 the content: row 0 is section 1, row 1
	 * its value row, row 2 section 2, rows 3 to 5 its value rows, row 6 section 3 and row 7 the
	 * text field. One GridBagConstraints is mutated and reused, so fill, anchor and insets carry
	 * over between blocks and each block resets only what it changes.
	 */
	private Component buildPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets.left = 0;
		// Section spacing separates numbered sections; rowSpacing is used for rows inside a
		// section.
		c.insets.top = LayoutMetrics.sectionSpacing().height;
		String labelText = QResourceManager.getInstance().getFormattedString(pageLabelFormat, Integer.valueOf(1));
		JLabel rowLabel = new JLabel(labelText);
		rowLabel.setFont(getFont().deriveFont(Font.BOLD));
		p.add(rowLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		// Spans label and value columns so the HTML pane covers both.
		c.gridwidth = 2;
		c.insets.left = LayoutMetrics.indentSize().width;
		labelText = state instanceof ActivationDialog ? firstOptionText : secondOptionText;
		p.add(ComponentFactory.createHtmlPane(labelText, mode), c);

		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		// Reset to 1 because the previous block left gridwidth at 2.
		c.gridwidth = 1;
		c.insets.top = LayoutMetrics.rowSpacing().height;
		rowLabel = new JLabel(row1Label);
		p.add(rowLabel,c);

		c.gridx++;
		c.weightx = 1.0;
		valueLabel1 = new JLabel();
		p.add(valueLabel1, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.insets.left = 0;
		c.insets.top = LayoutMetrics.sectionSpacing().height;
		labelText = QResourceManager.getInstance().getFormattedString(pageLabelFormat, Integer.valueOf(2));
		rowLabel = new JLabel(labelText);
		rowLabel.setFont(getFont().deriveFont(Font.BOLD));
		p.add(rowLabel, c);

		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.insets.left = LayoutMetrics.indentSize().width;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(ComponentFactory.createHtmlPane(row2Text, mode), c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.insets.top = LayoutMetrics.rowSpacing().height;
		rowLabel = new JLabel(row2Label);
		p.add(rowLabel,c);

		c.gridx++;
		c.weightx = 1.0;
		valueLabel2 = new JLabel();
		p.add(valueLabel2, c);

		// insets.top stays at rowSpacing and insets.left at the indent from the row above.
		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		rowLabel = new JLabel(row3Label);
		p.add(rowLabel,c);

		c.gridx++;
		c.weightx = 1.0;
		valueLabel3 = new JLabel();
		p.add(valueLabel3, c);

		c.gridx = 1;
		c.gridy++;
		c.weightx = 0.0;
		c.gridwidth = 1;
		rowLabel = new JLabel(row4Label);
		p.add(rowLabel,c);

		c.gridx++;
		c.weightx = 1.0;
		valueLabel4 = new JLabel();
		p.add(valueLabel4, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.insets.left = 0;
		c.insets.top = LayoutMetrics.sectionSpacing().height;
		labelText = QResourceManager.getInstance().getFormattedString(pageLabelFormat, Integer.valueOf(3));
		rowLabel = new JLabel(labelText);
		rowLabel.setFont(getFont().deriveFont(Font.BOLD));
		p.add(rowLabel, c);
		
		c.gridx = 1;
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.insets.left = LayoutMetrics.indentSize().width;
		p.add(ComponentFactory.createHtmlPane(row3Text, mode), c);
		
		c.gridx = 1;
		c.gridy++;
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.insets.top = LayoutMetrics.rowSpacing().height;
		// 25 columns sets the preferred width; fill HORIZONTAL with weightx 1.0 lets the field
		// stretch across both columns.
		inputField = new JTextField(25);
		p.add(inputField, c);
		
		return p;
	}
	
	/**
	 * The labels always exist here because the constructor always builds the grid. getRequest must
	 * return non-null, otherwise getKey throws NullPointerException. valueLabel4 shows the
	 * manager's activation key after StringCipher.decrypt.
	 */
	public void refresh() {
		License license = state.getRequest();
		String s = StringCipher.decrypt(ActivationManager.getInstance().getActivationKey());
		String key = license.getKey();
		valueLabel1.setText(okButtonText);
		valueLabel2.setText(AppConfig.getInstance().getNameWithDescription());
		valueLabel3.setText(key);
		valueLabel4.setText(s);
	}
	
	public String getInput() {
		return inputField.getText();
	}

    /**
     * Only a one-character input gets an extra XOR with 101; longer arrays come back unchanged.
     * toCharArray gives a fresh array, so decodeString may change it in place.
     */
    private static char[] toXorChars(String str) {
        char[] value = str.toCharArray();
        if (value.length == 1)
                value[0] ^= 101;
        return value;
    }

    /**
     * XORs each character in place with xorPad of its index and returns the interned string; for
     * index 7, 7 % 5 is 2, giving pad 48.
     */
    private static String decodeString(char hashed[]) {
            int len = hashed.length;
            for (int x = 0; x < len; x++) {
                    char origCh = hashed[x];
                    int pad = xorPad(x);
                    hashed[x]= (char)(origCh ^ pad);
            }
            return new String(hashed).intern();
    }

    private static int xorPad(int x) {
            int pad;
            // x comes from a loop starting at 0, so the remainder is 0 to 4 and the default branch
            // covers 4.
            switch (x%5) {
                    case 0: pad=94; break;
                    case 1: pad=81;  break;
                    case 2: pad=48;  break;
                    case 3: pad=125;  break;
                    default: pad=101;
            }
            return pad;
    }

}
