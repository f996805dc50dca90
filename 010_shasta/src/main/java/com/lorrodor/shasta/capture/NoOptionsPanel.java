package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;

public class NoOptionsPanel extends BaseInfoPanel {
    // Constants
    public static final String title;

    @Override
    public void loadSettings(QCaptureSettings settings) {
        // Nothing to do here
    }

    @Override
    public void saveSettings(QCaptureSettings settings) {
        // Nothing to do here
    }

    /**
     * Decodes a string using a repeating XOR key.
     *
     * @param s the string to decode.
     * @return the decoded, interned string.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % 5) {
                case 0: chars[i] ^= 88; break;
                case 1: chars[i] ^= 80; break;
                case 2: chars[i] ^= 120; break;
                case 3: chars[i] ^= 102; break;
                default: chars[i] ^= 115; break;
            }
        }
        return new String(chars).intern();
    }

    static {
        // Get the string resources
        QResourceManager resManager = QResourceManager.getInstance();
        title = resManager.getString(decodeString(""));
    }
}
