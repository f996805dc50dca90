package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Block;
import com.lorrodor.shasta.view.TimelineGroup;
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
        InsertMidpointAction.instance = new InsertMidpointAction();
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        Block node = findSelectedNode();
        if (node == null) {
            return;
        }

        beginEdit();
        TimelineGroup group = node.getGroup();
        Block next = group.nextNode(node);
        if (next == null) {
            return;
        }
        Block insert = new Block();
        insert.initFromContext(node.getHost());
        insert.setImage(node.getImage());
        Point2D location = GeometryUtils.interpolate(node.getLocation(), next.getLocation(), 0.5);
        insert.setPosX((int) location.getX());
        insert.setPosY((int) location.getY());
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
        Block node = findSelectedNode();
        if (node == null || node == node.getGroup().getLast()) {
            return false;
        } else {
            return true;
        }
    }

    //------------------------------------------------------------------
    // Implementation
    //------------------------------------------------------------------

    private Block findSelectedNode() {
        Object o = EventDispatcher.getInstance().getValue();
        if (o instanceof Block) {
            return (Block) o;
        }
        return null;
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    private static final String[] strings;

}
