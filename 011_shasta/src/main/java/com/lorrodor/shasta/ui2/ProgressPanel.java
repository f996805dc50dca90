package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * A UI component that shows progress
 * on some task. It contains a progress bar
 * and two labels, used to give 
 * feedback on the status and details 
 * of some operation. 
 */
public class ProgressPanel extends JPanel {
    private JProgressBar progressBar;
    private JLabel statusLabel, detailLabel;
    private static String emptyText = "";
        
    static {
        emptyText = decodeChars(emptyText.toCharArray()).intern();
    }
    
    
    /**
     * Creates a progress panel with labels
     * that show the default text, decorated
     * with a titled border.
     * 
     * @param title the title to apply
     */
    public ProgressPanel(String title) {
        super();

        setLayout(new GridBagLayout());
        progressBar = new JProgressBar();
        statusLabel = new JLabel(emptyText);
        detailLabel = new JLabel(emptyText);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 12;
        constraints.insets.right = 12;
        add(progressBar, constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 5;
        add(statusLabel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(Box.createGlue(), constraints);

        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        add(detailLabel, constraints);
        setBorder(new TitledBorder(title));
    }
    
    
    /**
     * Gets the displayed progress bar component.
     * 
     * @return the displayed progress bar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }
    
    
    /**
     * Sets the text displayed on the 
     * status label.
     * 
     * @param text the text to show
     */
    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    
    /**
     * Sets the text displayed on the 
     * details label.
     * 
     * @param text the text to show
     */
    public void setDetailText(String text) {
        detailLabel.setText(text);
    }
    
    
    //XOR with a repeating five-value key
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 37;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 64;
                break;
            default:
                key = 108;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
