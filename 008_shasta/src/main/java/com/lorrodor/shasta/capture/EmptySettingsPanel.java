package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * An empty settings panel to be used as a place holder.
 */
public class EmptySettingsPanel extends CaptureSettingsPanel {
    public static final String title =
            QResourceManager.getInstance().getString(decode(""));

    /** Creates a new instance of EmptySettingsPanel */
    public EmptySettingsPanel() {
    }

    @Override
    public void applySettings(QCaptureSettings properties) {
    }

    @Override
    public void storeSettings(QCaptureSettings properties) {
    }

    /** Decodes a string stored with a repeating XOR mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
