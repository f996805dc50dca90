/*
 * Builds a DocumentInfo describing an archive file for a document list: every entry starts with a
 * default label and hint, and only archives whose version has major number 2 are marked checked
 * and have their activation status read. The status's validity flag and message go to the
 * ActivationManager singleton; a null reply hides the entry, and any other reply becomes its
 * tooltip. Errors while reading the version or the status are logged at debug level and end the
 * description early instead of propagating.
 */
package com.lorrodor.shasta.archive;


import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;

import org.apache.log4j.Logger;

public class ActivationChecker extends ArchiveConverter2
{
	/**
	 * Decoded once when the class loads; describe reads index 3 as the hint, index 2 and 1 as the
	 * debug messages for the two read failures, and index 0 is the format name.
	 */
	private static final String[] S = new String[]{
		/* 0 */decode(toChars("")),
		/* 1 */decode(toChars("")),
		/* 2 */decode(toChars("")),
		/* 3 */decode(toChars("")),
	};

	private static final String				defaultTitle = QResourceManager.getInstance().getString(decode(toChars("")));
	private static Logger					log = LogHelper.getLogger(decode(toChars("")));

	@Override
	public String getFormatName()
		{ return S[0]; }

	@Override
	public DocumentInfo describe(File file)
	{
		// These defaults are what every early return hands back, so an unreadable file still gets
		// a label and hint but stays unchecked.
		DocumentInfo result = new DocumentInfo(file, this);
		result.setChecked(false);
		result.setLabel(defaultTitle);
		result.setHint(S[3]);

		Version version;

		try
			{ version = readArchiveType(file); }
		catch (Exception ex)
			{
			log.debug(S[2], ex);
			version = null;
			}

		// A failed read leaves version null, and any major version other than 2 is treated the
		// same way.
		if (version == null || version.getMajor() != 2)
			return result;
		result.setChecked(true);

		ActivationStatus key;

		try
			{ key = readArchiveInfo(file); }
		catch (Exception ex)
			{
			log.debug(S[1], ex);
			key = null;
			}

		if (key == null)
			return result;

		// For example, if the manager returns null the entry is hidden with no tooltip; if it
		// returns text, the entry stays visible and shows that text.
		String info = ActivationManager.getInstance().getActivationMessage(key.isValid(), key.getMessage());
		boolean failed = info == null;

		result.setHidden(failed);
		if (!failed)
			result.setTooltip(info);

		return result;
	}

	// strings are stored masked; these two undo the masking
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		// A one-character string gets an extra XOR with 0x51 here before decode applies its own
		// key, so its first character is masked twice.
		if (chars.length == 1)
			chars[0] ^= 0x51;
		return chars;
	}

	private static String decode(char[] chars)
	{
		for (int ix = 0; ix < chars.length; ++ix)
			{
			int key;
			// The key repeats every five characters: positions 0 to 4 use 18, 54, 73, 113 and 81,
			// and position 5 starts again at 18.
			switch (ix % 5)
				{
				case 0:
					key = 18;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 81;
					break;
				}
			chars[ix] = (char) (chars[ix] ^ key);
			}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
