/*
 * A two-button dialog whose body is a single LibraryPanel, under a title looked up from the
 * resource manager once, when the class loads. createContent supplies a new panel as the body, and
 * getPanelInsets widens the inherited margins by ten pixels on every side.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.LibraryPanel;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

public class ContentDialog extends TwoButtonDialog {

    /**
     * Shared by every instance. The static block below sets it before any constructor can pass it
     * to the superclass.
     */
    private static final String title;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        String key = decode("");
        title = resources.getString(key);
    }

    private LibraryPanel contentPanel;

    public ContentDialog(Frame owner) {
        super(owner, title);
    }

    // Resource keys are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with a mask picked by its index modulo 5, so index 7 takes the
        // case-2 mask. Running the routine twice gives back the input, and interning makes equal
        // keys share one String.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected JComponent createContent() {
        // The panel is kept in a field as well as returned, so the dialog holds a reference to the
        // panel it built.
        contentPanel = new LibraryPanel();

        return contentPanel;
    }

    @Override
    protected Insets getPanelInsets() {
        // This adjusts the Insets object the superclass returns, so a base of 5 on each side
        // becomes 15.
        Insets result = super.getPanelInsets();
        result.top += 10;
        result.left += 10;
        result.right += 10;
        result.bottom += 10;

        return result;
    }
}
