/*
 * Shows a single, initially empty, bordered link-text message pane as an activation step, placed
 * into the content panel inherited from ActivationPanel4. Callers set the text afterwards through
 * setMessage.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.wizard.ActivationSource;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Activation step that shows a message to the user.
 */
public final class ActivationMessageDialog extends ActivationPanel4 {
    /**
     * Title and subtitle are resolved once, during class initialization, from QResourceManager
     * using keys built by xorDecode.
     */
    private static final String TITLE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    private static final String SUBTITLE = QResourceManager.
            getInstance().getString(xorDecode(toXorChars(""))); // NOI18N

    /**
     * Passed to DialogFactory so the message pane renders in the caller's mode.
     */
    private int mode;
    private HtmlPane messageField;

    public ActivationMessageDialog(ActivationSource source, int mode) {
        super(TITLE, SUBTITLE);
        this.mode = mode;

        this.getContentPanel().add(buildPanel(), STRING_KEY);
    }

    /**
     * Depends on the constructor having run buildPanel, which creates messageField.
     */
    public void setMessage(String message) {
        this.messageField.setText(message);
    }

    /**
     * One cell with weightx and weighty both 1.0 and BOTH fill, so the message pane takes all the
     * space the panel gets.
     */
    private Component buildPanel() {
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        int n = 0;

        c.gridx = 0;
        c.gridy = n;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;

        // Created with empty text; the content comes later from setMessage.
        this.messageField = DialogFactory.createBorderedLinkText("", this.mode, true);
        p.add(this.messageField, c);

        return p;
    }

    /**
     * Constraint key under which the built panel is added to the content panel.
     */
    private static final String STRING_KEY = xorDecode(toXorChars(""));

    /**
     * Only a one-character input is XORed here, with 35, before xorDecode transforms it again.
     */
    private static char[] toXorChars(final String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 35);
        }
        return c;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5; index 6 falls in case
     * 1 and uses 92. The decoded result is interned.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
