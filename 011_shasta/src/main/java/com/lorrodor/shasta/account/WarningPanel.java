/*
 * Settings panel that shows a red warning line above a free-text value field, followed by the
 * inherited options panel. The value is read from and written to the format, which must be an
 * XmlSettingNode, and it is validated as non-blank. The warning text is resolved once from the
 * ResourceManager when the class loads.
 */
package com.lorrodor.shasta.account;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.export2.XmlSettingNode;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;

class WarningPanel extends SettingsPanel 
{
    private static final String warningText;
    private JTextField valueField;

    public WarningPanel() {
    }

    @Override
    protected JPanel createOptionsPanel() 
    {
        // Three rows are stacked in one column: the warning label, the value field after a small
        // gap, and the inherited options after a section-sized gap.
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        final JLabel label = new JLabel(WarningPanel.warningText);
        label.setForeground(Color.RED);
        p.add(label, c);
        ++c.gridy;
        c.insets.top = ModeSelectionPanel.fontStyle().getVerticalGap();
        this.valueField = new JTextField();
        p.add(this.valueField, c);
        ++c.gridy;
        c.insets.top = ModeSelectionPanel.colorStyle().getSectionSpacing().height;
        // Calling the superclass version here nests the standard options below the added rows
        // rather than replacing them.
        p.add(super.createOptionsPanel(), c);
        return p;
    }

    @Override
    public void loadSettings(final PageExportFormat format) 
    {
        // The base settings are loaded first; the cast then requires the format to be an
        // XmlSettingNode.
        super.loadSettings(format);
        final XmlSettingNode node = (XmlSettingNode)format;
        this.valueField.setText(node.getValue());
    }

    @Override
    public void saveSettings(final PageExportFormat format) 
    {
        super.saveSettings(format);
        final XmlSettingNode node = (XmlSettingNode)format;
        // The value is saved exactly as typed, without trimming.
        node.setValue(this.valueField.getText());
    }

    @Override
    public boolean isValid(final PageExportFormat format) 
    {
        final XmlSettingNode node = (XmlSettingNode)format;
        // Validity depends only on the field text, so an entry made of spaces alone is rejected.
        return !StringUtils.isBlank(this.valueField.getText());
    }

    static {
        // The resource key is resolved once, so warningText is fixed for the lifetime of the
        // class.
        final ResourceManager rm = ResourceManager.getInstance();
        // Reverses the repeating five-key XOR applied to the resource key.
        final char[] chars = "".toCharArray();
        for (int length = chars.length, i = 0; i < length; ++i) {
            chars[i] ^= (char)((i % 5 == 0) ? 39 : ((i % 5 == 1) ? 17 : ((i % 5 == 2) ? 37 : ((i % 5 == 3) ? 111 : 24))));
        }
        warningText = rm.getString(new String(chars).intern());
    }
}
