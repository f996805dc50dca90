/*
 * Process-wide singleton that owns one instance of each tool, tracks the current tool and the
 * component it is attached to, and broadcasts UpdateEvents to registered ToolListeners. Switching
 * tools sends DROP_TOOL for the old tool, detaches it, attaches the new one to the stored
 * component and then sends USE_TOOL. The stored component stays null until setComponent is called,
 * so setComponent should come before any tool switch.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.EditorOverlay;
import com.lorrodor.shasta.editor.HoverCursorHandler;
import com.lorrodor.shasta.editor.SelectionOverlay;
import com.lorrodor.shasta.events.SelectionHandler;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.LinkedList;

import javax.swing.JComponent;

public class ToolManager
{
    //- GLOBAL
    
    private static final ToolManager instance;
    private static final String strings;
    
    static {
        strings = decode("");
        
        // Built eagerly in the static initializer, so every tool field, and the cursors their
        // constructors load, is created when this class is loaded.
        instance = new ToolManager();
    }
    
    // Unmasks an XOR-encoded string.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 44;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
    public static ToolManager getInstance()
    {
        return instance;
    }
    
    //- DATA
    
    private JComponent component;
    /**
     * The currently attached tool; it starts as defaultTool.
     */
    private AbstractTool tool;
    /**
     * Each tool is created once here and reused; switching changes which instance is attached.
     */
    private SelectionHandler defaultTool = new SelectionHandler();
    private HoverCursorHandler selectTool = new HoverCursorHandler();
    private RectangleTool rectangleTool = new RectangleTool();
    private LockedRectangleTool lockedRectangleTool = new LockedRectangleTool();
    private DragTool dragTool = new DragTool();
    private ShapeTool shapeTool = new ShapeTool();
    private EditorOverlay lineTool = new EditorOverlay();
    private SelectionOverlay ellipseTool = new SelectionOverlay();
    private SelectTool eventTool = new SelectTool();
    private CropTool textTool = new CropTool();
    private LinkedList<ToolListener> listeners;
    
    //- BUILD
    
    private ToolManager()
    {
        //- DEFAULT TOOL
        
        this.tool = this.defaultTool;
        this.listeners = new LinkedList<ToolListener>();
    }
    
    public void setComponent(JComponent component)
    {
        // Only a component with no layout manager is accepted; tools such as RectangleTool add
        // children positioned with setBounds. Any other component makes this throw
        // IllegalArgumentException.
        if (component.getLayout() != null)
            throw new IllegalArgumentException(strings);
        // Passing the same component again does nothing. A different one detaches the current
        // tool, if a component was set before, and attaches it to the new one.
        if (component != this.component) 
        {
            if (this.component != null)
                this.tool.detach();
            this.component = component;
            this.tool.attach(this.component);
        }
    }
    public JComponent getComponent()
    {
        return this.component;
    }
    
    //- TOOL
    
    public AbstractTool getTool()
    {
        return this.tool;
    }
    
    //- KNOWN TOOLS
    
    public SelectionHandler getDefaultTool()
    {
        return this.defaultTool;
    }
    
    public HoverCursorHandler getSelectTool()
    {
        return this.selectTool;
    }
    
    public RectangleTool getRectangleTool()
    {
        return this.rectangleTool;
    }
    
    public LockedRectangleTool getLockedRectangleTool()
    {
        return this.lockedRectangleTool;
    }
    
    public DragTool getDragTool()
    {
        return this.dragTool;
    }
    
    public ShapeTool getShapeTool()
    {
        return this.shapeTool;
    }
    
    public EditorOverlay getLineTool()
    {
        return this.lineTool;
    }
    
    public SelectionOverlay getEllipseTool()
    {
        return this.ellipseTool;
    }
    
    public SelectTool getEventTool()
    {
        return this.eventTool;
    }
    
    public CropTool getTextTool()
    {
        return this.textTool;
    }
    
    public void setTool(AbstractTool newTool)
    {
        // Selecting the current tool again sends no events. DROP_TOOL goes out while the old tool
        // is still current, and USE_TOOL only after the new one is attached.
        if (newTool != this.tool) 
        {
            dispatch(new UpdateEvent(this, this.tool, EventPhase.DROP_TOOL));
            this.tool.detach();
            this.tool = newTool;
            this.tool.attach(this.component);
            dispatch(new UpdateEvent(this, this.tool, EventPhase.USE_TOOL));
        }
    }

    public void resetTool()
    {
        // Runs the same sequence as setTool, with defaultTool as the target.
        if (this.tool != this.defaultTool) 
        {
            dispatch(new UpdateEvent(this, this.tool, EventPhase.DROP_TOOL));
            this.tool.detach();
            this.tool = this.defaultTool;
            this.tool.attach(this.component);
            dispatch(new UpdateEvent(this, this.tool, EventPhase.USE_TOOL));
        }
    }
    
    //- MANAGE LISTENERS
    
    public void addListener(ToolListener l)
    {
        // Duplicates are allowed: a listener added twice is notified twice, and removeListener
        // takes out only its first occurrence.
        this.listeners.add(l);
    }
    public void removeListener(ToolListener l)
    {
        this.listeners.remove(l);
    }
    
    public void dispatch(UpdateEvent e)
    {
        boolean t = (LoggerFactory.stopFlag != 0);
        // Listeners are called on the caller's thread in the order they were added. The list must
        // not change during a dispatch, because the LinkedList iterator fails fast.
        for (ToolListener l: this.listeners) 
        {
            l.onToolEvent(e);
            if (t)
                return;
        }
    }
}
