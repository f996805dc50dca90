/*
 * Shows a progress bar above a row with a message label on the left and a detail label on the
 * right, all inside a titled border. The bar is returned to callers to update directly, while the
 * two setters only replace the label texts. Both labels start with the placeholder string.
 */
package com.lorrodor.shasta.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public class ProgressPanel extends JPanel
{
    private JProgressBar progressBar;
    private JLabel messageLabel;
    private JLabel detailLabel;
    
    /**
     * One constraints object is reused, so its 12-pixel side insets carry over to the second row,
     * which adds a 5-pixel top gap. The glue in column 1 takes all spare width, which keeps the
     * message at the left and the detail label at the right edge.
     */
    public ProgressPanel(String title)
    {
        super();
        
        this.setLayout(new GridBagLayout());
        
        progressBar = new JProgressBar();
        messageLabel = new JLabel(placeholder);
        detailLabel = new JLabel(placeholder);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 12;
        gbc.insets.right = 12;
        this.add(progressBar, gbc);
        
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = 5;
        
        this.add(messageLabel, gbc);
        
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(Box.createGlue(), gbc);
        
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        this.add(detailLabel, gbc);
        
        this.setBorder(new TitledBorder(title));
    }
    
    public JProgressBar getProgressBar()
    {
        return progressBar;
    }
    
    public void setMessage(String message)
    {
        messageLabel.setText(message);
    }
    
    public void setDetail(String detail)
    {
        detailLabel.setText(detail);
    }
    
    /**
     * Set in the static block when the class loads, so it is ready before any constructor reads
     * it.
     */
    private static final String placeholder;
    
    static
    {
        placeholder = decodeChars("".toCharArray());
        
    }
    
    /**
     * XORs each char in place with a key chosen by its position modulo 5, then interns the string.
     */
    private static String decodeChars(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int xorKey;
            switch(i % 5)
            {
                case 0:
                    xorKey = 69;
                    break;
                case 1:
                    xorKey = 79;
                    break;
                case 2:
                    xorKey = 60;
                    break;
                case 3:
                    xorKey = 70;
                    break;
                default:
                    xorKey = 63;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
    
}
