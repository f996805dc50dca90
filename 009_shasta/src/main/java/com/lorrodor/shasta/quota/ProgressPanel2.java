/*
 * Builds a quota panel body of four stacked rows: account info, the used-space and free-space
 * meters, and a message area. The message area has an OK and cancel action panel whose actions go
 * to ResourceAction. The message is first formatted with a usage of 1.0. Each time updateAccount
 * runs, the message is reformatted with the real usage after the superclass has applied the
 * account update.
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

class ProgressPanel2 extends AbstractQuotaPanel {
    protected JTextArea textArea;
    protected JButton button;
    // STATIC
    static {
        // decodes the XOR-masked string constant
        char[] chars = "".toCharArray();
        // Each char of the source string is XOR-ed with a five-value key repeated by position, so
        // char i uses key[i % 5].
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= new int[] { 86, 117, 23, 81, 64 }[i % 5];
        }
        STRING_TEXT_MESSAGE = new String(chars).intern();
    }
    public ProgressPanel2(QuotaPanel parent, int state) {
        super(parent,  QuotaPanel.getButtonText(), QuotaPanel.getLinkText(), state);
        this.owner = parent;
    }
    @Override
    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(createInfoPanel(), gc);
        gc.gridy++;
        gc.weightx = 1.0d;
        gc.insets.top = metrics.getSpacing().height;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createUsedMeterPanel(), gc);
        gc.gridy++;
        // The reused constraints carry weightx 1.0, horizontal fill and the spacing top inset into
        // the free-meter and message rows.
        panel.add(createFreeMeterPanel(), gc);
        gc.gridy++;
        panel.add(createProgressPanel(), gc);
        return panel;
    }
    protected JPanel createProgressPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        textArea = ComponentFactory.createWrappedTextArea(ResourceManager.getInstance().formatString(STRING_TEXT_MESSAGE, new Float(1.0f)), state);
        ActionPanel actionPanel = new ActionPanel(DefaultEntry.icon, QuotaPanel.getOkText(), QuotaPanel.getCancelText());
        actionPanel.addActionListener(new ResourceAction(this));
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0d;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(textArea, gc);
        gc.gridy++;
        gc.insets.top = 20;
        gc.weightx = 0.0d;
        gc.fill = GridBagConstraints.NONE;
        panel.add(actionPanel, gc);
        return panel;
    }
    @Override
    public void updateAccount(QUserAccountInfo account, long freeSpace, long usedSpace, float usage, boolean hasService) {
        super.updateAccount(account, freeSpace, usedSpace, usage, hasService);
        // Example: a usage of 0.75 is passed to formatString as a Float, replacing the initial
        // 1.0.
        String text = ResourceManager.getInstance().formatString(STRING_TEXT_MESSAGE, new Float(usage));
        // textArea is created by createProgressPanel during buildContent, so this relies on the
        // content having been built first.
        textArea.setText(text);
    }
    // VARIABLES
    final QuotaPanel owner;
    // STATIC VARIABLES
    private static final String STRING_TEXT_MESSAGE;
}
