/*
 * A PropertyDialog whose title comes from a resource looked up through QResourceManager; the
 * caller picks the owner frame and the modality.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class ModalDialog extends PropertyDialog {

    /**
     * Looked up once when the class initializes and shared by all instances; an exception during
     * this lookup would surface as an initialization error on first use of the class.
     */
    protected static final String title =
        QResourceManager.getInstance().getString(decode(""));

    // resource keys are stored XOR-masked
    private static String decode(String encoded) {
        // XORs each character with one of five keys chosen by its index mod 5, then interns the
        // result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ModalDialog(Frame frame, boolean modal) {
        super(frame, ModalDialog.title, modal);
    }
}
