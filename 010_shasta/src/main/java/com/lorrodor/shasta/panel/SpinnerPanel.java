package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner control panel.
 */
public class SpinnerPanel extends JPanel {

    /**
     * Panel icon.
     */
    private static final Icon icon =

        QResourceManager.getInstance().getImage(

            xorToString(toCharArrayXor("")));

    /**
     * Main title.
     */
    private static final String title =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Descriptive message.
     */
    private static final String labelText =

        QResourceManager.getInstance().getString(

            xorToString(toCharArrayXor("")));

    /**
     * Number editor format.
     */
    private static final String editorFormat =

        xorToString(toCharArrayXor(""));

    /**
     * UI metrics.
     */
    private static final UiMetrics metrics =

        UiMetrics.getInstance();


    /**
     * Count spinner.
     */
    private JSpinner spinner =

        new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));


    /**
     * Create spinner panel.
     *
     * @param dialog reference dialog
     * @param length message length
     */
    public SpinnerPanel(javax.swing.JDialog dialog, int length) {

        super(new GridBagLayout());

        // Set the editor format.

        spinner.setEditor(

            new JSpinner.NumberEditor(spinner, editorFormat));

        // Create the main panel.

        JPanel panel =

            new JPanel(new GridBagLayout());

        GridBagConstraints constraints =

            new GridBagConstraints();

        constraints.gridx  = 0;
        constraints.gridy  = 0;

        constraints.gridwidth = 2;

        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Message label.

        panel.add(ComponentFactory.createTextArea(labelText, length), constraints);
        constraints.gridy ++;

        // Spinner.

        constraints.anchor    = GridBagConstraints.WEST;
        constraints.insets.top = metrics.getTitleGapSize().height;
        constraints.gridwidth = 1;
        constraints.ipady     = 2;

        panel.add(spinner, constraints);
        constraints.gridx ++;

        // Glue.

        constraints.weightx    =  1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(Box.createGlue(), constraints);

        // Main layout.

        IconTitledPanel wrapper =

            new IconTitledPanel(title, icon, panel);

        constraints =

            new GridBagConstraints();

        constraints.gridx  = 0;
        constraints.gridy  = 0;

        constraints.weightx = 1.0;
        constraints.fill    = GridBagConstraints.HORIZONTAL;

        add(wrapper, constraints);
        constraints.gridy ++;

        constraints.weightx    =  1.0;
        constraints.weighty    =  1.0;
        constraints.fill       = GridBagConstraints.BOTH;
        constraints.insets.top = 0;

        // Fill container with glue.

        add(Box.createGlue(), constraints);
    }

    /**
     * Access spinner count.
     */
    public int getCount() {
        return ((Integer) spinner.getValue()).intValue();
    }

    /**
     * Set spinner count.
     *
     * @param value count
     */
    public void setCount(int value) {
        spinner.setValue(new Integer(value));
    }

    /**
     * Xor array values.
     *
     * @param key string key
     *
     * @return xor array
     */
    private static char[] toCharArrayXor(String key) {

        char[] chars = key.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }

        return chars;
    }

    /**
     * Return xor string.
     *
     * @param chars xor array
     *
     * @return string
     */
    private static String xorToString(char[] chars) {

        for (int i = 0; i < chars.length; i ++) {
            chars[i] ^= (int) ("qj\u000bq!"

                .charAt(i % 5));
        }

        return (new String(chars)).intern();
    }
}
