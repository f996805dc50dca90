package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.ActiveProject;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseHandler extends MouseAdapter {

    final SelectionPanel owner;

    /**
     * Creates the listener.
     *
     * @param owner   parent object
     */
    TableMouseHandler(SelectionPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            Point point = evt.getPoint();
            int row = SelectionPanel.getTable(owner).rowAtPoint(point);

            Node node = SelectionPanel.getTableModel(owner).getItem(row);

            if (node.isEnabled()) {
                // run the double-click action
                BaseAction action = node.getController();

                if (action != null) {
                    action.actionPerformed(new
                            ActionEvent(this, 0, ""));
                }
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showPopup(evt);
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showPopup(evt);
        }
    }

    /**
     * Shows the context menu in response to a suitable mouse event.
     *
     * @param evt mouse event that triggered the menu
     */
    private void showPopup(MouseEvent evt) {
        Point point = evt.getPoint();

        //  Select the row that was clicked

        int row = SelectionPanel.getTable(owner).rowAtPoint(point);

        if (!isRowSelected(row)) {
            SelectionPanel.getTable(owner).setRowSelectionInterval(row, row);
        }

        // get context menu category from node
        ContextPopupMenu category =
                SelectionPanel.getTableModel(owner).getItem(row).getSelectionModel();

        // by default, use the one from the selection
        if (category == null) {
            category = ActiveProject.getCurrent().getSelectionModel();
        }

        // show the popup menu for the object
        category.showAt(owner, point);
    }

    /**
     * Determines if the specified row is selected.
     *
     * @param row   row number
     *
     * @return <b>true</b> if the row is selected or <b>false</b> otherwise
     */
    private boolean isRowSelected(int row) {
        return SelectionPanel.getTable(owner).getSelectionModel().isSelectedIndex(row);
    }
}
