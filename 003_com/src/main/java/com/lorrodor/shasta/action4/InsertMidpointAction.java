/*
 * Inserts a new CurvePoint halfway between the selected CurvePoint and the next point on its
 * MotionPath, then selects it. isApplicable and actionPerformed both resolve the selection through
 * selectedItem, which accepts only a CurvePoint. The last point of a path is excluded because it
 * has no following point. The new point copies distance and shape from the selected point, and its
 * position is the midpoint of the two anchors truncated to int.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.GeometryUtils;

public class InsertMidpointAction extends com.lorrodor.shasta.action.BaseAction {
    public static InsertMidpointAction INSTANCE;

    /**
     * Private, so the only instance is the one created in the static block after keys is assigned.
     */
    private InsertMidpointAction() {
        super(keys[0]);
        setSmallIconFromPath(keys[2]);
        setDisabledIconFromPath(keys[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CurvePoint item = selectedItem();
        if (null == item)
            return;
        beginEdit();
        MotionPath path = item.getOwner();
        CurvePoint next = path.getNext(item);
        if (null == next)
            return;
        CurvePoint newItem = new CurvePoint();
        newItem.setDistance(item.getDistance());
        newItem.setShape(item.getShape());
        // With t = 0.5, anchors (10,20) and (31,40) give (20.5,30); the int casts below truncate
        // that to (20,30).
        Point2D position = GeometryUtils.interpolate(
            item.getAnchor(), next.getAnchor(), 0.5d);
        newItem.setX((int)position.getX());
        newItem.setY((int)position.getY());
        // Inserting after item places the new point between item and next on the path.
        path.insertAfter(newItem, item);
        // The new point becomes the selection, with this action as the source, before the path
        // update is announced.
        SelectionManager.getInstance().select(this, newItem);
        DocumentManager.getInstance().notifyUpdated(path);
        endEdit();
    }

    @Override
    public boolean isApplicable() {
        CurvePoint item = selectedItem();
        // False when nothing suitable is selected and when the selection is the path's last point,
        // which has no following point to split toward.
        return null != item && item != item.getOwner().getLast();
    }
    
    private CurvePoint selectedItem() {
        Object object = SelectionManager.getInstance().getSelection();
        if (!(object instanceof CurvePoint))
            return null;
        
        CurvePoint item = (CurvePoint)object;
        return item;
    }

    // XOR-decodes an embedded string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Same index-mod-5 cycle as the other actions, with its own five values; the decoded
        // strings become the action name and icon paths.
        for (int i = 0 ; i < chars.length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        keys = decoded;
        // Built after keys is assigned, since the private constructor reads entries 0 to 2.
        INSTANCE = new InsertMidpointAction();
    }
    
    private static final String[] keys;
}
