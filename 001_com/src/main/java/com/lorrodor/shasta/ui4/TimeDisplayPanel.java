/*
 * Progress panel whose title area shows a link text above a row for the elapsed duration. The
 * panel is assembled in createTitleComponent, which creates durationLabel and then fills it
 * through setDuration(0). setDuration splits a millisecond count into hours, minutes and seconds,
 * and shows the separate no-duration text for counts of zero or less.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TimeDisplayPanel extends UpdateTarget {
    /**
     * Used directly as the format pattern, not as a resource key. It takes hours, minutes and
     * seconds as its three integer arguments.
     */
    private static final String durationFormat = unscrambleToString(toScrambledChars(""));
    private static final String durationLabelText = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static final String noDurationText = QResourceManager.getInstance().getString(unscrambleToString(
            toScrambledChars("")));
    private static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();
    private JLabel durationLabel;

    public TimeDisplayPanel(String title) {
        super(title);
    }

    @Override
    protected JComponent createTitleComponent(String baseUrl) {
        JPanel titleComponent = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = 18;
        c.weightx = 1.0;
        c.fill = 2;
        c.gridwidth = 2;
        titleComponent.add(DialogFactory.createLinkTextWidth(baseUrl, 420), c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.fill = 0;
        titleComponent.add(new JLabel(durationLabelText), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = 2;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        durationLabel = new JLabel();
        titleComponent.add(durationLabel, c);
        // durationLabel must exist before setDuration runs, so calling setDuration before this
        // method throws NullPointerException.
        setDuration(0);
        return titleComponent;
    }

    /**
     * When flags is zero, a count of zero or less shows the no-duration text and returns.
     * Sub-second remainders are dropped by integer division.
     */
    public void setDuration(int durationInMillis) {
        if (durationInMillis <= 0) {
            durationLabel.setText(noDurationText);
            if (RichTextDialog.flags == 0) {
                return;
            }
        }
        // For example, 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with 5,000
        // left, then 5 seconds.
        int hours = durationInMillis / 3600000;
        int remainder = durationInMillis % 3600000;
        int minutes = remainder / 60000;
        remainder = remainder % 60000;
        int seconds = remainder / 1000;
        durationLabel.setText(QResourceManager.getInstance().getFormattedString(
                durationFormat,
                new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}));
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        // Only input of length one is changed here. Any other length passes through as it is.
        if (chars.length == 1) {
            chars[0] ^= 'w';
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String unscrambleToString(char[] chars) {
        int quantity = chars.length;
        // Each char is XORed with the key value for its index modulo 5, so the cycle repeats every
        // five characters.
        for (int i = 0; i < quantity; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 27);
                    break;
                case 1:
                    c = (char)(c ^ 21);
                    break;
                case 2:
                    c = (char)(c ^ 91);
                    break;
                case 3:
                    c = (char)(c ^ 94);
                    break;
                default:
                    c = (char)(c ^ 'w');
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
