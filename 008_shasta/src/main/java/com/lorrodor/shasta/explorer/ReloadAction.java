/*
 * ViewletTask that refreshes an ExpandableNode. When it finishes it fires a ChangeEvent2 with code
 * 6 for the owner and clears the owner's loading flag. publishResult empties the owner's children
 * before it announces the change.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.action.ViewletTask;
import com.lorrodor.shasta.view.Node;

public abstract class ReloadAction extends ViewletTask
{
	private static final String title;
	static
	{
		title = xorString("");
	}

	final ExpandableNode owner;

	public ReloadAction(ExpandableNode owner, RepositoryNode node)
	{
		// The task title is the shared static string, and the second label comes from
		// ExpandableNode.getReloadTitle().
		super(title, ExpandableNode.getReloadTitle(), node);
		this.owner = owner;
	}

	@Override
	public void onDone()
	{
		AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, owner));
		owner.setLoading(false);
	}

	@Override
	public void publishResult()
	{
		int guard = LoggerFactory.stopFlag;
		super.publishResult();

		// The list is cleared before the event fires, so listeners notified below already see it
		// empty.
		owner.children.clear();

		AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, owner));
		owner.setLoading(false);

		if (LoggerFactory.stopFlag != 0)
		{
			guard++;
			LoggerFactory.stopFlag = guard;
		}
	}

	// decodes an obfuscated string constant
	private static String xorString(String key)
	{
		char[] enc = key.toCharArray();
		for (int i = 0; i < enc.length; i++)
		{
			enc[i] = (char) (enc[i] ^ (i % 5 == 1 ? 25 : i % 5 == 2 ? 35 : i % 5 == 3 ? 55 : i % 5 == 4 ? 73 : 91));
		}
		return new String(enc).intern();
	}
}
