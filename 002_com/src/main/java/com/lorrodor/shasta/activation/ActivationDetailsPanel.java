/*
 * Builds a read-only wizard page that shows the current activation as a titled grid of three
 * caption/value rows. The constructor lays out the grid once and keeps references to the three
 * value labels. refresh() then reads the license and machine id from the ActivationManager
 * singleton and writes them into those labels, so it must run after construction and again
 * whenever the activation changes. All caption text and the date pattern come from the resource
 * manager or from strings built by the unmask and decode helpers during class initialization.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringDecoder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ActivationDetailsPanel extends ActivationIconPanel {
    private final static String title = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String subtitle = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String productLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String codeLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String dateLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String[] strings = new String[] { decode(unmask("")), decode(unmask("")) };
    /**
     * The pattern is the second decoded string, and this one formatter instance is shared by every
     * panel of this class.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(strings[1]);

    /**
     * Value labels start empty and are written only by refresh().
     */
    JLabel productValue;
    JLabel codeValue;
    JLabel dateValue;

    public ActivationDetailsPanel(ActivationDialog owner, int mode) {
        super(title, subtitle);
        JPanel panel = getBody();
        // The first decoded string is passed as the layout constraint for the body, so what it
        // selects depends on the layout manager that getBody() returns.
        panel.add(buildPanel(), strings[0]);
    }

    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setBorder(ComponentFactory.createTitledBorder(productLabelText));

        // The same constraints object is reused for every cell, and GridBagLayout copies it on
        // add, so each row only resets the fields that differ. Column 0 holds captions at weight 0
        // and column 1 holds values at weight 1, so the value column takes all extra width.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // This top inset is never reset, so all three rows get the same section spacing above
        // them.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.insets.left = 0;
        JLabel productLabel = new JLabel(productLabelText);
        panel.add(productLabel, constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        // The gap separates each value from its caption; column 0 resets it to zero on the next
        // row.
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        productValue = new JLabel();
        panel.add(productValue, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;
        JLabel codeLabel = new JLabel(codeLabelText);
        panel.add(codeLabel, constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        codeValue = new JLabel();
        panel.add(codeValue, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;
        JLabel dateLabel = new JLabel(dateLabelText);
        panel.add(dateLabel, constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        dateValue = new JLabel();
        panel.add(dateValue, constraints);

        return panel;
    }

    public void refresh() {
        ActivationRecord license = ActivationManager.getInstance().getLicense();
        // The machine id passes through StringDecoder before display, while the product text comes
        // from normalizeKey() on the license record.
        String mid = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
        String product = license.normalizeKey();
        Date date = license.getDate();
        productValue.setText(product);
        codeValue.setText(mid);
        // A missing date clears the label instead of passing null to the formatter.
        dateValue.setText((date != null)
                ? dateFormat.format(date)
                : null);
    }

    // First step of decoding an embedded string: a single character gets its own mask.
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Second step: XOR every character with a key repeating every five positions.
    private static String decode(char[] chars) {
        // Each position picks its key by i % 5, so index 7 uses key 68 and index 10 uses 105
        // again; the array passed in is changed in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
