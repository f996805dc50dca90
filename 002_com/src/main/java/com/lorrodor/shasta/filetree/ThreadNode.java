/*
 * Tree node that stands for a background thread. It shows as a folder but cannot be selected or
 * viewed, has no icons and no children, and ignores changes to its child list. Its title and
 * description are fixed strings, looked up once for all instances from QResourceManager. The
 * thread runs only when start is called; constructing the node does not start it.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.LinkedList;

import javax.swing.Icon;

/**
* <code>ThreadNode</code> is a tree node that wraps a thread.
*/
public class ThreadNode implements TreeNode {
   
	private static final String TITLE;
	private static final String DESCRIPTION;

	static {
		// Each key is first produced by fromScrambledChars from its character data, then
		// QResourceManager resolves it to the shown text.
		final QResourceManager resourceManager = QResourceManager
				.getInstance();
		String s = "";
		TITLE = resourceManager.getString(fromScrambledChars(s.toCharArray()));
		s = "";
		DESCRIPTION = resourceManager.getString(fromScrambledChars(s.toCharArray()));
	}
	
   private TreeNode parent;
	private Thread thread;
	
	public ThreadNode(final Thread thread) {
		this.thread = thread;
	}
	
	/**
	 * Delegates to Thread.start, so a second call throws IllegalThreadStateException, as it would
	 * for any Thread.
	 */
	public void start() {
		thread.start();
	}
	
   /** @see com.lorrodor.shasta.filetree.TreeNode#getTitle() */
   @Override
   public String getTitle() {
      return TITLE;
   }

   /**  @see com.lorrodor.shasta.filetree.TreeNode#getDescription() */
   @Override
   public String getDescription() {
      return DESCRIPTION;
   }

   /** @see com.lorrodor.shasta.filetree.TreeNode#isFolder() */
	@Override
	public boolean isFolder() {
		return true;
	}
	
	/** @see com.lorrodor.shasta.filetree.TreeNode#isSelectable() */
	@Override
	public boolean isSelectable() {
		return false;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#isViewable() */
	@Override
	public boolean isViewable() {
		return false;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getSmallIcon() */
	@Override
	public Icon getSmallIcon() {
		return null;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getLargeIcon() */
	@Override
	public Icon getLargeIcon() {
		return null;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getIcon() */
	@Override
	public Icon getIcon() {
		return null;
	}
	
	/** @see com.lorrodor.shasta.filetree.TreeNode#getParent() */
	@Override
	public TreeNode getParent() {
		return parent;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#setParent(
	 *  com.lorrodor.shasta.filetree.TreeNode) */
	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getChildren() */
	@Override
	public LinkedList getChildren() {
		// Returns null rather than an empty list, so callers that iterate children must check for
		// null; getChildCount reports 0 to match.
		return null;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getChildCount() */
	@Override
	public int getChildCount() {
		return 0;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#getChild(int) */
	@Override
	public TreeNode getChild(int index) {
		// Every index yields null, and no bounds check is made.
		return null;
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#addChild(
	 * com.lorrodor.shasta.filetree.TreeNode) */
	@Override
	public void addChild(TreeNode child) {
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#removeChild(
	 * com.lorrodor.shasta.filetree.TreeNode) */
	@Override
	public void removeChild(TreeNode child) {
	}

	/** @see com.lorrodor.shasta.filetree.TreeNode#reload() */
	@Override
	public void reload() {
	}
	
	/** @see java.lang.Comparable#compareTo(java.lang.Object) */
	@Override
	public int compareTo(Object object) {
		// Treats this node as equal to any object it is compared with.
		return 0;
	}

	/**
	 * Builds a key in place: each character is XOR-ed with one of five constants, chosen by its
	 * index modulo 5, and the resulting string is interned.
	 */
	private static String fromScrambledChars(final char[] chars) {
		for (int i = 0, Length = chars.length; i < Length; i += 1) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x58 : i % 5 == 1 ? 0x39
					: i % 5 == 2 ? 0x34 : i % 5 == 3 ? 0x2d : 0x28));
		}
		return new String(chars).intern();
	}
	
}
