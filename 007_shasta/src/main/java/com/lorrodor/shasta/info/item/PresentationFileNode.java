/*
 * File node for documents accepted by ResourceDocumentType, with a thumbnail loaded on demand. The
 * first getBadgeIcon call without a thumbnail sets a flag and asks ImageCache to load one. The
 * thumbnail, width and height stay unset until package-level setters such as setThumbnail and
 * setWidth store them. getWidth and getHeight call getBadgeIcon first, so asking for a dimension
 * also starts the load.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class PresentationFileNode extends FileNode2 implements DimensionedNode {

	public final static String typeName = decodeXor(toXorChars(""));
	
	private final static Logger logger = LoggerFactory.getLogger(decodeXor(toXorChars("")));

	/**
	 * Stops the same thumbnail load from being requested twice. Calling setThumbnailLoaded with
	 * false allows another request.
	 */
	private boolean thumbnailLoaded = false;

	private ImageIcon thumbnail;

	/**
	 * Both dimensions stay -1 until a loader stores the real values.
	 */
	private int width = -1;

	private int height = -1;

	public PresentationFileNode(File file) {
		super(file);
	}
	
	@Override
	public Icon getClosedIcon() {
		return com.lorrodor.shasta.document.ResourceDocumentType.INSTANCE.getIcon();
	}
	
	@Override
	public Icon getOpenIcon() {
		return com.lorrodor.shasta.document.ResourceDocumentType.INSTANCE.getLargeIcon();
	}
	
	public int getWidth() {
		// The returned icon is discarded; the call exists only to start the thumbnail load.
		getBadgeIcon();
		return width;
	}

	public int getHeight() {
		getBadgeIcon();
		return height;
	}

	@Override
	public Icon getBadgeIcon() {
		if (thumbnail != null) {
			return thumbnail;
		} else {
			// The flag is set before the cache call, so a request made while the load is still
			// running does not queue a second one.
			if (!thumbnailLoaded) {
				thumbnailLoaded = true;
				ImageCache.getInstance().loadThumbnail(this);
			}
		}
				
		// Until a thumbnail is stored, the superclass badge icon serves as the placeholder.
		return super.getBadgeIcon();
	}

	/**
	 * These static accessors let package code update a node's private state. Each setter returns
	 * the value it stored.
	 */
	static boolean setThumbnailLoaded(PresentationFileNode node, boolean loaded) {
		node.thumbnailLoaded = loaded;
		return loaded;
	}
	
	static ImageIcon setThumbnail(PresentationFileNode node, ImageIcon thumbnail) {
		node.thumbnail = thumbnail;
		return thumbnail;
	}
	
	static int setWidth(PresentationFileNode node, int width) {
		node.width = width;
		return width;
	}
	
	static int setHeight(PresentationFileNode node, int height) {
		node.height = height;
		return height;
	}
	
	static Logger getLogger() {
		return logger;
	}
	
	static ImageIcon thumbnailOf(PresentationFileNode node) {
		return node.thumbnail;
	}
	
	static int widthOf(PresentationFileNode node) {
		return node.width;
	}
	
	static int heightOf(PresentationFileNode node) {
		return node.height;
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 112;
		}
		return chars;
	}

	private static String decodeXor(char[] chars) {
	  	for (int i=0, n=chars.length; i<n; ++i) {
	  		switch (i%5) {
	  		case 0:
	  			chars[i]^=95;
	  			break;
	  		case 1:
	  			chars[i]^=31;
	  			break;
	  		case 2:
	  			chars[i]^=121;
	  			break;
	  		case 3:
	  			chars[i]^=111;
	  			break;
	  		default:
	  			chars[i]^=112;
	  		}
	  	}
	  	return (new String(chars)).intern();
	}
		  
}
