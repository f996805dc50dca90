/*
 * Usage panel that stacks an info panel, used and free meter panels, and a details panel holding a
 * wrapped usage phrase above an action panel, and refreshes the phrase from the usage ratio on
 * each account update. ResourceManager.formatString builds the phrase from the pattern in the
 * static label field, which the static initializer fills by xoring characters. buildContent must
 * run before updateAccount, because usageText is created only in buildDetailsPanel.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ActionPanel;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the account usage with a usage phrase and an action panel.
 */
class QuotaPanel2 extends AbstractQuotaPanel {

    protected JTextArea usageText;
    protected JButton actionButton;
    final QuotaPanel owner;

    /**
     * Creates the usage panel.
     */
    public QuotaPanel2(QuotaPanel owner, int _id) {
        // The superclass gets the bytes and units captions from QuotaPanel's static getters, along
        // with the panel id.
        super(owner, QuotaPanel.getBytesText(), QuotaPanel.getUnitsText(), _id);
        this.owner = owner;
    }

    /**
     * Transfers the given account's info into the UI fields.
     */
    @Override
    public void updateAccount(QUserAccountInfo accountInfo,
            long accountUsedBytes,
            long limitBytes,
            float ratio,
            boolean connected) {
        super.updateAccount(accountInfo, accountUsedBytes,
                limitBytes, ratio, connected);
        // The ratio is boxed as a Float to pass as the formatString argument; usageText must
        // already exist from buildDetailsPanel.
        String phrase = ResourceManager.getInstance().formatString(label, new Float(ratio));
        usageText.setText(phrase);
    }

    @Override
    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // info panel
        panel.add(createInfoPanel(), gbc);
        gbc.gridy++;

        // first account group
        gbc.weightx = 1; gbc.insets.top = quotaPanel.getSpacing().height;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createUsedMeterPanel(), gbc); gbc.gridy++;
        panel.add(createFreeMeterPanel(), gbc); gbc.gridy++;

        // detail area
        panel.add(buildDetailsPanel(), gbc);

        return panel;
    }

    /**
     * Creates the panel with the usage text and the action panel.
     */
    protected JPanel buildDetailsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Until the first updateAccount call, the text shows the phrase formatted with a ratio of
        // 1.0.
        String phrase = ResourceManager.getInstance().formatString(label, new Float(1.0F));
        usageText = ComponentFactory.createWrappedTextArea(phrase, _id);

        ActionPanel actionPanel = new ActionPanel(DefaultEntry.ICON,
            QuotaPanel.getWarnText(), QuotaPanel.getErrorText());
        actionPanel.addActionListener(new UsageActionListener(this));

        gbc.gridx = 0; gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(usageText, gbc);
        gbc.gridy++;
        // The 20-pixel inset separates the action panel from the text; weightx 0 and fill NONE
        // keep it at its preferred size, centered by the default anchor of this new constraints
        // object.
        gbc.insets.top = 20;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(actionPanel, gbc);

        return panel;
    }

    private static String label;

    static {
        // xor with a repeating five-char key
        char[] chars = "".toCharArray();
        // Runs once at class load, so label is set before any instance passes it to formatString.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 59; break;
                case 1: key = 125; break;
                case 2: key = 42; break;
                case 3: key = 85; break;
                default: key = 71;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        label = new String(chars).intern();
    }
}
