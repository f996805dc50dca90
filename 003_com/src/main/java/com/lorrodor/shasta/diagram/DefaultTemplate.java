/*
 * A singleton template for the default drawing content. The class initializer resolves four masked
 * names, then builds the single instance. Its constructor fills in the title, both icons, the key,
 * the editable flag, version 2.1 and a ZipDocumentConverter from those names. createContent hands
 * out a new DefaultDocument on every call, so documents made from this template share no state.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.format.ZipDocumentConverter;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultTemplate extends ContentPanel {

    public static final DefaultTemplate INSTANCE;

    private static final String[] names = new String[4];

    static {
        names[0] = unmask("");
        names[1] = unmask("");
        names[2] = unmask("");
        names[3] = unmask("");

        // INSTANCE is built last because the constructor reads names; building it before the array
        // is filled would pass null entries.
        INSTANCE = new DefaultTemplate();
    }

    private DefaultTemplate() {
        setTitle(names[3]);
        setIcon(QResourceManager.getInstance().getImage(names[1]));
        setHoverIcon(QResourceManager.getInstance().getImage(names[2]));
        // Unlike the title, which is used directly, the key is looked up as a resource string
        // using names[0].
        setKey(QResourceManager.getInstance().getString(names[0]));
        setEditable(true);
        setVersion(new VersionNumber(2, 1));
        setConverter(new ZipDocumentConverter());
    }

    @Override
    public DrawingDocument createContent() {
        return new DefaultDocument();
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position mod 5: index 7 gives 7 % 5 = 2, so key 34.
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
