/*
 * Tree node for a viewlet file on disk whose metadata arrives after construction. The constructor
 * looks up the file's document handler, which supplies the description and both type icons. It
 * then fills the other fields with placeholders and registers the item with AppPaths. setInfo
 * later stores the title, author, date, size, rating and preview icon.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * <code>ViewletFileItem</code> is a tree node for a viewlet file on disk.
 */
public class ViewletFileItem extends LocalFileNode implements ViewletInfo {
	private static final Logger LOG;
	private static final String MESSAGE_PREFIX;

	private DocumentType fileInfo;
	private String description, title, author;
	private Date date;
	/**
	 * These stay -1 until setInfo runs; title and author start empty, and date and icon start as
	 * null.
	 */
	private int width, height, rating;
	private Icon icon;

	static {
		String s = "";
		MESSAGE_PREFIX = fromScrambledChars(toScrambledChars(s));
		s = "";
		LOG = LoggerFactory.getLogger(fromScrambledChars(toScrambledChars(s)));
	}

	
	public ViewletFileItem(File file) {
		super(file);
		boolean d = AbstractTreeNode.loopGuard;
		// This is the same lookup canOpen performs; the handler is kept for the description and
		// the small and large icons.
		fileInfo = DocumentManager.getInstance().findHandler(file);
		if (fileInfo == null) {
			LOG.debug(MESSAGE_PREFIX + file.getAbsolutePath());
		}
		description = fileInfo.getKey();
		title = "";
		date = null;
		author = "";
		width = -1;
		height = -1;
		rating = -1;
		icon = null;
		// Registration comes last, after every field holds its placeholder value.
		AppPaths.getInstance().addListener(this);
		if (d) {
			LoggerFactory.stopFlag++;
		}
	}

	/**
	 * Lets callers check a file before building a node for it; returns true exactly when
	 * DocumentManager has a handler for the file.
	 */
	public static boolean canOpen(File file) {
		return DocumentManager.getInstance().findHandler(file) != null;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getSmallIcon() */
	@Override
	public Icon getSmallIcon() {
		return fileInfo.getIcon();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getLargeIcon() */
	@Override
	public Icon getLargeIcon() {
		return fileInfo.getLargeIcon();
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getDescription() */
	@Override
	public String getDescription() {
		return description;
	}

	/** @see com.lorrodor.shasta.filetree.ViewletInfo#getTitle3() */
	@Override
	public String getTitle3() {
		return title;
	}

	/** @see com.lorrodor.shasta.filetree.ViewletInfo#getDate2() */
	@Override
	public Date getDate2() {
		return date;
	}

	/** @see com.lorrodor.shasta.filetree.ViewletInfo#getAuthor() */
	@Override
	public String getAuthor() {
		return author;
	}

	/** @see com.lorrodor.shasta.filetree.Sized#getWidth() */
	@Override
	public int getWidth() {
		return width;
	}

	/** @see com.lorrodor.shasta.filetree.Sized#getHeight() */
	@Override
	public int getHeight() {
		return height;
	}

	/** @see com.lorrodor.shasta.filetree.ViewletInfo#getRating() */
	@Override
	public int getRating() {
		return rating;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getIcon() */
	@Override
	public Icon getIcon() {
		// Null until setInfo supplies an icon, unlike getSmallIcon, which always comes from the
		// handler.
		return icon;
	}

	// set by the background loader AppPaths
	static void setInfo(ViewletFileItem item, String description, String title, String author, Date date, int width, int height, int rating, Icon icon) {
		// A null description, title or author keeps the current text; for example, a null title
		// leaves the empty placeholder. Date, width, height, rating and icon are always
		// overwritten, so passing null or -1 resets them.
		if (description != null) {
			item.description = description;
		}
		if (title != null) {
			item.title = title;
		}
		if (author != null) {
			item.author = author;
		}
		item.date = date;
		item.width = width;
		item.height = height;
		item.rating = rating;
		item.icon = icon;
	}

	private static char[] toScrambledChars(final String s) {
		char[] chars = s.toCharArray();
		chars[0] = (chars.length == 1) ? (char) (chars[0] ^ 0x7c) : chars[0];
		return chars;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index modulo 5, then
	 * interns the result.
	 */
	private static String fromScrambledChars(final char[] chars) {
		for (int i = 0, Length = chars.length; i < Length; i += 1) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x10 : i % 5 == 1 ? 0x0c
					: i % 5 == 2 ? 0x41 : i % 5 == 3 ? 0x3b : 0x7c));
		}
		return new String(chars).intern();
	}

}
