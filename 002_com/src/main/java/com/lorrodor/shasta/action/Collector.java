/*
 * Builds a ListRegistry from a document by walking its node tree depth first, starting at
 * getItems3. For each text viewlet, every attribute in every command list of every settings key is
 * registered together with the list that the viewlet's attribute map stores for that key. Children
 * are visited next in index order, whether or not the node was a text viewlet. A nonzero
 * Attribute2.flag ends the walk early.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Settings2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Collector
{
	public static ListRegistry buildFrom(Document2 project)
	{
		ListRegistry listRegistry = new ListRegistry();
		collectInto(project.getItems3(), listRegistry);
		return listRegistry;
	}

	private static void collectInto(Node node, ListRegistry listRegistry)
	{
		Iterator iterator;
		CommandList commandList;
		Iterator<Attribute2> attrIterator;
		Attribute2 attribute;
		if (node instanceof TextViewlet)
		{
			// Keys are Settings2 objects and values are lists; each value is paired with every
			// attribute that its key reaches.
			Map attributeMap = ((TextViewlet) node).getAttributeMap();
			Iterator settingsIterator = attributeMap.keySet().iterator();

			settingsLoop:
			while (settingsIterator.hasNext())
			{
				Settings2 settings = (Settings2) settingsIterator.next();
				List attributeList = (List) attributeMap.get(settings);
				iterator = ((List) settings.getParts()).iterator();

				while (iterator.hasNext())
				{
					commandList = (CommandList) iterator.next();
					attrIterator = commandList.getCommands().iterator();

					if (Attribute2.flag != 0)
					{
						break settingsLoop;
					}

					while (attrIterator.hasNext())
					{
						attribute = (Attribute2) attrIterator.next();
						// The same list object is registered for every attribute under one
						// settings key.
						listRegistry.addEntry(attribute, attributeList);

						if (Attribute2.flag != 0)
						{
							break;
						}
					}

					if (Attribute2.flag != 0)
					{
						break settingsLoop;
					}
				}
			}
		}

		int index = 0;

		while (index < node.getChildCount())
		{
			collectInto(node.getChildAt(index), listRegistry);

			if (Attribute2.flag != 0)
			{
				return;
			}
			index++;
		}
	}
}
