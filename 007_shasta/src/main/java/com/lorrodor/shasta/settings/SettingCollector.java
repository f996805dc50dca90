/*
 * Walks a document's node tree from its getItems3 root and fills a new ListRegistry. For each text
 * viewlet, every child of every section in each SectionGroup it reports is registered together
 * with that group's string list. The walk goes depth-first into all children, text viewlets
 * included, and each loop stops as soon as ElementType.flag is non-zero.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SettingCollector {
	
	public static ListRegistry collect(Document2 page) {
		ListRegistry settingsRegistry = new ListRegistry();
		// Each call builds and returns its own registry, so results from separate calls don't mix.
		collectInto(page.getItems3(), settingsRegistry);
		return settingsRegistry;
	}
	
	private static void collectInto(Node rootNode, ListRegistry settingsRegistry) {
		if (rootNode instanceof TextViewlet) {
			// Every setting under one group is registered with the same list instance from this
			// map.
			Map<SectionGroup, List<String>> emptyTagsByPageSetup = ((TextViewlet)rootNode).collectLinkRects();
			for (SectionGroup pageSetup : emptyTagsByPageSetup.keySet()) {
				List<String> emptyTags = emptyTagsByPageSetup.get(pageSetup);
				for (ContainerNode root : pageSetup.getSections()) {
					for (Iterator<?> settings = root.getChildren().iterator(); settings.hasNext();) {
						// Assumes every section child is an ElementType; any other child type
						// raises a ClassCastException.
						settingsRegistry.putEntry((ElementType)settings.next(), emptyTags);
						if (ElementType.flag != 0) {
							break;
						}
					}
					if (ElementType.flag != 0) {
						break;
					}
				}
				if (ElementType.flag != 0) {
					break;
				}
			}
		}
		// Recursion covers all nodes, so nested text viewlets are collected too, in pre-order.
		for (int i = 0; i<rootNode.getChildCount(); ++i) {
			collectInto((Node)rootNode.getChildAt(i), settingsRegistry);
			if (ElementType.flag != 0) {
				break;
			}
		}
	}

}
