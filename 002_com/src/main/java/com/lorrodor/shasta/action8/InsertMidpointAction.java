/*
 * Inserts a new curve point halfway between the selected point and the next point of its group,
 * then selects the new point. The selection is the event dispatcher's current value. The action is
 * disabled when that value is not a CurvePoint or is its group's last node.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.EventDispatcher;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

public class InsertMidpointAction extends BaseAction {

    //------------------------------------------------------------------
    // Static
    //------------------------------------------------------------------

    public static InsertMidpointAction instance;

    //------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------

    private InsertMidpointAction() {
        super(strings[0]);

        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    //------------------------------------------------------------------
    // Init implementation
    //------------------------------------------------------------------

    static {
        strings = new String[]{
                "",
                "",
                ""
        };
        // Built after strings is filled, because the constructor reads it.
        InsertMidpointAction.instance = new InsertMidpointAction();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        CurvePoint node = findSelectedNode();
        if (node == null) {
            return;
        }

        beginEdit();
        ConnectorTool group = node.getGroup();
        CurvePoint next = group.findNextNode(node);
        if (next == null) {
            return;
        }
        CurvePoint insert = new CurvePoint();
        // The new point takes its context from the selected point's host and copies its handle
        // before it is positioned.
        insert.initFromContext(node.getHost());
        insert.setHandle(node.getHandle());
        // Interpolating at 0.5 gives the midpoint, and the int casts truncate toward zero: between
        // (10, 20) and (15, 31) the midpoint (12.5, 25.5) becomes (12, 25).
        Point2D location = GeometryUtils.interpolate(node.getLocation(), next.getLocation(), 0.5);
        insert.setPosX((int) location.getX());
        insert.setPosY((int) location.getY());
        // The new point goes directly after the selected one, then becomes the dispatcher's value
        // so that it is the new selection.
        group.insertAfter(insert, node);
        EventDispatcher.getInstance().setValue(this, insert);
        DocumentManager.getInstance().notifyUpdated(insert);
        endEdit();
    }

    //------------------------------------------------------------------
    // BaseAction overrides
    //------------------------------------------------------------------

    @Override
    public boolean isApplicable() {
        CurvePoint node = findSelectedNode();
        if (node == null || node == node.getGroup().getLastNode()) {
            return false;
        } else {
            return true;
        }
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    private CurvePoint findSelectedNode() {
        // Any value other than a CurvePoint, including null, counts as no selection.
        Object o = EventDispatcher.getInstance().getValue();
        if (o instanceof CurvePoint) {
            return (CurvePoint) o;
        }
        return null;
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    private static final String[] strings;

}
