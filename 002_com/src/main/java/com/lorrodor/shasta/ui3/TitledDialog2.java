/*
 * Creates a ShapeEditorDialog whose title is a resource string looked up once at class load
 * through QResourceManager, with the key built by decodeChars. The constructor passes the frame,
 * that shared TITLE and the modal flag straight to the superclass.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class TitledDialog2 extends ShapeEditorDialog {

    protected static final String TITLE =
            QResourceManager.getInstance().getString(decodeChars("".toCharArray()));

    // XOR-decodes an obfuscated string constant
    private static String decodeChars(char[] a) {
        for (int i = 0, n = a.length; i < n; ++i)
            a[i] ^= (i % 5 == 0) ? (char) 0x0E :
                    (i % 5 == 1) ? (char) 0x62 :
                            (i % 5 == 2) ? (char) 0x57 :
                                    (i % 5 == 3) ? (char) 0x7B : (char) 0x16;
        return new String(a).intern();
    }

    public TitledDialog2(Frame frame, boolean modal) {
        super(frame, TITLE, modal);
    }

}
