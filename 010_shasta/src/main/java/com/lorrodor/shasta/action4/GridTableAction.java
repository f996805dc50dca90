package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.Page;

/**
 * Base of the actions that work on the grid table of the active page.
 */
public abstract class GridTableAction extends BaseAction {

	public GridTableAction(String name) {
		super(name);
	}

	/**
	 * The grid table of the active page.
	 * @return the grid table, or null when there is no active page or it holds none
	 */
	protected GridTable getCurrentGrid() {
		Page page = SelectionResolver.getFirstPage();
		if (page == null) {
			return null;
		}
		return (GridTable) page.findChild(GridTable.class);
	}
}
