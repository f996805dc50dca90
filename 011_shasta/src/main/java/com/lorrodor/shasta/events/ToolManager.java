package com.lorrodor.shasta.events;

import java.util.LinkedList;

import javax.swing.JComponent;

/**
 * Use this singleton class to set/reset the active drawing tool.
 */
public class ToolManager
{
	private static final ToolManager instance = new ToolManager();
	private JComponent canvas;

	/** The currently active tool: */
    private ToolBase activeTool;

	// The tool palette:
	private Observer defaultTool = new Observer();
	private PointSource lineTool = new PointSource();
	private RectangleTool rectangleTool = new RectangleTool();
	private AltRectangleTool ellipseTool = new AltRectangleTool();
	private DragCursorTool dragTool = new DragCursorTool();
	private SelectionTool selectTool = new SelectionTool();
	private Model textTool = new Model();
	private BrushTool brushTool = new BrushTool();
	private EventHub eraserTool = new EventHub();

	// Registered listeners to the event source.
    private LinkedList<ToolListener> listeners;

    private static final String decodedName =
        decode
        (
             "".toCharArray()
        );

	/**
	 * @return Singleton instance.
	 */
	public static ToolManager getInstance()
	{
		return instance;
	}

	/**
	 * Initialize the tool with the default canvas selector.
	 */
	private ToolManager()
	{
		// Select the default observer sink.
		activeTool = defaultTool;
		// Initialize listeners collection.
		listeners = new LinkedList<>();
	}

	/**
	 * Set the default tool canvas.
	 *
	 * @param canvas
	 *            The canvas.
	 */
	public void setCanvas(JComponent canvas)
	{
	    // The canvas must not use a layout manager, overlays are
	    // positioned explicitly.
		if (canvas.getLayout() != null) {
            throw new IllegalArgumentException(decodedName);
		}

		if (canvas != this.canvas) {
			if (this.canvas != null) {
                activeTool.detach();
            }

			this.canvas = canvas;
			activeTool.attachTo(this.canvas);
		}
	}

	/**
	 * Get the default tool canvas.
	 *
	 * @return canvas
	 */
	public JComponent getCanvas()
	{
		return canvas;
	}

	/**
	 * @return The currently selected tool.
	 */
	public ToolBase getActiveTool()
	{
		return activeTool;
	}

	/**
	 * @return The default observer tool.
	 */
	public Observer getDefaultTool()
	{
		return defaultTool;
	}


	/**
	 * @return The line tool.
	 */
	public PointSource getLineTool()
	{
		return lineTool;
	}


	/**
	 * @return The rectangle tool.
	 */
	public RectangleTool getRectangleTool()
	{
		return rectangleTool;
	}

    /**
     * @return The ellipse tool.
     */
    public AltRectangleTool getEllipseTool()
    {
        return ellipseTool;
    }


	/**
	 * @return The drag cursor tool.
	 */
	public DragCursorTool getDragTool()
	{
		return dragTool;
	}


	/**
	 * @return The rectangular selection tool.
	 */
	public SelectionTool getSelectionTool()
	{
		return selectTool;
	}

	/**
	 * @return The text annotation tool.
	 */
	public Model getTextTool()
	{
		return textTool;
	}


	/**
	 * @return The brush tool.
	 */
	public BrushTool getBrushTool()
	{
		return brushTool;
	}


	/**
	 * @return The eraser tool.
	 */
	public EventHub getEraserTool()
	{
		return eraserTool;
	}

	/**
	 * Set the active tool
	 *
	 * @param tool
	 *            The tool.
	 */
	public void setActiveTool(ToolBase tool)
	{
		if (tool != activeTool) {
			// Notify listeners that the current tool is left.
            fireEvent(new ToolEvent(this, activeTool, 1));

			// Tell the current tool to stop listening (without notification).
			activeTool.detach();
			// Set the new tool.
			activeTool = tool;
			activeTool.attachTo(canvas);

			// Notify listeners of the new tool selection.
            fireEvent(new ToolEvent(this, activeTool, 0));
		}
	}

	/**
	 * Switch back to the default tool.
	 */
	public void resetTool()
	{
		if (activeTool != defaultTool) {
			// Notify listeners that the current tool is left.
			fireEvent(new ToolEvent(this, activeTool, 1));

			// Tell the current tool to stop listening (without notification).
			activeTool.detach();
			// Reset the default tool.
			activeTool = defaultTool;
			activeTool.attachTo(canvas);

			// Notify listeners of the new tool selection.
			fireEvent(new ToolEvent(this, activeTool, 0));
		}
	}

	/**
	 * Add to a collection of listeners registered for this event source.
	 *
	 * @param listener
	 *            Listener to add.
	 */
	public void addListener(ToolListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove a listener from the collection registered for this event source.
	 *
	 * @param listener
	 *            Listener to remove.
	 */
	public void removeListener(ToolListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Notify any listeners attached to this event source.
	 *
	 * @param event
	 *            Event to fire.
	 */
	public void fireEvent(ToolEvent event)
	{
        boolean interrupted = ToolBase.interrupted;

	    // Notify each registered listener.
		for (ToolListener listener : listeners) {
		    listener.toolChanged(event);
            if(interrupted) {
                return;
            }
        }
	}

    private static String decode(char[] name)
    {
        for(int i = 0, n = name.length; i < n; i++)
        {
            final int randomKey;
            switch(i % 5)
            {
                case 0:
                    randomKey = 0x56;
                    break;
                case 1:
                    randomKey = 0x0d;
                    break;
                case 2:
                    randomKey = 0x02;
                    break;
                case 3:
                    randomKey = 0x4c;
                    break;
                default:
                    randomKey = 0x12;
            }

            name[i] ^= (char)randomKey;
        }

        return new String(name).intern();
    }
}
