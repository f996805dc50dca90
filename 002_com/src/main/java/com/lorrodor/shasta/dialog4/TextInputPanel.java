/*
 * Shows a red label, one text field and bottom glue, and loads, saves and validates the value of a
 * PreferenceItem setting through that field.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.export.PreferenceItem;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A panel that shows a single text field and an associated label.
 */
class TextInputPanel extends DefaultPanelHandler {

    private JTextField input;
 
    /**
     * Resolved once at class load from a resource key decoded in the static block.
     */
    private static final String labelText;

    static 
    {
        QResourceManager rm = QResourceManager.getInstance();
        char[] chrs = "".toCharArray();
        final int len = chrs.length;
        // XORs each char with one of five values picked by j % 5. Positions 4, 9 and so on fall to
        // the default case.
        for (int j = 0; (j < len); j++)
        {
            int mask = 0;
            switch (j % 5)
            {
            case 0: mask = 0B1011111; break;
            case 1: mask = 0B0100011; break;
            case 2: mask = 0B01001010; break;
            case 3: mask = 0B01100011; break;
            default: mask = 0B100;
            }
            chrs[j] = (char)(chrs[j] ^ mask);
        }
        labelText = rm.getString(new String(chrs).intern());
    }
    /**
     * Make an empty TextInputPanel
     */
    public TextInputPanel() {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.weightx     = 1;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.anchor      = GridBagConstraints.WEST;
        JLabel l        = new JLabel(labelText);
        l.setForeground(Color.RED);
        add(l, gbc);
        gbc.gridy++;
        // The gap comes from ModelSelectorPanel's metrics. It also applies to the glue row,
        // because the insets are not reset.
        gbc.insets.top = ModelSelectorPanel.getMetrics().getSectionSpacing().height;
        input = new JTextField();
        add(input, gbc);
        gbc.gridy++;
        // The glue takes all the vertical slack, so the label and field stay at the top.
        gbc.weighty     = 1;
        gbc.fill        = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    @Override
    public void load(Setting model) {
        super.load(model);
        // super.load runs first. The cast requires the setting to be a PreferenceItem.
        PreferenceItem entry = (PreferenceItem) model;
        input.setText(entry.getValue());
    }

    @Override
    public void save(Setting model) {
        super.save(model);
        PreferenceItem entry = (PreferenceItem) model;
        entry.setValue(input.getText());
    }

    @Override
    public boolean validate(Setting model) {
        // Passes when StringUtils2.isEmpty reports the field text as not empty. The model argument
        // plays no part.
        return !StringUtils2.isEmpty(input.getText());
    }
}
