/*
 * Collects a name and a value from the user and forwards them to a TranslationSink. The framework
 * hooks build a two-row form with a keep check box, and a right-aligned row of three buttons that
 * each use this dialog as their ActionListener. actionPerformed dispatches by event source. It
 * sends the name alone to setFlag, or the name and value to setValue, or closes the dialog. Both
 * calls also pass the check box state.
 */
package com.lorrodor.shasta.translation;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.dialog2.BaseDialog;

/**
 * A simple dialog class for taking a name and a value from the user.
 * Will notify a listener as to the user input
 */
public class TranslationDialog extends BaseDialog implements ActionListener
{

    /** Visible text field for the name */
    private JTextField nameField;

    /** Visible text field for the value */
    private JTextField valueField;

    private JButton copyButton;

    private JButton addButton;

    private JButton cancelButton;

    private JCheckBox keepCheckBox;

    /**
     * Receives every copy and add request; it is set once by the constructor and never
     * null-checked, so a null listener throws on those two buttons.
     */
    private TranslationSink listener;


    /**
     * The TranslationDialog ctor.
     * @param frame Parent frame
     * @param listener Listener
     */
    public TranslationDialog(final Frame frame, final TranslationSink listener)
    {
        // The title comes from strings[0]; the third argument is passed to BaseDialog as false.
        super(frame, strings[0], false);

        this.listener = listener;
    }


    /** Framework method; creates the content panel */
    @Override
    protected JComponent createContentPanel()
    {
        return createFormPanel();
    }


    /** Framework method; creates the button panel */
    @Override
    protected JComponent createButtonPanel()
    {
        final JPanel buttonPanel = new JPanel();
        // X_AXIS lays the children out left to right in the order they are added.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        final int gap = SpacingMetrics.getGap();

        this.copyButton = new JButton(strings[6]);
        this.copyButton.addActionListener(this);
        this.addButton = new JButton(strings[4]);
        this.addButton.addActionListener(this);
        this.cancelButton = new JButton(strings[5]);
        this.cancelButton.addActionListener(this);

        // The leading glue takes up spare width, so the three buttons sit against the right edge,
        // separated by struts one gap wide.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(copyButton);
        buttonPanel.add(Box.createHorizontalStrut(gap));
        buttonPanel.add(addButton);
        buttonPanel.add(Box.createHorizontalStrut(gap));
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }


    /**
     * Creates a form panel for the translation info
     * @return A content panel
     */
    protected JComponent createFormPanel()
    {
        // One GridBagConstraints is reused for every add, so each setting stays in effect until
        // changed; that is why insets.top is reset to 0 before the first field.
        final JPanel contentPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        contentPanel.add(new JLabel(strings[3]), gbc);

        // Only the second label gets top spacing, so row 0 stays flush with the panel's top.
        gbc.gridy++;
        gbc.insets.top = SpacingMetrics.getVerticalSpacing().height;
        contentPanel.add(new JLabel(strings[1]), gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets.top = 0;
        // Weight and horizontal fill let the column-1 fields stretch with the dialog while the
        // labels keep their preferred width.
        gbc.weightx = 1.0;
        gbc.insets.left = SpacingMetrics.getHorizontalSpacing().width;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        this.nameField = new JTextField();
        contentPanel.add(this.nameField, gbc);

        gbc.gridy++;
        gbc.insets.top = SpacingMetrics.getVerticalSpacing().height;

        this.valueField = new JTextField();
        contentPanel.add(this.valueField, gbc);

        // Row 2 still carries the top spacing, left inset, weight and horizontal fill left over
        // from the value field.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        this.keepCheckBox = new JCheckBox(strings[2]);

        contentPanel.add(this.keepCheckBox, gbc);

        return contentPanel;
    }


    @Override
    public void actionPerformed(final ActionEvent e) {
        // Sources are matched by identity against the buttons built in createButtonPanel. The
        // checks are independent ifs, and neither copy nor add closes the dialog.
        final Object source = e.getSource();

        if (source == cancelButton) {
            close();
        }

        // nameField and keepCheckBox exist only after createFormPanel has run, so copy and add
        // depend on the form having been built.
        if (source == copyButton) {
            this.listener.setFlag(this.nameField.getText(),
                    this.keepCheckBox.isSelected());
        }
        if (source == addButton) {
            this.listener.setValue(this.nameField.getText(),
                    this.valueField.getText(),
                    this.keepCheckBox.isSelected());

        }
    }
    private static final String[] strings;
    static {
    	// Seven entries: strings[0] is the title, 1 and 3 are the field labels, 2 is the check box
    	// label, and 4 to 6 are the add, cancel and copy button labels.
    	final String[] s = new String[7];
    	s[0] = decode("");
    	s[1] = decode("");
    	s[2] = decode("");
    	s[3] = decode("");
    	s[4] = decode("");
    	s[5] = decode("");
    	s[6] = decode("");
    	strings = s;
    }

    /** Reverses the XOR masking applied to the string constants */
    private static String decode(final String encoded) {
    	// Each character is XORed with a mask chosen by its index modulo 5, so index 3 and index 8
    	// share a mask; the result is interned.
    	final char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int mask;
    		switch (i % 5) {
    			case 0: mask = 98; break;
    			case 1: mask = 91; break;
    			case 2: mask = 5; break;
    			case 3: mask = 125; break;
    			default: mask = 2; break;
    		}
    		chars[i] = (char) (chars[i] ^ mask);
    	}
    	return new String(chars).intern();
    }
}
