package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * A titled panel with a progress bar and two labels below it.
 */
public final class ProgressPanel extends JPanel {
    private JProgressBar progressBar;
    private JLabel statusLabel;
    private JLabel detailLabel;
    private static final String initialText;

    /**
     * Creates the panel with a progress bar over a status label
     * on the left and a detail label on the right.
     * 
     * @param textOnBorder title
     */
    public ProgressPanel(final String textOnBorder) {
        super();
        setLayout(new GridBagLayout());
        progressBar = new JProgressBar();
        statusLabel = new JLabel(initialText);
        detailLabel = new JLabel(initialText);
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 12;
        gbc.insets.right = 12;
        add(progressBar, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = 5;
        add(statusLabel, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(Box.createGlue(), gbc);
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        add(detailLabel, gbc);

        setBorder(new TitledBorder(textOnBorder));
    }

    /**
     * Returns the progress bar.
     * 
     * @return progress bar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Sets the label that displays a phrase describing the state
     * of ongoing work.
     * 
     * @param status most recent progress report
     */
    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    /**
     * Sets the label that displays a phrase describing the detail
     * of ongoing work.
     *
     * @param detail most recent progress report
     */
    public void setDetail(String detail) {
        detailLabel.setText(detail);
    }

    static {
    	final char[] ca = "".toCharArray();
    	for (int i = 0, len = ca.length; i < len; ++i) {
    		switch (i % 5) {
	    		case 0:
		    		ca[i] ^= 0x2E;
		    		break;
	    		case 1:
		    		ca[i] ^= 0x56;
		    		break;
	    		case 2:
		    		ca[i] ^= 0x08;
		    		break;
	    		case 3:
		    		ca[i] ^= 0x1B;
		    		break;
	    		case 4:
	    		default:
		    		ca[i] ^= 0x4C;
		    		break;
    		}
    	}
    	initialText = new String(ca).intern();
    }
}
