/*
 * Shows a titled activation panel, built on ActivationPanelBase, whose content area holds a single
 * HTML pane that fills one grid-bag cell. The title, the description and the layout position come
 * from constants recovered at class load; the title and description are looked up in
 * QResourceManager. setFieldText replaces the pane's text.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.ui.view.License;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ActivationPanel extends ActivationPanelBase {

    private static final String title;
    private static final String description;
    /**
     * Must be set before createFieldPanel runs, because the pane is created with this limit.
     */
    private int maxLength;
    private HtmlPane textField;
    /**
     * This field initializer runs before the static block below, in textual order.
     */
    private static final String layoutPosition = decode(unmask(""));

    static {
        QResourceManager resources = QResourceManager.getInstance();
        title = resources.getString(decode(unmask("")));
        resources = QResourceManager.getInstance();
        description = resources.getString(decode(unmask("")));
    }


    public ActivationPanel(License license, int maxLength) {
        super(title, description);
        this.maxLength = maxLength;
        // Runs after maxLength is assigned; swapping the two lines would build the pane with a
        // limit of zero.
        getContentPanel().add(createFieldPanel(), layoutPosition);
    }

    public void setFieldText(String value) {
        textField.setText(value);
    }

    private Component createFieldPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Weights of 1.0 with BOTH fill let the pane take all space the panel gets, anchored
        // top-left.
        constraints.weightx = 1.0d;
        constraints.weighty = 1.0d;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        textField = UiFactory.createOptionalHtmlPane("", maxLength, true);
        panel.add(textField, constraints);

        return panel;
    }


    // First step of string decoding: single-character strings get an extra XOR
    private static char[] unmask(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            // Single-character constants get this XOR on top of decode's position-0 key of 73.
            ca[0] ^= 0xc;
        }
        return ca;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decode(char[] ca) {
        int cl = ca.length;
        for (int i = 0; i < cl; i++) {
            int k;
            switch (i % 5) {
                case 0: k = 73; break;
                case 1: k = 19; break;
                case 2: k = 87; break;
                case 3: k = 24; break;
                default: k = 12; break;
            }
            ca[i] = (char) (ca[i] ^ k);
        }
        return new String(ca).intern();
    }
}
