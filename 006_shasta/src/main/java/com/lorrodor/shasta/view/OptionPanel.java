/*
 * Card panel with a single checkbox that edits a ProjectExporter's enabled flag. The checkbox sits
 * in the top row, and a glue row below it with weighty 1 takes the spare height, keeping the
 * checkbox at the top. load and save first run the parent's versions, then cast the exporter to
 * ProjectExporter, so other Exporter types throw ClassCastException.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.export2.Exporter;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class OptionPanel extends BlankCardPanel implements SettingsEditor {
    public OptionPanel() {
        super();
        // checkBoxLabel is already set by the static initializer when the constructor runs.
        checkBox = new JCheckBox(checkBoxLabel);
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        add(checkBox, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    @Override
    public void load(Exporter exporter) {
        super.load(exporter);
        checkBox.setSelected(((ProjectExporter)exporter).isEnabled());
    }

    @Override
    public void save(Exporter exporter) {
        super.save(exporter);
        ((ProjectExporter)exporter).setEnabled(checkBox.isSelected());
    }

    private JCheckBox checkBox;

// The label key is stored XOR-encoded and decoded when the class loads.
static
{
    // Each character is XORed with one of five keys picked by its index mod 5, so index 6 uses the
    // case 1 key; the interned result is the resource key for checkBoxLabel.
    QResourceManager qresourcemanager = QResourceManager.getInstance();
    char ac[] = "".toCharArray();
    int j = ac.length;
    int k = 0;
    do
    {
        if(j <= k)
            break;
        switch(k % 5)
        {
        case 0: // '\0'
            ac[k] = (char)(ac[k] ^ '`');
            break;

        case 1: // '\001'
            ac[k] = (char)(ac[k] ^ '@');
            break;

        case 2: // '\002'
            ac[k] = (char)(ac[k] ^ 'o');
            break;

        case 3: // '\003'
            ac[k] = (char)(ac[k] ^ '3');
            break;

        default:
            ac[k] = (char)(ac[k] ^ 'n');
            break;
        }
        k++;
    } while(true);
    String s = (new String(ac)).intern();
    checkBoxLabel = qresourcemanager.getString(s);
}

private static final String checkBoxLabel;
}
