/*
 * Walks a document's page tree depth first and, for each rich text viewlet it meets, adds each
 * property of each element node in the viewlet's slot lists to one PropertyMap, paired with the
 * value list that slot list maps to. The static Property.abort flag is checked after every add and
 * after every child visit; once it is set, each enclosing loop breaks and the partly filled map is
 * returned.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.model.SlotList;

import java.util.List;
import java.util.Map;

/**
 * Collects the properties of the element nodes referenced by the rich text
 * viewlets of a document into a {@link PropertyMap}.
 */
public class GroupCollector {

	public static PropertyMap collect(PageDocument document) {
		PropertyMap map = new PropertyMap();
		collectInto(document.getPages(), map);
		return map;
	}

	private static void collectInto(Node root, PropertyMap map) {
		if (root instanceof RichTextViewlet) {
			RichTextViewlet target = (RichTextViewlet) root;
			Map<SlotList, List<?>> pairs = target.getSlotMap();
			for (SlotList slots : pairs.keySet()) {
				List<?> values = pairs.get(slots);

				// Unchecked cast: a slot list holding anything but element nodes fails with a
				// ClassCastException in the loop header below.
				List<ElementNode> list = (List<ElementNode>) slots.getSlots();
				for (ElementNode element : list) {
					List<Property> properties = element.getChildren();
					for (Property property : properties) {
						map.add(property, values);
						if (Property.abort) {
							break;
						}
					}
					if (Property.abort) {
						break;
					}
				}

				if (Property.abort) {
					break;
				}
			}
		}

		for (int childIndex = 0; childIndex < root.getChildCount(); ++childIndex) {
			collectInto(root.getChild(childIndex), map);
			if (Property.abort) {
				break;
			}
		}
	}
}
