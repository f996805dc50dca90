/*
 * Swing panel that edits two millisecond timing values of a Node, shown as seconds in spinners.
 * The constructor adds a labelled durationSpinner row when the owner supports joining. It adds an
 * offsetSpinner row when the owner supports breaking and has a minimum, then glue fills the rest.
 * loadFrom sets each spinner's minimum and value from the node, and applyTo writes them back
 * clamped to those minimums. Either spinner may be absent, so every accessor checks for null
 * first.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.DoubleSpinnerModel;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TimeRangePanel extends JPanel {

    protected static UiMetrics styles = UiMetrics.getInstance();

    /**
     * Label texts are read from the resource manager once, at class load, using keys built by
     * decodeToString.
     */
    protected static final String firstLabel =
            QResourceManager.getInstance().getString(decodeToString(decodeToChars("")));

    protected static final String secondLabel =
            QResourceManager.getInstance().getString(decodeToString(decodeToChars("")));

    protected static final String unitLabel =
            QResourceManager.getInstance().getString(decodeToString(decodeToChars("")));

    private SpacingRule owner;
    private JSpinner durationSpinner;
    private JSpinner offsetSpinner;

    /**
     * Number format pattern given to both spinner editors.
     */
    private static final String editorPattern = decodeToString(decodeToChars(""));

    public TimeRangePanel(SpacingRule owner) {
        super(new GridBagLayout());

        boolean goTo = SpacingRule.hits != 0;

        this.owner = owner;

        GridBagConstraints constraints = new GridBagConstraints();
        // Starting at -1 lets every row's gridy++ put the first row that is actually added at 0,
        // whichever rows the owner allows.
        constraints.gridy = -1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = styles.getSectionSpacing().height;

        if (this.owner.supportsJoin()) {
            durationSpinner = ComponentFactory.createSpinner();
            durationSpinner.setModel(new DoubleSpinnerModel(new Double(0), new Double(0), new Double(9999),
                    new Double(1)));
            JSpinner.NumberEditor editor = new JSpinner.NumberEditor(durationSpinner, editorPattern);
            ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
            durationSpinner.setEditor(editor);

            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;
            this.add(new JLabel(firstLabel), constraints);

            constraints.gridx++;
            constraints.insets.left = styles.getSmallGap().width;
            this.add(durationSpinner, constraints);

            constraints.gridx++;
            // The unit label takes weightx 1, so the row's extra width goes after it and the label
            // and spinner stay packed to the left.
            constraints.weightx = 1.0;
            constraints.insets.left = styles.getIconSize().width;
            this.add(new JLabel(unitLabel), constraints);
        }


        if (this.owner.supportsBreak() && this.owner.hasMinimum()) {
            offsetSpinner = ComponentFactory.createSpinner();
            offsetSpinner.setModel(new DoubleSpinnerModel(new Double(0), new Double(0), new Double(9999),
                    new Double(1)));
            JSpinner.NumberEditor editor = new JSpinner.NumberEditor(offsetSpinner, editorPattern);
            ((JSpinner.DefaultEditor) editor).getTextField().setColumns(5);
            offsetSpinner.setEditor(editor);

            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;
            this.add(new JLabel(secondLabel), constraints);

            constraints.gridx++;
            constraints.insets.left = styles.getSmallGap().width;
            this.add(offsetSpinner, constraints);

            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = styles.getIconSize().width;
            this.add(new JLabel(unitLabel), constraints);
        }

        // A final row of glue with both weights at 1 absorbs the leftover space, keeping the rows
        // at the top left of the panel.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), constraints);

        if (goTo)
            BaseAction.invocationCount++;
    }

    /**
     * Each present spinner gets its minimum from the node in seconds rounded down to one decimal,
     * then shows the node's value in seconds. An extent of 1234 ms gives floor(12.34)/10 = 1.2 as
     * minimum, and a start offset of 2500 ms shows as 2.5.
     */
    public void loadFrom(Node element) {

        if (durationSpinner != null) {
            double minimumSeconds = Math.floor(element.computeExtent() / 1000.0 * 10.0) / 10.0;
            ((SpinnerNumberModel) durationSpinner.getModel()).setMinimum(minimumSeconds);
            durationSpinner.setValue(new Double(element.getStartOffset() / 1000.0));
        }

        if (offsetSpinner != null) {
            double minimumSeconds = Math.floor(element.getBehaviorOffsetStart() / 1000.0 * 10.0) / 10.0;
            ((SpinnerNumberModel) offsetSpinner.getModel()).setMinimum(minimumSeconds);
            offsetSpinner.setValue(new Double(element.getSpan() / 1000.0));
        }

    }

    /**
     * Turns spinner seconds back into milliseconds by truncation and clamps them to the unrounded
     * node minimum. A spinner left at the rounded-down minimum still stores the true minimum: with
     * an extent of 1234 ms and the spinner at 1.2, max(1200, 1234) stores 1234.
     */
    public void applyTo(Node element) {

        if (durationSpinner != null) {
            element.setStartOffset(Math.max(
                    (int) (((Double) durationSpinner.getValue()).doubleValue() * 1000), element.computeExtent()));
        }

        if (offsetSpinner != null) {
            element.setSpan(Math.max(
                    (int) (((Double) offsetSpinner.getValue()).doubleValue() * 1000), element.getBehaviorOffsetStart()));
        }

    }


    /**
     * Returns the offsetSpinner value in milliseconds, truncated toward zero, or 0 when that
     * spinner was not created.
     */
    public int getOffsetMs() {
        int result = 0;
        if (offsetSpinner != null) {
            result = (int) (((Double) offsetSpinner.getValue()).doubleValue() * 1000);
        }
        return result;
    }

    /**
     * Shows a millisecond value as seconds, so 1500 becomes 1.5; it does nothing when
     * offsetSpinner is absent.
     */
    public void setOffsetMs(int value) {
        if (offsetSpinner != null) {
            double displayValue = (value / 1000.0);
            offsetSpinner.setValue(new Double(displayValue));
        }
    }

    /**
     * Returns the durationSpinner value in milliseconds, truncated, or 0 without that spinner.
     */
    public int getDurationMs() {
        int result = 0;
        if (durationSpinner != null) {
            result = (int) (((Double) durationSpinner.getValue()).doubleValue() * 1000);
        }
        return result;
    }

    /**
     * Writes milliseconds as seconds into durationSpinner, if present; this skips the minimum
     * clamping that applyTo performs.
     */
    public void setDurationMs(int value) {
        if (durationSpinner != null) {
            double displayValue = (value / 1000.0);
            durationSpinner.setValue(new Double(displayValue));
        }
    }



    /**
     * Copies the literal into a mutable array, first XORing a single-character literal with a
     * fixed character.
     */
    private static char[] decodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'g');
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5, so the key repeats every
     * five characters, and returns the interned string.
     */
    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char data = 0;
            int t;
            switch (i % 5) {
                case 0:
                    t = '\031';
                    break;
                case 1:
                    t = '\002';
                    break;
                case 2:
                    t = 'n';
                    break;
                case 3:
                    t = '1';
                    break;
                default:
                    t = 103;
            }
            data = (char) (t ^ chars[i]);
            chars[i] = data;
        }
        return new String(chars).intern();
    }



}
