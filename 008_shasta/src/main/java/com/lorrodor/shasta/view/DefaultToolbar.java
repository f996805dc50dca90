/*
 * Singleton node handler, built once when the class loads, that sets its extension, small and
 * large icons and key from resource lookups, marks itself visible, records settings as
 * VersionNumber(3, 0) and registers an ArchiveHandler and a LicenseChecker as listeners; getNode
 * hands out a new WideView on each call.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive.ArchiveHandler;
import com.lorrodor.shasta.archive.LicenseChecker;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultToolbar extends AbstractNodeHandler {

    private static final String[] KEYS;
    public static final DefaultToolbar INSTANCE;


    // Decodes the encoded constants with a repeating five-value xor key
    private static String xorToString(char[] xor) {
        // Works in place on the given array: each character is xored with the key picked by its
        // index modulo 5, so index 7 uses key 18, and the result is interned so equal constants
        // share one String instance.
        for (int i = 0, sz = xor.length; i < sz; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 101;
            }

            xor[i] = (char) ((int) xor[i] ^ key);
        }

        return new String(xor).intern();
    }

    static {
        String k1, k2, k3, k4;

        k1 = xorToString("".toCharArray());
        k2 = xorToString("".toCharArray());
        k3 = xorToString("".toCharArray());
        k4 = xorToString("".toCharArray());

        KEYS = new String[]{k1, k2, k3, k4};

        // INSTANCE must be created after KEYS is assigned, because the constructor reads KEYS and
        // would hit a null array otherwise.
        INSTANCE = new DefaultToolbar();
    }

    /**
     * Private so INSTANCE stays the only toolbar; the resource manager must be ready when this
     * class initializes.
     */
    private DefaultToolbar() {
        setExtension(KEYS[2]);
        setIcon(QResourceManager.getInstance().getImage(KEYS[1]));
        setLargeIcon(QResourceManager.getInstance().getImage(KEYS[0]));
        setKey(QResourceManager.getInstance().getString(KEYS[3]));
        setVisible(true);
        setSettings(new VersionNumber(3, 0));
        addListener(new ArchiveHandler());
        addListener(new LicenseChecker());
    }

    @Override
    public Document2 getNode() {
        return new WideView();
    }
}
