/*
 * Adds or removes the link between exactly two selected nodes. isApplicable gates on the
 * selection, and actionPerformed looks up the pair in RuleManager in either order. It then
 * removes, moves or copies the pair's link items depending on which ends are present, and notifies
 * both nodes. The shared ModelBaseAction.stateFlag decides whether a branch returns after its own
 * step or falls through to the later checks.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.NodePair;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.List;

public class LinkConnectAction extends BaseAction
{
	public static LinkConnectAction instance;

	private LinkConnectAction()
	{
		setName(strings[1]);
		setShortDescription(strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Read once so the same mode holds for the whole run.
		int flag = ModelBaseAction.stateFlag;

		logExecution();

		if (!isApplicable())
			return;

		Page page = getCurrentSettings();
		if (page == null)
			return;

		List list = EventDispatcher.getInstance().getValues();

		Node w1 = (Node) list.get(0);
		Node w2 = (Node) list.get(1);

		if (w1 == null && w2 == null)
			return;

		beginEdit();

		NodePair l = RuleManager.getInstance().findLink(w1, w2);
		if (l == null)
		{
			// Retried with the nodes swapped, and the found pair's ends are then exchanged so the
			// checks below see them in the same order as a direct match.
			l = RuleManager.getInstance().findLink(w2, w1);
			if (l == null)
				return;

			LayoutItem t = l.getFirst();
			l.setFirst(l.getSecond());
			l.setSecond(t);
		}

		if (l != null)
		{
			if (l.getFirst() != null && l.getSecond() != null)
			{
				LayoutItem item = l.getFirst();

				item.getTrack().removeLink(item);

				if (flag == 0)
				{
					endEdit();

					DocumentManager.getInstance().notifyUpdated(w1);
					DocumentManager.getInstance().notifyUpdated(w2);

					return;
				}
			}

			// Only the second end exists: a copy of it goes onto resolveTrack and the original is
			// taken off its current track.
			if (l.getFirst() == null && l.getSecond() != null)
			{
				LayoutItem item = l.getSecond();
				LayoutItem temp = item.duplicate();

				item.resolveTrack().addLink(temp);

				item.getTrack().removeLink(item);

				if (flag == 0)
				{
					endEdit();

					DocumentManager.getInstance().notifyUpdated(w1);
					DocumentManager.getInstance().notifyUpdated(w2);

					return;
				}
			}

			// Only the first end exists: a copy is added to resolveTrack while the original stays
			// in place.
			if (l.getFirst() != null && l.getSecond() == null)
			{
				LayoutItem item = l.getFirst();
				LayoutItem temp = item.duplicate();

				item.resolveTrack().addLink(temp);
			}
		}

		endEdit();

		DocumentManager.getInstance().notifyUpdated(w1);
		DocumentManager.getInstance().notifyUpdated(w2);
	}

	@Override
	public boolean isApplicable()
	{
		int flag = ModelBaseAction.stateFlag;

		boolean b;

		List list = EventDispatcher.getInstance().getValues();

		if (list == null || list.size() != 2)
			return false;

		// both selected items must be widgets that can take a link item
		for (Object o : list)
		{
			b = o instanceof Node;

			// With a nonzero stateFlag only the first item's type decides the result and canAdopt
			// is skipped; with zero, every item must be a Node that accepts a LayoutItem.
			if (flag != 0)
				return b;

			if (!b)
				return false;

			if (!((Node) o).canAdopt(LayoutItem.class, null))
				return false;

			if (flag != 0)
				break;
		}

		b = true;
		return b;
	}

	private static final String[] strings;

	static
	{
		String[] out = new String[3];
		int index = 0;
		String encoded = "";
		int next = -1;
		while (true)
		{
			final int state = next;
			final char[] chars = encoded.toCharArray();
			int i = 0;
			while (chars.length > i)
			{
				chars[i] = (char) (chars[i] ^ "@\u001e/S=".charAt(i % 5));
				i++;
			}
			final String decoded = new String(chars).intern();
			switch (state)
			{
				case 0:
					out[index] = decoded;
					index = 2;
					encoded = "";
					next = 1;
					continue;
				default:
					out[index] = decoded;
					index = 1;
					encoded = "";
					next = 0;
					continue;
				case 1:
					out[index] = decoded;
					break;
			}
			break;
		}
		strings = out;
		LinkConnectAction.instance = new LinkConnectAction();
	}
}
