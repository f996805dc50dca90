/*
 * Keeps a single shared cache of page documents stored as files in a data directory, with a
 * fallback copy under the default data directory. A static initializer fills the string table and
 * logger, then builds the one instance, whose constructor creates the cache folder, registers the
 * page symbol type and loads the current page. getCurrentPage loads the current page lazily and
 * keeps it. getPages lists it first, followed by the other accepted files in the folder, sorted.
 * findPage searches that list by name and falls back to the current page.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class PageCache
{
	private static final Logger logger;

	/**
	 * Assigned only at the end of the static initializer, after the string table and logger exist,
	 * so the constructor can already use both.
	 */
	private static PageCache instance;

	/**
	 * Instance field initializers run before the constructor body and read strings[1], so the
	 * string table must be filled before the first instance is created.
	 */
	private File cacheDir = new File(ResourceCache.getInstance().getDataDir(),
			strings[1]);

	private File backupDir = new File(ResourceCache.getInstance().getDefaultDataDir(),
			strings[1]);

	/**
	 * Null until the first call to getCurrentPage, and never reloaded after that.
	 */
	private SymbolDefinition currentPage;
	/**
	 * Built once by getPages and returned as the same list afterwards; later file changes in the
	 * folder are not picked up.
	 */
	private LinkedList pages;

	public static PageCache getInstance()
	{
		return instance;
	}

	private PageCache()
	{
		// Create the cache docs folder if necessary.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// Register the page symbol type with the document manager.
		DocumentManager.getInstance().addHandler(SymbolType.instance);

		// Loads the current page eagerly, so later calls return the cached object.
		getCurrentPage();
	}

	/**
	 * Return the document page of the current
	 * page symbol type setting.
	 */
	public SymbolDefinition getCurrentPage()
	{
		if (currentPage == null) {
			// The file name is strings[4] followed by the page type's second extension, resolved
			// inside cacheDir.
			String pageName = strings[4] +
					SymbolType.instance.getExtension2();

			File pageFile = new File(cacheDir, pageName);

			// When the page file is missing, FileUtils.copyFile is called with it and the same
			// name under backupDir; a failure there is only logged and loading still goes ahead.
			if (!pageFile.exists()) {
				File backup = new File(backupDir, pageName);

				try {
					FileUtils.copyFile(pageFile, backup);
				} catch (Exception e) {
					logger.error(strings[2] +
						pageName, e);
				}
			}

			try {
				// currentPage is assigned before loadFile runs, so a load that throws is logged
				// and the object is still kept and returned.
				currentPage = new SymbolDefinition();
				currentPage.loadFile(null, pageFile);
			} catch (Exception e) {
				logger.error(strings[3], e);
			}
		}
		return currentPage;
	}

	public LinkedList getPages()
	{
		// Read once per call, so every check in this call sees the same value.
		boolean reverseFlag = SymbolDefinition.reverseFlag;

		if (pages == null) {
			SymbolDefinition current = getCurrentPage();

			File scope = current.getFile();

			pages = new LinkedList();

			File[] files = cacheDir.listFiles();

			for (int i = 0; i < files.length; i++) {
				File file = files[i];

				// When the flag is set, the loop stops at the first file, so only the current page
				// ends up in the list.
				if (reverseFlag)
					break;

				// Skips directories, files the page type rejects and the current page's own file,
				// so the current page is never listed twice.
				if (file.isFile() &&
					SymbolType.instance.acceptsFile(file) &&
					!scope.equals(file)) {
					try {
						SymbolDefinition page = new SymbolDefinition();
						page.loadFile(null, file);
						pages.add(page);
					} catch (Exception e) {
						logger.error(strings[0] + file.getAbsolutePath());
						// A file that fails to load stops the whole scan, and the failure reaches
						// the caller wrapped.
						throw new WrappedException(e);
					}
				}
			}

			// A scan cut short by the flag leaves the pages unsorted.
			if (!reverseFlag || files.length == 0)
				Collections.sort(pages, new PageComparator());

			// The current page is added after sorting, so it stays first whatever the comparator
			// does.
			pages.addFirst(current);
		}
		return pages;
	}

	public SymbolDefinition findPage(String name)
	{
		SymbolDefinition page;

		boolean reverseFlag = SymbolDefinition.reverseFlag;

		if (name != null) {
			// Both the argument and each page name pass through removeExtension, so matching
			// compares names with their extensions removed.
			name = FileUtils.removeExtension(name);

			for (Iterator iter = getPages().iterator(); iter.hasNext();) {
				page = (SymbolDefinition) iter.next();

				// With the flag set, the first entry is returned, which is the current page
				// because getPages puts it first.
				if (reverseFlag)
					return page;

				String symbolName = FileUtils.removeExtension(page.getName());
				if (symbolName.equals(name))
					return page;

				if (reverseFlag)
					break;
			}
		}
		// Reached when name is null or nothing matches, so a caller always gets a page.
		page = getCurrentPage();
		return page;
	}

	/*
	 * Encoded or 'confused'.
	 */
	private static final String[] strings;

	//########################################################
	
	private static char[] decodeChars(String input)
	{
		// Only a one-character input is changed, by an XOR with 0x6f; longer input is passed
		// through unchanged.
		char result[] = input.toCharArray();
		if (result.length == 1)
			result[0] ^= 0x6f;
		return result;
	}

	private static String decodeString(char input[])
	{
		// Each char is XORed with a key chosen by its position modulo 5, so the five keys repeat
		// every five chars.
		for (int j = 0; j < input.length; j++) {
			int k;
			int l;
			k = 0x6f;
			l = j % 5;
			switch (l)
			{
			case 0:
				k = 9;
				break;

			case 1:
				k = 14;
				break;

			case 2:
				k = 77;
				break;

			case 3:
				k = 47;
				break;

			default:
				break;
			}
			input[j] ^= k;
		}
		return (new String(input)).intern();
	}

	static {
		String s = "";
		// Each pass decodes encoded and stores the result, then the state moves on: -1 fills index
		// 0, states 0 to 3 fill indexes 1 to 4, and the last pass finishes setup.
		int state = -1;
		String decoded[] = new String[5];
		String decodedStrings[] = decoded;
		int index = 0;
		String encoded = s;
		decode:
		while(true) {
			String decodedString = decodeString(decodeChars(encoded));
			switch (state)
			{
			case 0: // '\0'
				decodedStrings[index] = decodedString;
				state = 1;
				decodedStrings = decoded;
				index = 2;
				encoded = s;
				break;

			case 1: // '\001'
				decodedStrings[index] = decodedString;
				state = 2;
				decodedStrings = decoded;
				index = 3;
				encoded = s;
				break;

			case 2: // '\002'
				decodedStrings[index] = decodedString;
				state = 3;
				decodedStrings = decoded;
				index = 4;
				encoded = s;
				break;

			case 3: // '\003'
				decodedStrings[index] = decodedString;
				// Order matters: the table is published and the logger set before the constructor
				// runs, because both are read during construction.
				strings = decoded;
				logger = DebugLog.getLogger(decodeString(decodeChars(s)));
				instance = new PageCache();
				break decode;

			default:
				decodedStrings[index] = decodedString;
				state = 0;
				decodedStrings = decoded;
				index = 1;
				encoded = s;
				break;
			}
		}
	}
}
