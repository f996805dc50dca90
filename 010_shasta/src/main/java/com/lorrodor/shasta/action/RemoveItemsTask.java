/*
 * Deletes selected files and links on the server, then removes them from the tree. execute sorts
 * the items into FileNodes and LinkItems and collects their ids into int arrays. It calls
 * deleteFiles or deleteLinks only when the matching array is not empty. succeeded detaches every
 * item from its parent and fires one Event carrying the same list, so the list must not change
 * between the two calls.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.info.Event;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.LinkItem;
import com.lorrodor.shasta.filetree.ListItem;
import com.lorrodor.shasta.diagram.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class RemoveItemsTask extends Task
{
	/**
	 * Held as given by the caller and used by both execute and succeeded.
	 */
	private LinkedList items;
	private final static String keys;

	static
	{
		keys = decode("");
	}

	public RemoveItemsTask(FolderNode folder, LinkedList items)
	{
		// The task is labelled with DeleteAction's name and tied to the given folder.
		super(keys, DeleteAction.instance.getName(), folder);
		this.items = items;
	}

	// decodes a string constant with a repeating five-value XOR key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// in: items
	@Override
	public void execute() throws Exception
	{
		boolean suppress = GuardedAction.suppressed;
		// items.size() is an upper bound for each list, so neither list has to grow.
		List fleeList = new ArrayList(items.size());
		List linkList = new ArrayList(items.size());
		// an interrupted scan sizes the file id array by the first item alone
		int fleeSize = -1;
		for(Iterator i = items.iterator(); i.hasNext(); )
		{
			ListItem item = (ListItem) i.next();
			boolean fleee = item instanceof FileNode;
			if(suppress)
			{
				fleeSize = fleee ? 1 : 0;
				break;
			}
			if(fleee)
			{
				fleeList.add((FileNode) item);
				if(!suppress)
				{
					// Outside suppression this continue makes each item count as either a file or
					// a link, never both.
					continue;
				}
				AppSettings.counter += 1;
			}
			// Items that are neither FileNodes nor LinkItems are sent to no delete call, but
			// succeeded still removes them from their parents.
			if(item instanceof LinkItem)
				linkList.add((LinkItem) item);
			if(suppress)
			{
				break;
			}
		}
		if(fleeSize < 0)
		{
			fleeSize = fleeList.size();
		}
		final int linkSize = linkList.size();
		// Example: three files and two links give fleeIds of length 3 and linkIds of length 2,
		// filled in list order.
		int[] fleeIds = new int[fleeSize];
		int[] linkIds = new int[linkSize];
		// files
		int index = 0;
		for(Iterator i = fleeList.iterator(); i.hasNext(); )
		{
			FileNode disposing = (FileNode) i.next();
			int fileId = disposing.getId();
			fleeIds[index++] = fileId;
			if(suppress)
			{
				break;
			}
		}
		// links
		index = 0;
		for(Iterator i = linkList.iterator(); i.hasNext(); )
		{
			LinkItem disposing = (LinkItem) i.next();
			int linkId = disposing.getId();
			linkIds[index++] = linkId;
			if(suppress)
			{
				break;
			}
		}
		// Empty arrays are skipped, so no server call is made when there is nothing of that kind.
		if(fleeIds.length > 0)
		{
			getFileManager().deleteFiles(fleeIds);
		}
		if(linkIds.length > 0)
		{
			getFileManager().deleteLinks(linkIds);
		}
	}

	@Override
	public void succeeded()
	{
		boolean suppress = GuardedAction.suppressed;
		// remove nodes from their parents
		for(Iterator i = items.iterator(); i.hasNext(); )
		{
			ListItem item = (ListItem) i.next();
			// Each item must have a parent; a null parent would throw a NullPointerException
			// partway through the removals.
			item.getParent().removeChild(item);
			if(suppress)
			{
				return;
			}
			if(suppress)
			{
				break;
			}
		}

		// The event is fired once, after all removals, so listeners see the tree already updated.
		final Event removedEvent = new Event(this, 4, items);
		ItemManager.getInstance().fireEvent(removedEvent);
	}

}
