/*
 * Builds the activation information panel: a static initializer decodes the dialog's text
 * constants and resolves the displayed texts through QResourceManager, the constructor builds a
 * three-row grid of caption/value labels plus an action button, and refreshLabels fills the value
 * labels from the current ActivationManager state. The value labels stay empty until refreshLabels
 * is called, and the button's ActionHandler receives the dialog so it can reach the stored
 * ActivationModel through getOwner.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.HashUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ActivationDialog extends ActivationPanel4 {

    private static final String titleText;

    private static final String messageText;

    private static final String serialLabelText;

    private static final String keyLabelText;

    private static final String expiryLabelText;

    public static final String buttonText;

    private static final SimpleDateFormat dateFormat;

    /**
     * Decoded constants: index 0 is the constraint used when adding the built panel to the content
     * panel, and index 1 is the pattern for dateFormat.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };

        titleText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        messageText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        serialLabelText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        keyLabelText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        expiryLabelText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        buttonText = QResourceManager.getInstance().getString(
                decodeString(decodeChars(""))); //$NON-NLS-1$
        dateFormat = new SimpleDateFormat(strings[1]);
    }

    JLabel serialLabel;

    JLabel statusLabel;

    JLabel expiryLabel;

    private ActivationModel owner;

    private JButton actionButton;

    /**
     * The title and message go to the superclass, and the owner is kept for getOwner.
     */
    public ActivationDialog(final ActivationModel owner, final int mode) {
        super(titleText, messageText);
        this.owner = owner;
        getContentPanel().add(this.buildPanel(), strings[0]);
    }

    /**
     * The caption column has weight 0 and the value column weight 1, so any extra width goes to
     * the values. One GridBagConstraints object is reused for all three rows, so each row resets
     * gridx, weightx and the left inset before adding its caption.
     */
    private Component buildPanel() {
        /*
         * The displayed data...
         */
        JPanel infoPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Identity
        infoPanel.setBorder(DialogFactory.createTitledBorder(serialLabelText));
        constraints.gridx = 0;
        constraints.gridy = 0; // Row
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // This top inset is set once and carries over to every row, because the constraints object
        // is never replaced inside the info panel.
        constraints.insets.top = LayoutMetrics.getVerticalGap().height;
        constraints.insets.left = 0;
        infoPanel.add(new JLabel(serialLabelText), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0f;
        constraints.insets.left = LayoutMetrics.getHorizontalGap().width;
        this.serialLabel = new JLabel();
        infoPanel.add(this.serialLabel, constraints);

        // Status
        constraints.gridx = 0;
        constraints.gridy++; // Row
        constraints.weightx = 0;
        constraints.insets.left = 0;
        infoPanel.add(new JLabel(keyLabelText), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0f;
        constraints.insets.left = LayoutMetrics.getHorizontalGap().width;
        this.statusLabel = new JLabel();
        infoPanel.add(this.statusLabel, constraints);

        // Expiry
        constraints.gridx = 0;
        constraints.gridy++; // Row
        constraints.weightx = 0;
        constraints.insets.left = 0;
        infoPanel.add(new JLabel(expiryLabelText), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0f;
        constraints.insets.left = LayoutMetrics.getHorizontalGap().width;
        this.expiryLabel = new JLabel();
        infoPanel.add(this.expiryLabel, constraints);

        // The whole panel
        JPanel panel = new JPanel(new GridBagLayout());
        // A fresh constraints object is needed so that the info panel's WEST anchor and insets do
        // not leak into the outer layout.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0; // Row
        constraints.weightx = 1f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(infoPanel, constraints);

        // The button
        constraints.gridx = 0;
        constraints.gridy = 1; // Row
        constraints.fill = GridBagConstraints.NONE;
        // This leaves 80 pixels of space between the info block and the right-aligned button.
        constraints.insets.top = 80;
        constraints.anchor = GridBagConstraints.EAST;
        this.actionButton = new JButton(buttonText);
        this.actionButton.addActionListener(new ActionHandler(this));
        panel.add(this.actionButton, constraints);

        return panel;
    }

    /**
     * Each call reads the activation and machine id again from the ActivationManager singleton, so
     * the labels show the state at the time of the call. The status row shows a hash of the
     * machine id, not the key.
     */
    public void refreshLabels() {
        ActivationKey ak = ActivationManager.getInstance().getActivation();
        String machineId = HashUtils.hash(ActivationManager.getInstance().getMachineId());
        String serialNumber = ak.normalizeKey();
        Date expiration = ak.getDate();

        this.serialLabel.setText(serialNumber);
        this.statusLabel.setText(machineId);
        // When the activation has no date, the expiry label is given null text.
        String dateString = (expiration != null ? dateFormat.format(expiration) : null);
        this.expiryLabel.setText(dateString);
    }

    /**
     * Static package-level accessor for the private owner field, for use by code that holds only
     * the dialog, such as the button handler.
     */
    static ActivationModel getOwner(final ActivationDialog activationPanel) {
        return activationPanel.owner;
    }

    /**
     * Only a one-character input has its character XORed with 1. Longer inputs are returned
     * unchanged, and decodeString then rewrites the array in place.
     */
    private static char[] decodeChars(final String key) {
        char[] aux = key.toCharArray();
        if (aux.length == 1) {
            aux[0] = (char) (aux[0] ^ 1);
        }
        return aux;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, cycling 66, 98, 66, 96,
     * 1. For example, index 7 gives 7 % 5 = 2 and uses key 66. Because XOR undoes itself, applying
     * the same cycle twice restores the input. The result is interned.
     */
    private static String decodeString(final char[] key) {
        final int i = key.length;
        for (int k = 0; i > k; k++) {
            char c = key[k];
            switch (k % 5) {
                case 0:
                    c = (char) (c ^ 66);
                    break;
                case 1:
                    c = (char) (c ^ 98);
                    break;
                case 2:
                    c = (char) (c ^ 66);
                    break;
                case 3:
                    c = (char) (c ^ 96);
                    break;
                default:
                    c = (char) (c ^ 1);
            }
            key[k] = c;
        }
        return new String(key).intern();
    }
}
