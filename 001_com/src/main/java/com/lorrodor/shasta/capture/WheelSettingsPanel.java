/*
 * Settings page for mouse wheel capture: an annotate check box, a simulation/none radio pair, and
 * spinners for wheel speed and for the delay after scrolling. The no-argument constructor stacks
 * the wheel and speed panels at the top with glue below, and the panel builders create and store
 * the controls. applySettings copies a QCaptureSettings into the controls and storeSettings writes
 * them back. The stored delay is divided by 1000 for display and multiplied by 1000 when saved.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.SpinnerNumberModel;

public final class WheelSettingsPanel extends CaptureSettingsPanel {

    /**
     * Used as the DecimalFormat pattern of the delay spinner's editor.
     */
    private static final String editorPattern =
            fromXorChars(
                toXorChars("")
            );

    /**
     * Each key is decoded, then looked up once through QResourceManager when the class
     * initializes.
     */
    public static final String title =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String wheelBorderTitle =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String simulationLabelText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String annotateLabelText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String noneLabelText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String speedBorderTitle =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String speedLabelText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String speedUnitText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String delayLabelText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static final String delayUnitText =
            QResourceManager.getInstance().
                getString(
                    fromXorChars(
                        toXorChars("")
                    )
                );

    private static LookAndFeelMetrics metrics =
            LookAndFeelMetrics.getInstance();

    private JCheckBox annotateCheckBox;
    private JRadioButton simulationRadio;
    private JRadioButton noneRadio;

    private JSpinner speedSpinner;
    private JSpinner delaySpinner;

    /**
     * Row 0 holds the wheel panel and row 1 the speed panel, both stretching horizontally. The
     * glue below gets weighty 1, pushing both panels to the top. The top inset set for the speed
     * panel stays in c, so the glue gets it too.
     */
    public WheelSettingsPanel() {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        //    wheel panel
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(createWheelPanel(), c);
        //    speed panel
        ++c.gridy;
        c.insets.top = metrics.getMinimumButtonSize().height;
        add(createSpeedPanel(), c);
        ++c.gridy;
        //    glue
        ++c.gridy;
        c.weighty = 1f;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    /**
     * Only passes the layout to the superclass; no child panels or controls are created.
     */
    public WheelSettingsPanel(LayoutManager manager) {
        super(manager);
    }

    @Override
    public void applySettings(QCaptureSettings settings) {
        // Any generation type other than SIMULATION selects the none radio; the ButtonGroup clears
        // the other button.
        annotateCheckBox.setSelected(settings.isAddWheelAnnotations());

        if (settings.getWheelGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
            simulationRadio.setSelected(true);
        } else {
            noneRadio.setSelected(true);
        }

        speedSpinner.setValue(settings.getMouseWheelSpeed());
        // Division is done in double, so a stored 1500 shows as 1.5 in the spinner.
        delaySpinner.setValue(
            (double)settings.getDelayAfterMouseWheel() / (double)1000
        );

        syncControls();
    }

    @Override
    public void storeSettings(QCaptureSettings settings) {
        settings.setAddWheelAnnotations(
            annotateCheckBox.isSelected()
        );

        // If neither radio is selected, NONE is stored.
        if (simulationRadio.isSelected()) {
            settings.setWheelGenerationType(QCaptureSettings.GenerationType.SIMULATION);
        }
        else settings.setWheelGenerationType(QCaptureSettings.GenerationType.NONE);

        // The Integer cast relies on the integer model set in createSpeedPanel.
        settings.setMouseWheelSpeed(
            (Integer)speedSpinner.getValue()
        );
        // Multiplies by 1000 and truncates toward zero: 1.5 stores 1500, while 0.0004 stores 0.
        settings.setDelayAfterMouseWheel(
            (int)(1000 * (Double)delaySpinner.getValue())
        );
    }

    @Override
    public void updateForMode(QCaptureSettings.Mode mode) {
    }

    /**
     * Puts the check box and both radios in one left-aligned column with glue to their right. One
     * RadioActionListener is shared by both radios, and the group allows at most one selected
     * radio.
     */
    private JPanel createWheelPanel() {
        final RadioActionListener listener = new RadioActionListener(this);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            DialogFactory.createTitledBorder(wheelBorderTitle)
        );

        GridBagConstraints c = new GridBagConstraints();
        //    annotate wheel
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        annotateCheckBox = new JCheckBox(annotateLabelText);
        panel.add(annotateCheckBox, c);
        //    simulation
        ++c.gridy;
        // This vertical gap stays in c, so the none radio gets the same spacing above it.
        c.insets.top = metrics.getVerticalGapSize().height;
        simulationRadio = new JRadioButton(simulationLabelText);
        panel.add(simulationRadio, c);
        simulationRadio.addActionListener(listener);
        //    none
        ++c.gridy;
        c.insets.left = 0;
        noneRadio = new JRadioButton(noneLabelText);
        panel.add(noneRadio, c);
        noneRadio.addActionListener(listener);
        //    glue
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        final ButtonGroup group = new ButtonGroup();
        group.add(simulationRadio);
        group.add(noneRadio);

        return panel;
    }

    /**
     * Builds two rows of caption, spinner and unit. Speed uses an integer model from 0 to 999 in
     * steps of 1. Delay uses a double model from 0 to 9999 in steps of 0.1, shown through a
     * five-column NumberEditor. The unit label in column 2 takes the spare width, so each spinner
     * stays beside its caption.
     */
    private JPanel createSpeedPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            DialogFactory.createTitledBorder(speedBorderTitle)
        );

        GridBagConstraints c = new GridBagConstraints();
        //    left column
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(speedLabelText), c);
        //    second column
        c.gridx = 1;
        c.insets.left = metrics.getIconTextGapSize().width;
        c.anchor = GridBagConstraints.EAST;
        //    speed
        speedSpinner = DialogFactory.createSpinner();
        speedSpinner.setModel(
            new SpinnerNumberModel(0, 0, 999, 1)
        );
        panel.add(speedSpinner, c);
        c.gridx = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(speedUnitText), c);
        //    delay row
        c.gridx = 0;
        ++c.gridy;
        // c is reused from the speed row, so weight, fill and left inset are reset before the
        // delay caption; a top inset adds a gap between the rows.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = metrics.getIconTextGapSize().height;
        panel.add(new JLabel(delayLabelText), c);
        c.gridx = 1;
        c.insets.left = metrics.getIconTextGapSize().width;
        // The anchor was switched to WEST for the unit label, so it is set back to EAST for the
        // spinner.
        c.anchor = GridBagConstraints.EAST;
        //    delay after scrolling
        delaySpinner = DialogFactory.createSpinner();
        delaySpinner.setModel(
            new SpinnerNumberModel(
                new Double(0f),
                new Double(0f),
                new Double(9999f),
                new Double(0.1)
            )
        );
        // Created after setModel because NumberEditor requires the spinner to already have a
        // SpinnerNumberModel.
        NumberEditor editor = new NumberEditor(delaySpinner, editorPattern);
        ((DefaultEditor)editor).getTextField().setColumns(5);
        delaySpinner.setEditor(editor);
        panel.add(delaySpinner, c);
        c.gridx = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(delayUnitText), c);

        return panel;
    }

    private void syncControls() {
    }

    /**
     * Only a one-character text has its character XORed with 17; any other length is returned
     * unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] charArray = text.toCharArray();
        if (charArray.length == 1) charArray[0] ^= 8 + 9;
        return charArray;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5: the characters 'D', 'C',
     * 'W' and '}', then 17. The interned string is returned.
     */
    private static String fromXorChars(char[] encText) {
        for (int i = 0, len = encText.length; i < len; i++) {
            switch(i % 5) {
                case 0: encText[i] ^= 'D';
                        break;
                case 1: encText[i] ^= 'C';
                        break;
                case 2: encText[i] ^= 'W';
                        break;
                case 3: encText[i] ^= '}';
                        break;
                case 4: encText[i] ^= 27 - 10;
                        break;
                default: break;
            }
        }
        return new String(encText).intern();
    }
}
