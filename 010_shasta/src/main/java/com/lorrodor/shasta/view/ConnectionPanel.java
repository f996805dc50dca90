package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ConnectionPanel extends SectionPanel {
    private static final String title;
    private static final String subtitle;
    private static final String hostLabel;
    private static final String portLabel;
    private static final String noteText;
    private static final String buttonText;
    private static final String cardName;
    private JTextField hostField;
    private JTextField portField;
    private JButton hostButton;
    private JButton portButton;

    static {
        cardName = decode(toChars(""));
        QResourceManager resources = QResourceManager.getInstance();
        title = resources.getString(decode(toChars("")));
        subtitle = resources.getString(decode(toChars("")));
        hostLabel = resources.getString(decode(toChars("")));
        portLabel = resources.getString(decode(toChars("")));
        noteText = resources.getString(decode(toChars("")));
        buttonText = resources.getString(decode(toChars("")));
    }

    static JTextField getHostField(ConnectionPanel panel) {
        return panel.hostField;
    }

    static JTextField getPortField(ConnectionPanel panel) {
        return panel.portField;
    }

    public ConnectionPanel(ToolDialog owner, int planType) {
        super(title, subtitle, true);
        getBody().add(buildContent(), cardName);
    }

    protected JComponent buildContent() {
        hostField = new JTextField();
        hostField.setEditable(false);
        hostButton = new JButton(buttonText);
        hostButton.addActionListener(new HostButtonListener(this));
        portField = new JTextField();
        portField.setEditable(false);
        portButton = new JButton(buttonText);
        portButton.addActionListener(new PortButtonListener(this));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createRow(hostLabel, hostField, hostButton), constraints);
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(createRow(portLabel, portField, portButton), constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.gridwidth = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(noteText), constraints);
        return panel;
    }

    protected JPanel createRow(String title, JTextField field, JButton button) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 10;
        constraints.insets.right = 10;
        constraints.insets.bottom = 10;
        panel.add(field, constraints);
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        panel.add(button, constraints);
        panel.setBorder(new TitledBorder(title));
        return panel;
    }

    public void refreshFields() {
        PageDocument document = (PageDocument) DocumentController.getInstance().getDocument();
        ViewletDescriptor layoutInfo = document.getViewletDescriptor();
        hostField.setText(layoutInfo.getViewletUrl());
        portField.setText(layoutInfo.getStatsUrl());
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) chars[0] ^= 47;
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) chars[i] ^= "\u0004^*'/".charAt(i % 5);
        return new String(chars).intern();
    }
}
