/*
 * Edits a ToolItem's schedule settings: enabled, notify and lock flags, a custom value kept only
 * when locked, a limit from 0 to 100, and a timeout entered as hours, minutes and seconds. The
 * constructor builds every control once. load copies an item into the controls, and save writes
 * them back, converting the timeout between milliseconds and the three spinners. The three
 * checkbox listeners receive this panel and can reach its controls through the static
 * package-level getters.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.widgets.ComponentFactory;

class ScheduleOptionsPanel extends JPanel implements OptionsPanel {

    /**
     * Resolved once, when the class loads, through ResourceManager with decoded keys.
     */
    private static final String enabledLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String notifyLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String lockLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String customValueLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String limitLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String timeoutLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String unitText = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));

    private JCheckBox enabledBox;
    private JCheckBox notifyBox;
    private JCheckBox lockBox;
    private JCheckBox customValueBox;
    private JTextField customValueField;
    private JCheckBox limitBox;
    private JSpinner limitSpinner;
    private JCheckBox timeoutBox;
    private JSpinner hoursSpinner;
    private JSpinner minutesSpinner;
    private JSpinner secondsSpinner;
    private JLabel unitLabel;

    /**
     * Pattern given to the limit spinner's NumberEditor to control how its number is shown.
     */
    private static String numberFormat = decodeText(toKeyChars(""));

    public ScheduleOptionsPanel() {
        super();

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;

        // The options grid fills the width of the first row.
        add(buildOptionsPanel(), c);

        c.gridx = 0;
        c.gridy++;
        // Glue in the second row takes all spare height, so the options stay at the top instead of
        // being centred vertically.
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    /**
     * Runs from the constructor and assigns every control field that load and save use, so those
     * methods rely on it having run.
     */
    protected JPanel buildOptionsPanel() {
        int flowState = LoggerFactory.stopFlag;
        JPanel panel = new JPanel(new GridBagLayout());
        enabledBox = new JCheckBox(enabledLabel);

        notifyBox = new JCheckBox(notifyLabel);
        lockBox = new JCheckBox(lockLabel);
        customValueBox = new JCheckBox(customValueLabel);
        // Each of the three listeners is given this panel, and the static getters below expose the
        // controls it works on.
        customValueBox.addActionListener(new CheckBoxToggleListener(this));
        customValueField = new JTextField();
        customValueField.setColumns(20);
        limitBox = new JCheckBox(limitLabel);
        limitBox.addActionListener(new EnableOnSelectListener(this));
        limitSpinner = ComponentFactory.createSpinner();
        // The limit runs from 0 to 100 in steps of 1 and starts at 0.
        limitSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        limitSpinner.setEditor(new JSpinner.NumberEditor(limitSpinner, numberFormat));
        timeoutBox = new JCheckBox(timeoutLabel);
        timeoutBox.addActionListener(new EnableToggleListener(this));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // The three plain flags span both columns. Later rows use two columns, with a checkbox on
        // the left and its control on the right.
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(enabledBox, c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(notifyBox, c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(lockBox, c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The rows below switch to one column with no fill, so each checkbox and its control sit
        // side by side at their preferred widths.
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        panel.add(customValueBox, c);
        c.gridx++;
        // The vertical-gap metric also serves as the horizontal space between a checkbox and its
        // control. The inset is reset to 0 before the next checkbox in column 0.
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(customValueField, c);
        c.gridx = 0;
        c.gridy++;
        c.insets.left = 0;
        panel.add(limitBox, c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(limitSpinner, c);
        c.gridx = 0;
        c.gridy++;
        c.insets.left = 0;
        panel.add(timeoutBox, c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(buildTimePanel(), c);
        // advances the shared counter while the global mode is set
        if (LoggerFactory.stopFlag != 0) {
            flowState++;
            LoggerFactory.stopFlag = flowState;
        }
        return panel;
    }

    private JPanel buildTimePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Hours run from 0 to 10, and minutes and seconds from 0 to 59, so the most a user can
        // enter is 10 h 59 m 59 s.
        hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
        minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        c.gridx = 0;
        c.insets.left = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Internal padding makes each spinner 8 pixels wider and 3 pixels taller than its
        // preferred size.
        c.ipady = 3;
        c.ipadx = 8;
        panel.add(hoursSpinner, c);
        c.gridx++;
        // The line gap spaces the minutes and seconds spinners, and the unit label gets a fixed
        // 10-pixel gap.
        c.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(minutesSpinner, c);
        c.gridx++;
        panel.add(secondsSpinner, c);
        c.gridx++;
        c.insets.left = 10;
        unitLabel = new JLabel(unitText);
        panel.add(unitLabel, c);
        return panel;
    }

    /**
     * Every control is first reset, so nothing from a previously loaded item survives when the new
     * item leaves a flag false.
     */
    public void load(ToolItem action) {
        enabledBox.setSelected(false);
        lockBox.setSelected(false);
        notifyBox.setSelected(false);
        customValueBox.setSelected(false);
        customValueField.setText("");

        if (action.isEnabled()) {
            enabledBox.setSelected(true);
        }
        if (action.isNotify()) {
            notifyBox.setSelected(true);
        }
        // The custom value is read only for locked items. An unlocked item with a custom value
        // leaves the box cleared and the field empty.
        if (action.isLocked()) {
            lockBox.setSelected(true);
            boolean hasCustomValue = !StringUtils.isBlank(action.getCustomValue());
            customValueBox.setSelected(hasCustomValue);
            if (hasCustomValue) {
                customValueField.setText(action.getCustomValue());
            }
        }
        // The field is editable only while its checkbox is ticked.
        customValueField.setEnabled(customValueBox.isSelected());

        // Only a positive limit ticks the box, but the spinner always receives the raw value.
        boolean hasLimit = action.getLimit() > 0;
        limitBox.setSelected(hasLimit);
        limitSpinner.setValue(new Integer(action.getLimit()));
        limitSpinner.setEnabled(limitBox.isSelected());

        int timeout = action.getTimeout();
        // A timeout of 0 means no timeout: the box is cleared and the time controls are disabled.
        timeoutBox.setSelected(timeout != 0);
        hoursSpinner.setEnabled(timeout != 0);
        minutesSpinner.setEnabled(timeout != 0);
        secondsSpinner.setEnabled(timeout != 0);
        unitLabel.setEnabled(timeout != 0);

        // Splits milliseconds into units. For example, 5,025,000 ms gives 1 hour, leaving
        // 1,425,000. That gives 23 minutes, leaving 45,000, which gives 45 seconds. Any remainder
        // under 1000 ms is dropped.
        int hours = timeout / 3600000;
        timeout = timeout % 3600000;
        int minutes = timeout / 60000;
        timeout = timeout % 60000;
        int seconds = timeout / 1000;

        hoursSpinner.setValue(new Integer(hours));
        minutesSpinner.setValue(new Integer(minutes));
        secondsSpinner.setValue(new Integer(seconds));
    }

    /**
     * Every field of the item is written, so after saving it matches the panel entirely.
     */
    public void save(ToolItem action) {
        int flowState = LoggerFactory.stopFlag;
        ToolItem b = action;

        b.setEnabled(enabledBox.isSelected());
        b.setNotify(notifyBox.isSelected());
        b.setLocked(lockBox.isSelected());
        // A custom value is stored only when both the lock box and the custom-value box are
        // ticked. Otherwise it is cleared to an empty string.
        if (lockBox.isSelected() && customValueBox.isSelected()) {
            b.setCustomValue(customValueField.getText());
            if (flowState != 0) {
                b.setCustomValue("");
            }
        }
        else {
            b.setCustomValue("");
        }
        // An unticked limit box saves 0, which load reads back as "no limit".
        if (limitBox.isSelected()) {
            b.setLimit(((Integer)limitSpinner.getValue()).intValue());
            if (flowState != 0) {
                b.setLimit(0);
            }
        }
        else {
            b.setLimit(0);
        }
        // Rebuilds milliseconds. For example, 1 h 23 m 45 s is 3,600,000 + 1,380,000 + 45,000 =
        // 5,025,000. An unticked box saves 0 even if the spinners hold values.
        int hours = ((Integer)hoursSpinner.getValue()).intValue();
        int minutes = ((Integer)minutesSpinner.getValue()).intValue();
        int seconds = ((Integer)secondsSpinner.getValue()).intValue();
        int time = 0;
        if (timeoutBox.isSelected()) {
            time = hours * 3600000 + minutes * 60000 + seconds * 1000;
        }
        b.setTimeout(time);
    }

    /**
     * Accepts every item without checking anything.
     */
    public boolean isValid(ToolItem action) {
        return true;
    }

    /**
     * Package-level accessors that let code outside the instance, such as the listeners, reach
     * individual controls.
     */
    static JCheckBox getCustomValueBox(ScheduleOptionsPanel p) {
        return p.customValueBox;
    }

    static JTextField getCustomValueField(ScheduleOptionsPanel p) {
        return p.customValueField;
    }

    static JCheckBox getLimitBox(ScheduleOptionsPanel p) {
        return p.limitBox;
    }

    static JSpinner getLimitSpinner(ScheduleOptionsPanel p) {
        return p.limitSpinner;
    }

    static JCheckBox getTimeoutBox(ScheduleOptionsPanel p) {
        return p.timeoutBox;
    }

    static JSpinner getHoursSpinner(ScheduleOptionsPanel p) {
        return p.hoursSpinner;
    }

    static JSpinner getMinutesSpinner(ScheduleOptionsPanel p) {
        return p.minutesSpinner;
    }

    static JSpinner getSecondsSpinner(ScheduleOptionsPanel p) {
        return p.secondsSpinner;
    }

    static JLabel getUnitLabel(ScheduleOptionsPanel p) {
        return p.unitLabel;
    }

    /**
     * A one-character input gets an extra XOR with 0x4d before decodeText. Longer inputs pass
     * through unchanged.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Reverses the XOR mask applied to resource keys.
    private static String decodeText(char[] chars) {
        // Cycles five keys by index modulo 5, as in ChoiceDialog, but with different key values.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
