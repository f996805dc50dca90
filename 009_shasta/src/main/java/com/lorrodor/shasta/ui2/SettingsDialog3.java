/*
 * A TwoButtonDialog on the given frame whose content is a newly created empty panel. Its title and
 * message strings are looked up by resource key once, when the class loads. WIDTH is a fixed
 * constant of 250 that the code shown here never reads.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public class SettingsDialog3 extends TwoButtonDialog {
    private static final String TITLE;
    private static final String MESSAGE;

    private static final int WIDTH = 250;

    static {
        TITLE = ResourceManager.getInstance().getString(decode(""));
        MESSAGE = ResourceManager.getInstance().getString(decode(""));
    }

    // Resource keys are stored XOR-masked with a five-value key.
    private static String decode(String encoded) {
        // Character i is XORed with the value picked by i % 5, so for example index 7 uses the
        // case 2 value. The result is interned.
        char[] mask = encoded.toCharArray();
        for (int i = 0, count = mask.length; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 77;
                    break;
            }
            mask[i] = (char) (mask[i] ^ key);
        }
        return new String(mask).intern();
    }

    public SettingsDialog3(Frame frame) {
        super(frame);
    }

    @Override
    protected JComponent createContentComponent() {
        // Each call returns a new, separate empty panel, so nothing is shared between calls.
        return new JPanel();
    }

}
