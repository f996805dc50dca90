/*
 * Modal two-button dialog that lets the user pick one NamedItem from the list returned by
 * CacheStorage.listSettings. The comboBox field is null until createMainComponent builds it, and
 * getSelectedOption and setSelectedOption both use that field. The title and label texts are
 * resource lookups on keys produced by decode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.images.CacheStorage;
import com.lorrodor.shasta.images.NamedItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComboBoxDialog extends TwoButtonDialog2
{
    private static final String title = QResourceManager.getInstance().getString(decode(""));

    private static final String label = QResourceManager.getInstance().getString(decode(""));

    /**
     * Lower bound, in pixels, for the combo box's preferred width; a wider preferred width is kept
     * as it is.
     */
    private static final int minWidth = 250;

    private JComboBox comboBox;

    public ComboBoxDialog(Dialog owner)
    {
        super(owner, title, true);
    }

    public ComboBoxDialog(Frame owner)
    {
        super(owner, title, true);
    }

    public NamedItem getSelectedOption()
    {
        return (NamedItem) comboBox.getSelectedItem();
    }

    public void setSelectedOption(NamedItem option)
    {
        comboBox.setSelectedItem(option);
    }

    @Override
    protected JComponent createMainComponent()
    {
        // The options are read once, when the component is built, so settings added later do not
        // appear in an open dialog.
        List<NamedItem> options = CacheStorage.getInstance().listSettings();

        comboBox = new JComboBox(options.toArray());
        comboBox.setRenderer(new ItemCellRenderer3(this, null));

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JLabel label1 = new JLabel(label);
        panel.add(label1, constraints);

        // Places the combo box in the next column of the same row, with the small gap from the
        // shared metrics as its top inset.
        constraints.gridx++;
        constraints.insets.top = metrics.getSmallGap().height;

        Dimension size;
        size = comboBox.getPreferredSize();

        // For example, a preferred width of 180 becomes 250 and the height is kept; a width of 300
        // is left unchanged.
        if (size.width < minWidth)
        {
            size.width = minWidth;
            comboBox.setPreferredSize(size);
        }

        panel.add(comboBox, constraints);

        return panel;
    }

    /**
     * Flips each character with one of five XOR keys chosen by its index modulo 5, then interns
     * the result so that equal keys share one String instance.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            if (i % 5 == 1) chars[i] ^= 71;
            else if (i % 5 == 2) chars[i] ^= 90;
            else if (i % 5 == 3) chars[i] ^= 47;
            else if (i % 5 == 4) chars[i] ^= 28;
            else chars[i] ^= 50;
        }

        return new String(chars).intern();
    }
}
