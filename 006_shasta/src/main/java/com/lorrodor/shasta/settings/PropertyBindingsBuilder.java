/*
 * Builds PropertyBindings by walking the whole node tree from the document's items root. At each
 * TextViewlet, every action in every ActionSequence under each layout tab is bound to the element
 * list the viewlet maps to that tab. Because bindings go into a map, an action reached more than
 * once keeps the list from its last visit.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.LayoutNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PropertyBindingsBuilder {

	public static PropertyBindings buildBindings(Document2 document) {
		PropertyBindings bindings = new PropertyBindings();
		collectBindings(document.getItems3(), bindings);
		return bindings;
	}

	/**
	 * Visits a node before its children and still descends into a TextViewlet's own children.
	 */
	private static void collectBindings(Node node, PropertyBindings bindings) {
		if (node instanceof TextViewlet) {
			TextViewlet viewlet = (TextViewlet) node;
			Map map = viewlet.getLayoutElementMap();
			Iterator tabIter = map.keySet().iterator();
			while (tabIter.hasNext()) {
				LayoutNode tabNode = (LayoutNode) tabIter.next();
				List elements = (List) map.get(tabNode);
				Iterator chapterIter = ((List) tabNode.getChildren()).iterator();
				while (chapterIter.hasNext()) {
					// Each child of a tab must be an ActionSequence and each action a Property, or
					// the casts throw ClassCastException.
					ActionSequence chapterNode = (ActionSequence) chapterIter
							.next();
					List actions = chapterNode.getActions();
					Iterator actionIter = actions.iterator();
					while (actionIter.hasNext()) {
						Property action = (Property) actionIter.next();
						bindings.addBinding(action, elements);
					}
				}
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			Node child = node.getChildAt(i);
			collectBindings(child, bindings);
		}
	}
}
