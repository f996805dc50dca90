/*
 * Presents the wizard page where the user types an activation key, and checks that key. buildPanel
 * stacks four rows in one column: an explanatory text, a caption, the key field and a closing note
 * whose wording depends on the application label. readKey turns the field's text into a
 * LicenseInfo, checkKey validates it and reports failures through showError, and showKey writes a
 * key back into the field. Showing the panel also schedules a FocusRunnable on the event thread.
 * Text is looked up through the resource manager with strings built by unmask and decode.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ActivationKeyPanel extends ActivationIconPanel {

    private final static String title = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String subtitle = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String headerText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String keyLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String invalidKeyMessage = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String upgradeMessage = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String validKeyLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String invalidKeyLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
    private final static String[] strings = {decode(unmask("")), decode(unmask(""))};
    /**
     * Passed through to ComponentFactory whenever a text area is created.
     */
    private int mode;
    private JTextField keyField;

    public ActivationKeyPanel(WizardDialog wizardDialog, int mode) {
        super(title, subtitle);
        this.mode = mode;
        JPanel panel = getBody();
        panel.add(buildPanel());
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Queued with invokeLater so it runs after the current show has been processed, not
            // inside setVisible itself.
            SwingUtilities.invokeLater(new FocusRunnable(this));
        }
    }

    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Row 0 spans the full width; its top inset is still zero, so it sits flush at the top.
        Component label = ComponentFactory.createTextArea(headerText, mode);
        panel.add(label, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.weightx = 0;
        // The caption is not stretched, unlike the rows around it.
        constraints.fill = GridBagConstraints.NONE;
        label = new JLabel(keyLabelText);
        panel.add(label, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The smaller titleGap inset keeps the field close to its caption.
        constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
        keyField = new JTextField(25);
        panel.add(keyField, constraints);

        constraints.gridy++;
        // Back to section spacing so the closing note stands apart from the field.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // The note uses validKeyLabelText only when the application's label equals the second
        // decoded string; any other label gets invalidKeyLabelText.
        String msg = Application.getInstance().getLabel().equals(strings[1])
                ? validKeyLabelText
                : invalidKeyLabelText;
        label = ComponentFactory.createTextArea(msg, mode);
        panel.add(label, constraints);

        return panel;
    }

    public LicenseInfo readKey() {
        // Surrounding spaces are removed and letters lowercased, so " AbC " and "abc" produce the
        // same LicenseInfo.
        String str = keyField.getText().trim().toLowerCase();
        return new LicenseInfo(str);
    }

    public void showKey(LicenseInfo key) {
        keyField.setText(key.getKey());
    }

    /**
     * Returns true only when validate() reports VALID; every other result, including
     * REQUIRES_UPGRADE, shows a message and returns false.
     */
    public boolean checkKey() {
        boolean isValidKey = false;
        LicenseInfo license = readKey();
        ActivationResult activationStatus = null;
        if (license != null) {
            activationStatus = license.validate();
            isValidKey = activationStatus == ActivationResult.VALID;
        }
        if (!isValidKey) {
            showError(activationStatus);
        }
        return isValidKey;
    }

    private void showError(ActivationResult activationStatus) {
        // An upgrade result shows a notice and stops there; only while
        // ActivationManager.bypassFlag is true does it fall through and also show the invalid-key
        // warning.
        if ((activationStatus != null) && (activationStatus == ActivationResult.REQUIRES_UPGRADE)) {
            MessageDialogs.showNotice(upgradeMessage);
            if (!ActivationManager.bypassFlag){
                return;
            }
        }
        MessageDialogs.showWarning(invalidKeyMessage, this);
    }

    /**
     * Static accessor that gives other classes in the package the private key field.
     */
    static JTextField getKeyField(ActivationKeyPanel activationKeyPanel) {
        return activationKeyPanel.keyField;
    }

    // First step of decoding an embedded string: a single character gets its own mask.
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Second step: XOR every character with a key repeating every five positions.
    private static String decode(char[] chars) {
        // The key repeats by i % 5, so index 3 and index 8 both use 31; the caller's array is
        // overwritten in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings are the same instance.
        return new String(chars).intern();
    }
}
