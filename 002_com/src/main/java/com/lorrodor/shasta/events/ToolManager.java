package com.lorrodor.shasta.events;

import java.util.LinkedList;

import javax.swing.JComponent;

/**
 * Manages the active tool and tool change events.
 */
public class ToolManager {
    /**
     * The instance
     */
    private static final ToolManager instance;

    /**
     * The component the tool is for
     */
    private JComponent component;

    /**
     * The currently used tool
     */
    private BaseTool tool;

    /**
     * The tool to use when no other tool is active
     */
    private SelectionHandler defaultTool;

    /**
     * The point tool
     */
    private PointerTool pointTool;

    /**
     * The pan tool
     */
    private PanTool panTool;

    /**
     * The selection tool
     */
    private SelectionTool selectionTool;

    /**
     * The rotate tool
     */
    private RotateTool rotateTool;

    /**
     * The crop tool
     */
    private CropTool cropTool;

    /**
     * The rectangle tool
     */
    private HistoryMarker rectTool;

    /**
     * The shape tool
     */
    private TextEditOverlay shapeTool;

    /**
     * The text tool
     */
    private ListModelOwner textTool;

    /**
     * The listeners
     */
    private LinkedList<ToolListener> listeners;

    /**
     * The message for components with layouts
     */
    private static final String layoutMessage;

    static {
        // Decode the stored message
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        layoutMessage = new String(chars).intern();
        instance = new ToolManager();
    }


    /**
     * @return the instance
     */
    public static ToolManager getInstance() {
        return instance;
    }


    /**
     * Singleton
     */
    private ToolManager() {
        defaultTool = new SelectionHandler();
        tool = defaultTool;
        pointTool = new PointerTool();
        panTool = new PanTool();
        selectionTool = new SelectionTool();
        rotateTool = new RotateTool();
        cropTool = new CropTool();
        rectTool = new HistoryMarker();
        shapeTool = new TextEditOverlay();
        textTool = new ListModelOwner();
        listeners = new LinkedList<ToolListener>();
    }


    /**
     * @return the component
     */
    public JComponent getComponent() {
        return component;
    }

    /**
     * @param component the component to set
     */
    public void setComponent(JComponent component) {
        if (component.getLayout() != null) {
            throw new IllegalArgumentException(layoutMessage);
        }

        if (component != this.component) {
            if (this.component != null) {
                tool.deactivate();
            }

            this.component = component;
            tool.activate(this.component);
        }
    }

    /**
     * @return the tool
     */
    public BaseTool getTool() {
        return tool;
    }

    /**
     * @return the default tool
     */
    public SelectionHandler getDefaultTool() {
        return defaultTool;
    }

    /**
     * @return the point tool
     */
    public PointerTool getPointTool() {
        return pointTool;
    }

    /**
     * @return the pan tool
     */
    public PanTool getPanTool() {
        return panTool;
    }

    /**
     * @return the selection tool
     */
    public SelectionTool getSelectionTool() {
        return selectionTool;
    }

    /**
     * @return the rotate tool
     */
    public RotateTool getRotateTool() {
        return rotateTool;
    }

    /**
     * @return the crop tool
     */
    public CropTool getCropTool() {
        return cropTool;
    }

    /**
     * @return the rectangle tool
     */
    public HistoryMarker getRectTool() {
        return rectTool;
    }

    /**
     * @return the shape tool
     */
    public TextEditOverlay getShapeTool() {
        return shapeTool;
    }

    /**
     * @return the text tool
     */
    public ListModelOwner getTextTool() {
        return textTool;
    }

    /**
     * @param tool the tool to set
     */
    public void setTool(BaseTool tool) {
        if (tool != this.tool) {
            fireToolEvent(new ToolEvent(this, this.tool, ToolAction.DROP_TOOL));

            this.tool.deactivate();
            this.tool = tool;
            this.tool.activate(component);

            fireToolEvent(new ToolEvent(this, this.tool, ToolAction.USE_TOOL));
        }
    }

    /**
     * Resets tool to default
     */
    public void resetTool() {
        if (tool != defaultTool) {
            fireToolEvent(new ToolEvent(this, tool, ToolAction.DROP_TOOL));

            tool.deactivate();
            tool = defaultTool;
            tool.activate(component);

            fireToolEvent(new ToolEvent(this, tool, ToolAction.USE_TOOL));
        }
    }

    /**
     * Adds a change listener
     */
    public void addToolListener(ToolListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a change listener
     *
     * @param listener
     */
    public void removeToolListener(ToolListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends an event to the listeners
     *
     * @param event
     */
    public void fireToolEvent(ToolEvent event) {
        for (ToolListener listener : listeners) {
            listener.toolChanged(event);
        }
    }
}
