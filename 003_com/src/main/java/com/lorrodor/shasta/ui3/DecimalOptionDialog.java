/*
 * Extends the page setup dialog for ItemGroup nodes. It sets the panel list, loads and saves the
 * group's locked flag through an optional check box, and shows the group length divided by 1000
 * with exactly one fraction digit. setSettings and saveSettings call the inherited versions and
 * touch their own widgets only when those widgets exist. The static initializer builds three
 * resource keys by XOR and stores the looked-up texts in the three static fields.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * <code>DecimalOptionDialog</code> is a settings dialog for a {@link ItemGroup},
 * adding a check box option and a decimal value display.
 */
public class DecimalOptionDialog extends PageSetupDialog
{

    // These fields are only set by the static initializer.
    protected static final String dialogTitle;

    protected static final String borderTitle;

    protected static final String checkBoxText;

    private JTextField valueField;

    // This field is set when the check panel is built.
    private JCheckBox checkBox;

    /**
     * Formats for the default locale. The constructor below narrows it to exactly one fraction
     * digit.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Constructs a new <code>DecimalOptionDialog</code>.
     *
     * @param owner
     *            the frame from which this dialog is launched.
     * @param modal
     *            <code>true</code> if the dialog is to be modal to the frame.
     */
    public DecimalOptionDialog(final Frame owner, final boolean modal)
    {
        // dialogTitle is set by the static initializer, which runs before any constructor.
        super(owner, dialogTitle, modal);
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        if (numberFormat instanceof DecimalFormat)
        {
            ((DecimalFormat)numberFormat).setDecimalSeparatorAlwaysShown(true);
        }
    }

    @Override
    protected List<JPanel> buildPanels()
    {
        final List<JPanel> list = new ArrayList<JPanel>();
        // The info panel is added, as the first entry, only when the application reports the
        // system flag.
        if (Application.getInstance().hasSystemFlag())
        {
            list.add(buildInfoPanel());
        }
        list.add(buildSizePanel());
        // The layout panel is also kept in the inherited detailPanel field.
        list.add(detailPanel = buildLayoutPanel());
        return list;
    }

    @Override
    public void setSettings(final Node node)
    {
        // Base settings load first. The cast then throws ClassCastException for any node that is
        // not an ItemGroup.
        super.setSettings(node);
        final ItemGroup group = (ItemGroup)node;
        if (checkBox != null)
            checkBox.setSelected(group.isLocked());
        if (valueField != null)
            valueField.setText(numberFormat.format(group.getLength() / 1000d));
    }

    @Override
    public void saveSettings(final Node node)
    {
        final ItemGroup group = (ItemGroup)node;
        // Only the locked flag is written back; the value field is display only and is never read
        // here.
        if (checkBox != null)
            group.setLocked(checkBox.isSelected());
        super.saveSettings(node);
    }

    /**
     * This panel is not among those returned by buildPanels. checkBox stays null until this method
     * runs, which is why both settings methods check it.
     */
    protected JPanel createCheckPanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(borderTitle));
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        // WEST anchoring with weightx 1 keeps the check box at the left while the cell takes any
        // spare width.
        gbc.anchor = GridBagConstraints.WEST;
        checkBox = new JCheckBox(checkBoxText);
        panel.add(checkBox, gbc);
        return panel;
    }

    /**
     * Each of the three passes XORs the characters of the key literal with keys cycling by index
     * modulo 5 (83, 84, 50, 99, 25), then looks up the interned key. The texts are taken in order
     * as title, border title and check box text.
     */
    static
    {
        final String[] texts = new String[3];
        for (int n = 0; n < texts.length; n++)
        {
            final QResourceManager instance = QResourceManager.getInstance();
            final char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                final int key;
                switch (i % 5)
                {
                    case 0:
                    {
                        key = 83;
                        break;
                    }
                    case 1:
                    {
                        key = 84;
                        break;
                    }
                    case 2:
                    {
                        key = 50;
                        break;
                    }
                    case 3:
                    {
                        key = 99;
                        break;
                    }
                    default:
                    {
                        key = 25;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            texts[n] = instance.getString(new String(chars).intern());
        }
        dialogTitle = texts[0];
        borderTitle = texts[1];
        checkBoxText = texts[2];
    }

}
