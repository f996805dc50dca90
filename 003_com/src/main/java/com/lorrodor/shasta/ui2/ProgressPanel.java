/*
 * A titled panel with a full-width progress bar above a row that holds a status label on the left
 * and a detail label on the right, with glue between them taking the spare width. Callers drive
 * the bar through getProgressBar and change the two texts through the setters.
 */
package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public class ProgressPanel extends JPanel {

    public ProgressPanel(String title) {
        super();

        setLayout(new GridBagLayout());

        progressBar = new JProgressBar();
        statusLabel = new JLabel(blankText);
        detailLabel = new JLabel(blankText);

        // One constraints object is reused for all four components. The 12-pixel left and right
        // insets set here stay in effect for the second row, and the 5-pixel top gap applies from
        // the second row on.
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        // Spanning all three columns of the row below lets the bar stretch across the whole panel.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 12;
        c.insets.right = 12;

        add(progressBar, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets.top = 5;

        add(statusLabel, c);

        c.gridx = 1;
        // Only this glue cell has weight in the second row, so extra width goes to it and pushes
        // the detail label to the east.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;

        add(Box.createGlue(), c);

        c.gridx = 2;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;

        add(detailLabel, c);

        setBorder(new TitledBorder(title));

    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    public void setDetailText(String text) {
        detailLabel.setText(text);
    }

    private JProgressBar progressBar;

    private JLabel statusLabel;

    private JLabel detailLabel;

    private static final String blankText;

    static {
        blankText = decodeString("".toCharArray());
    }

    // XOR-decodes an obfuscated string
    private static String decodeString(char[] string) {

        // XORs the given array in place with five keys that cycle by index modulo 5, and returns
        // the interned String.
        char[] label = string;
        for (int i = 0, n = label.length; i < n; i++) {
            int seed;
            switch (i % 5) {

                case 0:
                    seed = 61;
                    break;

                case 1:
                    seed = 50;
                    break;

                case 2:
                    seed = 2;
                    break;

                case 3:
                    seed = 6;
                    break;

                default:
                    seed = 8;
                    break;

            }
            label[i] ^= seed;
        }

        return new String(label).intern();
    }
}
