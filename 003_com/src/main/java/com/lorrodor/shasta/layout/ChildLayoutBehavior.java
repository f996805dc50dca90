/*
 * Keeps a MotionPath's children laid out in sequence across repeated passes, and closes the chain
 * with its last handle. Each apply compares the children against the SegmentSpan record from the
 * previous pass. A changed child count or a changed length goes through shiftFollowingSiblings,
 * which re-places later siblings using the recorded gaps; otherwise alignChildren carries a moved
 * child's offset to the children after it. The last CurvePoint is then placed behind its
 * predecessor and stretched to the parent's end, and the chain is reset to start 0. The record is
 * rebuilt only while enabled2 is set; on the first pass it is empty, so only the handle and chain
 * bounds change.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Lays out the children of a MotionPath one after another. The start and
 * length of every child is remembered after each pass, so that on the next
 * pass a changed length shifts the following siblings while keeping the
 * recorded gaps between them, and a moved child moves the ones after it.
 */
public class ChildLayoutBehavior extends Constraint
{
	public static final String TYPE_NAME = decode(toChars(""));

	public static final String DESCRIPTION = QResourceManager.getInstance().getString(decode(toChars("")));

	private static final Logger LOG = DebugLog.getLogger(decode(toChars("")));

	/**
	 * One SegmentSpan per child, filled in child order by rebuildEntries. While it is empty, apply
	 * skips all sibling adjustment.
	 */
	private ArrayList<SegmentSpan> entries;

	/**
	 * Starts true. When false, apply stops rebuilding entries, so later passes keep comparing
	 * against the last record taken while it was true.
	 */
	private boolean enabled2;

	public ChildLayoutBehavior()
	{
		this.enabled2 = true;
		this.entries = new ArrayList();
	}

