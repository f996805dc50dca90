package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * Encompass a progress bar and points of feedback text.
 *
 */

public class ProgressPanel extends JPanel {
    //
    // Live access to the ProgressBar and group of labels
    // is sometimes useful.
    //
    private JProgressBar progressBar;
    private JLabel messageLabel,
                   detailLabel;
    //
    // Initialize the static fields.
    //
    private static final String blankText =
        decodeChars("".toCharArray());

    public ProgressPanel(String headerTitle) {
        super();
        //
        // Establish the layout.
        //
        setLayout(new GridBagLayout());

        progressBar = new JProgressBar();
        messageLabel = new JLabel(blankText);
        detailLabel = new JLabel(blankText);
        //
        // Add the elements to the panel.
        //
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        //
        c.insets.left = 12;
        c.insets.right = 12;

        add(progressBar, c);

        c.gridx = 0;
        c.gridy ++;
        c.gridwidth = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        //
        c.insets.top = 5;
        //
        add(messageLabel, c);
        //
        // A glue cell separates the two labels.
        //
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        add(Box.createGlue(), c);
        //
        // Add the second row non-static text
        //
        c.gridx = 2;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;

        add(detailLabel, c);
        //
        // The group title.
        //
        setBorder(new TitledBorder(headerTitle));
    }
    //
    // So client can modify, for example,
    // the JProgressBar minimum and maximum values.
    //
    public JProgressBar getProgressBar() { return progressBar; }
    //
    // Use the non-static text elements in the panel.
    //
    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setDetail(String detail) {
        detailLabel.setText(detail);
    }
    //
    // XOR each character with a five-step key and
    // return the interned string.
    //
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 4; break;
                case 1: key = 87; break;
                case 2: key = 32; break;
                case 3: key = 34; break;
                default: key = 24; break;
            }
            chars[i] ^= (char) key;
        }

        return new String(chars).intern();
    }
}
