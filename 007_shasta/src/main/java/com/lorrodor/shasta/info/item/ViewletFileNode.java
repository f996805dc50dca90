/*
 * File node for files the AppController can open, carrying display metadata: title, author, date,
 * description, size, slide count and badge icon. The constructor finds the file's DocumentType,
 * fills the fields with placeholders and asks MetadataCache to load the real values. The cache
 * writes them back through the package-level static setters. Icons come from the DocumentType, the
 * label is the title, and the badge icon stays null until setBadgeIcon stores one.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class ViewletFileNode extends FileNode2 implements DetailedNode {

	private static final String logPrefix = decodeXor(toXorChars(""));		
	
	private static final Logger logger = LoggerFactory.getLogger(decodeXor(toXorChars("")));

	private String title;

	private String author;

	private Date lastModified2;
	
	private String description;
	
	private int width;

	private int height;

	private int slideCount;

	private Icon cachedIcon;

	private com.lorrodor.shasta.document.DocumentType metadata;	
	
	public ViewletFileNode(File file) {
		super(file);
		boolean f = (LoggerFactory.stopFlag != 0);
		// This is the same lookup that isSupported uses. FileNode2 constructs this node only after
		// isSupported has returned true for the file.
		metadata = com.lorrodor.shasta.archive2.AppController.getInstance().findHandle(file);
		if (metadata == null) {
			logger.debug(logPrefix+file.getAbsolutePath());
		}
		// The document type's key is the label until metadata loading replaces it through
		// setTitle.
		title = metadata.getKey();
		author = "";
		lastModified2 = null;
		description = "";
		// A value of -1 marks width, height and slide count as not yet known.
		width = -1;
		height = -1;
		slideCount = -1;
		cachedIcon = null;

		// This runs after every field has its placeholder, so the cache writes over settled
		// defaults.
		MetadataCache.getInstance().loadMetadata(this);
		
		if (f) {
			++com.lorrodor.shasta.action.BaseAction.invocationCount;
		}
	}

	/**
	 * A file is supported exactly when AppController finds a handle for it.
	 */
	public static boolean isSupported(File file) {
		return com.lorrodor.shasta.archive2.AppController.getInstance().findHandle(file) != null;
	}
	
	@Override
	public Icon getClosedIcon() {
		return metadata.getIcon();
	}

	@Override
	public Icon getOpenIcon() {
		return metadata.getLargeIcon();
	}
	
	@Override
	public String getLabel() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public Date getLastModified() {
		return lastModified2;
	}

	public String getDescription() {
		return description;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getSlideCount() {
		return slideCount;
	}

	/**
	 * Returns null, with no superclass fallback, until setBadgeIcon stores an icon.
	 */
	@Override
	public Icon getBadgeIcon() {
		return cachedIcon;
	}

	static Logger getLogger() {
		return logger;
	}
	
	/**
	 * These setters store into the private fields and return the value given. They are how package
	 * code such as the metadata cache fills in a node.
	 */
	static String setTitle(ViewletFileNode node, String title) {
		node.title = title;
		return title;
	}
	
	static String setAuthor(ViewletFileNode node, String author) {
		node.author = author;
		return author;
	}
	
	static Date setLastModified(ViewletFileNode node, Date lastModified) {
		node.lastModified2 = lastModified;
		return lastModified;
	}
	
	static String setDescription(ViewletFileNode node, String description) {
		node.description = description;
		return description;
	}
	
	static int setWidth(ViewletFileNode node, int width) {
		node.width = width;
		return width;
	}
	
	static int setHeight(ViewletFileNode node, int height) {
		node.height = height;
		return height;
	}
	
	static int setSlideCount(ViewletFileNode node, int slideCount) {
		node.slideCount = slideCount;
		return slideCount;
	}
	
	static Icon setBadgeIcon(ViewletFileNode node, Icon icon) {
		node.cachedIcon = icon;
		return icon;
	}
	
	/**
	 * A one-char input is XORed with 2 before decodeXor applies its own key. Any other input
	 * passes through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 2;
		}
		return chars;
	}

	/**
	 * Rewrites the array in place, XORing each char with the constant for its index modulo 5, and
	 * interns the result.
	 */
	private static String decodeXor(char[] chars) {
	  	for (int i=0, n=chars.length; i<n; ++i) {
	  		switch (i%5) {
	  		case 0:
	  			chars[i]^=116;
	  			break;
	  		case 1:
	  			chars[i]^=115;
	  			break;
	  		case 2:
	  			chars[i]^=108;
	  			break;
	  		case 3:
	  			chars[i]^=66;
	  			break;
	  		default:
	  			chars[i]^=2;
	  		}
	  	}
	  	return (new String(chars)).intern();
	}
		  
}
