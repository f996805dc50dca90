/*
 * A single RootProvider instance, built in the static initializer, that sets up a file extension,
 * two icons, a resource key, visibility, VersionNumber 3.0 settings and two listeners. Its
 * constructor reads names from a decoded string table. createRoot gives a new ChartDefaults on
 * every call.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.archive.ArchiveConverter3;
import com.lorrodor.shasta.archive.JarFormat;
import com.lorrodor.shasta.resource.QResourceManager;

public final class RootItem extends RootProvider {

    public static final RootItem INSTANCE;

    /**
     * Read by the constructor by index: 0 the large icon, 1 the small icon, 2 the resource string
     * key, 3 the extension.
     */
    private static final String[] strings;

    static {
        // Заполняем массив строк
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
        // Must come after strings is filled, because the constructor reads that array and would
        // find it null if the order were swapped.
        INSTANCE = new RootItem();
    }

    private RootItem() {
        super();
        setExtension(strings[3]);

        setIcon(QResourceManager.getInstance().getImage(strings[1]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[0]));
        setKey(QResourceManager.getInstance().getString(strings[2]));

        setVisible(true);
        setSettings(new VersionNumber(3, 0));
        addListener(new ArchiveConverter3());
        addListener(new JarFormat());
    }

    @Override
    public Document2 createRoot() {
        // A new ChartDefaults is made on each call, so separate roots share no state.
        return new ChartDefaults();
    }

    /**
     * Like Branch's decode but with its own five-position XOR key and no one-character case;
     * results are interned.
     */
    private static String decode(String src) {
        char[] chars = src.toCharArray();
        // Расшифровываем строку
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x02;
                    break;
                case 1:
                    chars[i] ^= 0x7A;
                    break;
                case 2:
                    chars[i] ^= 0x3D;
                    break;
                case 3:
                    chars[i] ^= 0x6C;
                    break;
                default:
                    chars[i] ^= 0x01;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
