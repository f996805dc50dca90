/*
 * Inserts a new CurvePoint halfway between the point held by the EventDispatcher and the next node
 * of that point's group. The new point copies the original's host and handle, is placed directly
 * after the original in the group, and is then passed to the dispatcher and reported to the
 * DocumentManager. The single shared instance reads the selection from the dispatcher on every
 * call. isApplicable refuses the group's last node, so the action is offered only for a point that
 * is followed by another node.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.CurvePoint;

import java.awt.geom.Point2D;
import java.awt.event.ActionEvent;

/**
 * Action which clones a Waypoint at the middle location between it and its container.
 */
public class CloneAction extends BaseAction
{
    /**
     * Decoded once at class load; the constructor uses index 2 as the action name, index 1 as the
     * small icon path and index 0 as the disabled icon path.
     */
    private static final String[] strings = { decode(""), decode(""), decode("") };

    /**
     * Must follow strings in source order: static initializers run top to bottom, so creating the
     * instance first would hand the constructor a null array.
     */
    public static CloneAction instance = new CloneAction();
    
    /**
     * Constructor
     */
    private CloneAction()
    {
        super(strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }

    /**
     * Creates a clone of the current item.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        CurvePoint item = currentItem();
        if(item == null) 
            return;
        beginEdit();
        ConnectorTool annt = item.getGroup();
        // The next node is the far end of the segment being split; with no next node nothing is
        // inserted.
        AbstractGroupItem anchor = annt.findNextNode(item);
        if(anchor == null)
            return;
        CurvePoint clone = new CurvePoint(); 
        clone.setHost(item.getHost());
        clone.setHandle(item.getHandle());
        Point2D mid = GeometryUtils.interpolate(item.getLocation(), anchor.getLocation(), 0.5);
        // The cast truncates toward zero, so a midpoint x of 20.5 becomes 20 and -3.5 becomes -3.
        clone.setPosX((int)mid.getX());
        clone.setPosY((int)mid.getY());
        annt.insertAfter(clone, item);
        // The clone goes to the same dispatcher value that currentItem reads.
        EventDispatcher.getInstance().setValue(this, clone);
        DocumentManager.getInstance().notifyUpdated(clone);
        endEdit();
    }

    /**
     * Reports if the action is applicable.
     * @return true if a waypoint other than the root container is selected
     */
    @Override
    public boolean isApplicable()
    {
        CurvePoint item = currentItem();
        // A null selection short-circuits before getGroup is called; the group's last node is
        // excluded.
        if(item == null || item == item.getGroup().getLastNode())
            return false;
        return true;
    }

    private CurvePoint currentItem()
    {
        Object object = EventDispatcher.getInstance().getValue();
        // instanceof is false for null, so an empty dispatcher value also yields null.
        if(object instanceof CurvePoint)
            return (CurvePoint)object;
        return null;
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            // Each character is XORed with one of five keys chosen by its index modulo 5, so index
            // 7 uses the case 2 key; applying the same cycle again restores the input.
            switch(i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
