package com.lorrodor.shasta.util;

import java.util.LinkedList;
import java.util.List;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public final class ViewUtils {
	
	public static Page getRootView() {
		Page result = null;
		LinkedList<Object> list = SelectionManager.getInstance().getItems();
		if (list.size() > 0) {
			Object object = list.getFirst();
			// Check for null just in case...
			if ((object != null) && (object instanceof Node)) {
				result = (Page) ((Node) object).findAncestor(Page.class);
			}
		}
		return result;
	}
	
	public static Node getRootOrFallback() {
		Page pageView = getCommonPageView();
		if (pageView != null) {
			return pageView;
		}
		else {
			return getCommonGroupItem();
		}
	}
	
	public static Page getCommonPageView() {
		Page result = null;
		LinkedList<Object> list = SelectionManager.getInstance().getItems();
		if (list == null) {
			return null;
		}
		for (Object object : list) {
			
			// If the object is not a node, return null
			//
			if (!(object instanceof Node)) {
				return null;
			}
			
			// If the object is a page view, return null
			//
			if (object instanceof Page) {
				return null;
			}
			
			// Get the PageView
			//
			Page pageView = (Page) ((Node) object).findAncestor(Page.class);
			if (pageView == null) {
				return null;
			}
			if (result == null) {
				result = pageView;
			}
			else if (pageView != result) {
				return null;
			}
			
		}
		return result;
	}
	
	public static ItemGroup getCommonGroupItem() {
		ItemGroup result = null;
		LinkedList<Object> list = SelectionManager.getInstance().getItems();
		if (list == null) {
			return null;
		}
		for (Object object : list) {
			
			// If the object is not a page view, return null
			//
			if (!(object instanceof Page)) {
				return null;
			}
			
			// Get the PageList
			//
			ItemGroup pageList = ((Page) object).getParentDocument();
			if (pageList == null) {
				return null;
			}
			if (result == null) {
				result = pageList;
			}
			else if (pageList != result) {
				return null;
			}
		}
		return result;
	}
	
	/**
	 * @param child The Node to find the visible ancestor for
	 * @return Node The nearest visible node, starting with the node 
	 * itself, or null if there is none
	 */
	public static Node getTopmost(Node child) {
		
		// If the node is visible already, just return the node
		//
		if (child.isVisible()) {
			return child;
		}
		
		// If there is no parent, return null
		//
		if (child.getParent() == null) {
			return null;
		}
		
		// Otherwise, recurse through the parent
		//
		return getTopmost(child.getParent());
	}
	
	public static SlideViewlet findClickHandler() {
		for (Object object : SelectionManager.getInstance().getItems()) {
			if (object instanceof SlideViewlet) {
				return (SlideViewlet) object;
			}
		}
		return null;
	}

	public static boolean hasPageViewRoot() {
		// Make sure we have a selection
		List<Object> list = SelectionManager.getInstance().getItems();
		if (list == null) {
			return false;
		}
		// Make sure every selection lies inside a page view
		for (Object object : list) {
			
			// If the object is not a node, return false
			if (!(object instanceof Node)) {
				return false;
			}
			Node node = (Node) object;
			
			// If the object is a page view, return false
			if (node instanceof Page) {
				return false;
			}
			
			// Get the PageView
			final Page pageView = 
				(Page) node.findAncestor(Page.class);
			
			// If there is no page view ancestor
			if (pageView == null) {
				return false;
			}
		}
		return true;
	}

}
