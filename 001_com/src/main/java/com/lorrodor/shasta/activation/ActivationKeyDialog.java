/*
 * Presents the activation-key step as a single-column form inside the content panel inherited from
 * ActivationPanel4. The form holds a link text, a hint label, the key text field, an
 * edition-dependent link text and a submit button. The submit button's SubmitKeyAction and the
 * deferred KeyFieldFocusRequest both receive this dialog, and reach its key field and
 * ActivationModel through the package-level static accessors. isKeyValid reads the field through
 * readKey, has the resulting ActivationKey validate itself and, for any status other than VALID,
 * shows a dialog matched to that status.
 */
package com.lorrodor.shasta.activation;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Activation step in which the user enters an activation key.
 */
public final class ActivationKeyDialog extends ActivationPanel4 {
    /**
     * Looked up from QResourceManager once, during class initialization, using a key built by
     * xorDecode; the same pattern applies to the other resource-backed labels and messages below.
     */
    private static final String TITLE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String SUBTITLE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String KEY_LABEL = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String KEY_HINT = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String INVALID_KEY_MESSAGE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String UPGRADE_MESSAGE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String INVALID_PRODUCT_MESSAGE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    /**
     * Unlike its neighbours, this is not resolved here; reportProblem passes it to
     * getFormattedString together with an edition description.
     */
    private static final String EDITION_MESSAGE_FORMAT = xorDecode(toXorChars(""));

    public static final String SUBMIT_LABEL = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String PRO_EDITION_LABEL = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String ENTERPRISE_EDITION_LABEL = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    /**
     * Kept for the helper classes, which read it through getOwner rather than from this class.
     */
    private ActivationModel owner;

    /**
     * Passed unchanged to every DialogFactory link-text call so the texts render in the caller's
     * mode.
     */
    private int mode;
    private JButton submitButton;
    private JTextField keyField;

    public ActivationKeyDialog(ActivationModel owner, int mode) {
        super(TITLE, SUBTITLE);
        this.owner = owner;
        this.mode = mode;

        // STRING_KEY is declared further down, but static fields finish initializing before any
        // constructor runs, so it is already set here.
        this.getContentPanel().add(buildPanel(), STRING_KEY);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible) {
            SwingUtilities.invokeLater(new KeyFieldFocusRequest(this));
        }
    }

    /**
     * Lays out five rows in column 0, with n advancing once per row. The one GridBagConstraints
     * object is reused, so any field not reset carries over: the anchor stays NORTHWEST through
     * the key field, and the edition text inherits the key field's weightx 1.0 and HORIZONTAL
     * fill.
     */
    private Component buildPanel() {
        final JPanel p = new JPanel(new GridBagLayout());

        final GridBagConstraints c = new GridBagConstraints();

        int n = 0;

        c.gridx = 0;
        c.gridy = n;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        p.add(DialogFactory.createLinkTextWidth(KEY_LABEL, this.mode), c);

        c.gridx = 0;
        c.gridy = ++n;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;

        JLabel hl = new JLabel(KEY_HINT);
        p.add(hl, c);

        c.gridx = 0;
        c.gridy = ++n;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        keyField = new JTextField(25);
        p.add(keyField, c);

        c.gridy = ++n;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        // Uses an exact, case-sensitive title comparison; any title other than PRO_TITLE,
        // including a differently cased one, gets the enterprise label.
        String productLabel = BaseApplication.getInstance().getTitle().equals(PRO_TITLE) ? PRO_EDITION_LABEL : ENTERPRISE_EDITION_LABEL;

        p.add(DialogFactory.createLinkTextWidth(productLabel, this.mode), c);

        c.gridy = ++n;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getButtonSpacing().height;
        c.fill = GridBagConstraints.NONE;
        // NONE with EAST keeps the button at its preferred size on the right edge of the column.
        c.anchor = GridBagConstraints.EAST;

        submitButton = new JButton(SUBMIT_LABEL);
        submitButton.addActionListener(new SubmitKeyAction(this));
        p.add(submitButton, c);

        return p;
    }

    /**
     * Normalizes the typed text before wrapping it, so "  AbC-12 " becomes "abc-12"; this method
     * never returns null.
     */
    public ActivationKey readKey() {
        final String key = keyField.getText().trim().toLowerCase();
        return new ActivationKey(key);
    }

    /**
     * Writes the key's stored text back as-is, without the trimming or lower-casing that readKey
     * applies.
     */
    public void showKey(ActivationKey key) {
        keyField.setText(key.getKey());
    }

    /**
     * Returns true only when validateKey reports VALID; any other result, including a null status,
     * is passed to reportProblem before false is returned.
     */
    public boolean isKeyValid() {
        ActivationKey key = readKey();
        boolean valid = false;
        ActivationStatus status = null;

        if (key != null) {
            status = key.validateKey();
            valid = status == ActivationStatus.VALID;
        }

        if (!valid) {
            reportProblem(status);
        }

        return valid;
    }

    /**
     * Checks status against each known failure in turn. When ActivationPanel4.fallThrough is
     * false, the first match shows its dialog and returns. A status that matches none of the
     * checks falls through to the generic invalid-key error at the end.
     */
    private void reportProblem(ActivationStatus status) {
        boolean flowFlag = ActivationPanel4.fallThrough;

        if (status == null) {
            Dialogs.showError(INVALID_KEY_MESSAGE, this);
            if (!flowFlag) {
                return;
            }
        }

        if (status == ActivationStatus.REQUIRES_UPGRADE) {
            Dialogs.showWarning(UPGRADE_MESSAGE);
            if (!flowFlag) {
                return;
            }
        }

        if (status == ActivationStatus.INVALID_PRODUCT) {
            Dialogs.showError(INVALID_PRODUCT_MESSAGE, this); // NOI18N
            if (!flowFlag) {
                return;
            }
        }

        if (status == ActivationStatus.INVALID_EDITION_PRO) {
            // Fills the edition format with the professional edition's description; the next
            // branch does the same with the enterprise description.
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(EDITION_MESSAGE_FORMAT, Edition.PROFESSIONAL.getDescription()), this); // NOI18N
            if (!flowFlag) {
                return;
            }
        }

        if (status == ActivationStatus.INVALID_EDITION_ENT) {
            Dialogs.showError(QResourceManager.getInstance().getFormattedString(EDITION_MESSAGE_FORMAT, Edition.ENTERPRISE.getDescription()), this); // NOI18N
            if (!flowFlag) {
                return;
            }
        }

        Dialogs.showError(INVALID_KEY_MESSAGE, this);
    }

    // accessors for the helper classes

    static JTextField getKeyField(ActivationKeyDialog whichOne) {
        return whichOne.keyField;
    }

    /**
     * Package-level so that helper classes holding a dialog reference can reach its private state.
     */
    static ActivationModel getOwner(ActivationKeyDialog whichOne) {
        return whichOne.owner;
    }

    // Application title for which the professional edition label is shown.
    private static final String PRO_TITLE = xorDecode(toXorChars(""));

    /**
     * Constraint key under which the built panel is added to the content panel.
     */
    private static final String STRING_KEY = xorDecode(toXorChars(""));

    /**
     * Copies the string's characters into a new array; only a one-character array is first XORed
     * with 102, and the loop in xorDecode then transforms it again.
     */
    private static char[] toXorChars(final String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 102);
        }
        return c;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, so index 7 takes case
     * 2 and is XORed with 98. The result is interned, so repeated decodes of equal text share one
     * String.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
