/*
 * Edits two preferences, a timeout and an on/off setting, through a seconds spinner and a
 * checkbox. The constructor builds the components and then fills them from the shared Preferences
 * instance. That order matters because loadValues uses the spinner and checkbox fields that the
 * layout step creates. The spinner holds seconds while the preference holds milliseconds, so
 * loadValues divides by 1000 and getTimeoutMillis multiplies back. saveValues writes both values
 * and then calls save on the preferences.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.Preferences;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public final class TimeoutSettingsPanel extends JPanel
{
    /**
     * Localized texts, read once when the class is loaded.
     */
    private static final String spinnerTitle, spinnerLabel, unitLabel,
            checkboxTitle, checkboxLabel;
    /**
     * Format pattern given to the spinner's number editor.
     */
    private static final String numberPattern = xorDecode(toXorChars("")); //$NON-NLS-1$
    private static final LookAndFeelMetrics metrics;

    private int mode;
    private JSpinner timeoutSpinner;
    private JCheckBox enabledCheckBox;

    static {
        QResourceManager resourceManager =
                QResourceManager.getInstance();
        spinnerTitle =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        spinnerLabel =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        unitLabel =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        checkboxTitle =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        checkboxLabel =
                resourceManager.getString(xorDecode(toXorChars(""))); //$NON-NLS-1$
        metrics = LookAndFeelMetrics.getInstance();
    }

    /**
     * Constructor.
     */
    public TimeoutSettingsPanel(int mode)
    {
        this.mode = mode;
        layoutComponents();
        loadValues();
    }

    /**
     * Lays out the components for the panel.
     */
    private void layoutComponents()
    {
        // Outer layout puts the timeout group on row 0 and the checkbox group on row 1, with a top
        // gap equal to the minimum button height. Glue on row 2 takes all extra height, so both
        // groups stay at the top.
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getTooltipInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        add(createTimeoutPanel(), constraints);
        constraints.gridy++;
        constraints.insets.top = metrics.getMinimumButtonSize().height;
        add(createCheckPanel(), constraints);

        constraints.gridy++;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /**
     * Loads values into the components.
     */
    public void loadValues()
    {
        // Set the timeout value.
        timeoutSpinner.setValue
        (
            new Double(Preferences.getInstance().getTimeoutMillis() / 1000.0)
        );

        // Set the checkbox.
        enabledCheckBox.setSelected(Preferences.getInstance().isCheckEnabled());
    }

    /**
     * Creates the timeout panel.
     * @return the panel containing components
     */
    private JPanel createTimeoutPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(spinnerTitle));
        GridBagConstraints constraints = new GridBagConstraints();

        // Add the label.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(spinnerLabel), constraints);

        // Add the spinner.
        timeoutSpinner = DialogFactory.createSpinner();
        // The spinner runs from 0 to 9999 seconds in steps of 1; all bounds are Doubles, so
        // getValue returns a Double, which getTimeoutMillis relies on.
        SpinnerNumberModel model = new SpinnerNumberModel(new Double(0.0),
                                                          new Double(0.0),
                                                          new Double(9999.0),
                                                          new Double(1.0));

        timeoutSpinner.setModel(model);
        // The number editor formats the value with numberPattern, and its text field is sized to 5
        // columns before the editor is installed.
        JSpinner.NumberEditor editor =
            new JSpinner.NumberEditor(timeoutSpinner,
                                      numberPattern);
        ((JSpinner.DefaultEditor) editor)
                .getTextField().setColumns(5);
        timeoutSpinner.setEditor(editor);

        // The spinner sits in column 1 at its natural size, separated from the label by the
        // icon-text gap.
        constraints.gridx++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = metrics.getIconTextGapSize().width;
        panel.add(timeoutSpinner, constraints);

        // Add the unit label.
        constraints.gridx++;
        // The unit label in column 2 takes the extra width, which keeps the label, spinner and
        // unit packed at the left.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = metrics.getIconSize().width;
        panel.add(new JLabel(unitLabel), constraints);

        return panel;
    }

    /**
     * Creates the checkbox panel.
     * @return the panel containing components
     */
    private JPanel createCheckPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(checkboxTitle));

        // The checkbox sits alone in its group, stretched across and aligned to the line start.
        enabledCheckBox = new JCheckBox(checkboxLabel);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;

        panel.add(enabledCheckBox, constraints);
        return panel;
    }

    /**
     * Gets the timeout value in milliseconds.
     * @return the timeout value
     */
    public double getTimeoutMillis()
    {
        // Converts seconds back to milliseconds: a spinner value of 2.5 gives 2500.0, and a stored
        // 2500 ms loads as 2.5.
        Double d = (Double)timeoutSpinner.getValue();
        return d.doubleValue() * 1000.0;
    }

    /**
     * Returns whether the checkbox is checked.
     * @return true if the checkbox is selected
     */
    public boolean isChecked()
    {
        return enabledCheckBox.isSelected();
    }

    /**
     * Saves the values of the components to their
     * preference variables.
     */
    public void saveValues()
    {
        // Both values are written before save is called, so a single save persists them together.
        Preferences.getInstance().setTimeoutMillis(getTimeoutMillis());
        Preferences.getInstance().setCheckEnabled(isChecked());
        Preferences.getInstance().save();
    }

    // Prepares an encoded string for decoding.
    private static char[] toXorChars(String in) {
        // A single-character input is first XORed with a fixed character; longer inputs pass
        // through unchanged.
        char[] out = in.toCharArray();
        if (out.length == 1)
            out[0] ^= '.';
        return out;
    }

    // Decodes an encoded string with a repeating five-character key.
    private static String xorDecode(char[] in) {
        // Each character is XORed in place with the key character at position i mod 5, and the
        // resulting string is interned.
        for (int i = 0, c = in.length; i < c; i++)
            in[i] ^= "\032\014=n.".charAt(i % 5);
        return (new String(in)).intern();
    }
}
