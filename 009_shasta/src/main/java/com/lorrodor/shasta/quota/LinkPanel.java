/*
 * Builds a quota panel body of four stacked rows: account info, the used-space meter, a message
 * area with an action panel, and an HTML detail pane. The panel also listens to that pane's
 * hyperlinks. Activating the link whose description matches STRING_TEXT_ALERT makes the owning
 * QuotaPanel reload its source. The message is formatted once with a fixed usage of 1.0 and is not
 * updated afterwards.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ActionPanel;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkPanel extends AbstractQuotaPanel implements HyperlinkListener {
    protected JTextArea textArea;
    protected JButton button;
    // STATIC
    static {
        // decodes the XOR-masked string constants
        String[] obfStrings = new String[] { "", "" };
        // Each constant is its source string with every char XOR-ed by a five-value key repeated
        // by position, so char 7 uses key[7 % 5] = key[2]; intern lets equal results share one
        // instance.
        String[] deobStrings = new String[obfStrings.length];
        for (int si = 0; si < obfStrings.length; ++si) {
            char[] chars = obfStrings[si].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                chars[i] ^= new int[] { 111, 41, 5, 40, 44 }[i % 5];
            }
            deobStrings[si] = new String(chars).intern();
        }
        // Constants are taken in array order, so these assignments must stay in the same order as
        // the source strings.
        int index = 0;
        STRING_TEXT_ALERT = deobStrings[index++];
        STRING_TEXT_MESSAGE = deobStrings[index++];
    }
    public LinkPanel(QuotaPanel parent, int state) {
        super(parent,  QuotaPanel.getUpgradeText(), QuotaPanel.getManageText(), state);
        // owner is assigned only after the super constructor returns, so it is still null for
        // anything the superclass runs during construction.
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
        // The constraints object is reused, so this row inherits weightx 1.0, horizontal fill and
        // the spacing top inset set for the meter row.
        panel.add(createLinkPanel(), gc);
        gc.gridy++;
        gc.weightx = 1.0d;
        gc.weighty = 0.0d;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.top = 20;
        // Passing this as the listener routes link clicks in the detail pane to hyperlinkUpdate.
        panel.add(ComponentFactory.createHtmlPane(QuotaPanel.getDetailText(), state, this), gc);
        return panel;
    }
    protected JPanel createLinkPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        final String messageText = ResourceManager.getInstance().formatString(STRING_TEXT_MESSAGE, new Float(1.0f));
        textArea = ComponentFactory.createWrappedTextArea(messageText, state);
        final ActionPanel actionPanel = new ActionPanel(DefaultEntry.icon, QuotaPanel.getNoteText(), QuotaPanel.getFooterText());
        actionPanel.addActionListener(new LinkPanelAction(this));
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
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Hover and exit events are ignored, and so are links with any other description.
            if (event.getDescription().equals(STRING_TEXT_ALERT)) {
                owner.load(owner.source);
            }
        }
    }
    // VARIABLES
    final QuotaPanel owner;
    // STATIC VARIABLES
    private static final String STRING_TEXT_MESSAGE;
    private static final String STRING_TEXT_ALERT;
}
