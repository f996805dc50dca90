package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Manages the cache entries.
 */

public class CacheManager {

	private static final String [] STRINGS = {
		fromXorChars (toXorChars ("")),
		fromXorChars (toXorChars ("")),
		fromXorChars (toXorChars ("")),
		fromXorChars (toXorChars ("")),
		fromXorChars (toXorChars ("")),
	};

	private static final Logger logger = DebugLog.getLogger (fromXorChars (toXorChars ("")));

	private static final String cacheFolder = STRINGS [4];
	private static final String prefix = STRINGS [1];
	private static CacheManager instance = new CacheManager ();

	public static CacheManager getInstance () {

		return (instance);

	}

	/** User entry directory. */
	private File skinDir = new File (ResourceCache.getInstance ().getDataDir (), cacheFolder);

	/** Default entry directory. */
	private File factoryDir = new File (ResourceCache.getInstance ().getDefaultDataDir (), cacheFolder);

	/** The current entry. */
	private CacheEntry current;

	private LinkedList entries;

	/**
	 * Create a new CacheManager instance.
	 */

	private CacheManager () {

		// If the user entry directory doesn't exist yet, create it.

		if (!skinDir.exists ()) {
			skinDir.mkdirs ();
		}

		DocumentManager.getInstance ().addHandler (EntryType.instance);

		getCurrent ();

}

	/**
	 * Get the current entry, loading it first if needed.
	 *
	 * @return  The current entry.
	 */

	public CacheEntry getCurrent () {

		// If the current entry hasn't been loaded yet, load it.

		if (current == null) {

			String currentName = prefix + EntryType.instance.getExtension2 ();
			File currentFile = new File (skinDir, currentName);
			if (!currentFile.exists ()) {

				File defaultCurrentFile = new File (factoryDir, currentName);
				try {

					FileUtils.copyFile (currentFile, defaultCurrentFile);

				} catch (Exception exception) {
					logger.error (STRINGS [2] + currentName, exception);
				}

			}

			try {

				current = new CacheEntry ();
				current.loadFile (null, currentFile);

			} catch (Exception exception) {
				logger.error (STRINGS [0], exception);
			}

		}

		return (current);

}

	/**
	 * Get all entries, the current one first and the others sorted by
	 * name.
	 *
	 * @return  The entries.
	 */

	public LinkedList getEntries () {

		int flow = CacheEntry.counter;

		if (entries == null) {

			CacheEntry currentSkin = getCurrent ();
			File currentFile = currentSkin.getFile ();
			entries = new LinkedList ();

			File [] skinFiles = skinDir.listFiles ();
			sorting: {
				for (int file = 0; file < skinFiles.length; file ++) {

					File skinFile = skinFiles [file];
					if (flow != 0) {
						break sorting;
					}

					if (skinFile.isFile () && EntryType.instance.acceptsFile (skinFile)) {

						if (!currentFile.equals (skinFile)) {

							try {

								CacheEntry skin = new CacheEntry ();
								skin.loadFile (null, skinFile);
								entries.add (skin);

							} catch (Exception exception) {

								logger.error (STRINGS [3] + skinFile.getAbsolutePath ());
								throw (new WrappedException (exception));

							}

						}

					}

				}

				Collections.sort (entries, new NameComparator (null));
			}

			entries.addFirst (currentSkin);

		}

		return (entries);

	}

	/**
	 * Find an entry with a specified name.
	 *
	 * @param   title   Name to match.
	 *
	 * @return  An entry with the specified name, or the current entry
	 *			if the name doesn't match any known entry.
	 */

	public CacheEntry findEntry (String title) {

		int flow = CacheEntry.counter;

		if (title != null) {

			title = FileUtils.removeExtension (title);

			Iterator iterator = getEntries ().iterator ();
			while (iterator.hasNext ()) {

				CacheEntry skin = (CacheEntry) iterator.next ();
				if (flow != 0) {
					return (skin);
				}

				if (FileUtils.removeExtension (skin.getName ()).equals (title)) {

					return (skin);

				}

			}

		}

		return (getCurrent ());

	}

	private static char [] toXorChars (String string) {

		int XOR_CHAR = 89;
		char [] chars = string.toCharArray ();
		if (chars.length == 1) {
			chars [0] ^= XOR_CHAR;
		}
		return (chars);

	}

	private static String fromXorChars (char [] chars) {

		for (int xor = 0; xor < chars.length; xor ++) {

			int c;
			switch (xor % 5) {

				case 0:
					c = 17;
					break;

				case 1:
					c = 85;
					break;

				case 2:
					c = 109;
					break;

				case 3:
					c = 91;
					break;

				default:
					c = 89;
					break;

			}
			chars [xor] ^= c;

		}

		return (new String (chars).intern ());

	}
}
