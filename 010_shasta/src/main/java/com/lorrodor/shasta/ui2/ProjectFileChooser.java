package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;

/**
 *  File chooser which offers filters for archive and resource
 *  documents.
 */

class ProjectFileChooser extends PreferredFileChooser
{
    
    /**
     *	Dialog title.
     */
    
    private final static String dialogTitle2 =
	QResourceManager.getInstance().getString(
	decode(unmask("")));
    
    /**
     *	Preference key of the file chooser.
     */
    
    private final static String defaultName =
	decode(unmask(""));
    
    /**
     *  Create a file dialog for opening or saving a file.
     */
    
    public ProjectFileChooser()
    {
	super(dialogTitle2);
	
	// Configure the file chooser

	FilteredFileView ffview = new FilteredFileView();
	addChoosableFileFilter(new ExtensionFileFilter(ffview,
	    ArchiveDocumentType.INSTANCE.getExtensions(),
	    ArchiveDocumentType.INSTANCE.getKey()));
	addChoosableFileFilter(new ExtensionFileFilter(ffview,
	    ResourceDocumentType.INSTANCE.getExtensions(),
	    ResourceDocumentType.INSTANCE.getKey()));
	setFileView(ffview);
	setPreferenceKey(defaultName);
    }
    
    /**
     *	Undo the mask on a single-character encoded string.
     */
    
    private static char[] unmask(String s)
    {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 7;
	}
	return chars;
    }
    
    /**
     *	Decode a string stored in encoded form.
     */
    
    private static String decode(char[] chars)
    {
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 1;
		break;
	    case 1:
		key = 85;
		break;
	    case 2:
		key = 83;
		break;
	    case 3:
		key = 71;
		break;
	    default:
		key = 7;
		break;
	    }
	    chars[i] = (char)(chars[i] ^ key);
	}
	return new String(chars).intern();
    }
    
}
