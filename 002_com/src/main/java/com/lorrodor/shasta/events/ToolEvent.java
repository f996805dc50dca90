package com.lorrodor.shasta.events;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Indicates that a tool has been dropped or been used
 */
public class ToolEvent extends EventObject {

    /**
     * Action for this tool
     */
    private ToolAction action;

    /**
     * Point for selection change
     */
    private Point point;

    /**
     * Drag area
     */
    private Rectangle bounds;

    /**
     * The tool
     */
    private BaseTool tool;

    /**
     * Prefix for the text version
     */
    private static final String eventPrefix;

    static {
        // Decode the stored prefix
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        eventPrefix = new String(chars).intern();
    }


    /**
     * Construct ToolEvent
     *
     * @param source The source
     * @param tool   The tool
     * @param action The action on tool
     */
    public ToolEvent(Object source, BaseTool tool, ToolAction action) {
        super(source);
        this.tool = tool;
        this.action = action;
    }

    /**
     * Constructs Tool Event for point changes
     *
     * @param source The source
     * @param tool   The tool
     * @param point  the point
     */
    public ToolEvent(Object source, BaseTool tool, Point point) {
        this(source, tool, ToolAction.POINT_UPDATE);
        this.point = point;
    }

    /**
     * Constructs Tool Event for bounds changes
     *
     * @param source The source
     * @param tool   The tool
     * @param bounds the bounds
     */
    public ToolEvent(Object source, BaseTool tool, Rectangle bounds) {
        this(source, tool, ToolAction.BOUNDS_UPDATE);
        this.bounds = bounds;
    }

    /**
     * @return the tool
     */
    public BaseTool getTool() {
        return tool;
    }

    /**
     * @return the action
     */
    public ToolAction getAction() {
        return action;
    }

    /**
     * @return the point
     */
    public Point getPoint() {
        return point;
    }

    /**
     * @return the rectangle
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Text version
     *
     * @return toolevent TYPE
     */
    @Override
    public String toString() {
        return eventPrefix + action;
    }
}
