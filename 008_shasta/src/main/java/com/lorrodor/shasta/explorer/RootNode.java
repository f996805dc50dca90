/*
 * Top of the explorer tree, with a fixed title, description and icons loaded once from
 * QResourceManager. Its children follow AppContext's entries, and each SettingItem becomes an
 * ItemNode2, ItemNode or RepositoryNode according to its type. The constructor registers the node
 * as an AppContext listener. Each task event then reloads the node, fires a code 6 change for it
 * and makes it the current item.
 */
package com.lorrodor.shasta.explorer;

import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.AppContext;
import com.lorrodor.shasta.dialog4.ConfigEntry;
import com.lorrodor.shasta.dialog4.FileSettingItem;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class RootNode extends BaseNode implements TaskListener
{
	private static final String rootTitle;
	private static final String rootDescription;
	private static final Icon rootOpenIcon;
	private static final Icon rootIcon;
	static
	{
		rootTitle = QResourceManager.getInstance().getString(xorString(""));
		rootDescription = QResourceManager.getInstance().getString(xorString(""));
		rootIcon = QResourceManager.getInstance().getImage(xorString(""));
		rootOpenIcon = QResourceManager.getInstance().getImage(xorString(""));
	}

	public RootNode()
	{
		// Every RootNode that is created registers itself, so creating several gives AppContext
		// several listeners.
		AppContext.getInstance().addListener(this);
	}

	@Override
	public String getTitle()
	{
		return rootTitle;
	}

	@Override
	public String getDescription()
	{
		return rootDescription;
	}

	@Override
	public Icon getSmallIcon()
	{
		return rootIcon;
	}

	@Override
	public Icon getLargeIcon()
	{
		return rootOpenIcon;
	}

	@Override
	public LinkedList getChildren()
	{
		// Read once so the whole build sees one abortFlag value.
		int guard = abortFlag;
		if (children == null)
		{
			children = new LinkedList();

			Iterator i = AppContext.getInstance().getEntries().iterator();

			while (i.hasNext())
			{
				SettingItem item = (SettingItem) i.next();

				// The order of these checks decides the node type: while abortFlag is zero, a
				// FileSettingItem becomes only an ItemNode2 and a ConfigEntry only an ItemNode,
				// and an item that matches none of the three types is skipped.
				if (item instanceof FileSettingItem)
				{
					addChild(new ItemNode2((FileSettingItem) item));

					if (guard == 0)
					{
						continue;
					}
				}
				if (item instanceof ConfigEntry)
				{
					addChild(new ItemNode((ConfigEntry) item));

					if (guard == 0)
					{
						continue;
					}
				}
				if (item instanceof AbstractConfigEntry)
				{
					addChild(new RepositoryNode((AbstractConfigEntry) item));
				}

				if (guard != 0)
				{
					break;
				}
			}
		}

		return children;
	}

	@Override
	public void onTaskEvent(ChangeEvent2 evt)
	{
		// reload() runs first, then the change event fires, and then the selection moves to this
		// root.
		reload();

		AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, this));

		AppModel.getInstance().setCurrentItem(this);
	}

	// decodes an obfuscated string constant
	private static String xorString(String key)
	{
		char[] enc = key.toCharArray();
		for (int i = 0; i < enc.length; i++)
		{
			enc[i] = (char) (enc[i] ^ (i % 5 == 1 ? 92 : i % 5 == 2 ? 6 : i % 5 == 3 ? 74 : i % 5 == 4 ? 14 : 104));
		}
		return new String(enc).intern();
	}
}
