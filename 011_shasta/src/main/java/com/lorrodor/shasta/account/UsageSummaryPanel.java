/*
 * Account-info card for StorageUsagePanel. Below the inherited info panel and the usage and
 * bandwidth bars, it adds a text area for a formatted percentage and an ActionButtonPanel handled
 * by ResourceActionListener. updateAccount lets the base class refresh its parts first, then
 * rewrites the text area with pct formatted into a resource string. valueArea is created in
 * buildInputPanel, so updateAccount relies on the content having been built.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class UsageSummaryPanel extends AccountInfoPanel {
    protected JTextArea valueArea;
    protected JButton actionButton;

    final StorageUsagePanel owner;

    public UsageSummaryPanel(StorageUsagePanel owner, int cardIndex) {
        super(owner, StorageUsagePanel.getCloseText(), StorageUsagePanel.getUnitText(), cardIndex);
        this.owner = owner;
    }

    @Override
    public void updateAccount(QUserAccountInfo info, long start, long end, float pct) {
        // The base class updates its own parts first, then this method overwrites the text area
        // with the new percentage.
        super.updateAccount(info, start, end, pct);
        String msg = ResourceManager.getInstance().formatString(s_intern(""), new Float(pct));
        valueArea.setText(msg);
    }

    @Override
    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The info panel keeps its preferred size and is aligned left, because weightx and fill
        // are still at their defaults here.
        gbc.anchor = GridBagConstraints.WEST;

        panel.add(createInfoPanel(), gbc);

        gbc.gridy++;
        // From this row on, content stretches horizontally with the theme's vertical gap above it.
        // The constraints are reused, so the bandwidth bar and the input panel get the same
        // settings.
        gbc.weightx = 1.0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(createUsageBar(), gbc);

        gbc.gridy++;
        panel.add(createBandwidthBar(), gbc);

        gbc.gridy++;
        JPanel innerPanel = buildInputPanel();
        panel.add(innerPanel, gbc);

        return panel;
    }

    protected JPanel buildInputPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Until updateAccount supplies a real value, the area shows the message formatted with
        // 1.0.
        String initialValue = ResourceManager.getInstance().formatString(s_intern(""), new Float(1.0f));
        // index is inherited from AccountInfoPanel and is passed to ComponentFactory in the same
        // way as LevelPanel passes its level.
        valueArea = ComponentFactory.createTextArea(initialValue, index);

        ActionButtonPanel combo = new ActionButtonPanel(DialogItem.primaryIcon, StorageUsagePanel.getStatusText(), StorageUsagePanel.getLabelText());
        combo.addActionListener(new ResourceActionListener(this));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(valueArea, gbc);

        gbc.gridy++;
        // The button sits 20 pixels below the text area at its preferred size.
        gbc.insets.top = 20;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(combo, gbc);

        return panel;
    }

    /**
     * XORs each character with a key value chosen by its index mod 5, then interns the result.
     */
    private static String s_intern(String string) {
        char[] array = string.toCharArray();
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? 127 : ((i % 5) == 1 ? 'X' : ((i % 5) == 2 ? 01 : ((i % 5) == 3 ? 'g' : '^')));
        }
        return new String(array).intern();
    }
}
