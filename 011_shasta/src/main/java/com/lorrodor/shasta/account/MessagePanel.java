/*
 * Wizard page that shows a text block built from a resource label and an index, above a read-only
 * field with a connection entry's name. The constructor runs buildPanel, so the field exists and
 * showValue can be called any time after construction. Title, description and label are resource
 * strings loaded when the class loads.
 */
package com.lorrodor.shasta.account;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.wizard.PagePanel;

@SuppressWarnings("unused")
public class MessagePanel
        extends PagePanel
{
    private static final String title;
    private static final String description;
    private static final String label;

    /**
     * Passed with the label to ComponentFactory.createTextArea. It is assigned before buildPanel
     * runs, because buildPanel reads it.
     */
    private int index;
    private JTextField valueField;

    private static String strings = decodeString(toXorChars(""));

    public MessagePanel(int index)
    {
        super(title, description, true);

        this.index = index;
        getContentArea().add(buildPanel(), strings);
    }


    protected JComponent buildPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // One column: both rows stretch horizontally and are anchored to the left.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(label, this.index), constraints);

        constraints.gridy++;
        // Adds the theme's section spacing above the value field only. The text row was added
        // earlier with a zero top inset.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        valueField = new JTextField();
        // Read-only, so its text changes only through showValue.
        valueField.setEditable(false);
        panel.add(valueField, constraints);

        return panel;
    }


    /**
     * Shows the entry's name. The entry must be non-null.
     */
    public void showValue(ConnectionEntry entry)
    {
        valueField.setText(entry.getName());
    }


    static
    {
        title = ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        description = ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        label = ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
    }


    /**
     * A one-character seed is XORed with a fixed constant. Other lengths are returned unchanged.
     */
    private static char[] toXorChars(String seed)
    {
        char[] target = seed.toCharArray();
        if (target.length == 1)
            target[0] ^= 3;

        return target;
    }


    /**
     * XORs each character in place with a key cycling every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 95;
                    break;
                case 1:
                    c = 13;
                    break;
                case 2:
                    c = 83;
                    break;
                case 3:
                    c = 15;
                    break;
                default:
                    c = 3;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
