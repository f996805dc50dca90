/*
 * Gives PageSetupDialog subclasses a fixed, resource-looked-up title and a constructor that takes
 * only owner and modality. The title is resolved once, when the class is initialized.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class TitledDialog extends PageSetupDialog {
    /**
     * Looked up through QResourceManager during class initialization and shared by every instance
     * and subclass.
     */
    protected static final String title = QResourceManager.getInstance().getString(unmask(""));

    public TitledDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    // Decodes an obfuscated resource key by XOR with a repeating five-value key.
    private static String unmask(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index modulo 5 picks the key, for example index 4 gives key 21 and index 5 gives key
            // 37 again.
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
