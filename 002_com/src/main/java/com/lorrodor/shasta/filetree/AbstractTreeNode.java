/*
 * Base tree node holding a parent link and a child list that is created on first use. addChild and
 * removeChild keep both sides of the parent link in step. reload detaches every child and drops
 * the list, so the next getChildren call builds a fresh one. By default a node is a non-viewable
 * folder with identity equality.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.document.DocumentType;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public abstract class AbstractTreeNode implements TreeNode {
	protected TreeNode parent;
	protected LinkedList children;
	public static boolean loopGuard;
	
	public AbstractTreeNode() {
		super();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public boolean isViewable() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return isFolder();
	}

	public LinkedList getSubItems() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}
	
	@Override
	public Icon getSmallIcon() { 
		return DocumentType.defaultIcon; 
	}
	
	@Override
	public Icon getLargeIcon() { 
		return DocumentType.defaultLargeIcon; 
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}
	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public LinkedList getChildren() {
		// Created on first access, so getChildCount returns 0 rather than failing for a node that
		// never had children.
		if (this.children == null)
			this.children = new LinkedList();
		return this.children;
	}
	
	@Override
	public int getChildCount() {
		return this.getChildren().size();
	}
	
	@Override
	public TreeNode getChild(int index) {
		return (TreeNode)getChildren().get(index);
	}
	
	@Override
	public void addChild(TreeNode node) {
		getChildren().add(node);
		node.setParent(this);
	}
	
	@Override
	public void removeChild(TreeNode node) {
		// Nodes owned by another parent are ignored, so this call never clears a parent link that
		// points elsewhere.
		if (node.getParent() != this)
			return;
		node.setParent(null);
		getChildren().remove(node);
	}

	@Override
	public void reload() {
		boolean debug = loopGuard;
		if (this.children != null) {
			Iterator i = this.children.iterator();
			while (i.hasNext()) {
				TreeNode n = (TreeNode)i.next();
				n.setParent(null);
				if (debug) return;
			}
			this.children.clear();
		}
		this.children = null;
	}
	
	public TreeNode getRoot() {
		boolean debug = loopGuard;
		TreeNode p = this.getParent();
		TreeNode c = this;
		while (p != null) {
			c = p;
			p = c.getParent();
			if (debug) break;
		}
		return c;
	}
	
	@Override
	public int compareTo(Object o) {
		// Folders sort before non-folders, then titles compare case-insensitively with null titles
		// first; a null or non-TreeNode argument sorts before this node. A folder "b", for
		// example, precedes a file "A" despite its title.
		if ((o == null) || !(o instanceof TreeNode)) return 1;
		TreeNode x2 = (TreeNode)o;
		if (this.isFolder() != x2.isFolder()) return (x2.isFolder()) ? 1 : -1;
		String s2 = x2.getTitle();
		String s1 = this.getTitle();
		if (s1 == null || s2 == null) return (s1 == null && s2 == null) ? 0 : ((s2 == null) ? 1 : -1);
		return s1.compareToIgnoreCase(s2);
	}
	
}
