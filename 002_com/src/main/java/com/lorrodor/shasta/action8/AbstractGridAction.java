/*
 * Finds the grid of the current page and, from it, the row or column that holds the object
 * EventDispatcher currently reports as its value. findGrid gets the page from getCurrentSettings
 * and asks it for its GridTable child. findGroupNode and findContentHolder both start from
 * findGrid and return null when there is no page, no grid, or a current value that is not a Node.
 * isApplicable enables the action exactly when findGrid finds a grid.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ContentHolder;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.GroupNode;
import com.lorrodor.shasta.view.Page;

/**
 * Base for actions on the grid of the current page.
 */
public abstract class AbstractGridAction extends BaseAction {

    protected AbstractGridAction(String resourceKey, String iconKey) {
        super(resourceKey, iconKey);
    }

    protected AbstractGridAction(String resourceKey) {
        super(resourceKey);
    }
    
    public GridTable findGrid() {
        Page page = getCurrentSettings();
        if (page != null) {
            // findChild is given the class token and its result is cast, so anything other than a
            // GridTable or null would throw ClassCastException here.
            return (GridTable) page.findChild(GridTable.class);
        }
        return null;
    }

    protected GroupNode findGroupNode() {
        GridTable grid = findGrid();
        if (grid == null) {
            return null;
        }

        // A null value fails the instanceof test, so having nothing selected yields null just as a
        // non-Node selection does.
        Object object = EventDispatcher.getInstance().getValue();
        if (object instanceof Node) {           
            Node node = (Node) object;
            GroupNode group = grid.findRowOf(node);
            return group;
        }
        return null;
    }

    protected ContentHolder findContentHolder() {
        GridTable grid = findGrid();
        if (grid == null) {
            return null;
        }

        Object object = EventDispatcher.getInstance().getValue();
        if (object instanceof Node) {           
            Node node = (Node) object;   
            // Works like findGroupNode but asks the grid for the column of the node instead of its
            // row.
            ContentHolder column = grid.findColumnOf(node);
            return column;
        }
        return null;
    }    
        
    /**
     * Enabled only when the page has a grid.
     */
    @Override
    public boolean isApplicable() {    	
        // Calls findGrid on every check, so the enabled state follows whichever page is current at
        // that moment.
        return findGrid() != null;
    }

}
