package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel displaying elapsed time.
 */
public class ElapsedTimePanel extends RecordListPanel {
    private static final String timeCaption;
    private static final String unknownTimeText;
    private static final String timeFormat = xorDecode(toXorChars(""));
    
    private static ThemeMetrics layoutSpacing;
    
    private JLabel timeLabel;
    

    /**
     * Constructs a new elapsed time panel having the specified title.
     * @param panelTitle title of panel
     */
    public ElapsedTimePanel(String panelTitle) {
        super(panelTitle);
    }
    
    /**
     * Overrides <code>RecordListPanel.createHeader</code>.
     * @param descriptionHtml HTML text description of panel
     */
    @Override
    protected JComponent createHeader(String descriptionHtml) {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 2;

        panel.add(ComponentFactory.createHtmlPane(descriptionHtml, 420), constraints);
        
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(timeCaption), constraints);
        
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
        timeLabel = new JLabel();
        panel.add(timeLabel, constraints);
        
        setTimeMillis(0);
        
        return panel;
    }
    
    /**
     * Sets the elapsed time in milliseconds.
     * @param millis elapsed time in milliseconds
     */
    public void setTimeMillis(int millis) {
        if (millis > 0) {
            int hours = millis / 3600000;
            millis %= 3600000;
            int minutes = millis / 60000;
            millis %= 60000;
            int seconds = millis / 1000;
            timeLabel.setText(
                QResourceManager.getInstance().getFormattedString(
                    timeFormat,
                    new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}
                )
            );
        } else {
            timeLabel.setText(unknownTimeText);
        }        
    }

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        timeCaption = resourceManager.getString(xorDecode(toXorChars("")));
        unknownTimeText = resourceManager.getString(xorDecode(toXorChars("")));
        layoutSpacing = ThemeMetrics.getInstance();
    }

    
    
    // prepares an encoded literal for xorDecode
    private static char[] toXorChars(String value) {
        char[] xorChars = value.toCharArray();
        if (xorChars.length== 1) xorChars[0]^=(char)44;
        return xorChars;
    }

    // decodes the characters with a repeating five-char XOR key
    private static String xorDecode(char[] decode) {
        int length = decode.length;
        for (int i=0; i<length; i++)
            decode[i]^=(
                i%5==0?'W':
                i%5==1?'E':
                i%5==2?'\u0019':
                i%5==3?'\u0003':
                ','
            );
        return new String(decode).intern();
    }
}
