/*
 * Makes the first node in a list set the start offset and span of every other node, and checks
 * each node's spacing rule to decide whether this is allowed. performAlign copies both values and
 * lays each follower out again. The three rule checks test the same three capabilities: join,
 * minimum and break support. canAlign and adjust look only at the followers, while isAlignable
 * looks at every item. A single shared instance is created once, when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action4.AbstractAlignAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;

import java.util.List;

public class GroupLayoutAction extends AbstractAlignAction
{
	static
	{
		String[] strings = new String[3];
		char[] chars;

		chars = "".toCharArray();

		// Each character is XORed with a key chosen by its index modulo 5, so the key pattern
		// repeats every five characters; the next two loops do the same for the other entries.
		for (int length = chars.length, i = 0; i < length; i++)
	 		
	 		switch (i % 5)
	 		{
	 			case 0: chars[i] ^= 'Y';
	 			break;
	 			
	 			case 1: chars[i] ^= 'R';
	 			break;
	 			
	 			case 2: chars[i] ^= 'a';
	 			break;
	 			
	 			case 3: chars[i] ^= '-';
	 			break;
	 			
	 			default: chars[i] ^= '\u001d';
	 		}

		strings[0] = new String(chars).intern();

		chars = "".toCharArray();

		for (int length = chars.length, i = 0; i < length; i++)
	 		
	 		switch (i % 5)
	 		{
	 			case 0: chars[i] ^= 'Y';
	 			break;
	 			
	 			case 1: chars[i] ^= 'R';
	 			break;
	 			
	 			case 2: chars[i] ^= 'a';
	 			break;
	 			
	 			case 3: chars[i] ^= '-';
	 			break;
	 			
	 			default: chars[i] ^= '\u001d';
	 		}

		strings[1] = new String(chars).intern();

		chars = "".toCharArray();

		for (int length = chars.length, i = 0; i < length; i++)
	 		
	 		switch (i % 5)
	 		{
	 			case 0: chars[i] ^= 'Y';
	 			break;

	 			case 1: chars[i] ^= 'R';
	 			break;

	 			case 2: chars[i] ^= 'a';
	 			break;

	 			case 3: chars[i] ^= '-';
	 			break;

	 			default: chars[i] ^= '\u001d';
	 		}

		strings[2] = new String(chars).intern();

		encodedStrings = strings;
		// This must stay after the array assignment, because the constructor reads encodedStrings
		// and would find a null array if instance were created first.
		instance = new GroupLayoutAction();
	}

	private static final String[] encodedStrings;
	public static final GroupLayoutAction instance;

	private GroupLayoutAction()
	{
		// The entries are passed in the order 1, 0, 2, not in array order.
		super(encodedStrings[1], encodedStrings[0], encodedStrings[2]);
	}

	@Override
	protected void performAlign(List<Node> items)
	{
		// apply the size of the first one to the others
		Node owner = null;

		for (Node next : items)
		{
			// remember the first one
			if (owner == null)
				owner = next;
			else
			{
				// Example: if the first node has start 10 and span 40, each later node ends up
				// with start 10 and span 40.
				next.setStartOffset(owner.getStartOffset());
				next.setSpan(owner.getSpan());

				// layout the marker again
				next.layoutTree();
			}
		}

		// This runs once after the loop, even when the list is empty or holds a single node.
		refreshView();
	}

	@Override
	protected boolean canAlign(List<Node> items)
	{
		// look for a child after the first that does not allow every change
		for (int i = 1, size = items.size(); i < size; i++)
		{
			Node behavior = items.get(i);
			// Returns true on the first follower that lacks any one of join, minimum or break
			// support.
			if (!behavior.getBehavior().supportsJoin())
				return true;

			if (!behavior.getBehavior().hasMinimum() || !behavior.getBehavior().supportsBreak())
			{
				return true;
			}
		}

		return false;
	}

	@Override
	protected void adjust(List<Node> items)
	{
		// process the rules
		for (int i = 1, size = items.size(); i < size; i++)
		{
			Node behavior = items.get(i);
			SpacingRule layoutRule = behavior.getBehavior();

			if (layoutRule.supportsJoin() && layoutRule.hasMinimum() && layoutRule.supportsBreak())
				continue;

			// A follower that fails the full check and has no maximum keeps its current behavior.
			if (layoutRule.hasMaximum())
				behavior.setBehavior(new ValueOnlyAction());
		}
	}

	@Override
	protected boolean isAlignable(List<Node> items)
	{
		// every item must allow all changes or allow merging
		for (Node next : items)
		{
			SpacingRule layoutRule = next.getBehavior();

			if (layoutRule.supportsJoin() && layoutRule.hasMinimum() && layoutRule.supportsBreak())
				continue;

			// A node that fails the full check still passes if it has a maximum; otherwise the
			// whole list fails.
			if (layoutRule.hasMaximum())
				continue;

			return false;
		}

		return true;
	}
}