	@Override
	public Object clone()
	{
		// The copy gets its own list holding a clone() of each span, so a later rebuild on one
		// object leaves the other's list alone. A nonzero Constraint.abortFlag ends copying early
		// and returns a partly filled list.
		ChildLayoutBehavior copy = (ChildLayoutBehavior) super.clone();
		copy.entries = new ArrayList();

		Iterator it = this.entries.iterator();

		while(it.hasNext())
		{
			SegmentSpan span = (SegmentSpan) it.next();

			if (Constraint.abortFlag != 0)
			{
				return copy;
			}

			copy.entries.add((SegmentSpan) span.clone());

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}

		return copy;
	}

	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}

	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}

	@Override
	public boolean isGrouping()
	{
		return false;
	}

	@Override
	public boolean isTrailing()
	{
		return false;
	}

	public boolean isEnabled2()
	{
		return enabled2;
	}

	public void setEnabled2(boolean flag)
	{
		enabled2 = flag;
	}

	@Override
	public void apply(Node node)
	{
		if (!(node instanceof MotionPath))
		{
			return;
		}

		MotionPath linkchain = (MotionPath) node;

		if (!entries.isEmpty())
		{
			// handled stays false when an abort cut a count-driven step short, so the length and
			// position checks below still run.
			boolean handled = false;

			// More children than spans means children were added, and fewer means some were
			// removed; both cases end in shiftFollowingSiblings.
			if (linkchain.getChildCount() > entries.size())
			{
				insertMissingEntries(linkchain);
				handled = Constraint.abortFlag == 0;
			}

			if (!handled && linkchain.getChildCount() < entries.size())
			{
				removeStaleEntries(linkchain);
				handled = Constraint.abortFlag == 0;
			}

			if (!handled)
			{
				// A changed length shifts the following siblings, otherwise moved children are followed
				boolean needsRepack = false;
				Node child;
				for (Iterator it = linkchain.getChildren().iterator(); it.hasNext();)
				{
					child = (Node) it.next();
					SegmentSpan seg = findEntry(child);
					if (Constraint.abortFlag != 0)
					{
						break;
					}
					// Only children that already have a span count, so a newly added child never
					// triggers a repack here.
					if ((seg != null) && (seg.getSavedLength() != child.getLength()))
					{
						needsRepack = true;
						break;
					}
				}

				// Example: a child recorded with length 100 now has 130, so the siblings after it
				// are re-placed. If all lengths match, alignChildren looks for a child whose start
				// changed instead.
				if (needsRepack)
				{
					shiftFollowingSiblings(linkchain);
				}
				else
				{
					alignChildren(linkchain);
				}
			}

		}

		// The handle starts after the child before it and reaches at least to the parent's end
		CurvePoint handle = linkchain.getLast();
		int i = linkchain.indexOf(handle);

		// A handle at index 0 has no predecessor and keeps its own start.
		if (i > 0)
		{
			Node previous = linkchain.getChild(i - 1);
			handle.setStart(previous.getEnd());
		}

		int parentEnd = linkchain.getParent().getEnd();
		int offset = 0;
		// Example: the predecessor ends at 120 and the parent ends at 200, so the handle gets
		// length 80. If the predecessor ended at 250, the length would be 0 and never negative.
		if (handle.getStart() < parentEnd)
		{
			offset = parentEnd - handle.getStart();
		}

		handle.setLength(offset);

		linkchain.setStart(0);
		linkchain.setLength(handle.getEnd());

		// Recording comes last, so the next pass compares against the positions this pass
		// produced.
		if (enabled2)
		{
			rebuildEntries(linkchain);
		}
	}

	/**
	 * A child without a span is new, so it is butted against the end of the child before it. Then
	 * each recorded child whose length changed re-places its followers.
	 */
	private void insertMissingEntries(MotionPath linkchain)
	{
		for (Node child : linkchain.getChildren())
		{
			SegmentSpan seg = findEntry(child);

			if (Constraint.abortFlag != 0)
			{
				return;
			}

			if (seg == null)
			{
				int k = linkchain.indexOf(child);
				if (k > 0)
				{
					Node previous = linkchain.getChild(k - 1);
					child.setStart(previous.getEnd());
				}
			}

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}

		shiftFollowingSiblings(linkchain);
	}

	private void removeStaleEntries(MotionPath linkchain)
	{
		shiftFollowingSiblings(linkchain);
	}

	/**
	 * Runs shiftAfterChild for each recorded child whose length differs from its saved length, in
	 * child order, so an earlier change is applied before later children are checked.
	 */
	private void shiftFollowingSiblings(MotionPath linkchain)
	{
		for (Node child : linkchain.getChildren())
		{
			SegmentSpan seg = findEntry(child);

			if ((seg != null) && (seg.getSavedLength() != child.getLength()))
			{
				shiftAfterChild(linkchain, child);
			}

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}
	}

	/**
	 * Re-places the children after node front to back. Each goes behind its predecessor's current
	 * end plus the gap saved between the matching recorded spans. Example: the previous span was
	 * saved at start 0 with length 100 and this one at 110, giving a gap of 10; if the predecessor
	 * now ends at 150, the child starts at 160. A child without a span, or whose span is first in
	 * the list, keeps its start.
	 */
	private void shiftAfterChild(MotionPath linkchain, Node node)
	{
		int k = linkchain.indexOf(node);

		for (int index = k + 1; index < (linkchain.getChildCount()); ++index)
		{
			Node child = linkchain.getChild(index);
			SegmentSpan seg = findEntry(child);

			if (seg != null)
			{
				int i = entries.indexOf(seg);
				if (i > 0)
				{
					// Keep the recorded gap to the previous child
					SegmentSpan prevSeg = entries.get(i - 1);
					int gap = seg.getSavedStart() - (prevSeg.getSavedStart() + prevSeg.getSavedLength());
					Node prevChild = linkchain.getChild(index - 1);
					child.setStart(prevChild.getEnd() + gap);
				}
			}

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}
	}

	/**
	 * Only the first recorded child whose start differs from its saved start is aligned; the loop
	 * returns right after it unless an abort was flagged.
	 */
	private void alignChildren(MotionPath linkchain)
	{
		for (Node child : linkchain.getChildren())
		{
			SegmentSpan seg = findEntry(child);

			if ((seg != null) && (seg.getSavedStart() != child.getStart()))
			{
				alignChild(linkchain, child);
				if (Constraint.abortFlag == 0)
				{
					return;
				}
			}

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}
	}

	/**
	 * Called only for a node that has a span. A forward move is kept as it is. A backward move is
	 * clamped to the left neighbour's end, or to 0 for the first child, and the resulting offset
	 * is added to each later child. Example: saved start 100, now 80, neighbour ends at 90, so the
	 * start becomes 90 and later children move back by 10.
	 */
	private void alignChild(MotionPath linkchain, Node node)
	{
		int k = linkchain.indexOf(node);
		SegmentSpan seg = findEntry(node);
		int offset = node.getStart() - seg.getSavedStart();
		int leftBound;

		if (offset < 0)
		{
			// A child moved back may not start before the end of the child before it
			if (k > 0)
			{
				Node leftNeighbor = linkchain.getChild(k - 1);
				leftBound = leftNeighbor.getEnd();
			}
			else
			{
				leftBound = 0;
			}

			if (node.getStart() < leftBound)
			{
				node.setStart(leftBound);
				offset = node.getStart() - seg.getSavedStart();
			}
		}

		if (offset != 0)
		{
			for (int i = k + 1; i < (linkchain.getChildCount()); ++i)
			{
				Node child = linkchain.getChild(i);
				child.setStart(child.getStart() + offset);

				if (Constraint.abortFlag != 0)
				{
					break;
				}
			}
		}
	}

	/**
	 * Linear search by identity, not equals. Returns null when no span belongs to node or when an
	 * abort stops the search.
	 */
	private SegmentSpan findEntry(Node node)
	{
		SegmentSpan span;
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			span = (SegmentSpan) it.next();
			if (span.getNode() == node)
			{
				return span;
			}

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}

		return null;
	}

	/**
	 * Clearing first leaves no span for a removed child, and the list order follows the child
	 * order at this moment.
	 */
	private void rebuildEntries(MotionPath linkchain)
	{
		entries.clear();

		for (Node node : linkchain.getChildren())
		{
			entries.add(new SegmentSpan(node));

			if (Constraint.abortFlag != 0)
			{
				break;
			}
		}
	}

	// Decodes the masked string constants of this class
	private static char[] toChars(String text)
	{
		char chars[] = text.toCharArray();
		// A one-char input gets an extra XOR before decode applies its key.
		if (chars.length == 1)
		{
			chars[0] ^= 20;
		}
		return chars;
	}

	/**
	 * XORs each char in place with the key char at index i modulo 5 and returns the interned
	 * result; the array passed in is changed, not copied.
	 */
	private static String decode(char chars[])
	{
		int length = chars.length;
		int i = 0;
		char buffer[] = chars;
		while (length > i)
		{
			buffer[i] ^= "0%)$\024".charAt(i % 5);
			i++;
		}
		return new String(buffer).intern();
	}
}
