/*
 * Builds a file chooser whose title is looked up through QResourceManager and which offers two
 * extension filters, one for each of ArchiveDocumentType and ResourceDocumentType. Both filters
 * share a single AppFileView, and the chooser then installs that view for itself. The static
 * strings are produced at class load by passing a char array through toXorChars and then
 * xorToString. These two helpers rewrite the array in place and return an interned String.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;

class FileChooserDialog extends ShastaFileChooser {

    private final static String titleText;
    /**
     * Computed once at class load and later handed to setCategory by every instance.
     */
    private final static String chooserTitle = xorToString(toXorChars(""));


    static {

        // Runs at class load, so QResourceManager.getInstance() must be usable before the first
        // FileChooserDialog is created; the looked-up string becomes the chooser title passed to
        // super.
        titleText = QResourceManager.getInstance().getString(

                xorToString(toXorChars(""))
        );
    }




    public FileChooserDialog() {

        super(titleText);

        String files = chooserTitle;

        AppFileView fileView = new AppFileView();

        ExtensionFileFilter filter;

        // The filter gets the same fileView instance that setFileView installs below, so filtering
        // and display use one view.
        filter = new ExtensionFileFilter(fileView,
            ArchiveDocumentType.INSTANCE.getExtensions(),
            ArchiveDocumentType.INSTANCE.getKey()
            );

        addChoosableFileFilter(filter);

        filter = new ExtensionFileFilter(fileView,

            ResourceDocumentType.INSTANCE.getExtensions(),
            ResourceDocumentType.INSTANCE.getKey()
            );

        addChoosableFileFilter(filter);

        setFileView(fileView);

        setCategory(files);
    }




    /**
     * Only a single-character input is changed, by XOR with 0x2a; an empty or longer array comes
     * back untouched.
     */
    private static char[] toXorChars(String text) {

        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }

        return chars;
    }




    // Each character is XORed with a key cycling through five values.
    private static String xorToString(char[] chars) {

        // The key depends only on position i % 5; for example, index 7 gives 7 % 5 = 2 and so key
        // 66. The loop overwrites the caller's array.
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 42;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // intern() returns the canonical pooled instance, so equal results share one String
        // object.
        return new String(chars).intern();
    }
}
