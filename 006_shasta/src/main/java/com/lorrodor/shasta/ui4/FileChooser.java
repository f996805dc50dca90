/*
 * Builds a file chooser with a localized title and two extension filters, one from
 * AboutBox.INSTANCE and one from TemplateType.instance, that share one AppFileView, which is also
 * installed as the chooser's file view. The static block turns each encoded literal into a key
 * string: toXorChars runs first, then xorToString. The title key is looked up through
 * QResourceManager, and the other decoded string is used directly as the settings key.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.LocalizedFileChooser;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.document.AboutBox;
import com.lorrodor.shasta.document.TemplateType;

class FileChooser extends LocalizedFileChooser {
    private static final String title10;
    private static final String defaultName;

    static {
        // Both values are computed once, when the class loads, so every FileChooser shares the
        // same title and settings key.
        defaultName = xorToString(toXorChars(""));
        title10 = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    }

    public FileChooser() {
        super(title10);

        // The same view instance goes to both filters and to setFileView.
        AppFileView chooserView = new AppFileView();
        addChoosableFileFilter(new ExtensionFileFilter(chooserView,
                AboutBox.INSTANCE.getExtension(), AboutBox.INSTANCE.getDescription()));
        addChoosableFileFilter(new ExtensionFileFilter(chooserView,
                TemplateType.instance.getExtension(), TemplateType.instance.getDescription()));

        setFileView(chooserView);

        setSettingsKey(defaultName);
    }

    /**
     * Only a one-character array gets this extra XOR with 0x65; longer and empty input is returned
     * unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chararray = string.toCharArray();
        if (chararray.length == 1) {
            chararray[0] ^= 0x65;
        }
        return chararray;
    }

    /**
     * Each character is XORed in place with a key picked by index % 5, so the five keys repeat
     * along the string; index 7, for example, gives 7 % 5 = 2 and key 56. Interning makes equal
     * results share one instance.
     */
    private static String xorToString(char[] chararray) {
        for (int index = 0; index < chararray.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 101;
                    break;
            }
            chararray[index] = (char) (chararray[index] ^ key);
        }
        return new String(chararray).intern();
    }

}
