/*
 * Lays out the children of a ConnectorTool one after another. reset records every child as a
 * Bookmark. apply then uses those records to keep each bookmarked child's recorded gap to its
 * predecessor, packs unbookmarked children right after the previous one, removes overlaps, and
 * stretches the last node to the parent's end. The recorded gaps are kept only when reset has run
 * before apply; with no bookmarks, only the overlap and stretch steps run.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class DistributeAction extends SpacingRule {

	public static final String label = decode(prepare(""));
	public static final String description;
	private static Logger logger;
	/**
	 * Records taken by reset, in child order; clone gives each copy its own cloned entries.
	 */
	private ArrayList<Bookmark> items = new ArrayList<Bookmark>();
	private ArrayList<Node> elements = new ArrayList<Node>();


	static {
		logger = LoggerFactory.getLogger(decode(prepare("")));
		{
			description = QResourceManager.getInstance().getString(decode(prepare("")));
		}
	}


	@Override public Object clone() {
		DistributeAction action = (DistributeAction)super.clone();
		action.items = new ArrayList<Bookmark>();
		for (Bookmark item : items) {
			action.items.add((Bookmark)item.clone());
		}
		return action;
	}


	@Override public String getName() {
		return label;
	}


	@Override public String getLabel() {
		return description;
	}


	@Override public boolean supportsBreak() {
		return false;
	}


	@Override public boolean supportsJoin() {
		return false;
	}


	@Override public void apply() {
		Node node = getNode();
		if (!(node instanceof ConnectorTool)) {
			return;
		}
		ConnectorTool source = (ConnectorTool)node;
		// Needs at least two children, since each child is placed relative to the one before it.
		if (!items.isEmpty() && source.getChildCount() > 1) {
			for (int i = 1; i < source.getChildCount(); i++) {
				Node curr = source.getChildAt(i);
				Node prev = source.getChildAt(i - 1);
				Bookmark bm = findEntry(curr);
				if (bm != null) {
					// Only a child still at its recorded start is moved, and it keeps its recorded
					// gap. If the previous bookmark ended at 40 and this one starts at 50, the gap
					// is 10; with the previous child now ending at 70, the child goes to 80.
					if (curr.getStartOffset() == bm.getStart()) {
						int index = items.indexOf(bm);
						if (index > 0) {
							Bookmark prevbm = items.get(index - 1);
							int size = bm.getStart() - prevbm.getEnd();
							setPosition(curr, prev.getEndOffset() + size);
						}
					}
				}
				else {
					setPosition(curr, prev.getEndOffset());
				}
			}
		}
		// This pass runs even without bookmarks and moves any child that starts inside its
		// predecessor to that predecessor's end.
		for (int i = 1; i < source.getChildCount(); i++) {
			Node curr = source.getChildAt(i);
			Node prev = source.getChildAt(i - 1);
			if (curr.getStartOffset() < prev.getEndOffset()) {
				curr.setStartOffset(prev.getEndOffset());
			}
		}
		AbstractGroupItem last = source.getLastNode();
		int index = source.indexOfChild(last);
		if (index > 0) {
			Node before = source.getChildAt(index - 1);
			last.setStartOffset(before.getEndOffset());
		}
		int availableSpace = source.getParent().getEndOffset();
		int margin = 0;
		// The last node fills the room up to the parent's end. With the parent ending at 500 and
		// the last node starting at 420, its span becomes 80; a start at or past 500 leaves the
		// span at 0.
		if (last.getStartOffset() < availableSpace) {
			margin = availableSpace - last.getStartOffset();
		}
		last.setSpan(margin);
		source.setStartOffset(0);
		int size = last.getEndOffset();
		source.setSpan(size);
	}


	@Override public void reset() {
		Node node = getNode();
		if (!(node instanceof ConnectorTool)) {
			return;
		}
		ConnectorTool source = (ConnectorTool)node;
		loadEntries(source);
		elements.clear();
	}


	@Override public int getSize() {
		int size = 0;
		Node node = getNode();
		if (node != null && node instanceof ConnectorTool) {
			ConnectorTool source = (ConnectorTool)node;
			// Stops before the last child, whose span apply stretches, so that child is left out
			// of the size.
			for (int i = 0; i < source.getChildCount() - 1; i++) {
				size = Math.max(size, source.getChildAt(i).getEndOffset());
			}
		}
		return size;
	}


	private Bookmark findEntry(Node node) {
		for (Bookmark mark : items) {
			if (mark.getNode() == node) {
				return mark;
			}
		}
		return null;
	}


	private void loadEntries(ConnectorTool source) {
		items.clear();
		for (Node child : source.getChildren()) {
			Bookmark mark = new Bookmark(child);
			items.add(mark);
		}
	}


	private void setPosition(Node node, int newval) {
		int offset = newval;
		if (offset == node.getStartOffset()) {
			return;
		}
		node.setStartOffset(offset);
	}


	// Unmasks an obfuscated string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x54;
		}
		return chars;
	}


	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
