/*
 * Wraps an ItemListPanel as the content of a two-button dialog with a caption from the resource
 * manager, widening the default panel margins on every side.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.dialog4.ItemListPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

public class PanelDialog extends TwoButtonDialog {

    private static final String title = QResourceManager.getInstance().getString(decode(""));

    /**
     * Holds the panel built by the most recent createContent call.
     */
    private ItemListPanel contentPanel;

    public PanelDialog(Frame owner) {
        super(owner, title);
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String masked) {
        // XORs each character with the mask for its index modulo 5, then interns the result.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected JComponent createContent() {
    	contentPanel = new ItemListPanel();
    	return contentPanel;
    }

    @Override
    protected Insets getPanelInsets() {
        Insets insets = super.getPanelInsets();
        // Adds 10 to each side of whatever the superclass returns, so a top inset of 12 becomes
        // 22; the returned Insets object is changed in place.
        insets.top += 10;
        insets.left += 10;
        insets.right += 10;
        insets.bottom += 10;
        return insets;
    }
}
