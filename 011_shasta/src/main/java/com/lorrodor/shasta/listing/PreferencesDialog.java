/*
 * Dialog of 500 by 325, modal as the caller chooses, whose content is an ItemBrowserPanel owned by
 * this dialog. setContentSize and getItems pass straight through to that panel, and the title
 * comes from a resource key built by decodeString.
 */
package com.lorrodor.shasta.listing;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class PreferencesDialog extends TwoButtonDialog {

    private static final String title = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    /**
     * Field initializers run after the super constructor returns but before initLayout, so content
     * exists by the time the layout is built.
     */
    private ItemBrowserPanel content = new ItemBrowserPanel(this, true);

    public PreferencesDialog(Frame frame, boolean isModal) {
        super(frame, PreferencesDialog.title, isModal, false);
        initLayout();
        setSize(new Dimension(500, 325));
        centerOnScreen();
    }

    @Override
    protected JComponent createContent() {
        return content;
    }

    public void setContentSize(Dimension contentSize) {
        content.setSizeText(contentSize);
    }

    public Vector getItems() {
        return content.getItems();
    }

    /**
     * XORs each character in place with a key character chosen by index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? 't' : i % 5 == 1 ? 'd' : i % 5 == 2 ? '\r' : i % 5 == 3 ? '\u001b' : '\u0017';
        }
        return new String(chars).intern();
    }
}
