/*
 * Walks the page tree of a PageDocument depth first and gathers every CdataValue, WindowSettings
 * and LabeledText item held in each element's child holders into one ItemList. Items are added in
 * visiting order: an element's own holders first, then its children in index order.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.PageDocument;

import java.util.Collection;
import java.util.Iterator;

public class FilterCollector {

	public static ItemList buildList(PageDocument document) {

		ItemList result = new ItemList();

		collectInto(document.getPages(), result);

		return result;
	}

	private static void collectInto(Element2 parent, ItemList result) {

		// collect the matching entries of this element's holders.

		Collection nodes = parent.getHolders();

		// An element without holders still has its children visited by the loop below.
		if (nodes != null) {

			for (Iterator iter = nodes.iterator(); iter.hasNext();) {

				ChildHolder holder = (ChildHolder) iter.next();

				for (Iterator iter2 = holder.getItems().iterator(); iter2
						.hasNext();) {

					ConfigItem item = (ConfigItem) iter2.next();

					// Other ConfigItem types are skipped; a holder entry that is not a ConfigItem
					// throws ClassCastException on the cast above.
					if (item instanceof CdataValue ||
							item instanceof WindowSettings ||
							item instanceof LabeledText) {
						result.add(item);
					}

				}

			}

		}

		for (int i = 0; i < parent.getChildCount(); i++) {
			collectInto(parent.getChild(i), result);
		}

	}

}
