/*
 * Panel with a single check box that mirrors a flag on a SiteExporter: loadFrom copies the flag
 * into the box and saveTo copies the box state back, each after the superclass step has run. The
 * box label is fetched from QResourceManager once, at class initialization, using a key built by
 * XORing characters against a five-key cycle.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export.ExportFormat;
import com.lorrodor.shasta.export.SiteExporter;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class OptionPanel extends EntryPanelBase implements EntryPanel {

    // Label.
    private static final String label;
    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        // Each character is XORed with the key for its position modulo 5 (96, 105, 56, 94, 108),
        // so index 6 uses 6 % 5 = 1 and key 105.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String text = new String(chars).intern();
        label = resourceManager.getString(text);
    }    
    
    // Controls.
    private JCheckBox checkBox = new JCheckBox(label);

    // Constructor.
    public OptionPanel() {
        super();
        setLayout(new GridBagLayout());

        // Create check box pane.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        add(checkBox, gbc);

        // Create filler pane.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1;
        // Weight 1 on the glue row takes all spare height, which keeps the check box pinned at the
        // top instead of centred.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    // Load from.
    @Override
    public void loadFrom(ExportFormat exportFormat) {
        super.loadFrom(exportFormat);
        // The cast throws ClassCastException if the format is not a SiteExporter; saveTo casts the
        // same way.
        SiteExporter siteFormat = (SiteExporter)exportFormat;
        checkBox.setSelected(siteFormat.isFlagged());
    }

    // Save to.
    @Override
    public void saveTo(ExportFormat exportFormat) {
        super.saveTo(exportFormat);
        SiteExporter siteFormat = (SiteExporter)exportFormat;
        siteFormat.setFlagged(checkBox.isSelected());
    }
}
