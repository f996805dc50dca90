package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.gallery.PageGridPanel;
import com.lorrodor.shasta.util.AppContext;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

public class SelectAction extends BaseAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		if (!isApplicable())
			return;
		
		// Determine what to be selected.
		Node parent = AppContext.getSelectedNode();
		boolean selectChildren = false;

		// If we are at the page level, select the page's selectable nodes.
		if (parent instanceof Page)
			selectChildren = true;
		else if (parent instanceof ItemGroup) {
			// When the page grid panel is the source, select the group's children;
			// otherwise select the page's selectable nodes.
			Object source = EventDispatcher.getInstance().getSource();
			if (source instanceof PageGridPanel) {
				// Update the group in the event dispatcher.
				EventDispatcher.getInstance().setValues(this, ((ItemGroup)parent).getChildren());
				EventDispatcher.getInstance().setSource(source);
			} else {
				selectChildren = true;
			}
		}
		
		// Select all visible, focusable nodes of the current page.
		if (selectChildren) {
			Page page = AppContext.getCurrentPage();
			LinkedList selectable = new LinkedList();
			collectSelectable(page, selectable);
			if (selectable.size() > 0)
				EventDispatcher.getInstance().setValues(this, selectable);
		}
	}
	
	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}
	
	protected void collectSelectable(Node node, LinkedList selectable) {
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			Node child = (Node)it.next();
			if (child.isSelectable() && child.isVisible())
				selectable.add(child);
			collectSelectable(child, selectable);
		}
	}
	
	private SelectAction() {
		super(labels[3], labels[0]);
		setSmallIconFromPath(labels[2]);
		setDisabledIconFromPath(labels[1]);
	}
	
	private static final String[] labels = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	public static SelectAction instance = new SelectAction();
	
	// Decodes an encoded label.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 30;
					break;
				default:
					mask = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
