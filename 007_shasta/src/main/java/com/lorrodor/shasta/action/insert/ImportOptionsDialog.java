/*
 * Builds an option dialog for a page layout item. The dialog shows a label describing the item
 * above a titled panel of three mutually exclusive radio buttons, and selectedMode turns the
 * choice into 0, 1 or 2. All texts come from QResourceManager, formatted with either the item's
 * description or the outer action's type key. The first button's text depends on whether the item
 * is an instance of the outer action's target class. The five resource keys are unmasked once,
 * when the class loads.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ImportOptionsDialog extends TwoButtonDialog2
{
    PageLayout item;
    private JRadioButton defaultChoice;
    private JRadioButton secondChoice;
    private JRadioButton thirdChoice;
    /**
     * Supplies the target class and type key that shape the radio button texts.
     */
    final AbstractPlaceholderAction outer;

    public ImportOptionsDialog(AbstractPlaceholderAction outer, JFrame owner, PageLayout item)
    {
        super(owner, AbstractPlaceholderAction.getLabelText(), true, false);
        this.outer = outer;
        this.item = item;
        // item and outer are assigned before this call, and createMainComponent reads both.
        layoutComponents();
    }

    @Override
    protected JComponent createMainComponent()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        // Key 4 is formatted with the item's description, which is the DiagramPage title for
        // diagram pages and the item's default name otherwise.
        JLabel label = new JLabel(QResourceManager.getInstance().getFormattedString(strings[4], describeItem(item)));
        panel.add(label, constraints);
        constraints.gridy++;
        // The top inset adds the theme's vertical gap between the label and the radio panel.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        JPanel subpanel = createRadioPanel();
        panel.add(subpanel, constraints);
        return panel;
    }

    private JPanel createRadioPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(ComponentFactory.createTitledBorder(AbstractPlaceholderAction.getHintText()));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        String text;
        // The first choice names the item itself when it already matches the target class, and
        // names the type key otherwise.
        if (outer.getTargetClass().isInstance(item))
        {
            text = QResourceManager.getInstance().getFormattedString(strings[2], describeItem(item));
        } else
        {
            text = QResourceManager.getInstance().getFormattedString(strings[0], outer.getTypeKey());
        }
        defaultChoice = new JRadioButton(text);
        panel.add(defaultChoice, constraints);
        constraints.gridy++;
        text = QResourceManager.getInstance().getFormattedString(strings[1], outer.getTypeKey());
        secondChoice = new JRadioButton(text);
        panel.add(secondChoice, constraints);
        constraints.gridy++;
        text = QResourceManager.getInstance().getFormattedString(strings[3], outer.getTypeKey());
        thirdChoice = new JRadioButton(text);
        panel.add(thirdChoice, constraints);
        // Glue in column 1, spanning rows 0 and 1 with weightx 1, takes up the spare width so the
        // buttons stay left-aligned.
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.gridheight = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        ButtonGroup group = new ButtonGroup();
        group.add(defaultChoice);
        group.add(secondChoice);
        group.add(thirdChoice);
        // With a default choice and a ButtonGroup, exactly one button is selected whenever
        // selectedMode reads them.
        defaultChoice.setSelected(true);
        return panel;
    }

    /**
     * Returns 1 for the second button, 2 for the third and 0 otherwise; the buttons exist only
     * after createRadioPanel has run.
     */
    public int selectedMode()
    {
        if (secondChoice.isSelected())
        {
            return 1;
        }
        if (thirdChoice.isSelected())
        {
            return 2;
        }
        return 0;
    }

    private String describeItem(PageLayout item)
    {
        if (item instanceof DiagramPage)
        {
            return DiagramPage.title;
        }
        return item.getDefaultName();
    }

    /**
     * Indices 0 to 3 feed the radio button texts and index 4 feeds the heading label.
     */
    private static final String[] strings;

    // Resource keys are stored masked and unmasked when the class loads
    static
    {
        String[] values = new String[5];
        values[0] = unmask("");
        values[1] = unmask("");
        values[2] = unmask("");
        values[3] = unmask("");
        values[4] = unmask("");
        strings = values;
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as the other classes here, with its own five
     * keys.
     */
    private static String unmask(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
