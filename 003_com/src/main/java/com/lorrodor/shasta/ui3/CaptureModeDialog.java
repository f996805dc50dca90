/*
 * Shows a CaptureModePanel as the content of a TwoButtonDialog2 whose title is looked up once
 * through QResourceManager when the class loads. createMainComponent, which overrides the base
 * class hook, builds the panel at a fixed 300-pixel width and keeps a reference to it.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.panel.CaptureModePanel;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 * CaptureModeDialog is a modal dialog that shows a CaptureModePanel.
 */
public class CaptureModeDialog extends TwoButtonDialog2 {
    /**
     * Resource text resolved in the static block below, shared by every instance and passed to the
     * base constructor.
     */
    private static final String title;
    private static final int PANEL_WIDTH = 300;
    private CaptureModePanel capturePanel;

    static {
        final QResourceManager resources = QResourceManager.getInstance();
        // Each character is XORed in place with a key picked by its index modulo 5, so indexes 0
        // and 5 both use 59 and index 3 uses 29; the interned result is the resource key.
        final char[] enc = "".toCharArray();
        for (int i = 0; i < enc.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 76;
                    break;
            }
            enc[i] ^= key;
        }
        title = resources.getString(new String(enc).intern());
    }

    /**
     * Creates a new CaptureModeDialog within the specified <code>frame</code> context.
     *
     * @param frame parent frame
     */
    public CaptureModeDialog(Frame frame) {
        // Passes the title resolved at class load; the true flag goes to the base constructor as
        // given.
        super(frame, title, true);
    }

    /**
     * Helper function to create dialog's content.
     *
     * @return this dialog's content
     */
    @Override
    protected JComponent createMainComponent() {
        // Builds the panel with this dialog as its owner and keeps it in capturePanel; each call
        // creates a new panel and replaces the earlier reference.
        capturePanel = new CaptureModePanel(this, PANEL_WIDTH);
        return capturePanel;
    }

}
