package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Finds the diagram nodes and pages behind the application's current
 * selection ({@link SelectionManager}).
 */
public class SelectionResolver {

	private SelectionResolver() {
	}

	/**
	 * The first selected item, if it is a diagram node.
	 *
	 * @return the selected node, or null
	 */
	public static Node getSelection() {
		LinkedList items = SelectionManager.getInstance().getItems();
		if (items == null || items.isEmpty()) {
			return null;
		}
		Object item = items.getFirst();
		return (item instanceof Node) ? (Node) item : null;
	}

	/**
	 * The page that holds the first selected node (the node itself when it
	 * is a page).
	 *
	 * @return the page, or null
	 */
	public static Page getFirstPage() {
		Node node = getSelection();
		return (node == null) ? null : (Page) node.findAncestor(Page.class);
	}

	/**
	 * The page of the first selected node; when a page container (the
	 * document's page list) is selected, its first page.
	 *
	 * @return the page, or null
	 */
	public static Page getFirstDc() {
		Node node = getSelection();
		if (node instanceof ItemContainer) {
			ItemContainer pages = (ItemContainer) node;
			return (pages.getChildCount() > 0) ? pages.getItemAt(0) : null;
		}
		return getFirstPage();
	}

	/**
	 * The page that all selected nodes are on.
	 *
	 * @return the common page, or null when nothing is selected or the
	 *         selection spans several pages
	 */
	public static Page getActivePage() {
		LinkedList items = SelectionManager.getInstance().getItems();
		if (items == null || items.isEmpty()) {
			return null;
		}
		Page common = null;
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object item = it.next();
			if (!(item instanceof Node)) {
				return null;
			}
			Page page = (Page) ((Node) item).findAncestor(Page.class);
			if (page == null || (common != null && page != common)) {
				return null;
			}
			common = page;
		}
		return common;
	}

	/**
	 * The open document, if it is a page document.
	 *
	 * @return the document, or null
	 */
	public static PageDocument getActiveDocument() {
		DocumentItem context = DocumentController.getInstance().getDocument();
		return (context instanceof PageDocument) ? (PageDocument) context : null;
	}

	/**
	 * The page list of the open page document.
	 *
	 * @return the pages, or null when no document is open
	 */
	public static ItemContainer getActiveRoot() {
		DocumentItem context = DocumentController.getInstance().getDocument();
		return (context == null) ? null : ((PageDocument) context).getPages();
	}
}
