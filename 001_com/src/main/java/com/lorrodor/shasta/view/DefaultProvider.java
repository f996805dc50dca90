/*
 * A single shared document-type provider that sets itself up once in its private constructor,
 * pulling the extension, icons and description through the resource manager, and then hands out a
 * new DefaultModel as the root of each document.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive.FullLicenseCheck;
import com.lorrodor.shasta.archive.ValidationFeature;
import com.lorrodor.shasta.document.FormatOptions;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * A singleton root provider which creates the default document.
 */
public final class DefaultProvider extends RootProvider
{
	private static final String[] strings = {
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray())
	};
	
	/**
	 * Declared after strings so the array is already filled when the constructor runs; placed
	 * earlier, the constructor would read a null array.
	 */
	public static final DefaultProvider INSTANCE = new DefaultProvider();
	
	// string constants are stored XOR-encoded
	private static String decodeString(char[] keys)
	{
	    char[] string = keys;
	    // Each character is XORed in place with a key picked by its index modulo 5, so the passed
	    // array itself is changed.
	    for (int i = 0, count = string.length; i < count; i++)
	    {
	      int mod = 1;
	      switch (i % 5) {
	      case 0 : mod = 93; break;
	      case 1 : mod = 30; break;
	      case 2 : mod = 13; break;
	      case 3 : mod = 62; break;
	      case 4 : mod = 97; break;
	      }
	      string[i] = (char) (string[i] ^ mod);
	    }
	    return new String(string).intern();
	}
	
	private DefaultProvider()
	{
		super();
		setPrimaryExtension(strings[3]);
		setSmallIcon(QResourceManager.getInstance().getImage(
				strings[1]));
		setLargeIcon(QResourceManager.getInstance().getImage(
				strings[0]));
		setDescription(QResourceManager.getInstance().getString(
				strings[2]));
		setEnabled(true);
		setSettings(new FormatOptions(3, 0));
		addListener(new ValidationFeature());
    	addListener(new FullLicenseCheck());
    	
	}
	
	
	@Override
	public Document2 createRoot()
	{
		return new DefaultModel();
	}
}
