/*
 * Builds a wizard panel that asks for a license key and checks its format before accepting it. The
 * form stacks four rows: a prompt, a hint label, the key text field, and a closing HTML pane whose
 * text depends on the application's short name. All labels are fetched through QResourceManager in
 * the static initializer, so they are ready before any constructor runs. validateKey reads the
 * field through readKey, checks the format with License.validateFormat, and on failure passes the
 * status to showError. That method picks which message dialogs appear.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ActivationDialog3 extends BaseActivationPanel {
    /**
     * Assigned once in the static initializer at the bottom, which runs at class initialisation,
     * before the super call in the constructor reads them.
     */
    private static final String dialogTitle;
    private static final String dialogSubtitle;
    private static final String keyPrompt;
    private static final String keyHint;
    private static final String invalidKeyMessage;
    private static final String upgradeMessage;
    private static final String continueLabel;
    private static final String purchaseLabel;

    /**
     * Passed to every HTML pane that ComponentFactory builds for this form.
     */
    private int activationType;
    private JTextField keyField;

    public ActivationDialog3(WizardDialog activationTarget, int activationType) {
        super(dialogTitle, dialogSubtitle);
        this.activationType = activationType;
        // lookup[1] is the constraint handed to the body container's add; how it is interpreted
        // depends on that container's layout.
        getBody().add(buildForm(), lookup[1]);
    }

    public void setVisible(boolean show) {
        super.setVisible(show);
        // Queued with invokeLater so VisibilityTask runs after the current event finishes and
        // after super.setVisible has shown the panel; hiding queues nothing.
        if (show)
            SwingUtilities.invokeLater(new VisibilityTask(this));
    }

    // private methods

    private Component buildForm() {
        // build using grid bag layout

        JPanel panel = new JPanel(new GridBagLayout());
        // One constraints object is reused for all four rows, and each row overrides only some
        // fields. Anything not reset carries over: gridx stays 0, and row four inherits weightx 1
        // and fill HORIZONTAL from the key field row.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(ComponentFactory.createHtmlPane(keyPrompt, activationType), constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.left = 0;
        // The larger section spacing separates the prompt from the hint; the two rows below it use
        // the smaller vertical gap.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.weightx = 0;
        // weightx 0 with fill NONE keeps the hint at its natural width; the next row restores
        // HORIZONTAL so the field stretches across the panel.
        constraints.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(keyHint), constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        keyField = new JTextField(25);
        panel.add(keyField, constraints);

        Component editorPane;
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Shows continueLabel when the short name equals lookup[0], and purchaseLabel otherwise.
        if (AppConfig.getInstance().getShortName().equals(lookup[0]))
            editorPane = ComponentFactory.createHtmlPane(continueLabel, activationType);
        else
            editorPane = ComponentFactory.createHtmlPane(purchaseLabel, activationType);
        panel.add(editorPane, constraints);

        return panel;
    }

    // public methods

    public License readKey() {
        // Surrounding spaces are removed and case is folded, so "  AB-12 " becomes "ab-12" before
        // the License is built.
        String keyText = keyField.getText().trim().toLowerCase();
        return new License(keyText);
    }

    public void setKey(License key) {
        keyField.setText(key.getKey());
    }

    public boolean validateKey() {
        // Stays null only when no key was read; showError then skips the upgrade branch.
        ActivationStatus status = null;

        boolean isValid = false;
        License key = readKey();
        if (key != null) {
            status = key.validateFormat();
            // Only VALID passes; every other status, including REQUIRES_UPGRADE, leads to
            // showError.
            isValid = status == ActivationStatus.VALID;
        }

        // show error dialog

        if (!isValid)
            showError(status);

        return isValid;
    }

    private void showError(ActivationStatus status) {
        if (status != null && status == ActivationStatus.REQUIRES_UPGRADE) {
            Dialogs.showNotice(upgradeMessage);

            // the error dialog follows the notice only while the flag is set
            if (!ActivationManager.bypassFlag)
                return;
        }

        // Reached directly for a null status and for any status other than REQUIRES_UPGRADE; the
        // error dialog is parented to this panel.
        Dialogs.showError(invalidKeyMessage, this);
    }

    /**
     * Static accessor that gives other code in the package the private text field of a given
     * dialog.
     */
    static JTextField getKeyField(ActivationDialog3 dialog) {
        return dialog.keyField;
    }

    // helper methods

    private static char[] toXorChars(String input) {
        // Returns the characters as a new array. A single-character input has its one character
        // XORed with a fixed value first; empty and longer inputs pass through unchanged.
        char[] buffer = input.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 0x30;

        return buffer;
    }

    /**
     * Changes the given array in place: the character at index i is XORed with keys[i % 5], so
     * index 5 reuses the first key. The result is interned.
     */
    private static String xorDecode(char[] input) {
        char keys[] = { 0x0e, 0x06, 0x75, 0x43, 0x30 };
        for (int i = 0, length = input.length; i < length; i++)
            input[i] ^= keys[i % 5];

        return new String(input).intern();
    }

    // strings

    private static final String[] lookup;

    static {
        /* 00 */ lookup = new String[] {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
        };

        /* 02 */ dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 03 */ dialogSubtitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 04 */ keyPrompt = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 05 */ keyHint = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 06 */ invalidKeyMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 07 */ upgradeMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 08 */ continueLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
        /* 09 */ purchaseLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    }
}
