/*
 * Single shared document type for options documents. The private constructor sets the extension,
 * the small and large icons and the key, taking the icons and the key text from QResourceManager
 * by names in the string table. createDocument returns a fresh, empty OptionsModel. The static
 * block fills the four-slot table and only then builds INSTANCE, because the constructor reads the
 * table.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class OptionsFactory extends DocumentType {

    public static final OptionsFactory INSTANCE;
    private static final String[] strings;

    private OptionsFactory() {
        super.setExtension(strings[3]);
        super.setIcon(QResourceManager.getInstance().getImage(strings[1]));
        super.setLargeIcon(QResourceManager.getInstance().getImage(strings[2]));
        super.setKey(QResourceManager.getInstance().getString(strings[0]));
    }

    @Override
    public DocumentItem createDocument() {
        // The model starts with no sections; createDefaults or loading fills it.
        return new OptionsModel();
    }

    // Decodes the obfuscated string table, then creates the shared instance.
    static {
        String as[] = new String[4];
        String as1[] = as;
        int i = 0;
        String s1 = "";
        int l = -1;
        decoding:
        while (true) {
            int k = l;
            char ac[] = s1.toCharArray();
            for (int l1 = 0; l1 < ac.length; l1++) {
                char c = ac[l1];
                int key;
                switch (l1 % 5) {
                    case 0: // '\0'
                        key = '$';
                        break;

                    case 1: // '\001'
                        key = 'w';
                        break;

                    case 2: // '\002'
                        key = '+';
                        break;

                    case 3: // '\003'
                        key = '`';
                        break;

                    default:
                        key = 'q';
                        break;
                }
                ac[l1] = (char) (c ^ key);
            }

            String s = (new String(ac)).intern();
            // Each pass stores the decoded text at slot i and moves on: k = -1 fills slot 0, 0
            // fills slot 1, 1 fills slot 2, and 2 fills slot 3 and ends the loop.
            switch (k) {
                case 0: // '\0'
                    as1[i] = s;
                    s1 = "";
                    as1 = as;
                    i = 2;
                    l = 1;
                    break;

                case 1: // '\001'
                    as1[i] = s;
                    s1 = "";
                    as1 = as;
                    i = 3;
                    l = 2;
                    break;

                case 2: // '\002'
                    as1[i] = s;
                    break decoding;

                default:
                    as1[i] = s;
                    s1 = "";
                    as1 = as;
                    i = 1;
                    l = 0;
                    break;
            }
        }
        strings = as;
        // This must follow the assignment to strings; with the order reversed the constructor
        // would index a null table and class initialization would fail.
        INSTANCE = new OptionsFactory();
    }
}
