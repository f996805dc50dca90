/*
 * Item list panel whose header holds a wrapped title and a label showing a duration. createHeader
 * builds that label and sets it to zero, and setDuration later splits milliseconds into hours,
 * minutes and seconds and formats them through a resource string.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DurationPanel extends ItemListPanel {
    private static final String durationTitleText;
    private static final String zeroDurationText;
    /**
     * Initialized when the class loads, before the static block at the end assigns the other
     * texts.
     */
    private static final String durationFormat = xorString(xorChars(""));
    private static ThemeMetrics metrics2;
    private JLabel durationLabel;

    public DurationPanel(String title) {
        super(title);
    }

    @Override
    protected JComponent createHeader(String title) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 18;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.gridwidth = 2;
        panel.add(ComponentFactory.createTextArea(title, 420), constraints);
        ++constraints.gridy;
        // Row spacing and the gap between the caption and the duration label come from the theme's
        // check box spacing.
        constraints.insets.top = metrics2.getCheckBoxSpacing().height;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        panel.add(new JLabel(durationTitleText), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = metrics2.getCheckBoxSpacing().width;
        this.durationLabel = new JLabel();
        panel.add(this.durationLabel, constraints);
        // Called only after durationLabel exists, because setDuration writes to it.
        this.setDuration(0);
        return panel;
    }

    // Shows the duration, given in milliseconds, as hours, minutes and seconds.
    public void setDuration(int millis) {
        // Zero or negative durations show the fixed zero text. When stopFlag is zero, the method
        // returns before any formatting.
        if (millis <= 0) {
            this.durationLabel.setText(zeroDurationText);
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        int hours = millis / 3600000;
        int hourRemainder = millis % 3600000;
        int minutes = hourRemainder / '\uea60';
        int minuteRemainder = hourRemainder % '\uea60';
        int seconds = minuteRemainder / 1000;
        // The format gets three Integer arguments in the order hours, minutes, seconds.
        this.durationLabel.setText(QResourceManager.getInstance().getFormattedString(durationFormat, new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}));
    }

    /**
     * Only a one-character input gets an extra XOR with 19 first.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 19);
        }

        return chars;
    }

    /**
     * XORs each char in place with the key for its index modulo 5, then interns the result.
     */
    private static String xorString(char[] chars) {
        for (int index = 0; index < chars.length; ++index) {
            chars[index] = (char)(chars[index] ^ xorChar(index % 5));
        }

        return new String(chars).intern();
    }

    private static char xorChar(int position) {
        char key;
        switch (position) {
            case 0:
                key = 'g';
                break;
            case 1:
                key = 20;
                break;
            case 2:
                key = '~';
                break;
            case 3:
                key = 'O';
                break;
            default:
                key = 19;
        }

        return key;
    }

    static {
        // Looked up once, when the class loads; metrics2 is set here for createHeader's spacing.
        durationTitleText = QResourceManager.getInstance().getString(xorString(xorChars("")));
        zeroDurationText = QResourceManager.getInstance().getString(xorString(xorChars("")));
        metrics2 = ThemeMetrics.getInstance();
    }
}
