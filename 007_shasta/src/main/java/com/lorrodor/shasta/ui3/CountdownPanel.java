/*
 * Panel that shows an HTML message above a caption and a label holding the remaining time as
 * hours, minutes and seconds. createTopComponent lays out these parts and creates countdownLabel,
 * so setRemainingTime can only be called after it has run. Callers then pass the remaining
 * milliseconds to setRemainingTime, which updates that label.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CountdownPanel extends EditableTablePanel
{
    private static final String timeFormat = decode(encode(""));

    private static final String captionText = QResourceManager.getInstance().getString(decode(encode("")));

    private static final String expiredText = QResourceManager.getInstance().getString(decode(encode("")));

    private static UiMetrics spacing = UiMetrics.getInstance();

    private JLabel countdownLabel;

    public CountdownPanel(String message)
    {
        super(message);
    }

    @Override
    protected JComponent createTopComponent(String message)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The message spans both columns; the caption and the countdown share the row below it.
        constraints.gridwidth = 2;

        Component infoArea = ComponentFactory.createHtmlPane(message, 420);

        panel.add(infoArea, constraints);

        constraints.gridy++;
        constraints.insets.top = spacing.getSmallGap().height;

        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;

        JLabel caption = new JLabel(captionText);
        panel.add(caption, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The left inset separates the countdown value from its caption.
        constraints.insets.left = spacing.getSmallGap().width;

        countdownLabel = new JLabel();
        panel.add(countdownLabel, constraints);

        // Starts the label from a zero remaining time, so it has text before the first update
        // arrives.
        setRemainingTime(0);

        return panel;
    }

    public void setRemainingTime(int milliseconds)
    {
        if (milliseconds <= 0)
        {
            countdownLabel.setText(expiredText);

            if (com.lorrodor.shasta.ui4.RichTextDialog.flags == 0)
                return;
        }

        // Splits the milliseconds into whole units and drops the sub-second rest: 3725500 gives 1
        // hour, leaving 125500, then 2 minutes, leaving 5500, then 5 seconds.
        int hours = milliseconds / 3600000;
        milliseconds = milliseconds % 3600000;

        int minutes = milliseconds / 60000;
        milliseconds = milliseconds % 60000;

        int seconds = milliseconds / 1000;

        // The three counts are passed as arguments to the resource manager's formatter together
        // with the timeFormat pattern.
        String timeRemaining = QResourceManager.getInstance().getFormattedString(timeFormat, new Object[]{hours, minutes, seconds});

        countdownLabel.setText(timeRemaining);
    }

    /**
     * Returns the characters of s, XORing the only character with 12 when s has exactly one; empty
     * and longer strings pass through unchanged.
     */
    private static char[] encode(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 12;
        }

        return chars;
    }

    /**
     * Changes the given array in place, using one of five XOR keys chosen by index modulo 5, and
     * returns its interned String form.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; ++i)
        {
            if (i % 5 == 1) chars[i] ^= 123;
            else if (i % 5 == 2) chars[i] ^= 34;
            else if (i % 5 == 3) chars[i] ^= 89;
            else if (i % 5 == 4) chars[i] ^= 12;
            else chars[i] ^= 85;
        }

        return new String(chars).intern();
    }
}
