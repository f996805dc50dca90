/*
 * Keeps the children of a PageView2 group packed from offset zero and sizes the group to cover
 * them. apply compares the child count against the bounds recorded on the previous run, one Extent
 * for the group plus one per child. When a child has gone, it re-chains the remaining children end
 * to start. It then shifts the group and children so the first child starts at 0, sets the group's
 * span to reach the last child's end, and records fresh bounds for the next run. clone gives the
 * copy its own list of cloned extents.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ChainBehavior extends Behavior {

	public static final String NAME = transformText(transformChars(""));
	public static final String LABEL = QResourceManager.getInstance().getString(transformText(transformChars("")));
	private static final Logger log6 = DebugLog.getLogger(transformText(transformChars("")));

	/**
	 * Snapshot from the last apply: index 0 is the group, then each child in order, so n children
	 * give n + 1 entries. It stays empty until apply has run once on a non-empty group.
	 */
	private ArrayList<Extent> bounds = new ArrayList<Extent>();

	@Override
	public Object clone() {
		boolean skipRemaining = Behavior.skipRemaining;
		ChainBehavior copy = (ChainBehavior) super.clone();
		// New list so replacing the copy's snapshot leaves the original's alone; the cloned
		// extents still point at the same nodes.
		copy.bounds = new ArrayList<Extent>();
		for (Extent extent : bounds) {
			if (skipRemaining) break;
			copy.bounds.add((Extent) extent.clone());
		}
		return copy;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public boolean isCollection() {
		return false;
	}

	@Override
	public boolean isExclusive() {
		return false;
	}

	@Override
	public void apply(Node node) {
		boolean skipRemaining = Behavior.skipRemaining;

		if (!isEnabled()) return;
		if (!(node instanceof PageView2)) return;
		PageView2 group = (PageView2) node;
		if (group.getChildCount() == 0) return;
		// The first run has no snapshot, so the count comparisons are skipped.
		if (!bounds.isEmpty()) {
			if (group.getChildCount() > bounds.size() - 1) {
				//item added
				reserveSlots(group);
			}
			// With n children the snapshot holds n + 1 entries. For example, 3 children against 5
			// entries, recorded when there were 4 children, means one was removed.
			if (group.getChildCount() < bounds.size() - 1) {
				//item removed
				chainPositions(group);
			}
		}

		// Read before shifting; the shift below moves these nodes, and the span computation relies
		// on their updated offsets.
		Node firstItem = group.getChildAt(0);
		Node lastItem = group.getChildAt(group.getChildCount() - 1);

		//contract the left edge
		int firstOrigin = firstItem.getStartOffset();
		// Example: group at 100 with first child at 20 moves the group to 120 and every child back
		// by 20, so the first child starts at 0 and all absolute positions stay the same.
		if (firstOrigin != 0) {
			group.setStartOffset(group.getStartOffset() + firstOrigin);
			for (Node item : group.getChildren()) {
				item.setStartOffset(item.getStartOffset() - firstOrigin);
				if (skipRemaining) return;
			}
		}
		// After the shift the first child starts at 0, so the span equals the last child's end; a
		// last child ending at 90 gives a span of 90.
		group.setSpan(lastItem.getEndOffset() - firstItem.getStartOffset());
		// Recorded after all moves, so the next run compares against the settled layout.
		recordBounds(group);
	}

	private void reserveSlots(PageView2 group) {
		// nothing to do when an item is added
	}

	/**
	 * Keeps the first child where it is and starts each later child at the previous child's end
	 * offset. Because previousRightEdge starts at -1 and only positive edges count, a child after
	 * one ending at 0 is not moved. Example: if the first child ends at 30, the second is set to
	 * start at 30.
	 */
	private void chainPositions(PageView2 group) {
		boolean skipRemaining = Behavior.skipRemaining;
		int previousRightEdge = -1;
		for (Node item : group.getChildren()) {
			if (previousRightEdge > 0) {
				item.setStartOffset(previousRightEdge);
			}
			previousRightEdge = item.getEndOffset();
			if (skipRemaining) break;
		}		
	}

	private void alignBounds(PageView2 group) {
		boolean skipRemaining = Behavior.skipRemaining;
		Extent groupBounds = findBounds((Node) group);
		int i = 0;
		while (i < group.getChildCount()) {
			Node item = group.getChildAt(i);
			Extent itemBounds = findBounds(item);
			boolean changed = false;
			if (groupBounds != null && itemBounds != null) {
				int recordedStart = groupBounds.getStart() + itemBounds.getStart();
				int recordedEnd = groupBounds.getStart() + itemBounds.getEnd();
				int recordedLength = itemBounds.getLength();
				int currentStart = group.getStartOffset() + item.getStartOffset();
				int currentEnd = group.getStartOffset() + item.getEndOffset();
				int currentLength = item.getSpan();
				adjust: {
					if (recordedStart != currentStart && recordedLength != currentLength) {
						//start and length both changed: resize the previous item
						if (i > 0) {
							group.getChildAt(i - 1).setSpan(currentStart - recordedStart);
						}
						changed = true;
						if (!skipRemaining) break adjust;
					}
					if (recordedStart != currentStart) {
						//shift the earlier items by the start delta
						int deltaOrigin = currentStart - recordedStart;
						int x = i - 1;
						while (true) {
							if (x >= 0) {
								Node elder = group.getChildAt(x);
								elder.setStartOffset(elder.getStartOffset() + deltaOrigin);
								x--;
								if (skipRemaining) break;
								continue;
							}
							changed = true;
							break;
						}
					}
					if (recordedEnd != currentEnd) {
						//shift the later items by the end delta
						int deltaEnd = currentEnd - recordedEnd;
						int x = i + 1;
						while (true) {
							if (x < group.getChildCount()) {
								Node younger = group.getChildAt(x);
								younger.setStartOffset(younger.getStartOffset() + deltaEnd);
								x++;
								if (skipRemaining) break;
								continue;
							}
							changed = true;
							break;
						}
					}
				}
				if (changed && !skipRemaining) return;
			}
			i++;
			if (skipRemaining) break;
		}
	}

	/**
	 * Matches by reference, not equality; returns null when the node was not in the last snapshot.
	 */
	private Extent findBounds(Node node) {
		boolean skipRemaining = Behavior.skipRemaining;
		for (Extent extent : bounds) {
			if (extent.getTarget() == node) return extent;
			if (skipRemaining) break;
		}
		return null;
	}

	private void recordBounds(PageView2 group) {
		boolean skipRemaining = Behavior.skipRemaining;
		// Cleared first so entries from a previous layout never mix with the new one; the group
		// goes in before its children to keep index 0 for it.
		bounds.clear();
		bounds.add(new Extent(group));
		for (Node item : group.getChildren()) {
			bounds.add(new Extent(item));
			if (skipRemaining) break;
		}
	}

	/**
	 * Only a one-character input is altered, by XOR with 40.
	 */
	private static char[] transformChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 40);
		}
		return chars;
	}

	/**
	 * Rewrites the array in place with keys chosen by index modulo 5, then interns.
	 */
	private static String transformText(char text[]) {
		for (int i = 0, n = text.length; i < n; i++) {
			char c = text[i];
			switch (i % 5) {
				case 0 :
					c = (char) (c ^ 74);
					break;
				case 1 :
					c = (char) (c ^ 69);
					break;
				case 2 :
					c = (char) (c ^ 37);
					break;
				case 3 :
					c = (char) (c ^ 51);
					break;
				default :
					c = (char) (c ^ 40);
					break;
			}
			text[i] = c;
		}
		return new String(text).intern();
	}

}
