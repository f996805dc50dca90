/*
 * Provides one shared cache of seven kinds of resource document, each kept as a file in a data
 * directory beneath the platform data directory. The instance is built during class
 * initialization, and its constructor registers the seven document types with the DocumentManager
 * before any loading. Each single-resource getter loads its document on first call through
 * loadResource, which first copies a bundled default into the data directory when the file is
 * absent, and later calls return the same object. Each list getter scans the data directory once
 * for other files of the same type and puts the default first.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;
import com.lorrodor.shasta.util.StreamCloser;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ResourceCache {
	private static final Logger logger;
	/**
	 * Set from the ResourceManager during class initialization; getResourcePath hands back this
	 * shared value, not anything held per instance.
	 */
	public static final String resourcePath;
	private static final ResourceCache INSTANCE;
	/**
	 * Cache directory under the platform data directory; dataDir below is a subdirectory of it,
	 * and every resource file is read from, scanned in or copied to that subdirectory.
	 */
	private File cacheDir;
	private File dataDir;
	/**
	 * Each of these seven fields stays null until its getter first loads the matching default
	 * document, and then holds it for later calls.
	 */
	private ViewItem index;
	private BookmarkItem layouts;
	private ToggleStyle tables;
	private LayoutInfo images;
	private PageLayout colors;
	private PageItem dimensions;
	private LabelStyle bounds;
	/**
	 * Each list stays null until its getter first builds it; once built it holds the default
	 * document at index 0, followed by the other matching files.
	 */
	private LinkedList indexList;
	private LinkedList layoutList;
	private LinkedList tableList;
	private LinkedList imageList;
	private LinkedList colorList;
	private LinkedList dimensionList;
	private LinkedList boundList;
	/**
	 * Static initializers run in textual order, so this array is filled before the static block at
	 * the end creates the instance, and the constructor can index into it.
	 */
	private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars(""))};
	
	public static ResourceCache getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Called once, from the static block. Registering the seven document types here means
	 * DocumentManager knows them before any getter loads a file.
	 */
	private ResourceCache() {
		cacheDir = new File(Platform.getDataDir(), strings[10]);
		dataDir = new File(cacheDir, strings[9]);
		DocumentManager manager = DocumentManager.getInstance();
		manager.addDocumentType(BookmarkItemType.TYPE);
		manager.addDocumentType(LayoutInfoType.TYPE);
		manager.addDocumentType(PageLayoutType.TYPE);
		manager.addDocumentType(ViewItemType.TYPE);
		manager.addDocumentType(ToggleStyleType.TYPE);
		manager.addDocumentType(PageItemType.TYPE);
		manager.addDocumentType(LabelStyleType.TYPE);
	}
	
	public File getCacheDir() {
		return cacheDir;
	}
	
	public String getResourcePath() {
		return resourcePath;
	}
	
	public ViewItem getIndex() {
		// Only the first call reads the file; the cached field answers every later call.
		if(index == null)
			index = (ViewItem)loadResource(strings[0], ViewItemType.TYPE);
		return index;
	}
	
	public LayoutInfo getImages() {
		if(images == null)
			images = (LayoutInfo)loadResource(strings[5], LayoutInfoType.TYPE);
		return images;
	}
	
	public BookmarkItem getLayouts() {
		if(layouts == null)
			layouts = (BookmarkItem)loadResource(strings[12], BookmarkItemType.TYPE);
		return layouts;
	}
	
	public ToggleStyle getTables() {
		if(tables == null)
			tables = (ToggleStyle)loadResource(strings[7], ToggleStyleType.TYPE);
		return tables;
	}
	
	public PageLayout getColors() {
		if(colors == null)
			colors = (PageLayout)loadResource(strings[13], PageLayoutType.TYPE);
		return colors;
	}
	
	public PageItem getDimensions() {
		if(dimensions == null)
			dimensions = (PageItem)loadResource(strings[6], PageItemType.TYPE);
		return dimensions;
	}
	
	public LabelStyle getBounds() {
		if(bounds == null)
			bounds = (LabelStyle)loadResource(strings[8], LabelStyleType.TYPE);
		return bounds;
	}
	
	public LinkedList getIndexList() {
		if(indexList == null) {
			// The default's own file is passed as the exclusion so the scan does not load it a
			// second time, and addFirst then puts the cached default at the head. With the default
			// plus two other matching files in dataDir, the list has three entries, default first.
			indexList = scanDirectory(dataDir, ViewItemType.TYPE, getIndex().getFile());
			indexList.addFirst(getIndex());
		}
		return indexList;
	}
	
	public LinkedList getLayoutList() {
		if(layoutList == null) {
			layoutList = scanDirectory(dataDir, BookmarkItemType.TYPE, getLayouts().getFile());
			layoutList.addFirst(getLayouts());
		}
		return layoutList;
	}
	
	public LinkedList getTableList() {
		if(tableList == null) {
			tableList = scanDirectory(dataDir, ToggleStyleType.TYPE, getTables().getFile());
			tableList.addFirst(getTables());
		}
		return tableList;
	}
	
	public LinkedList getImageList() {
		if(imageList == null) {
			imageList = scanDirectory(dataDir, LayoutInfoType.TYPE, getImages().getFile());
			imageList.addFirst(getImages());
		}
		return imageList;
	}
	
	public LinkedList getColorList() {
		if(colorList == null) {
			colorList = scanDirectory(dataDir, PageLayoutType.TYPE, getColors().getFile());
			colorList.addFirst(getColors());
		}
		return colorList;
	}
	
	public LinkedList getDimensionList() {
		if(dimensionList == null) {
			dimensionList = scanDirectory(dataDir, PageItemType.TYPE, getDimensions().getFile());
			dimensionList.addFirst(getDimensions());
		}
		return dimensionList;
	}
	
	public LinkedList getBoundList() {
		if(boundList == null) {
			boundList = scanDirectory(dataDir, LabelStyleType.TYPE, getBounds().getFile());
			boundList.addFirst(getBounds());
		}
		return boundList;
	}
	
	// Loads every matching file in the directory except the excluded default one.
	private LinkedList scanDirectory(File dir, DocumentType filter, File exclude) {
		LinkedList list = new LinkedList();
		int v = Item.controlFlag;
		// listFiles returns entries in no guaranteed order, so the non-default entries of each
		// list follow whatever order the directory yields.
		File files[] = dir.listFiles();
		int i = 0;
		do {
			if(i >= files.length)
				break;
			File f = files[i];
			// Only regular files that the type accepts are loaded; subdirectories and the excluded
			// default are skipped.
			if(f.isFile() && filter.matchesFile(f) && !f.equals(exclude))
				list.add(loadFile(f, filter));
			i++;
		} while(v == 0);
		return list;
	}
	
	/**
	 * Creates a fresh handler for the file and loads it; a failure is logged with the absolute
	 * path and rethrown as WrappedException, so one unreadable file stops the whole scan that
	 * called it.
	 */
	private Node loadFile(File file, DocumentType type) {
		Node handler;
		try {
			handler = type.createHandler();
			handler.loadFile(null, file);
		}
		catch(Exception e) {
			logger.error(strings[11] + file.getAbsolutePath());
			throw new WrappedException(e);
		}
		return handler;
	}
	
	// Copies the bundled default into the data directory if missing, then loads it.
	private Node loadResource(String base, DocumentType type) {
		// The file name is the base name from the strings table joined with the type's primary
		// extension.
		String name = base + "" + type.getPrimaryExtension();
		InputStream fis = null;
		File file = new File(dataDir, name);
		// An existing file is never overwritten; the bundled copy is fetched from the
		// ResourceManager only when the file is absent.
		if(!file.exists()) {
			InputStream resIn = null;
			try {
				resIn = ResourceManager.getInstance().getResourceStream(strings[2] + name);
				logger.info(strings[3] + name);
				FileUtil.copyStreamToFile(resIn, file);
			}
			catch(Exception e) {
				// A failed copy is only logged; the load below still runs against whatever is at
				// that path.
				logger.error(strings[4] + name, e);
			}
			finally {
				// Runs whether or not the copy succeeded, so the bundled stream is released on
				// both paths.
				StreamCloser.closeInputQuietly(resIn);
			}
		}
		Node document;
		try {
			document = type.createHandler();
			document.loadFile(null, file);
		}
		catch(Exception e) {
			// Any load failure becomes a RuntimeException carrying the absolute path; it
			// propagates out of the calling getter before the field is assigned, so the field
			// stays null and a later call tries again.
			throw new RuntimeException(strings[1] + file.getAbsolutePath(), e);
		}
		finally {
			StreamCloser.closeInputQuietly(fis);
		}
		return document;
	}
	
	private static char[] decodeChars(String v) {
		// Only a one-character input is altered, by XOR with 0x49; inputs of any other length come
		// back unchanged.
		char chars[] = v.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)((int)chars[0] ^ 0x49);
		return chars;
	}
	
	// XOR-decodes an encoded string constant with a five-value key cycle.
	private static String decodeString(char chars[]) {
		// The update expression runs after the body's decrement, so every index from length minus
		// 1 down to 0 is XORed exactly once, with a key picked by the index modulo 5.
		for(int l = chars.length; l > 0; chars[l] = (char)(chars[l] ^ (l % 5 != 0 ? l % 5 == 1 ? 27 : l % 5 == 2 ? 75 : l % 5 != 3 ? 73 : 30 : 11))) {
			l--;
		}
		// Interning makes equal decoded constants share one String instance.
		return (new String(chars)).intern();
	}
	
	static {
		// The logger and resourcePath are set before INSTANCE is built, so the constructor and
		// anything it calls find them already assigned.
		logger = LogManager.getLogger(decodeString(decodeChars("")));
		resourcePath = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
		INSTANCE = new ResourceCache();
	}
}
