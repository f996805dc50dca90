/*
 * Builds a KeyListMap by walking the page tree of a PageDocument depth first. At each
 * CheckableItem, every PairGroup key of its item map is expanded through its ChildHolders to the
 * ConfigItems they hold. Each such item is mapped to that PairGroup's list. Because later puts
 * overwrite earlier ones, an item reached from several groups or elements keeps the list of the
 * last one visited.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.PairGroup;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListMapBuilder {

	public static KeyListMap buildMap(PageDocument document) {

		KeyListMap map = new KeyListMap();

		collectInto(document.getPages(), map);

		return map;
	}

	private static void collectInto(Element2 parent, KeyListMap map) {

		// collect directly using 'item map'
		if (parent instanceof CheckableItem) {

			Map matches = ((CheckableItem) parent).getItemMap();

			Iterator iter = matches.keySet().iterator();
			while (iter.hasNext()) {

				PairGroup pair = (PairGroup) iter.next();
				List matchingList = (List) matches.get(pair);

				// The entries of this list are cast to ChildHolder below, so any other entry type
				// throws ClassCastException.
				List items = (List) pair.getItems();

				for (Iterator itIter = items.iterator(); itIter.hasNext();) {

					ChildHolder holder = (ChildHolder) itIter.next();

					for (Iterator iterator = holder.getItems().iterator(); iterator
							.hasNext();) {

						ConfigItem item = (ConfigItem) iterator.next();
						// All items of one group share the same list instance; it is not copied.
						map.put(item, matchingList);

					}

				}

			}

		}

		// recurse into the child elements.

		for (int i = 0; i < parent.getChildCount(); i++) {
			// Recursion also continues below a CheckableItem, so nested CheckableItems add their
			// own entries.
			collectInto(parent.getChild(i), map);
		}

	}

}
