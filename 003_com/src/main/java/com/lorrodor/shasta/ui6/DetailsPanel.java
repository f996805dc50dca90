/*
 * Section panel that shows one read-only value under a label. The constructor builds a two-row
 * grid and adds it to the section body, and setDetails later fills the value from a ReportPanel.
 * Strings are resolved once at class load.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DetailsPanel extends SectionPanel {

    private static final String layoutConstraint = decode(prepare(""));

    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String label = QResourceManager.getInstance().getString(decode(prepare("")));

    private int index;
    private JTextField valueField;

    public DetailsPanel(int index) {
        super(title, description, true);
        // index must be stored before createContent runs, because the label text area is built
        // from it.
        this.index = index;
        JComponent item = createContent();
        getBody().add(item, layoutConstraint);
    }

    protected JComponent createContent() {
        JPanel owner = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.WEST;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        owner.add(ComponentFactory.createTextArea(label, this.index), constr);
        // Second row: the value field, spaced from the label by the theme's vertical gap; weightx
        // and horizontal fill carry over, so both rows stretch.
        constr.gridy++;
        constr.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.valueField = new JTextField();
        this.valueField.setEditable(false);
        owner.add(this.valueField, constr);
        return owner;
    }

    /**
     * Overwrites the field with the report's current display text; nothing is cached, so call
     * again after the report changes.
     */
    public void setDetails(ReportPanel viewlet) {
        this.valueField.setText(viewlet.getDisplayText());
    }

    // Strings are stored masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only one-character strings get an extra XOR with a fixed value before decode; longer
        // strings pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each char is XORed with one of five keys picked by position modulo 5, e.g. index 7
            // gives 7 % 5 = 2 and uses the third key; the array is changed in place.
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
