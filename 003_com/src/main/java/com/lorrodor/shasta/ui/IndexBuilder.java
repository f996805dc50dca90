/*
 * Fills an EntryIndex by walking the page tree of a PageDocument depth first from getPages. For
 * every RichTextViewlet it asks for a map from SlotPair to list, and adds each child Property of
 * each ElementNode slot together with that pair's list.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.SlotPair;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RichTextViewlet;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IndexBuilder
{
	public static EntryIndex buildIndex(
		PageDocument document)
	{
		EntryIndex index = new EntryIndex();

		collectEntries(document.getPages(), index);

		return index;
	}

	private static void collectEntries(Node node, EntryIndex index)
	{
		int i;
		Node child;
		Property property;

		// Entries of a RichTextViewlet are added before recursion into its children below.
		if (node instanceof RichTextViewlet)
		{
			RichTextViewlet textArea = (RichTextViewlet)node;
			Map links = textArea.collectSlotMap();
			List list;
			Iterator keys = links.keySet().iterator();
			SlotPair data;

			while (keys.hasNext())
			{
				data = (SlotPair)keys.next();
				list = (List)links.get(data);

				Iterator groups = ((List)data.getSlots()).iterator();
				ElementNode group;

				while (groups.hasNext())
				{
					group = (ElementNode)groups.next();
					Iterator actions = group.getChildren().iterator();
					while (actions.hasNext())
					{
						property = (Property)actions.next();
						index.add(property, list);
						if (Property.mode != 0)
							break;
					}
					if (Property.mode == 0)
						continue;
				}
				if (Property.mode == 0)
					continue;
			}
		}

		// The child count is re-read on each pass, and recursion depth grows with tree depth.
		for (i = 0; i < node.getChildCount(); i++)
		{
			child = node.getChild(i);
			collectEntries(child, index);
			if (Property.mode != 0)
				break;
		}
	}
}
