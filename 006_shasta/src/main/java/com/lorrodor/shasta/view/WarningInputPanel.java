/*
 * Card panel that shows a red warning above a single text field bound to a SettingsExporter's
 * text. load fills the field from getText, save writes it back with setText, and validate rejects
 * an empty field. Both load and save call the superclass first and then cast, so an Exporter of
 * another type throws ClassCastException.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.export2.Exporter;
import com.lorrodor.shasta.export2.SettingsExporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

class WarningInputPanel extends BlankCardPanel
{
    private static final String warningText;

    private JTextField valueField;

    public WarningInputPanel()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        JLabel label = new JLabel(warningText);
        label.setForeground(Color.RED);
        add(label, gbc);

        gbc.gridy++;
        // The gap below the warning comes from ModeSelectionPanel's shared context, so it matches
        // the other cards.
        gbc.insets.top = ModeSelectionPanel.getSharedContext().getVerticalGap();
        valueField = new JTextField();
        add(valueField, gbc);

        gbc.gridy++;
        // The glue row takes all the extra height, which keeps the label and field pinned to the
        // top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    @Override
    public void load(Exporter et)
    {
        super.load(et);
        SettingsExporter ce = (SettingsExporter)et;
        valueField.setText(ce.getText());
    }

    @Override
    public void save(Exporter et)
    {
        super.save(et);
        SettingsExporter ce = (SettingsExporter)et;
        ce.setText(valueField.getText());
    }

    @Override
    public boolean validate(Exporter et)
    {
        // The exporter argument is ignored, and the text is checked without trimming.
        if (StringUtils2.isEmpty(valueField.getText())) { return false; }
        return true;
    }

    // Resource keys are stored XOR-masked with a five-value key.
    private static String decode(String text)
    {
        // Each character is XORed with the value its position modulo 5 selects.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 72; break;
                case 1: key = 18; break;
                case 2: key = 44; break;
                case 3: key = 101; break;
                default: key = 89; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        // The warning text is looked up once, when the class loads.
        QResourceManager r = QResourceManager.getInstance();
        warningText = r.getString(decode(""));
    }
}
