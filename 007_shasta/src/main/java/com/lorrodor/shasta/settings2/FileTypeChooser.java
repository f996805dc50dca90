/*
 * A file chooser preset with two extension filters, one for the SWF file type and one for the
 * resource document type, plus the accept-all filter, which starts selected. All three filters and
 * the chooser's file view share one RegisteredFileView instance. The title and directory key are
 * static strings decoded once when the class loads, so they are ready before any constructor runs.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.archive2.SwfFileType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;

import javax.swing.filechooser.FileFilter;

class FileTypeChooser extends FileChooser
{

	public FileTypeChooser()
	{
		super(TITLE);
		RegisteredFileView registeredfileview = new RegisteredFileView();
		addChoosableFileFilter(new ExtensionFileFilter(registeredfileview,
				SwfFileType.instance.getKey(),
				SwfFileType.instance.getExtensions()));
		addChoosableFileFilter(new ExtensionFileFilter(registeredfileview,
				ResourceDocumentType.INSTANCE.getKey(),
				ResourceDocumentType.INSTANCE.getExtensions()));
		// Turning on the accept-all filter and then selecting it makes the chooser open showing
		// every file, not just the first added filter's extensions; the null check skips the
		// selection if no such filter is returned.
		setAcceptAllFileFilterUsed(true);
		FileFilter filefilter = getAcceptAllFileFilter();
		if (filefilter != null)
		{
			setFileFilter(filefilter);
		}
		setFileView(registeredfileview);
		setDirectoryKey(tooltipKey);
	}

	private static final String TITLE = QResourceManager
			.getInstance()
			.getString(
					decodeString(toXorChars("")));

	private static final String tooltipKey = decodeString(toXorChars(""));

	// String constants are stored XOR-encoded and decoded on class load.
	private static char[] toXorChars(String s)
	{
		char ac[] = s.toCharArray();
		if (ac.length == 1)
		{
			ac[0] = (char) (ac[0] ^ 62);
		}
		return ac;
	}

	private static String decodeString(char ac[])
	{
		// Each char is XORed in place with a key picked by its index modulo 5, so the keys cycle
		// every five chars; for example, index 7 gives 7 % 5 = 2 and key 27. Interning makes equal
		// results share one String instance.
		int i = ac.length;
		for (int j = 0; j < i; ++j)
		{
			int key;
			switch (j % 5)
			{
			case 0:
				key = 49;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 62;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}

		return (new String(ac)).intern();
	}
}
