/*
 * Builds a file chooser offering two extension filters that share one AppFileView, which is also
 * installed as the chooser's file view so the listed files get its icons. The title comes from the
 * resource manager and the directory key from a decoded string, both built once during static
 * initialization by the two static decode helpers.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.document.ExtendedOptionType;
import com.lorrodor.shasta.document.PlaceholderImage;
import com.lorrodor.shasta.resource.QResourceManager;


/**
 * A persistent file chooser with two file filters.
 */
class FileChooser
    extends PersistentFileChooser
{

    /*
     *==========================================================================
     *  Private variables
     * =========================================================================
     */
        
	private static final String title7 = 
		QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	/**
	 * This decoded string goes straight to setDirectoryKey as the key; unlike title7 it is not
	 * looked up in the resources.
	 */
	private static final String approveText = decodeString(decodeChars(""));
    
    
	public FileChooser() {
        // Perform base class initialization
        super(title7);

        // Create the file view
        AppFileView view = new AppFileView();

        // Add the PlaceholderImage filter
        addChoosableFileFilter(new ExtensionFileFilter(view,
            PlaceholderImage.INSTANCE.getExtension2(), PlaceholderImage.INSTANCE.getDescription()));

        // Add the ExtendedOptionType filter
        addChoosableFileFilter(new ExtensionFileFilter(view,
            ExtendedOptionType.INSTANCE.getExtension(), ExtendedOptionType.INSTANCE.getDescription()));

        // Use the proper icons
        setFileView(view);

        // Set the directory key
        setDirectoryKey(approveText);
    }
    
    
    // ============================================================================
    //  Obfuscation methods
    // ============================================================================
    private static char[] decodeChars(String str) {
        char [] res = str.toCharArray();
        // Only a one-character input gets this extra XOR, and decodeString then applies its own
        // mask to that character as well; other lengths pass through unchanged.
        if (res.length == 1) res[0] ^= 108;		// obfuscation
        return res;
    }
    
    
    private static String decodeString(char[] chars) {
		
		// The mask depends on the position i % 5, so positions 0 to 6 use 75, 37, 108, 13, 108,
		// 75, 37. The array is changed in place, which is fine because toCharArray returns a fresh
		// copy.
		for (int i = 0, length = chars.length; i < length; i++) {
			final char c = chars[i];
			switch (i % 5) {		// 5 masks, chosen by position
				case 0: chars[i] = (char) (c ^ 75); break;
				case 1: chars[i] = (char) (c ^ 37); break;
				case 2: chars[i] = (char) (c ^ 108); break;
				case 3: chars[i] = (char) (c ^ 13); break;
				default: chars[i] = (char) (c ^ 108); break;
			}
		}
		
		// An empty array skips the loop and yields an empty string.
		return new String(chars).intern();		
	}
}
