/*
 * A file chooser offering two extension filters, one from the archive document type and one from
 * the resource document type. Both filters and the chooser share one LibraryFileView. The title
 * and the key set on the chooser are built when the class loads: each constant passes through
 * decodeToChars and then decryptString, which XOR its characters with fixed values.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.bb.dialog.LibraryFileView;

/**
 * File chooser offering the supported file type filters.
 */
class FileFilterChooser extends FileChooser
{
	private static final String title2 = ResourceManager.getInstance().getString(decryptString(decodeToChars("")));
	private static String defaultNameKey = decryptString(decodeToChars(""));

	public FileFilterChooser()
	{
		super(title2);

		// One view instance is handed to both filters and then installed on the chooser, so all
		// three display files through the same object.
		LibraryFileView fileView = new LibraryFileView();

		ExtensionFileFilter projectFileFilter = new ExtensionFileFilter(fileView, ArchiveDocumentType.INSTANCE.getExtensions(), ArchiveDocumentType.INSTANCE.getKey());
		addChoosableFileFilter(projectFileFilter);

        ExtensionFileFilter imageFilter = new ExtensionFileFilter(fileView, ResourceDocumentType.INSTANCE.getExtensions(), ResourceDocumentType.INSTANCE.getKey());
        addChoosableFileFilter(imageFilter);

		setFileView(fileView);
		setKey(defaultNameKey);
	}

    /**
     * Split an encoded string constant into characters.
     */
    private static char[] decodeToChars(String encoding)
    {
        char[] data = encoding.toCharArray();
        // Only a one-character input gets this extra XOR with 0x2a; empty or longer input is
        // returned unchanged.
        if (data.length == 1)
            data[0] ^= 0x2a;
        return data;
    }

    /**
     * Decode an encoded string constant with a repeating five-character key.
     */
    private static String decryptString(char[] data)
    {
        int len = data.length;
        for (int ii = 0; ii < len; ii++)
        {
            int key;
            // The key depends on the position modulo five, so it repeats every five characters;
            // for example index 7 gives 7 % 5 = 2 and is XORed with 56. The array is changed in
            // place.
            switch (ii % 5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 42;
                    break;
            }
            data[ii] = (char) (data[ii] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(data).intern();
    }
}
