package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel class that allows the user to set a counting value.
 */
public class IntSliderPanel extends JPanel
{
    private JSpinner countSpinner;

    private static final Icon icon;
    private static final String title;
    private static final String labelText;
    private static final String numberFormat;

    /** Theme metrics instance for layout calculations. */
    private static final ThemeMetrics layoutMetrics;

    static {
        numberFormat = xorCharsToString(toXorChars(""));

        QResourceManager rMgr;

        rMgr = QResourceManager.getInstance();
        icon = rMgr.getImage(xorCharsToString(
                toXorChars("")));

        rMgr = QResourceManager.getInstance();
        title = rMgr.getString(xorCharsToString(
                toXorChars("")));

        rMgr = QResourceManager.getInstance();
        labelText = rMgr.getString(xorCharsToString(
                toXorChars("")));

        layoutMetrics = ThemeMetrics.getInstance();
    }

    /**
     * General constructor.
     */
    public IntSliderPanel(final TwoButtonDialog dialog, 
                          final int frames)
    {
        super(new GridBagLayout());

        JPanel panel;
        GridBagConstraints gbc;

        SpinnerNumberModel nModel = new SpinnerNumberModel(1, 1, 999, 1);
        countSpinner = new JSpinner(nModel);

        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(countSpinner, numberFormat);
        countSpinner.setEditor(editor);

        panel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createLabel(labelText, frames), gbc);

        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = layoutMetrics.getSmallSeparatorSize().height;
        gbc.gridwidth = 1;
        gbc.ipady = 2;
        panel.add(countSpinner, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        panel = new LabeledPanel(title, icon, panel);

        // Add the labeled panel and a filling glue to this component.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(panel, gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 0;
        add(Box.createGlue(), gbc);
    }

    /**
     * Getter method for the desired count value.
     * @return the selected count.
     */
    public int getCount() {
        return ((Integer) countSpinner.getValue()).intValue();
    }

    /**
     * Setter method for adjusting the desired count value.
     */
    public void setCount(final int value) {
        countSpinner.setValue(new Integer(value));
    }

    /**
     * Converts a string to an array of <code>char</code>s; the character
     * of a single-character string is XORed with <code>0x62</code>.
     * 
     * @param data the string to convert.
     * @return the array of characters.
     */
    private static char[] toXorChars(final String data) {
        final char[] chars = data.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }

        return chars;
    }

    /**
     * XORs every <code>char</code> with a key cycling over five values
     * and returns the result as an interned <code>String</code>.
     * 
     * @param data the array of encoded <code>char</code>s.
     * @return the decoded value, as a String.
     */
    private static String xorCharsToString(final char[] data) {
        char[] chars;
        int i;
        int len;
        int key;

        chars = data;
        i = 0;
        len = chars.length;
        while (i < len) {
            switch (i % 5) {
                case 0:
                    key = 0x24;
                    break;
                case 1:
                    key = 0x65;
                    break;
                case 2:
                    key = 0x6b;
                    break;
                case 3:
                    key = 0x06;
                    break;
                default:
                    key = 0x62;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars).intern();
    }
}
